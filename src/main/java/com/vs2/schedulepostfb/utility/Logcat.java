/*
 * Passes error messages to Android's Log.e under the given tag.
 */
package com.vs2.schedulepostfb.utility;

import android.util.Log;

public class Logcat {

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
