package com.ixrabex.spirit.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * Device facts sent to the API and used to size dialogs.
 */
public class Xdroid {

	public static String getXid(Context context) {
		return Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	public static int getWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
