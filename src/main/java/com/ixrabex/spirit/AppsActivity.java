package com.ixrabex.spirit;

import android.app.Activity;
import android.view.View;

// SKELETON: to be written
public class AppsActivity extends Activity {

	public static View coverView;
}
