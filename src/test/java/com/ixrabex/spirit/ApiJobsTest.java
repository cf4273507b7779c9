/*
 * Robolectric tests of the app's server-backed jobs, run against a local ApiServer that is started
 * before each test and stopped after it. Each test drives an app entry point (WizardActivity,
 * SettingActivity, WizardReceiver or AppsActivity), then checks the categories, app records,
 * recommendations, dialogs or download requests it produces, mostly by reading the app's database
 * through DatabaseHelper. The jobs finish asynchronously, so results are polled with
 * TestHelper.waitUntil, sometimes while stepping the main looper's clock. Some tests stop the
 * server or replace it with one that returns HTML, to check the offline and malformed-reply paths.
 */
package com.ixrabex.spirit;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrabex.spirit.common.RecommendApp;
import com.ixrabex.spirit.db.AppinfoDB;
import com.ixrabex.spirit.db.CategoryDB;
import com.ixrabex.spirit.db.DatabaseHelper;
import com.ixrabex.spirit.db.WizardSP;
import com.ixrabex.spirit.receiver.WizardReceiver;

import apiserver.ApiServer;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ApiJobsTest {

	/**
	 * Uses the application context, so dh opens the same database the activities write to.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();
	private final DatabaseHelper dh = new DatabaseHelper(ctx);
	private ApiServer server;

	@Before
	public void startServer() throws Exception {
		server = ApiServer.start();
	}

	@After
	public void stopServer() {
		// Tests that stop the server themselves set it to null, so it is not stopped twice here.
		if (server != null) {
			server.stop();
		}
	}

	private void setVersionCode(int code) {
		// Changes the versionCode Robolectric reports for this package, so the app sees itself as
		// older or newer than the version the server offers.
		shadowOf(ctx.getPackageManager()).getInternalMutablePackageInfo(ctx.getPackageName()).versionCode = code;
	}

	private FrameLayout launchAndWaitForMenu() {
		FrameLayout container = Robolectric.buildActivity(WizardActivity.class).setup().get()
				.findViewById(R.id.container);
		// The container becomes visible only once the menu is built, which comes after the
		// category job.
		TestHelper.waitUntil("menu", () -> container.getVisibility() == View.VISIBLE);
		return container;
	}

	@Test
	public void firstLaunchStoresServerCategoriesAndAppCategoriesThenShowsMenu() {
		TestHelper.install("com.example.gamebox", 0);
		FrameLayout container = launchAndWaitForMenu();
		assertEquals(8, dh.getCategoryDB().getCategorys().size());
		assertEquals("游戏", dh.getCategoryDB().getCategoryName("1"));
		// The app installed before launch gets its category, "1", from the server on first launch.
		assertEquals("1", dh.getAppinfoDB().getAppByPkg("com.example.gamebox").getCategoryId());
		assertTrue(container.getChildCount() > 0);
		// The first-launch flag is cleared once that run completes.
		assertFalse(WizardSP.getFirst(ctx));
	}

	@Test
	public void firstLaunchWithServerDownStillShowsMainScreenAndTakesBackBeforeIt() {
		server.stop();
		server = null;
		ActivityController<WizardActivity> controller = Robolectric.buildActivity(WizardActivity.class).create();
		// The categories are still loading, so the menu is not built yet.
		assertTrue(controller.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		// The back key was consumed before the menu existed; the activity then continues its
		// lifecycle and still reaches the menu without a server.
		FrameLayout container = controller.start().postCreate(null).resume().visible().get().findViewById(R.id.container);
		TestHelper.waitUntil("menu", () -> container.getVisibility() == View.VISIBLE);
		// With no server, the first stored category has id "0".
		assertEquals("0", dh.getCategoryDB().getCategorys().get(0).getCategoryId());
	}

	@Test
	public void malformedCategoryReplyShowsTheMenuAndFailureAndRecordsNoTime() throws Exception {
		server.stop();
		server = null;
		// Binding ApiServer's port sends the app's requests to this server, which answers every
		// path with a 200 HTML body the app cannot parse.
		HttpServer broken = HttpServer.create(new InetSocketAddress("127.0.0.1", ApiServer.PORT), 0);
		broken.createContext("/", ex -> {
			byte[] body = "<html>busy</html>".getBytes("UTF-8");
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		broken.start();
		try {
			launchAndWaitForMenu();
			SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
			TextView tips = activity.findViewById(R.id.tips);
			activity.findViewById(R.id.autoCategory).performClick();
			TestHelper.waitUntil("分类失败", () -> {
				// Advancing the main looper's clock lets delayed updates to the tip text run
				// between polls.
				shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
				return tips.getText().toString().contains("分类失败");
			});
			// A failed categorization leaves the last-category time at 0.
			assertEquals(0, WizardSP.getLastCategory(ctx));
		} finally {
			// The broken server is stopped even when an assertion fails, so the port is free for
			// the next test.
			broken.stop(0);
		}
	}

	@Test
	public void updateDialogOnlyForOlderVersionAndInstallEnqueuesApk() {
		// The first launch runs as version 2, then version 1; exactly one dialog across both
		// launches shows that only the older version gets the update prompt.
		setVersionCode(2);
		launchAndWaitForMenu();
		setVersionCode(1);
		Robolectric.buildActivity(WizardActivity.class).setup();
		TestHelper.waitUntil("update dialog", () -> ShadowDialog.getLatestDialog() != null);
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		ShadowDialog.getLatestDialog().findViewById(R.id.installBtn).performClick();
		DownloadManager dm = (DownloadManager) ctx.getSystemService(Context.DOWNLOAD_SERVICE);
		// Pressing install enqueues a single download for the server's APK address.
		assertEquals(1, shadowOf(dm).getRequestCount());
		assertEquals("http://api.example:10055/apk/spirit-2.apk",
				shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());
	}

	@Test
	public void autoCategoryStoresCategoriesAndShowsDone() {
		SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
		TextView tips = activity.findViewById(R.id.tips);
		activity.findViewById(R.id.autoCategory).performClick();
		CategoryDB db = dh.getCategoryDB();
		// The database and the tip update at different times, so each is waited for on its own.
		TestHelper.waitUntil("categories", () -> db.getCategorys().size() == 8);
		TestHelper.waitUntil("分类完成", () -> {
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
			return tips.getText().toString().contains("分类完成");
		});
		assertEquals("影音", db.getCategoryName("7"));
	}

	@Test
	public void packageAddedStoresAppThenItsCategory() {
		TestHelper.install("com.example.musicplayer", 0);
		// The receiver is called directly with the package: URI the system would send on install.
		new WizardReceiver().onReceive(ctx,
				new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.musicplayer")));
		AppinfoDB db = dh.getAppinfoDB();
		// Right after onReceive the app is stored with category "0"; the server lookup sets "7"
		// later.
		assertEquals("0", db.getAppByPkg("com.example.musicplayer").getCategoryId());
		TestHelper.waitUntil("category", () -> "7".equals(db.getAppByPkg("com.example.musicplayer").getCategoryId()));
	}

	@Test
	public void firstPickGridOpeningStoresServerRecommendationsThatACategoryShows() {
		// Opening with firstToApps true makes AppsActivity fetch and store the server's
		// recommendations.
		Robolectric.buildActivity(AppsActivity.class,
				new Intent(ctx, AppsActivity.class).putExtra("firstToApps", true)).setup();
		TestHelper.waitUntil("recommendations", () -> dh.getRecommendDB().getRecommendAppsByCid("1").size() == 2);
		// The second opening reads category "1" from the database rather than asking the server
		// again.
		Intent intent = new Intent(ctx, AppsActivity.class).putExtra("catagroyId", "1").putExtra("firstToApps", false);
		AppsActivity activity = Robolectric.buildActivity(AppsActivity.class, intent).setup().get();
		GridView shown = activity.findViewById(R.id.recommendGrid);
		assertEquals("连连消", ((RecommendApp) shown.getAdapter().getItem(0)).getName());
		assertEquals("应用市场", ((RecommendApp) shown.getAdapter().getItem(1)).getName());
		// Icons load asynchronously, so the test waits until the first cell has a background.
		TestHelper.waitUntil("icon", () -> shown.getChildCount() > 0
				&& ((ImageView) shown.getChildAt(0).findViewById(R.id.appIcon)).getBackground() != null);
		assertEquals(View.GONE, shown.getChildAt(3).findViewById(R.id.installIcon).getVisibility());
	}
}
