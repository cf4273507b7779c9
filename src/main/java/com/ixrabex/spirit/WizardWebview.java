package com.ixrabex.spirit;

import android.app.Activity;

// SKELETON: to be written
public class WizardWebview extends Activity {
}
