package com.tz.utilView.util;

import android.util.Log;

/**
 * Logging that can be switched off with isDebug.
 */
public class LogUtil {

	public static boolean isDebug = true;
	private static final String TAG = "npkj";

	public static void i(String msg) {
		i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		if (isDebug)
			Log.i(tag, msg);
	}

	public static void e(String msg) {
		if (isDebug)
			Log.e(TAG, msg);
	}
}
