/*
 * Lazily created singleton that writes debug-level messages to the Android log, under a fixed tag
 * unless one is given.
 */
package com.ixnevio.gamecenter.utl;

import android.util.Log;

public class YLog {
	private static final String TAG = "ixnevio";
	private static YLog yLog;

	public static YLog getInstance() {
		if (yLog == null) {
			yLog = new YLog();
		}
		return yLog;
	}

	public void ykLog(String msg) {
		ykLog(TAG, msg);
	}

	public void ykLog(String tag, String msg) {
		Log.d(tag, msg);
	}
}
