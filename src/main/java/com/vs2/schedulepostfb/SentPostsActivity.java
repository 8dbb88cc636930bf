/*
 * Shows the posts of one type in a list, loading them in onCreate and again on resume whenever the
 * static mPostUpdated flag is raised. showPosts is the one hook: here it loads sent posts, and
 * ScheduledPostsActivity overrides it to load scheduled ones.
 */
package com.vs2.schedulepostfb;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.widget.ListView;

import com.etx.scheduleface.R;
import com.vs2.schedulepostfb.adapter.SentPostsAdapter;
import com.vs2.schedulepostfb.database.DatabaseFunctions;
import com.vs2.schedulepostfb.object.Global;

/**
 * List of the posts sent at once. A tap opens ViewSentPostActivity.
 */
public class SentPostsActivity extends ActionBarActivity {

    /**
     * Raised when a post is deleted, so the list reloads when it shows again.
     */
    public static boolean mPostUpdated = false;

    /**
     * Protected so that the subclass's showPosts can set its own adapter.
     */
    protected ListView mListPosts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_posts);
        mListPosts = (ListView) findViewById(R.id.list_posts);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Calls the overridable showPosts, so a subclass gets its own list from this same
        // onCreate.
        showPosts();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is static and shared by every instance of this class and its subclass. Lowering
        // it before the reload means each raise causes one reload.
        if (mPostUpdated) {
            mPostUpdated = false;
            showPosts();
        }
    }

    protected void showPosts() {
        mListPosts.setAdapter(new SentPostsAdapter(
                DatabaseFunctions.getPostsByType(Global.POST_SENT), this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
