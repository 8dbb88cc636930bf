/*
 * Supplies a view pager with exactly three tabs, backed by fragment instances that the caller
 * builds and passes to the five-argument constructor in the order post, image, send. Each page's
 * title is read from the tab_titles string array resource at the page position, so that array
 * needs at least three entries.
 */
package com.vs2.schedulepostfb.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.etx.scheduleface.R;
import com.vs2.schedulepostfb.fragment.PostFragment;
import com.vs2.schedulepostfb.fragment.PostImageFragment;
import com.vs2.schedulepostfb.fragment.PostSendFragment;

public class SchedulePostPagerAdapter extends FragmentStatePagerAdapter {
    private static final String tag = SchedulePostPagerAdapter.class.getSimpleName();
    private Context mContext;

    private PostFragment mPostFragment;
    private PostImageFragment mPostImageFragment;
    private PostSendFragment mPostSendFragment;

    /**
     * With this constructor the fragments and the context stay null, so only the five-argument
     * constructor gives getItem and getPageTitle something to return.
     */
    public SchedulePostPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public SchedulePostPagerAdapter(FragmentManager fragmentManger, PostFragment postFragment, PostImageFragment postImageFragment, PostSendFragment postSendFragment, Context context){
        super(fragmentManger);
        this.mPostFragment = postFragment;
        this.mPostImageFragment = postImageFragment;
        this.mPostSendFragment = postSendFragment;
        this.mContext = context;
    }

    @Override
    public Fragment getItem(int i) {
        Fragment fragment = null;
        // Positions 0 to 2 match the count of 3 returned by getCount; any other position returns
        // null.
        switch (i){
            case 0:
                fragment = mPostFragment;
                break;

            case 1:
                fragment = mPostImageFragment;
                break;

            case 2:
                fragment = mPostSendFragment;
                break;

            default:
                break;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mContext.getResources().getStringArray(R.array.tab_titles)[position];
    }
}
