/*
 * Lets the user pick a photo from the gallery or take one with the camera, and shows it in the
 * image view. The result lands in static fields that PostSendFragment reads and clears. For the
 * camera, the target file path is chosen and saved in photoPath before the camera starts, and
 * onActivityResult reads the photo back from that path. For the gallery, the returned content URI
 * is decoded through the content resolver.
 */
package com.vs2.schedulepostfb.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.etx.scheduleface.R;
import com.vs2.schedulepostfb.object.Global;
import com.vs2.schedulepostfb.utility.Logcat;

import java.io.File;

/**
 * Screen where a photo is picked from the gallery or taken with the camera. PostSendFragment
 * reads and clears the static fields.
 */
public class PostImageFragment extends Fragment {

	private static final String tag = PostImageFragment.class.getSimpleName();
	private static final int REQUEST_GALLERY = 1;
	private static final int REQUEST_CAMERA = 2;

	public static ImageView imageView;
	public static Uri uriPhoto;
	public static Bitmap bitmapPhoto;
	/**
	 * Starts as an empty string, which is also the value ComposeTest expects after a post is
	 * scheduled.
	 */
	public static String photoPath = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_post_image, container,
				false);
		imageView = (ImageView) view.findViewById(R.id.image_photo);

		view.findViewById(R.id.button_gallery).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivityForResult(new Intent(Intent.ACTION_PICK,
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
								REQUEST_GALLERY);
					}
				});

		view.findViewById(R.id.button_camera).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The camera writes the photo to a new file under Global.imagesPath.
						File file = new File(Global.imagesPath, "IMG_"
								+ System.currentTimeMillis() + ".jpg");
						// Creates Global.imagesPath if it is missing, so the camera can write into
						// it.
						file.getParentFile().mkdirs();
						photoPath = file.getAbsolutePath();
						startActivityForResult(new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE).putExtra(
								MediaStore.EXTRA_OUTPUT, Uri.fromFile(file)),
								REQUEST_CAMERA);
					}
				});
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A cancelled pick or capture leaves the previous photo and fields as they were.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		try {
			if (requestCode == REQUEST_GALLERY) {
				// A null result intent throws here and is caught below.
				uriPhoto = data.getData();
				bitmapPhoto = BitmapFactory.decodeStream(getActivity()
						.getContentResolver().openInputStream(uriPhoto));
			} else if (requestCode == REQUEST_CAMERA) {
				// Relies on photoPath having been set when the camera was launched.
				uriPhoto = Uri.fromFile(new File(photoPath));
				bitmapPhoto = BitmapFactory.decodeFile(photoPath);
			}
			imageView.setImageBitmap(bitmapPhoto);
		} catch (Exception e) {
			// Any fields set before the exception keep their new values; the image view is updated
			// only when decoding finishes.
			Logcat.e(tag, "onActivityResult Exception : " + e.toString());
		}
	}
}
