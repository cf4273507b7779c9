/*
 * Stores the window manager service in the static wm when the application starts, so wm stays null
 * until onCreate runs.
 */
package com.ixrabex.spirit;

import android.app.Application;
import android.content.Context;
import android.view.WindowManager;

public class BaseApplication extends Application {

	public static WindowManager wm;

	@Override
	public void onCreate() {
		super.onCreate();
		wm = (WindowManager) getApplicationContext().getSystemService(
				Context.WINDOW_SERVICE);
	}

}
