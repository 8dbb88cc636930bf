package com.vs2.schedulepostfb;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.etx.scheduleface.R;
import com.facebook.Session;
import com.vs2.schedulepostfb.adapter.SchedulePostPagerAdapter;
import com.vs2.schedulepostfb.database.DatabaseFunctions;
import com.vs2.schedulepostfb.fragment.PostFragment;
import com.vs2.schedulepostfb.fragment.PostImageFragment;
import com.vs2.schedulepostfb.fragment.PostSendFragment;

/**
 * Start screen: the post, image and send tabs, and a menu to the post lists and the log-in.
 */
public class HostActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_host);
        DatabaseFunctions.openDB(this);

        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        // The send tab reads the other two tabs' views, so all three stay alive.
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(new SchedulePostPagerAdapter(getSupportFragmentManager(),
                new PostFragment(), new PostImageFragment(), new PostSendFragment(), this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_host, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_scheduled_posts:
                startActivity(new Intent(this, ScheduledPostsActivity.class));
                return true;

            case R.id.action_sent_posts:
                startActivity(new Intent(this, SentPostsActivity.class));
                return true;

            case R.id.action_login:
                // The session is cached, so Post finds it later with openActiveSessionFromCache.
                if (Session.openActiveSession(this).isOpened()) {
                    Toast.makeText(this, R.string.logged_in, Toast.LENGTH_SHORT).show();
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
