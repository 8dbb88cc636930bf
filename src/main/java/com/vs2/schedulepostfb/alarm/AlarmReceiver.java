/*
 * Handles a post alarm by opening the database and loading the post named by the "postId" extra.
 * When the device is online, it shows a posting notification, decodes and EXIF-rotates any image
 * file, and hands the text and bitmap to Post, passing itself as the PostListener. The listener
 * callbacks then replace that notification under the id kept in mNotificationId, so onReceive must
 * run on the same instance before they do. When offline, the post is marked failed and a network
 * notification is shown instead.
 */
package com.vs2.schedulepostfb.alarm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.support.v4.app.NotificationCompat;

import com.etx.scheduleface.R;
import com.vs2.schedulepostfb.HostActivity;
import com.vs2.schedulepostfb.database.DatabaseFunctions;
import com.vs2.schedulepostfb.interfaces.PostListener;
import com.vs2.schedulepostfb.object.Global;
import com.vs2.schedulepostfb.object.Post;
import com.vs2.schedulepostfb.object.PostData;
import com.vs2.schedulepostfb.utility.Logcat;
import com.vs2.schedulepostfb.utility.Utility;

import java.util.Random;

public class AlarmReceiver extends BroadcastReceiver implements PostListener {
    private String tag = AlarmReceiver.class.getSimpleName();

    public static final String IMAGE_PATH = "imagePath";
    public static final String POST_TEXT = "postText";

    /**
     * Context saved from onReceive for the listener callbacks and showNotification, which get no
     * context argument.
     */
    private Context mContext;
    /**
     * Id of the posting notification, kept so the completion or failure notice overwrites it
     * instead of adding a second one.
     */
    private int mNotificationId;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.mContext = context;
        try {
            // A failure to open the database is only logged; the lookups below still run.
            DatabaseFunctions.openDB(context);
        } catch (Exception e) {
            Logcat.e(tag, "onReceive Error : " + e.toString());
        }

        Logcat.e(tag, "onReceive : Post alarm called");
        if(intent.hasExtra("postId")){
            int postId = intent.getIntExtra("postId", 0);
            // When offline, the post is marked failed and no new alarm is set here.
            if(Utility.isOnline(context)){
                PostData postData = DatabaseFunctions.getPostById(postId);
                // Passing 0 makes showNotification pick a new random id, which it returns and
                // which is saved here.
                mNotificationId = showNotification(mContext.getResources().getString(R.string.app_name), context.getString(R.string.posting_post), mContext.getString(R.string.posting), 0);
                Bitmap bitmapPhoto = null;
                if (postData.getmPostImagePath() != null && postData.getmPostImagePath().length() > 0) {
                    // decodeFile returns null for an unreadable file; setImageOrientation then
                    // also returns null, so Post receives a null bitmap.
                    bitmapPhoto = BitmapFactory.decodeFile(postData.getmPostImagePath());
                    bitmapPhoto = setImageOrientation(postData.getmPostImagePath(), bitmapPhoto);
                }
                new Post(context, postData.getmPostId(), postData.getmPostText(), bitmapPhoto, this).submitPost();
            }else{
                // mark post as failed
                DatabaseFunctions.updatePostDoneStatus(postId, Global.POST_FAILED);
                showNotification(context.getString(R.string.time_to_post_on_facebook), context.getString(R.string.network_not_available),context.getString(R.string.network_not_available), 0);
            }
        }else{
            Logcat.e(tag, "no postId found");
        }
    }

    /**
     * set post photo rotation
     * @param photoPath
     * @param bitmapPhoto
     * @return
     */
    private Bitmap setImageOrientation(String photoPath, Bitmap bitmapPhoto){
        // Stays null unless a usable bitmap was given and the EXIF read finished, so an exception
        // yields null rather than the unrotated image.
        Bitmap bitmap = null;
        try{
            if(bitmapPhoto != null && !bitmapPhoto.isRecycled()) {
                Logcat.e(tag, "Original Height : " + bitmapPhoto.getHeight() + "  Width : " + bitmapPhoto.getWidth());
                ExifInterface exif = new ExifInterface(photoPath);
                // A missing tag defaults to normal. That value and the mirrored orientations
                // fall through to default without rotation.
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        bitmapPhoto = rotateImage(bitmapPhoto, 180);
                        break;

                    case ExifInterface.ORIENTATION_ROTATE_90:
                        bitmapPhoto = rotateImage(bitmapPhoto, 90);
                        break;

                    case ExifInterface.ORIENTATION_ROTATE_270:
                        bitmapPhoto = rotateImage(bitmapPhoto, 270);
                        break;

                    default:
                        break;
                }
                Logcat.e(tag, "After Rotation Height : " + bitmapPhoto.getHeight() + "  Width : " + bitmapPhoto.getWidth());
                bitmap = bitmapPhoto;
            }

        }catch (Exception e){
            Logcat.e(tag, "setImageOrientation Exception : " + e.toString());
        }
        return bitmap;
    }

    /**
     * rotate post photo
     * @param bitmapImage
     * @param angle
     * @return
     */
    private Bitmap rotateImage(Bitmap bitmapImage, int angle){
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // createBitmap with the rotation matrix returns a new, filtered bitmap; at 90 or 270
        // degrees the width and height swap, so 4000x3000 becomes 3000x4000.
        return Bitmap.createBitmap(bitmapImage, 0, 0, bitmapImage.getWidth(), bitmapImage.getHeight(), matrix, true);
    }

    /**
     * Callback of facebook post complete
     */
    @Override
    public void OnFacebookPostComplete() {
        Logcat.e(tag, "facebook complete");
        // Reuses mNotificationId so the result replaces the posting notice.
        showNotification(mContext.getString(R.string.app_name), mContext.getString(R.string.posting_complete), mContext.getString(R.string.posting_complete), mNotificationId);
    }

    /**
     * Callback of facebook post failed
     */
    @Override
    public void OnFacebookPostFailed() {
        Logcat.e(tag, "facebook failed");
        showNotification(mContext.getString(R.string.app_name), mContext.getString(R.string.facebook_failed), mContext.getString(R.string.facebook_failed), mNotificationId);
    }

    /**
     * Show a notification; a new id is generated when notificationId is 0
     * @return id of the shown notification
     */
    public int showNotification(String title, String contentText, String tickerText, int notificationId) {
        NotificationManager notificationManager = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                mContext);
        builder.setContentTitle(title)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentText(contentText);
        // A null or empty ticker is skipped rather than set.
        if(tickerText != null && tickerText.length() > 0){
            builder.setTicker(tickerText);
        }
        Intent hostIntent = new Intent(mContext, HostActivity.class);
        // Each notification gets a random request code, so its PendingIntent is distinct even
        // though the intent is the same every time.
        PendingIntent pendIntent = PendingIntent.getActivity(mContext,
                getRequestCode(), hostIntent, 0);

        builder.setContentIntent(pendIntent);
        builder.setAutoCancel(true);
        builder.setDefaults(Notification.DEFAULT_ALL);
        // Generated ids run from 100000 to 999999, so a generated id is never the 0 sentinel.
        if(notificationId == 0){
            notificationId = getNotificationId();
        }
        notificationManager.notify(notificationId, builder.build());
        return notificationId;
    }

    private int getNotificationId(){
        return 100000 + new Random().nextInt(900000);
    }

    private int getRequestCode(){
        // Range 100 to 900099, the same rule AlarmManger uses for its request codes.
        return new Random().nextInt(900000) + 100;
    }

    @Override
    public void OnFacebookPostFailedOnLogout() {
        Logcat.e(tag, "facebook failed on logout");
        // Replaces the posting notification the same way, with the logged-out message.
        showNotification(mContext.getString(R.string.app_name), mContext.getString(R.string.notify_failed_on_logout), mContext.getString(R.string.notify_failed_on_logout), mNotificationId);
    }
}
