/*
 * Robolectric tests that drive HostActivity's tabs: writing text, picking or shooting a photo,
 * choosing date and time, scheduling, and posting at once. A fake media store provider answers the
 * path lookups and the camera scan. The static fields of PostImageFragment are cleared before each
 * test. Results are checked in the database, the alarm manager's shadow, toasts, dialogs, the
 * static fields, and the "facebook" shared preferences.
 */
package com.vs2.schedulepostfb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import com.etx.scheduleface.R;
import com.vs2.schedulepostfb.database.DatabaseFunctions;
import com.vs2.schedulepostfb.fragment.PostFragment;
import com.vs2.schedulepostfb.fragment.PostImageFragment;
import com.vs2.schedulepostfb.object.Global;
import com.vs2.schedulepostfb.object.PostData;
import com.vs2.schedulepostfb.utility.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDatePickerDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Write, attach a photo, choose the time, schedule and post now from the host.
 */
@RunWith(RobolectricTestRunner.class)
public class ComposeTest {

    private Context context;
    private HostActivity host;

    /**
     * The media store: a gallery photo's DATA path, and the scan that Android runs on a file URI
     * handed to the camera by an app that targets an SDK below 30.
     */
    public static class MediaStoreProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Answers every call with a bundle holding the content URI media/8, the scan result for a
         * camera file URI.
         */
        @Override public Bundle call(String method, String arg, Bundle extras) {
            Bundle scanned = new Bundle();
            scanned.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/8"));
            return scanned;
        }
        @Override public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // A URI ending in 9 gets a cursor with only an _ID column and no rows, so no DATA path
            // is found. Every other URI gets one row whose DATA is /sdcard/DCIM/seven.png.
            if (uri.getLastPathSegment().equals("9")) {
                return new MatrixCursor(new String[] { MediaStore.Images.ImageColumns._ID });
            }
            MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.ImageColumns.DATA });
            cursor.addRow(new Object[] { "/sdcard/DCIM/seven.png" });
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void startHost() {
        context = RuntimeEnvironment.getApplication();
        // Registers the fake under MediaStore's authority, so MediaStore lookups reach it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // These static fields outlive a test, so they are cleared to keep a photo from one test
        // out of the next.
        PostImageFragment.uriPhoto = null;
        PostImageFragment.bitmapPhoto = null;
        // setup runs create, start and resume, so the pager's fragments have created their views.
        host = Robolectric.buildActivity(HostActivity.class).setup().get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        // Idling after the click runs whatever work the click queued on the main looper.
        host.findViewById(id).performClick();
        idle();
    }

    private static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // An 8 by 6 image compressed to PNG bytes that BitmapFactory can decode.
        Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static PostData onlyPost(int type) {
        ArrayList<PostData> posts = DatabaseFunctions.getPostsByType(type);
        // Exactly one row of the type must exist; a duplicate or a missing row fails here.
        assertEquals(1, posts.size());
        return posts.get(0);
    }

    /** The text written on the first tab is what is stored. */
    @Test
    public void writtenTextIsStored() {
        ((TextView) host.findViewById(R.id.edit_post)).setText("Written here");
        // The schedule button stores the post.
        click(R.id.image_schedule_post);
        assertEquals("Written here", onlyPost(Global.POST_SCHEDULED).getmPostText());
    }

    /** A gallery photo (content URI) is shown, and its MediaStore path is stored. */
    @Test
    public void galleryPhotoIsShownAndItsPathStored() {
        click(R.id.button_gallery);
        // The gallery button's intent is taken from the activity's record of started activities,
        // so no real gallery opens.
        Intent pick = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // Content for the URI is registered here, so the fragment's openInputStream returns these
        // PNG bytes.
        shadowOf(context.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png()));

        // Delivers the pick result, which reaches the fragment's onActivityResult.
        shadowOf(host).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        assertNotNull(PostImageFragment.bitmapPhoto);
        // The decoded bitmap is the one now shown in the image view.
        assertEquals(PostImageFragment.bitmapPhoto,
                ((BitmapDrawable) PostImageFragment.imageView.getDrawable()).getBitmap());

        click(R.id.image_schedule_post);
        // The stored path comes from the DATA column of the fake provider, not from the URI.
        assertEquals("/sdcard/DCIM/seven.png", onlyPost(Global.POST_SCHEDULED).getmPostImagePath());
        // The bitmap is recycled once it has been scheduled.
        assertTrue(PostImageFragment.bitmapPhoto.isRecycled());
    }

    /** A photo whose provider gives no DATA path keeps the URI's own path. */
    @Test
    public void photoWithoutMediaStorePathIsStillScheduled() {
        // A URI ending in 9 makes the fake return no DATA row, so the URI's own path is stored.
        PostImageFragment.uriPhoto = Uri.parse("content://media/external/images/media/9");
        PostFragment.mEditPost.setText("Photo");
        click(R.id.image_schedule_post);
        assertEquals("/external/images/media/9", onlyPost(Global.POST_SCHEDULED).getmPostImagePath());
    }

    /** A camera photo is written under Global.imagesPath, and its file path is stored. */
    @Test
    public void cameraPhotoIsKeptUnderImagesPath() throws Exception {
        click(R.id.button_camera);
        Intent capture = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // photoPath was chosen when the camera button was clicked, before any result arrives.
        String path = PostImageFragment.photoPath;
        assertTrue(path.startsWith(Global.imagesPath));
        // The test writes a PNG to the path where a camera would save its photo.
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(png());
        }

        // The camera branch ignores the result intent, so null data is accepted.
        shadowOf(host).receiveResult(capture, Activity.RESULT_OK, null);
        assertNotNull(PostImageFragment.bitmapPhoto);

        click(R.id.image_schedule_post);
        assertEquals(path, onlyPost(Global.POST_SCHEDULED).getmPostImagePath());
        // photoPath is reset to the empty string once the post is stored.
        assertEquals("", PostImageFragment.photoPath);
    }

    /** A past date falls back to the next minute's date, and a passed time to the next minute. */
    @Test
    public void pastDateAndTimeMoveToNow() {
        click(R.id.text_date);
        Calendar now = Calendar.getInstance();
        ShadowDatePickerDialog datePicker = shadowOf((DatePickerDialog) ShadowDialog.getLatestDialog());
        // Picks the first day of the first month of last year, a date already past.
        datePicker.getOnDateSetListenerCallback().onDateSet(null, now.get(Calendar.YEAR) - 1, 0, 1);
        // The expected date is the date one minute from now; at 23:59 that is tomorrow.
        now.add(Calendar.MINUTE, 1); // at 23:59 the next minute is tomorrow's
        assertEquals(Utility.getDisplayDate(now.get(Calendar.DAY_OF_MONTH) + "-"
                + (now.get(Calendar.MONTH) + 1) + "-" + now.get(Calendar.YEAR)),
                ((TextView) host.findViewById(R.id.text_date)).getText().toString());

        click(R.id.text_time);
        // The picker is driven through the real dialog's positive button, so its listener runs as
        // it does in the app.
        TimePickerDialog timePicker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        now = Calendar.getInstance();
        now.add(Calendar.MINUTE, 1);
        // 00:00 on the shown date has already passed, so the time should move to the next minute.
        timePicker.updateTime(0, 0);
        timePicker.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        assertEquals(Utility.getDisplayTime(now.get(Calendar.HOUR_OF_DAY) + ":"
                + now.get(Calendar.MINUTE)),
                ((TextView) host.findViewById(R.id.text_time)).getText().toString());
    }

    /** A scheduled post is stored pending with its time and alarm, then cleared. */
    @Test
    public void scheduleStoresPostAndSetsItsAlarm() {
        PostFragment.mEditPost.setText("Later");
        click(R.id.image_schedule_post);

        PostData post = onlyPost(Global.POST_SCHEDULED);
        assertEquals(Global.POST_NOT_DONE, post.getmPostDone());
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(
                (AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(post.getmPostTime(), alarm.getTriggerAtMs());
        // The remainder modulo 60000 is the milliseconds within the minute, and dividing by 1000
        // gives the seconds. For example, 45300 ms into a minute gives 45; a scheduled time must
        // give 0.
        assertEquals(0, post.getmPostTime() % 60000 / 1000);
        // The alarm's request code is stored as the post's alarm id, so later edits and deletes
        // can find the alarm.
        assertEquals(shadowOf(alarm.operation).getRequestCode(), post.getmPostAlarmId());
        assertEquals(context.getString(R.string.post_scheduled), ShadowToast.getTextOfLatestToast());
        // The text field is emptied after scheduling.
        assertEquals("", PostFragment.mEditPost.getText().toString());
    }

    /** With neither text nor photo nothing is stored. */
    @Test
    public void emptyPostIsRefused() {
        // Text made only of spaces counts as empty.
        PostFragment.mEditPost.setText("   ");
        click(R.id.image_schedule_post);
        assertEquals(context.getString(R.string.error_write_post), ShadowToast.getTextOfLatestToast());
        assertTrue(DatabaseFunctions.getPostsByType(Global.POST_SCHEDULED).isEmpty());
    }

    /** Posting now shows progress, marks the row done, closes the dialog and clears. */
    @Test
    public void postNowGoesToFacebook() {
        // Logs in through the host's menu before posting.
        shadowOf(host).clickMenuItem(R.id.action_login);
        PostFragment.mEditPost.setText("Now");
        // The click is not followed by idling, so the progress dialog can be checked while the
        // post is still queued.
        host.findViewById(R.id.image_post_now).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        idle();

        assertEquals(Global.POST_DONE, onlyPost(Global.POST_SENT).getmPostDone());
        assertFalse(progress.isShowing());
        assertEquals("", PostFragment.mEditPost.getText().toString());
        assertEquals("Now", context.getSharedPreferences("facebook", 0).getString("last_message", null));
    }

    /** A Graph error (the log-in lapsed before the answer) marks the row failed. */
    @Test
    public void graphErrorMarksPostFailed() {
        shadowOf(host).clickMenuItem(R.id.action_login);
        PostFragment.mEditPost.setText("Now");
        host.findViewById(R.id.image_post_now).performClick();
        // Clearing the "facebook" preferences between the click and the queued request means the
        // log-in is gone by the time the request runs.
        context.getSharedPreferences("facebook", 0).edit().clear().commit();
        idle();

        assertEquals(Global.POST_FAILED, onlyPost(Global.POST_SENT).getmPostDone());
        Dialog progress = ShadowDialog.getLatestDialog();
        // On failure the progress dialog stays open and shows the failed text instead of closing.
        assertTrue(progress.isShowing());
        assertEquals(context.getString(R.string.failed),
                ((TextView) progress.findViewById(R.id.text_progress_facebook)).getText().toString());
        // The text stays in the field after a failed post.
        assertEquals("Now", PostFragment.mEditPost.getText().toString());
    }

    /** Offline, posting now stores nothing and says so. */
    @Test
    public void postNowOfflineSaysSo() {
        // A null active network makes the device look offline.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        PostFragment.mEditPost.setText("Now");
        click(R.id.image_post_now);
        assertEquals(context.getString(R.string.network_not_available), ShadowToast.getTextOfLatestToast());
        // No sent row is stored when the device is offline.
        assertTrue(DatabaseFunctions.getPostsByType(Global.POST_SENT).isEmpty());
    }
}
