package com.vs2.schedulepostfb.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vs2.schedulepostfb.database.DatabaseFunctions;
import com.vs2.schedulepostfb.object.PostData;
import com.vs2.schedulepostfb.utility.Logcat;

import java.util.ArrayList;

/**
 * Runs on device wake-up and sets an alarm again for every pending post, since alarms are cleared
 * when the device reboots.
 */
public class ManageBootWakeUp extends BroadcastReceiver {

    private static final String tag = ManageBootWakeUp.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Logcat.e(tag, "onReceive");
        try {
            DatabaseFunctions.openDB(context);

            ArrayList<PostData> pendingPosts = DatabaseFunctions.getPendingPosts();
            if(pendingPosts != null){
                for(int i = 0; i < pendingPosts.size(); i++){
                    // Each post gets a fresh random request code, stored so that an edit or a
                    // delete finds the new alarm. A time already past fires right away.
                    DatabaseFunctions.updatePostAlarmId(pendingPosts.get(i).getmPostId(), AlarmManger.setAlarm(context, pendingPosts.get(i).getmPostTime(), pendingPosts.get(i).getmPostId()));
                }
            }
        } catch (Exception e) {
            // Any error, including failing to open the database, stops rescheduling of the
            // remaining posts.
            Logcat.e(tag, "onReceive Error : " + e.toString());
        }
    }
}
