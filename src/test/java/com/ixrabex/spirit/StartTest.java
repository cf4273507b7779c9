/*
 * Checks that the test application is BaseApplication with its static wm set, and that launching
 * WizardActivity inflates its container and centerProgress views and starts WizardService.
 */
package com.ixrabex.spirit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.ixrabex.spirit.service.WizardService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherStartsWizardActivityInTheApplication() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof BaseApplication);
		assertNotNull(BaseApplication.wm);
		WizardActivity activity = Robolectric.buildActivity(WizardActivity.class).setup().get();
		assertNotNull(activity.findViewById(R.id.container));
		assertNotNull(activity.findViewById(R.id.centerProgress));
		// getNextStartedService pops the first service start the activity recorded.
		assertEquals(WizardService.class.getName(),
				shadowOf(activity).getNextStartedService().getComponent().getClassName());
	}
}
