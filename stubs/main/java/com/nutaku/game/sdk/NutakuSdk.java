package com.nutaku.game.sdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Nutaku SDK's entry point (sign-in and billing services are not rebuilt here).
 */
public class NutakuSdk {
	public static void initialize(Context context, String activityClassName) {
		Log.i("Nutaku", "initialize " + context.getPackageName() + " " + activityClassName);
	}
}
