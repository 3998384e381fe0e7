package com.evrovan.bluetooth.util;

import android.content.Context;

/**
 * Looks up the app's resources by name, so the library needs no R class of its own.
 */
public class ResourceHelper {

	/**
	 * 0 when the app has no drawable of that name.
	 */
	public static int getDrawableId(Context context, String name) {
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}

	public static int getResourceId(Context context, String name) {
		return getDrawableId(context, name);
	}

	/**
	 * Throws Resources.NotFoundException when the app has no string of that name.
	 */
	public static String getString(Context context, String name) {
		return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
	}
}
