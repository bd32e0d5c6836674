package com.nutaku.game.sdk.util;

import android.app.Activity;

/**
 * Stand-in for the Nutaku SDK's helpers: logging out forgets the signed-in user and ends the
 * activity.
 */
public class NutakuUtil {
	public static void logoutAndExit(Activity activity) {
		System.clearProperty("nutaku.user");
		System.clearProperty("nutaku.token");
		activity.finish();
	}
}
