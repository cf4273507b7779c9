/*
 * Checks that the settings screen's help button starts WizardWebview, which loads the help page
 * into its WebView, and that tapping its header finishes it.
 */
package com.ixrabex.spirit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WizardWebviewTest {

	@Test
	public void settingsHelpLoadsHelpPageAndHeaderGoesBack() {
		SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
		s.findViewById(R.id.helpBtn).performClick();
		// The started intent is passed to buildActivity, so the web view activity sees whatever
		// extras the settings screen put in it.
		WizardWebview w = Robolectric.buildActivity(WizardWebview.class,
				shadowOf(s).getNextStartedActivity()).setup().get();
		assertEquals("http://helpdesk.example:10055/help/",
				shadowOf((WebView) w.findViewById(R.id.webView)).getLastLoadedUrl());
		w.findViewById(R.id.headerLayout).performClick();
		assertTrue(w.isFinishing());
	}
}
