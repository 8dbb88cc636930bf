/*
 * Robolectric tests of the alarm path. Each one stores a scheduled post, sets its alarm through
 * AlarmManger, fires the alarm's PendingIntent, and then checks the row's done status and the one
 * notification left. Another test checks that a boot broadcast sets alarms again only for pending
 * scheduled posts and stores each new alarm's request code on its row. The database is reopened on
 * the test application before each test, and what was posted is read back from the "facebook"
 * shared preferences.
 */
package com.vs2.schedulepostfb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.etx.scheduleface.R;
import com.facebook.Session;
import com.vs2.schedulepostfb.alarm.AlarmManger;
import com.vs2.schedulepostfb.database.DatabaseFunctions;
import com.vs2.schedulepostfb.object.Global;
import com.vs2.schedulepostfb.object.Post;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * A scheduled post's alarm fires, and the alarms are set again at boot.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

    private Context context;
    /**
     * The shadow records every alarm set, so tests can read trigger times and fire the
     * PendingIntents.
     */
    private ShadowAlarmManager alarms;

    @Before
    public void openDatabase() {
        context = RuntimeEnvironment.getApplication();
        alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        DatabaseFunctions.openDB(context);
    }

    /** Stores a scheduled post and sets its alarm, as PostSendFragment does. */
    private int schedule(String text, String imagePath) {
        // One minute ahead, so the alarm lies in the future when it is set.
        long time = System.currentTimeMillis() + 60000;
        // The time is passed as a string, as addSchedulePost expects, and the returned row id is
        // cast to the int id used elsewhere.
        int postId = (int) DatabaseFunctions.addSchedulePost(text, imagePath, "" + time,
                Global.POST_NOT_DONE, Global.POST_SCHEDULED);
        // setAlarm returns the alarm's code, which is stored on the row the same way the send
        // screen stores it.
        DatabaseFunctions.updatePostAlarmId(postId, AlarmManger.setAlarm(context, time, postId));
        return postId;
    }

    private void fireAlarm() throws Exception {
        // Sends the earliest alarm's PendingIntent, the same thing that happens when the alarm
        // goes off.
        alarms.getNextScheduledAlarm().operation.send();
        // Runs the main-looper work queued by the broadcast, so the post finishes before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String onlyNotificationText() {
        List<Notification> shown = shadowOf((NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Exactly one notification shows that the result replaced the "posting" one instead of
        // being added beside it.
        assertEquals(1, shown.size());
        return shadowOf(shown.get(0)).getContentText().toString();
    }

    /** The photo is read from its path and posted; the result replaces "posting". */
    @Test
    public void alarmPostsPhotoAndReplacesNotification() throws Exception {
        // Opening a session first means the post is made logged in.
        Session.openActiveSession(context);
        File photo = new File(context.getFilesDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 8 by 6 PNG, so the photo at this path decodes.
            Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        int postId = schedule("Caption", photo.getPath());
        fireAlarm();

        assertEquals(Global.POST_DONE, DatabaseFunctions.getPostById(postId).getmPostDone());
        assertEquals(context.getString(R.string.posting_complete), onlyNotificationText());
        SharedPreferences posted = context.getSharedPreferences("facebook", 0);
        // The path shows the post went out as a photo, and a positive byte count shows the picture
        // was sent with it.
        assertEquals("me/photos", posted.getString("last_path", null));
        assertTrue(posted.getInt("last_picture_bytes", 0) > 0);
    }

    /** A photo that can't be read is dropped; with no text Facebook refuses the post. */
    @Test
    public void alarmWithNothingToPostFails() throws Exception {
        Session.openActiveSession(context);
        // Empty text combined with a path to no file leaves nothing to post.
        int postId = schedule("", "/missing/photo.jpg");
        fireAlarm();

        assertEquals(Global.POST_FAILED, DatabaseFunctions.getPostById(postId).getmPostDone());
        assertEquals(context.getString(R.string.facebook_failed), onlyNotificationText());
    }

    /** Logged out, a post handed on without a listener is still marked failed. */
    @Test
    public void loggedOutPostWithoutListenerFails() {
        // No session is opened in this test, so the post is made logged out.
        int postId = schedule("Logged out", "");
        // submitPost is called directly instead of through an alarm, with no listener given.
        new Post(context, postId, "Logged out", null, null).submitPost();
        assertEquals(Global.POST_FAILED, DatabaseFunctions.getPostById(postId).getmPostDone());
    }

    /** Offline, the post fails and a notification says so. */
    @Test
    public void alarmOfflineMarksPostFailed() throws Exception {
        // A null active network makes the device look offline.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        int postId = schedule("Offline", "");
        fireAlarm();

        assertEquals(Global.POST_FAILED, DatabaseFunctions.getPostById(postId).getmPostDone());
        assertEquals(context.getString(R.string.network_not_available), onlyNotificationText());
    }

    /** At boot only pending scheduled posts get their alarm again, its code stored. */
    @Test
    public void bootSetsAlarmsForPendingPostsOnly() {
        // One hour ahead.
        long time = System.currentTimeMillis() + 3600000;
        // Only this first row is both scheduled and pending. The second is already done and the
        // third is a sent post, so neither should get an alarm.
        int pending = (int) DatabaseFunctions.addSchedulePost("Pending", "", "" + time, Global.POST_NOT_DONE, Global.POST_SCHEDULED);
        DatabaseFunctions.addSchedulePost("Done", "", "" + time, Global.POST_DONE, Global.POST_SCHEDULED);
        DatabaseFunctions.addSchedulePost("Sent", "", "" + time, Global.POST_NOT_DONE, Global.POST_SENT);

        // Delivered like the system's boot broadcast; idling the main looper runs its receiver.
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one alarm means the done and sent rows were skipped.
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The alarm fires at the stored time, read back from the database.
        assertEquals(time, alarm.getTriggerAtMs());
        // An edit or a delete after the boot reaches the new alarm through the stored code.
        assertEquals(shadowOf(alarm.operation).getRequestCode(),
                DatabaseFunctions.getPostById(pending).getmPostAlarmId());
    }
}
