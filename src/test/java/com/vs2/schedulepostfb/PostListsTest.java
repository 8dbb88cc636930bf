/*
 * Exercises the scheduled and sent post lists and their detail screens against the real database
 * and Robolectric's alarm shadow. Each test seeds rows through DatabaseFunctions, builds the
 * screen under test with setup(), and then checks both what is shown and what is stored. A move
 * between screens takes the intent the list started and builds the next activity from it, while
 * the list's lifecycle is paused and resumed by hand so that it reloads. Alarms are checked
 * through the shadow AlarmManager that is taken before each test.
 */
package com.vs2.schedulepostfb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.etx.scheduleface.R;
import com.vs2.schedulepostfb.alarm.AlarmManger;
import com.vs2.schedulepostfb.database.DatabaseFunctions;
import com.vs2.schedulepostfb.object.Global;
import com.vs2.schedulepostfb.object.PostData;
import com.vs2.schedulepostfb.utility.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;

/**
 * The scheduled and sent lists, editing a scheduled post, viewing a sent one.
 */
@RunWith(RobolectricTestRunner.class)
public class PostListsTest {

    /**
     * These fields are filled again before each test by the method below.
     */
    private Context context;
    private ShadowAlarmManager alarms;
    /**
     * One hour after this instance is built, so the seeded posts lie in the future; JUnit builds a
     * new instance for each test, so each test gets its own value.
     */
    private final long time = System.currentTimeMillis() + 3600000;

    @Before
    public void openDatabase() {
        context = RuntimeEnvironment.getApplication();
        // The shadow records every alarm set on the application's AlarmManager, so the tests can
        // count and inspect them.
        alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        // The database has to be open before the helpers below read or write posts.
        DatabaseFunctions.openDB(context);
    }

    /**
     * Stores the time as decimal text and returns the new row id cast to int, the type the intents
     * and alarms use.
     */
    private static int add(String text, String imagePath, int done, int type, long time) {
        return (int) DatabaseFunctions.addSchedulePost(text, imagePath, "" + time, done, type);
    }

    /**
     * Builds a row straight from the adapter with no recycled view, so it shows the adapter's
     * current data whether or not the list has laid it out; ScheduledPostsActivity instances are
     * passed here too.
     */
    private static View row(SentPostsActivity list, int position) {
        ListView listView = (ListView) list.findViewById(R.id.list_posts);
        return listView.getAdapter().getView(position, null, listView);
    }

    /**
     * Reads the text of the TextView with the given id inside the given view.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Each status has its icon, an empty text reads no_text, a tap opens the editor. */
    @Test
    public void scheduledListShowsStatusesAndOpensEditor() {
        // Three scheduled posts with times time, time-1 and time-2, plus one sent post that the
        // scheduled list must leave out; the icon loop expects the rows in this order.
        int pending = add("Pending", "", Global.POST_NOT_DONE, Global.POST_SCHEDULED, time);
        add("", "", Global.POST_DONE, Global.POST_SCHEDULED, time - 1);
        add("Failed", "", Global.POST_FAILED, Global.POST_SCHEDULED, time - 2);
        add("Sent", "", Global.POST_DONE, Global.POST_SENT, time);
        ScheduledPostsActivity list = Robolectric.buildActivity(ScheduledPostsActivity.class).setup().get();

        // Only the three scheduled rows are counted.
        assertEquals(3, ((ListView) list.findViewById(R.id.list_posts)).getAdapter().getCount());
        int[] icons = { R.drawable.ic_scheduled_post, R.drawable.ic_post_done, R.drawable.ic_error };
        for (int i = 0; i < icons.length; i++) {
            ImageView status = (ImageView) row(list, i).findViewById(R.id.image_post_status);
            // getCreatedFromResId gives the drawable resource the icon was loaded from, which
            // identifies the status.
            assertEquals(icons[i], shadowOf(status.getDrawable()).getCreatedFromResId());
        }
        // Row 1 is the done post with empty text, which is shown as the no_text string.
        assertEquals(context.getString(R.string.no_text), text(row(list, 1), R.id.text_post));

        row(list, 0).performClick();
        Intent edit = shadowOf(list).getNextStartedActivity();
        assertEquals(EditScheduledPostActivity.class.getName(), edit.getComponent().getClassName());
        // SQLite row ids start at 1, so the default 0 makes a missing extra fail this check.
        assertEquals(pending, edit.getIntExtra(Global.POST_ID, 0));
    }

    /** Save stores text and time, pending again, and moves the alarm; the list follows. */
    @Test
    public void editSavesPostAndMovesItsAlarm() {
        int postId = add("Old", "", Global.POST_FAILED, Global.POST_SCHEDULED, time);
        // The returned alarm id is stored on the post so that the editor can move or cancel that
        // same alarm.
        int alarmId = AlarmManger.setAlarm(context, time, postId);
        DatabaseFunctions.updatePostAlarmId(postId, alarmId);
        ActivityController<ScheduledPostsActivity> list =
                Robolectric.buildActivity(ScheduledPostsActivity.class).setup();
        row(list.get(), 0).performClick();
        // The editor is built from the intent the list started, so it gets the post id the way the
        // app passes it.
        EditScheduledPostActivity editor = Robolectric.buildActivity(EditScheduledPostActivity.class,
                shadowOf(list.get()).getNextStartedActivity()).setup().get();
        // The list goes to the background here and is brought back at the end to show that it
        // reloads.
        list.pause().stop();
        assertEquals("Old", text(editor.getWindow().getDecorView(), R.id.edit_post));

        ((TextView) editor.findViewById(R.id.edit_post)).setText("New");
        // Tapping the time field opens a TimePickerDialog, taken as the latest dialog shown.
        editor.findViewById(R.id.text_time).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The picker is set to 7:45, and the positive button hands that time to the editor.
        picker.updateTime(7, 45);
        picker.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(editor).clickMenuItem(R.id.action_save_post);

        // The expected time keeps the original date and milliseconds and sets 07:45:00 on them, so
        // a post at 14:30:12.345 becomes 07:45:00.345 on the same day; the stored time must equal
        // that.
        Calendar expected = Calendar.getInstance();
        expected.setTimeInMillis(time);
        expected.set(Calendar.HOUR_OF_DAY, 7);
        expected.set(Calendar.MINUTE, 45);
        expected.set(Calendar.SECOND, 0);
        PostData post = DatabaseFunctions.getPostById(postId);
        assertEquals("New", post.getmPostText());
        assertEquals(expected.getTimeInMillis(), post.getmPostTime());
        // Saving turns the failed post back into a pending one.
        assertEquals(Global.POST_NOT_DONE, post.getmPostDone());
        // Still exactly one alarm: the editor replaces the old alarm instead of adding a second
        // one.
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(expected.getTimeInMillis(), alarm.getTriggerAtMs());
        // The pending intent's request code equals the stored alarm id, so the alarm was set again
        // under the same id.
        assertEquals(alarmId, shadowOf(alarm.operation).getRequestCode());
        assertTrue(editor.isFinishing());

        // Going through restart to resume makes the list reload and show the edited text.
        list.restart().start().resume();
        assertEquals("New", text(row(list.get(), 0), R.id.text_post));
    }

    /** An empty post is refused; delete removes the post and cancels its alarm. */
    @Test
    public void editRefusesEmptyPostAndDeletes() {
        // Here the editor is built from an intent made by hand, carrying only the post id.
        int postId = add("Old", "", Global.POST_NOT_DONE, Global.POST_SCHEDULED, time);
        DatabaseFunctions.updatePostAlarmId(postId, AlarmManger.setAlarm(context, time, postId));
        EditScheduledPostActivity editor = Robolectric.buildActivity(EditScheduledPostActivity.class,
                new Intent().putExtra(Global.POST_ID, postId)).setup().get();

        ((TextView) editor.findViewById(R.id.edit_post)).setText(" ");
        // A text of a single space is refused like an empty one: a toast is shown and the stored
        // text stays.
        shadowOf(editor).clickMenuItem(R.id.action_save_post);
        assertEquals(context.getString(R.string.error_write_post), ShadowToast.getTextOfLatestToast());
        assertEquals("Old", DatabaseFunctions.getPostById(postId).getmPostText());

        // The delete takes effect at once here, with no dialog clicked: the row is gone and its
        // alarm is cancelled.
        shadowOf(editor).clickMenuItem(R.id.action_delete_post);
        assertNull(DatabaseFunctions.getPostById(postId));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    /** The sent list opens a post; deleting it there, after asking, reloads the list. */
    @Test
    public void sentListOpensPostAndReloadsAfterDelete() {
        // Two sent posts and one scheduled post; the sent list must count only the two sent ones.
        int first = add("First", "", Global.POST_DONE, Global.POST_SENT, time);
        add("Second", "", Global.POST_DONE, Global.POST_SENT, time - 1);
        add("Scheduled", "", Global.POST_NOT_DONE, Global.POST_SCHEDULED, time);
        ActivityController<SentPostsActivity> list = Robolectric.buildActivity(SentPostsActivity.class).setup();
        assertEquals(2, ((ListView) list.get().findViewById(R.id.list_posts)).getAdapter().getCount());

        // Row 0 is the first post added, whose id the view intent must carry.
        row(list.get(), 0).performClick();
        Intent view = shadowOf(list.get()).getNextStartedActivity();
        assertEquals(first, view.getIntExtra(Global.POST_ID, 0));
        // The list is paused so that resuming it later reloads it.
        list.pause();
        ViewSentPostActivity post = Robolectric.buildActivity(ViewSentPostActivity.class, view).setup().get();
        shadowOf(post).clickMenuItem(R.id.action_delete_post);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(R.string.message_delete_post), shadowOf(ask).getMessage().toString());
        // The positive button confirms the delete, and idling runs the work posted after the click
        // before the checks.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(DatabaseFunctions.getPostById(first));
        assertTrue(post.isFinishing());

        // The resumed list no longer holds the deleted post, so only "Second" is left.
        list.resume();
        assertEquals(1, ((ListView) list.get().findViewById(R.id.list_posts)).getAdapter().getCount());
        assertEquals("Second", text(row(list.get(), 0), R.id.text_post));
    }

    /**
     * Waits for a photo that loads off the main thread: up to 100 rounds, each sleeping 50 ms of
     * real time and then idling the main looper for 250 ms so that a posted result is delivered,
     * about 5 s at most. It returns the view even if nothing has loaded, leaving the failure to
     * the caller's assertion.
     */
    private static ImageView loadedPhoto(ViewSentPostActivity post) throws InterruptedException {
        ImageView photo = (ImageView) post.findViewById(R.id.image_photo);
        for (int i = 0; i < 100 && photo.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        return photo;
    }

    /** Date and time as title, the text, the photo through Picasso or img_default, the ad. */
    @Test
    public void sentPostShowsDatePhotoAndAd() throws Exception {
        // Writes an 8 by 6 PNG into the app's files directory so that the post has a readable
        // image path.
        File file = new File(context.getFilesDir(), "sent.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        int withPhoto = add("Hello", file.getPath(), Global.POST_DONE, Global.POST_SENT, time);
        // This post points at a path that does not exist, to reach the fallback image.
        int unreadable = add("Lost", "/missing/photo.jpg", Global.POST_DONE, Global.POST_SENT, time);

        ViewSentPostActivity post = Robolectric.buildActivity(ViewSentPostActivity.class,
                new Intent().putExtra(Global.POST_ID, withPhoto)).setup().get();
        // The expected title is the post's time formatted by the Utility helper.
        assertEquals(Utility.getDisplayDateAndTime(new Date(time)), post.getSupportActionBar().getTitle());
        assertEquals("Hello", text(post.getWindow().getDecorView(), R.id.text_post));
        assertEquals(View.VISIBLE, post.findViewById(R.id.adView).getVisibility());
        ImageView photo = loadedPhoto(post);
        // A width of 8 shows that the image shown is the file written above.
        assertEquals(8, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());

        post = Robolectric.buildActivity(ViewSentPostActivity.class,
                new Intent().putExtra(Global.POST_ID, unreadable)).setup().get();
        // With the file missing, the view ends up showing the img_default resource.
        assertEquals(R.drawable.img_default,
                shadowOf(loadedPhoto(post).getDrawable()).getCreatedFromResId());
    }
}
