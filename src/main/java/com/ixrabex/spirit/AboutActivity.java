/*
 * Shows an about screen without a title bar, with the app version as "v" plus the version name
 * from WizardUtil; tapping the header layout closes the screen.
 */
package com.ixrabex.spirit;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.ixrabex.spirit.utils.WizardUtil;

public class AboutActivity extends Activity {

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about);

		findViewById(R.id.headerLayout).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						AboutActivity.this.finish();
					}
				});

		((TextView) findViewById(R.id.appVersion))
				.setText("v" + WizardUtil.getVersionName(this));
	}
}
