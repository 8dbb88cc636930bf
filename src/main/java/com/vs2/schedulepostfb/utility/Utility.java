/*
 * Gathers static helpers for the app's screens: a connectivity check, fixed toast messages, an
 * OK-only alert dialog and date/time formatting. Each formatter builds its own SimpleDateFormat
 * with the default locale and time zone, and returns null instead of throwing when parsing or
 * formatting fails.
 */
package com.vs2.schedulepostfb.utility;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.widget.Toast;

import com.etx.scheduleface.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Utility {

	private static final String tag = Utility.class.getSimpleName();

	/**
	 * Returns false when the connectivity service or an active network is absent, so a device with
	 * no network yields false rather than a NullPointerException; a network that is still
	 * connecting counts as online.
	 */
	public static boolean isOnline(Context mContext) {
		ConnectivityManager cm = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null && cm.getActiveNetworkInfo() != null)
			return cm.getActiveNetworkInfo().isConnectedOrConnecting();
		else
			return false;
	}

	public static void serverError(Context mContext) {
		Toast.makeText(mContext, R.string.server_error_message,
				Toast.LENGTH_LONG).show();
	}

	public static void toastOffline(Context mContext) {
		Toast.makeText(mContext, R.string.network_not_available,
				Toast.LENGTH_LONG).show();
	}

	/**
	 * Parsing and then formatting with the same pattern normalises the text. Because parsing is
	 * lenient, an out-of-range day such as 32 rolls into the next month. Unparseable or null input
	 * is logged and gives null.
	 */
	public static String getDisplayDate(String dt) {
		String sdate = null;
		try {
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
			Date date = dateFormat.parse(dt);
			sdate = dateFormat.format(date);
		} catch (Exception e) {
			Logcat.e(tag, "getDisplayDate Exception : " + e.toString());
		}
		return sdate;
	}

	/**
	 * A null date throws inside format, which is caught and logged, so the method returns null.
	 */
	public static String getDisplayDateAndTime(Date date) {
		String sdate = null;
		try {
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"dd, MMM yyyy  HH:mm");
			sdate = dateFormat.format(date);
		} catch (Exception e) {
			Logcat.e(tag, "getDisplayDate Exception : " + e.toString());
		}
		return sdate;
	}

	/**
	 * Same round trip as the date helper: "7:5" becomes "07:05" and "25:00" rolls over to "01:00".
	 */
	public static String getDisplayTime(String time) {
		String sdate = null;
		try {
			SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
			Date date = dateFormat.parse(time);
			sdate = dateFormat.format(date);
		} catch (Exception e) {
			Logcat.e(tag, "getDisplayTime Exception : " + e.toString());
		}
		return sdate;
	}

	public static void toastLoginFacebook(Context ctx) {
		Toast.makeText(ctx, "First login to Facebook", Toast.LENGTH_LONG)
				.show();
	}

	public static void toastLoginTwitter(Context ctx) {
		Toast.makeText(ctx, "First login to Twitter", Toast.LENGTH_LONG).show();
	}

	public static void toastLoginLinkedIn(Context ctx) {
		Toast.makeText(ctx, "First login to LinkedIn", Toast.LENGTH_LONG)
				.show();
	}

	public static void toastLoginGoogle(Context ctx) {
		Toast.makeText(ctx, "First login to GooglePlus", Toast.LENGTH_LONG)
				.show();
	}

	public static void alert(String string, Context context) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setMessage(string);

		// The button only dismisses the dialog; no other action runs.
		builder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		AlertDialog dialogAlert = builder.create();
		dialogAlert.show();
	}
}
