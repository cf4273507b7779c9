/*
 * Tests of WizardUtil and two helpers: killing other packages' processes, reading the top task,
 * listing installed apps, mapping a brightness percentage onto the system setting and the window,
 * and loading an image over HTTP once and then from a cache.
 */
package com.ixrabex.spirit.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.provider.Settings;

import com.ixrabex.spirit.TestHelper;
import com.ixrabex.spirit.common.AppBean;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WizardUtilTest {

	private final Context ctx = RuntimeEnvironment.getApplication();
	private final ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);

	@Test
	public void releaseMemoryKillsOtherPackagesOnlyAndIsSelfReadsTheTopTask() {
		ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo("other", 2, new String[] { "com.other" });
		ActivityManager.RunningAppProcessInfo self = new ActivityManager.RunningAppProcessInfo("self", 1, new String[] { ctx.getPackageName() });
		// One process of another package and one of the app itself; releaseMemory must kill only
		// com.other, which the shadow records as the last background package.
		shadowOf(am).setProcesses(Arrays.asList(other, self));
		WizardUtil.releaseMemory(ctx);
		assertEquals("com.other", shadowOf(am).getBackgroundPackage());

		// With no tasks set, isSelf is false; it follows the top activity's package, and the test
		// changes the same task object in place after setTasks.
		assertFalse(WizardUtil.isSelf(ctx));
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(ctx.getPackageName(), "X");
		shadowOf(am).setTasks(Arrays.asList(task));
		assertTrue(WizardUtil.isSelf(ctx));
		task.topActivity = new ComponentName("com.other", "X");
		assertFalse(WizardUtil.isSelf(ctx));
	}

	@Test
	public void installedAppsLeaveSystemAppsAndTheAppItselfOut() {
		// Both installs come from TestHelper.install with version code 7 and category "0"; only
		// the user app may be listed.
		TestHelper.install("com.user.app", 0);
		TestHelper.install("com.system.app", ApplicationInfo.FLAG_SYSTEM);
		List<AppBean> apps = WizardUtil.getInstalled(ctx);
		AppBean user = null;
		for (AppBean app : apps) {
			assertFalse(app.getPkg().equals("com.system.app"));
			assertFalse(app.getPkg().equals(ctx.getPackageName()));
			if (app.getPkg().equals("com.user.app")) {
				user = app;
			}
		}
		// user stays null if the user app was not listed, and this line then throws.
		assertEquals("0", user.getCategoryId());
		assertEquals(7, user.getVersion());
		assertNull(WizardUtil.getPackageInfo(ctx, "com.missing"));
	}

	@Test
	public void brightnessPercentMapsOntoTheSystemRange() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// setBrightness takes a percentage: 100 maps to 255 and 40 to 40% of 255, which is 102;
		// getSystemBrightness maps it back to 40, and the window's own brightness becomes 0.4.
		ScreenBrightnessTool tool = ScreenBrightnessTool.Builder(activity);
		tool.setBrightness(100);
		assertEquals(255, Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
		tool.setBrightness(40);
		assertEquals(102, Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
		assertEquals(40, tool.getSystemBrightness());
		assertEquals(0.4f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
	}

	@Test
	public void imagesLoadFromTheirUrlOnceThenComeFromTheCache() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 4 by 4 PNG, served from a local HttpServer on a free port chosen by binding port 0.
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/i.png", ex -> {
			ex.sendResponseHeaders(200, png.size());
			ex.getResponseBody().write(png.toByteArray());
			ex.close();
		});
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/i.png";
			AsyncImageLoader loader = new AsyncImageLoader(ctx);
			Bitmap[] loaded = new Bitmap[1];
			// The first call has no cached image, so it returns null and hands the bitmap to the
			// callback once loaded; waitUntil idles the looper until it arrives, and the second
			// call returns that same instance from the cache with no callback.
			assertNull(loader.loadDrawable(url, null, (bitmap, view, u) -> loaded[0] = bitmap));
			TestHelper.waitUntil("image", () -> loaded[0] != null);
			assertSame(loaded[0], loader.loadDrawable(url, null, null));
		} finally {
			server.stop(0);
		}
	}

}
