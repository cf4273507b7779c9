/*
 * Builder returns a new instance bound to the given context's resolver. setBrightness writes the
 * system setting and, when the context is an Activity, also that window's brightness, so the
 * change shows at once. getSystemBrightness reads the setting back as a percent.
 */
package com.ixrabex.spirit.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * Screen brightness in percent (0-100) over the system setting's 0-255.
 */
public class ScreenBrightnessTool {

	private Context context;
	private ContentResolver resolver;

	private ScreenBrightnessTool(Context context) {
		this.context = context;
		this.resolver = context.getContentResolver();
	}

	public static ScreenBrightnessTool Builder(Context context) {
		return new ScreenBrightnessTool(context);
	}

	public void setMode(int mode) {
		Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
				mode);
	}

	public void setBrightness(int percent) {
		Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS,
				Math.round(percent * 255 / 100f));
		if (context instanceof Activity) {
			WindowManager.LayoutParams lp = ((Activity) context).getWindow()
					.getAttributes();
			lp.screenBrightness = percent / 100f;
			((Activity) context).getWindow().setAttributes(lp);
		}
	}

	public int getSystemBrightness() {
		// The read defaults to 255 (100 percent) when the setting is unset; a stored 128 reads
		// back as round(50.2) = 50.
		return Math.round(Settings.System.getInt(resolver,
				Settings.System.SCREEN_BRIGHTNESS, 255) * 100 / 255f);
	}
}
