/*
 * Shows one already sent post, loaded from the database by the int "postId" intent extra. The post
 * time becomes the action bar title, the image is loaded from its file path and the text is shown,
 * and the image or text view is hidden when that part is empty. onCreate sets the layout before
 * initGlobal, because initGlobal looks up views in it. The up button finishes the activity. The
 * delete item asks for confirmation in a dialog whose positive button removes the row, sets the
 * static SentPostsActivity.mPostUpdated flag, shows a toast and finishes.
 */
package com.vs2.schedulepostfb;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.etx.scheduleface.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;
import com.vs2.schedulepostfb.database.DatabaseFunctions;
import com.vs2.schedulepostfb.object.Global;
import com.vs2.schedulepostfb.object.PostData;
import com.vs2.schedulepostfb.utility.Utility;

import java.io.File;
import java.util.Calendar;

public class ViewSentPostActivity extends ActionBarActivity {

    private static final String tag = ViewSentPostActivity.class.getSimpleName();

    private TextView mTextPost;
    private ImageView mImagePhoto;
    /**
     * Key of the shown post, taken from the intent; it stays 0 when the extra is absent, and
     * deletePost passes it to the database as it is.
     */
    private int mPostId;
    private PostData mPostData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_sent_post);
        initGlobal();
    }

    /**
     * Intializing variables
     */
    private void initGlobal(){

        // Ads are requested only when Global.isMember is false; otherwise the ad view keeps the
        // visibility its layout gives it.
        if (!Global.isMember) {
            AdView mAdView = (AdView) findViewById(R.id.adView);
            mAdView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }

        mImagePhoto = (ImageView)findViewById(R.id.image_photo);
        mTextPost = (TextView)findViewById(R.id.text_post);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Without a "postId" extra nothing is loaded, so the title, image and text stay as the
        // layout defines them.
        if(getIntent().hasExtra("postId")){
            mPostId = getIntent().getIntExtra("postId", 0);
            mPostData = DatabaseFunctions.getPostById(mPostId);

            Calendar cal = Calendar.getInstance();
            // The stored post time is in epoch milliseconds; a Calendar is used only to get a Date
            // for the display formatter.
            cal.setTimeInMillis(mPostData.getmPostTime());

            String date = Utility.getDisplayDateAndTime(cal.getTime());
            actionBar.setTitle(date);

            if (mPostData.getmPostImagePath() != null && mPostData.getmPostImagePath().length() > 0) {
                // Picasso decodes the file off the main thread and shows img_default if the path
                // cannot be read, for example when the file was removed after posting.
                Picasso.with(this)
                        .load(new File(mPostData.getmPostImagePath()))
                        .error(R.drawable.img_default)
                        .into(mImagePhoto);
            } else {
                mImagePhoto.setVisibility(View.GONE);
            }

            if(mPostData.getmPostText() != null && mPostData.getmPostText().length() > 0){
                mTextPost.setText(mPostData.getmPostText());
            }else{
                mTextPost.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_view_sent_post, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id){
            case android.R.id.home:
                finish();
                break;

            case R.id.action_delete_post:
                showDialogDeletePost();
                break;

            default:
                break;
        }

        // The super result is returned for every item, including the two handled above.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Show dialog to delete post
     */
    private void showDialogDeletePost(){
        AlertDialog.Builder builder = new AlertDialog.Builder(ViewSentPostActivity.this);
        builder.setTitle(R.string.delete_post);
        builder.setMessage(getString(R.string.message_delete_post));
        // The post is deleted only from this positive button; cancel just dismisses the dialog.
        builder.setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deletePost();
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialogDeletePost = builder.create();
        dialogDeletePost.show();
    }

    /**
     * Delete post permanently
     */
    private void deletePost(){
        DatabaseFunctions.deletePost(mPostId);
        // Sets a static field on SentPostsActivity to record that a post was removed, before this
        // screen finishes.
        SentPostsActivity.mPostUpdated = true;
        Toast.makeText(ViewSentPostActivity.this, getString(R.string.post_deleted), Toast.LENGTH_SHORT).show();
        finish();
    }
}
