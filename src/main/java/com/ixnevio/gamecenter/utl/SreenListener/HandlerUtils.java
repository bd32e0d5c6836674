/*
 * Installs an insets listener on an activity's decor view that turns each insets pass into cutout
 * JSON for the callback, and removes it again on close.
 */
package com.ixnevio.gamecenter.utl.SreenListener;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import org.json.JSONObject;

/**
 * Reports the window's display cutout (its safe insets) to a callback, as JSON of the form
 * {"notch":true,"left":0,"top":80,"right":0,"bottom":0}, until onCloseNotchScreen.
 */
public class HandlerUtils {
	/**
	 * Only the most recent view is held, so closing detaches the listener from that view alone.
	 */
	private static View decorView;

	public static void onStartNotchScreen(Activity activity, final HandlerCallBack callBack) {
		final View view = activity.getWindow().getDecorView();
		decorView = view;
		decorView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
			public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
				// Below API 28 there is no cutout API, so the report is notch false with every
				// inset at 0.
				DisplayCutout cutout = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? insets.getDisplayCutout() : null;
				JSONObject json = new JSONObject();
				try {
					json.put("notch", cutout != null);
					json.put("left", cutout == null ? 0 : cutout.getSafeInsetLeft());
					json.put("top", cutout == null ? 0 : cutout.getSafeInsetTop());
					json.put("right", cutout == null ? 0 : cutout.getSafeInsetRight());
					json.put("bottom", cutout == null ? 0 : cutout.getSafeInsetBottom());
				} catch (Exception e) {
					e.printStackTrace();
				}
				callBack.successCallBack(json.toString());
				// Passing the insets on to the view keeps its normal inset handling.
				return v.onApplyWindowInsets(insets);
			}
		});
		// Requests a fresh insets pass once the view runs its queue, so a first report arrives
		// without waiting for a layout change.
		view.post(new Runnable() {
			public void run() {
				view.requestApplyInsets();
			}
		});
	}

	public static void onCloseNotchScreen() {
		if (decorView != null) {
			decorView.setOnApplyWindowInsetsListener(null);
			decorView = null;
		}
	}
}
