package com.ixnevio.gamecenter.utl;

import android.content.Context;

/**
 * Looks resources up by name at run time, so the code needs no generated R class.
 */
public class ResourceUtils {

	private static int getIdentifier(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static String getString(Context context, String name) {
		return context.getString(getIdentifier(context, name, "string"));
	}

	public static int getLayoutId(Context context, String name) {
		return getIdentifier(context, name, "layout");
	}

	public static int getId(Context context, String name) {
		return getIdentifier(context, name, "id");
	}

	public static int getAnimId(Context context, String name) {
		return getIdentifier(context, name, "anim");
	}
}
