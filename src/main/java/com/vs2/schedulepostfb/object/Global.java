package com.vs2.schedulepostfb.object;

import android.os.Environment;

import java.io.File;

public class Global {

	/**
	 * POST_SCHEDULED and POST_SENT are post types. POST_NOT_DONE, POST_DONE and POST_FAILED are
	 * done-status values. The numbers overlap across the two groups, so each belongs only in its
	 * own field.
	 */
	public static final int POST_SCHEDULED = 1;
	public static final int POST_SENT = 0;
	public static final int POST_FAILED = 2;
	public static final int POST_NOT_DONE = 0;
	public static final int POST_DONE = 1;
	public static final String POST_ID = "postId";

	public static final String imagesPath = Environment
			.getExternalStorageDirectory()
			+ File.separator
			+ "SchedulePostFacebook" + File.separator;

	// /////////////////INAPP BILLING VARIABLES STARTS HERE/////////////////

	/*
	 * Base-64 encoded public key used for in-app billing.
	 */
	public static final String BASE64_KEY = "YOUR_BASE64_PUBLIC_KEY";

	// request code used to get information back when the purchase flow
	// completes.
	public static final int RC_REQUEST = 10001;

	// SKUs (merchandise)
	public static final String SKU_MEMBERSHIP = "remove_ads";

	// given app purchase feature, do the user see ads or not (cached value).
	public static boolean isMember = false;

	// ////////////////INAPP BILLING VARIABLES ENDS HERE/////////////////
}
