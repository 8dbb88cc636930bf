package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the Facebook SDK's session: Facebook's log-in can't be reached here. A log-in is
 * kept in the app's own preferences file "facebook", where openActiveSessionFromCache finds it.
 */
public class Session {

    private final Context mContext;

    private Session(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Logs in at once, as no Facebook screen can be shown here, and caches the log-in.
     */
    public static Session openActiveSession(Context context) {
        prefs(context).edit().putBoolean("logged_in", true).commit();
        return new Session(context);
    }

    /**
     * The cached session, or null when nobody has logged in.
     */
    public static Session openActiveSessionFromCache(Context context) {
        return prefs(context).getBoolean("logged_in", false) ? new Session(context) : null;
    }

    /**
     * Open while the cached log-in lasts.
     */
    public boolean isOpened() {
        return prefs(mContext).getBoolean("logged_in", false);
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("facebook", Context.MODE_PRIVATE);
    }

    Context getContext() {
        return mContext;
    }
}
