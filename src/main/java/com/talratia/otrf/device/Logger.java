package com.talratia.otrf.device;

import android.util.Log;

/**
 * The SDK's log: device collectors and click tracking write their messages here, under one tag.
 */
public final class Logger {

	private static final String TAG = "taz";

	private Logger() {}

	public static void log(String message) {
		Log.i(TAG, String.valueOf(message));
	}

	public static void debug(String message) {
		Log.d(TAG, String.valueOf(message));
	}

	public static void error(String message) {
		Log.e(TAG, String.valueOf(message));
	}
}
