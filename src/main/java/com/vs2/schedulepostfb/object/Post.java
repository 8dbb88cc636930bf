/*
 * Sends one stored post to Facebook through the Graph API using the cached session, then records
 * the outcome on the database row and notifies the listener. Text alone goes to me/feed. A live
 * bitmap switches the target to me/photos with PNG bytes. The request runs asynchronously, so the
 * outcome arrives later in onCompleted.
 */
package com.vs2.schedulepostfb.object;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.vs2.schedulepostfb.database.DatabaseFunctions;
import com.vs2.schedulepostfb.interfaces.PostListener;
import com.vs2.schedulepostfb.utility.Logcat;

import java.io.ByteArrayOutputStream;

public class Post {

	private Context mContext;
	private PostListener mPostListener;
	private String mPostText;
	private Bitmap mBitmapPhoto;

	private static final String tag = Post.class.getSimpleName();
	private long mPostId;

	/**
	 * postId is the database row id, which is narrowed to int when the status is updated. The
	 * bitmap may be null.
	 */
	public Post(Context context, long postId, String postText,
			Bitmap bitmapPhoto, PostListener postListener) {

		mPostId = postId;
		mContext = context;
		mPostText = postText;
		mBitmapPhoto = bitmapPhoto;
		mPostListener = postListener;
	}

	public void submitPost() {

		Session session = Session.openActiveSessionFromCache(mContext);

		// A null or unopened session is handled as logged out.
		if (session != null && session.isOpened()) {

			String graphapimethod = "me/feed";
			Bundle parameters = new Bundle();
			parameters.putString("message", mPostText);
			// A recycled bitmap is treated as no photo, since it can no longer be compressed.
			if (mBitmapPhoto != null && !mBitmapPhoto.isRecycled()) {

				graphapimethod = "me/photos";
				parameters.putByteArray("picture",
						getBytesFromBitmap(mBitmapPhoto));

			}

			Request request = new Request(session, graphapimethod, parameters,
					HttpMethod.POST, new Request.Callback() {
						@Override
						public void onCompleted(Response response) {

							// A null error means the Graph request succeeded.
							if (response.getError() == null) {

								// The done status is written only when a listener is set.
								if (mPostListener != null) {

									Logcat.e(tag, "OnFacebookPostComplete");
									DatabaseFunctions.updatePostDoneStatus(
											(int) mPostId, Global.POST_DONE);
									mPostListener.OnFacebookPostComplete();
								}

							} else {

								if (mPostListener != null) {

									Logcat.e(tag, "OnFacebookPostFailed");
									DatabaseFunctions.updatePostDoneStatus(
											(int) mPostId, Global.POST_FAILED);

									mPostListener.OnFacebookPostFailed();
								}
							}
							Logcat.e("facebook post response",
									response.toString());
						}
					});
			// Returns at once; the callback above runs when the response arrives.
			request.executeAsync();
		} else {

			Logcat.e(tag, "FacebookPostFailed on logout");
			// Without a session the row is marked failed immediately, whether or not a listener is
			// set.
			DatabaseFunctions.updatePostDoneStatus((int) mPostId,
					Global.POST_FAILED);

			if (mPostListener != null) {
				mPostListener.OnFacebookPostFailedOnLogout();
			}
		}
	}

	public byte[] getBytesFromBitmap(Bitmap bitmap) {

		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 70 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 70, stream);
		return stream.toByteArray();
	}
}
