/*
 * Writes debug messages to the Android log under the fixed tag "LBS".
 */
package com.uc108.mobile.lbs.tools;

import android.util.Log;

public class LogLBS {

	private static final String TAG = "LBS";

	public static void LogD(String msg) {
		Log.d(TAG, msg);
	}
}
