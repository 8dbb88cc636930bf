/*
 * Drives the app's host screen under Robolectric, idling the main looper by hand after each action
 * so that work posted to it runs before the asserts. The first test finds the launcher activity
 * through the package manager instead of naming it, then checks the title, the pager's tabs and
 * the intents the two list menu items start. The second test sends a post before and after the
 * menu log-in and reads each outcome from the first sent row in the database. The third checks
 * date and time padding and the preference defaults without any screen.
 */
package com.vs2.schedulepostfb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;

import com.etx.scheduleface.R;
import com.facebook.Session;
import com.vs2.schedulepostfb.database.DatabaseFunctions;
import com.vs2.schedulepostfb.fragment.PostFragment;
import com.vs2.schedulepostfb.object.Global;
import com.vs2.schedulepostfb.object.PostData;
import com.vs2.schedulepostfb.object.PreferenceData;
import com.vs2.schedulepostfb.utility.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HostActivityTest {

    /**
     * The README's start command: the launcher opens the host with its three tabs, and its menu
     * opens the two lists. Prints what the screen shows.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void launcherShowsHostWithThreeTabs() throws Exception {
        // The application context supplies the package name that limits the launcher query to this
        // app.
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // resolveActivity picks the activity declared with both MAIN and LAUNCHER for this
        // package; if none matches it returns null and the test fails here.
        String name = context.getPackageManager().resolveActivity(launcher, 0).activityInfo.name;
        // setup() takes the activity through create, start, postCreate, resume and visible, so the
        // pager, action bar and menu exist when they are read below.
        ActionBarActivity host = (ActionBarActivity) Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(name), launcher).setup().get();
        // Runs work that setup left posted on the main looper, such as fragment transactions that
        // fill the pager.
        shadowOf(Looper.getMainLooper()).idle();

        PagerAdapter tabs = ((ViewPager) host.findViewById(R.id.pager)).getAdapter();
        System.out.println("Screen: " + name);
        System.out.println("Action bar title: " + host.getSupportActionBar().getTitle());
        for (int i = 0; i < tabs.getCount(); i++) {
            System.out.println("Tab " + (i + 1) + ": " + tabs.getPageTitle(i));
        }
        assertEquals(HostActivity.class.getName(), name);
        assertEquals("Schedule Post", host.getSupportActionBar().getTitle());
        assertEquals(3, tabs.getCount());
        assertEquals("Send", tabs.getPageTitle(2));
        // PostFragment keeps its edit field in a static field; assertSame proves it is the very
        // view in the host's layout, which the second test relies on when it writes text through
        // that field.
        assertSame(host.findViewById(R.id.edit_post), PostFragment.mEditPost);

        // clickMenuItem calls the activity's item handler, and getNextStartedActivity removes the
        // intent it started, so each check sees only its own click's intent.
        shadowOf(host).clickMenuItem(R.id.action_scheduled_posts);
        assertEquals(ScheduledPostsActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        shadowOf(host).clickMenuItem(R.id.action_sent_posts);
        assertEquals(SentPostsActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Posting before the log-in fails and tells the user to log in; the menu's log-in is cached,
     * and the next post goes through.
     */
    @Test
    public void postingNeedsTheLogInFromTheMenu() {
        Context context = RuntimeEnvironment.getApplication();
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The text goes in through the static field, so it reaches the fragment the host has just
        // created.
        PostFragment.mEditPost.setText("Hello");
        host.findViewById(R.id.image_post_now).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A send without a log-in is still stored among the sent posts, with the failed status.
        PostData failed = DatabaseFunctions.getPostsByType(Global.POST_SENT).get(0);
        assertEquals(Global.POST_FAILED, failed.getmPostDone());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(R.string.first_login_to_facebook),
                shadowOf(alert).getMessage().toString());
        // Nothing has written a log-in to the "facebook" preferences yet, so the cache lookup
        // returns null.
        assertNull(Session.openActiveSessionFromCache(context));

        // The log-in item has to cache the session, because the next send looks the session up
        // again.
        shadowOf(host).clickMenuItem(R.id.action_login);
        assertNotNull(Session.openActiveSessionFromCache(context));
        host.findViewById(R.id.image_post_now).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With the session cached the send succeeds, so the first sent row now carries the done
        // status.
        assertEquals(Global.POST_DONE,
                DatabaseFunctions.getPostsByType(Global.POST_SENT).get(0).getmPostDone());
    }

    /**
     * The helpers' display forms and the settings file's defaults.
     */
    @Test
    public void helpersNormaliseDatesAndDefaultSettings() {
        Context context = RuntimeEnvironment.getApplication();
        // A one-digit day and month are each padded to two digits, keeping their order and the
        // dashes.
        assertEquals("05-03-2024", Utility.getDisplayDate("5-3-2024"));
        assertEquals("09:05", Utility.getDisplayTime("9:5"));
        // Text that does not parse as a time gives null instead of throwing.
        assertNull(Utility.getDisplayTime("later"));
        // A missing string key reads as the empty string.
        assertEquals("", PreferenceData.getStringPref("missing", context));
        PreferenceData.setBoolPref("shown", context, true);
        assertEquals(true, PreferenceData.getBoolPref("shown", context));
        // clearData empties the settings, so the three-argument read falls back to the default it
        // is given, true here.
        PreferenceData.clearData(context);
        assertEquals(true, PreferenceData.getBoolPref("shown", true, context));
    }
}
