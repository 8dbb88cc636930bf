package com.vs2.schedulepostfb;

import com.vs2.schedulepostfb.adapter.ScheduledPostsAdapter;
import com.vs2.schedulepostfb.database.DatabaseFunctions;
import com.vs2.schedulepostfb.object.Global;

/**
 * List of the scheduled posts with their status. A tap opens EditScheduledPostActivity, and the
 * list reloads on every return from it.
 */
public class ScheduledPostsActivity extends SentPostsActivity {

    @Override
    protected void onRestart() {
        super.onRestart();
        showPosts();
    }

    @Override
    protected void showPosts() {
        mListPosts.setAdapter(new ScheduledPostsAdapter(
                DatabaseFunctions.getPostsByType(Global.POST_SCHEDULED), this));
    }
}
