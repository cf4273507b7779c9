/*
 * Robolectric tests of AppsActivity, the grid the wizard opens to pick an app for a favourite slot
 * or to list a category. Helpers write apps and recommendations straight into the app's database,
 * so no server is needed. Most tests open the wizard's ring through Menus, capture the intent the
 * wizard starts for a result, build AppsActivity from that intent, tap the first grid item and
 * hand RESULT_OK back to the wizard. They then check what starts, whether the slot is filled or
 * emptied, and for recommendations whether a download is enqueued or a web view opens.
 */
package com.ixrabex.spirit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.ixrabex.spirit.common.AppBean;
import com.ixrabex.spirit.common.CategoryBean;
import com.ixrabex.spirit.common.RecommendApp;
import com.ixrabex.spirit.db.DatabaseHelper;
import com.ixrabex.spirit.db.WizardSP;
import com.ixrabex.spirit.widget.RadialMenuWidget;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppsActivityTest {
	private final Context ctx = RuntimeEnvironment.getApplication();
	private final DatabaseHelper dh = new DatabaseHelper(ctx);

	/**
	 * The app gets label "Game" and the given category, so AppsActivity lists it from the
	 * database.
	 */
	private void install(String pkg, String cid) {
		AppBean app = TestHelper.install(pkg, 0);
		app.setLable("Game");
		app.setCategoryId(cid);
		dh.getAppinfoDB().saveApp(Arrays.asList(app));
	}

	/**
	 * Recommendations always go into category "5", the one startCategory opens.
	 */
	private void recommend(String pack, String apk) {
		RecommendApp r = new RecommendApp();
		r.setName("Chess");
		r.setPack(pack);
		r.setApk(apk);
		r.setCid("5");
		dh.getRecommendDB().saveApp(Arrays.asList(r));
	}

	// WizardActivity's intent for category 5 (request code 33) after its first opening.
	private AppsActivity startCategory() {
		Intent intent = new Intent(ctx, AppsActivity.class);
		intent.putExtra("catagroyId", "5");
		intent.putExtra("firstToApps", false);
		return Robolectric.buildActivity(AppsActivity.class, intent).setup().get();
	}

	/**
	 * Position 0 selects the first item; no view is passed.
	 */
	private void tap(Activity a, int grid) {
		((GridView) a.findViewById(grid)).performItemClick(null, 0, 0);
	}

	private void assertClosedOk(AppsActivity a) {
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
	}

	/**
	 * Holds the last intent-for-result the wizard started, so pick can return the result against
	 * that same intent.
	 */
	private IntentForResult opened;

	// AppsActivity started with the intent that the wizard's ring builds.
	private AppsActivity open(WizardActivity w, String ring, String item, boolean longPress) {
		RadialMenuWidget m = Menus.menu(w);
		Menus.tap(m, ring);
		if (longPress) {
			Menus.longPress(m, item);
		} else {
			Menus.tap(m, item);
		}
		opened = shadowOf(w).getNextStartedActivityForResult();
		// Building from the captured intent gives AppsActivity exactly the extras and request the
		// wizard set.
		return Robolectric.buildActivity(AppsActivity.class, opened.intent).setup().get();
	}

	// Taps the first app and hands the result back to the wizard.
	private void pick(WizardActivity w, AppsActivity a) {
		tap(a, R.id.appGrid);
		assertClosedOk(a);
		// receiveResult matches the intent to its request code and calls the wizard's
		// onActivityResult; the 500 ms idle lets the wizard's delayed follow-up work run.
		shadowOf(w).receiveResult(opened.intent, Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	private WizardActivity wizard() {
		// Clearing the first-launch flag starts the wizard as on a later run.
		WizardSP.setFirst(ctx, false);
		return Robolectric.buildActivity(WizardActivity.class).setup().get();
	}

	@Test
	public void pickedAppFillsEmptySlotAndTickedOneIsRemoved() throws Exception {
		install("com.fake.game", "0");
		WizardActivity w = wizard();
		pick(w, open(w, "laucherMenu", "1launcherItem", false));
		// Once the slot is filled, a plain tap on it starts the picked app.
		Menus.tap(Menus.menu(w), "1launcherItem");
		assertEquals("com.fake.game", shadowOf(w).getNextStartedActivity().getComponent().getPackageName());

		// A long press on the filled slot opens the picker with the current app ticked; picking
		// that app again empties the slot.
		AppsActivity a = open(w, "laucherMenu", "1launcherItem", true);
		GridView g = (GridView) a.findViewById(R.id.appGrid);
		assertEquals(View.VISIBLE, g.getAdapter().getView(0, null, g).findViewById(R.id.tickIcon).getVisibility());
		pick(w, a);
		assertTrue(dh.getCustomDB().getCustomApp(ctx).isEmpty());
	}

	@Test
	public void categoryAppStartsAndClosesWizard() throws Exception {
		install("com.fake.game", "5");
		CategoryBean tools = new CategoryBean();
		tools.setCategoryId("5");
		tools.setCategoryName("工具");
		dh.getCategoryDB().saveCategory(Arrays.asList(tools));
		WizardActivity w = wizard();
		// The folder ring's entry name "tools5" is the name of category 5 saved above.
		AppsActivity a = open(w, "folderMenu", "tools5", false);
		pick(w, a);
		// The picked app is started by AppsActivity, and the wizard finishes afterwards.
		assertEquals("com.fake.game", shadowOf(a).getNextStartedActivity().getComponent().getPackageName());
		assertTrue(w.isFinishing());
	}

	@Test
	public void recommendedAppDownloadsItsApk() {
		recommend("com.fake.chess", "http://api.example:10055/chess.apk");
		AppsActivity a = startCategory();
		tap(a, R.id.recommendGrid);
		// coverView is a static view that stays visible while the install dialog is open and is
		// hidden after install.
		assertEquals(View.VISIBLE, AppsActivity.coverView.getVisibility());
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		d.findViewById(R.id.installBtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, AppsActivity.coverView.getVisibility());
		RecommendApp stored = dh.getRecommendDB().getRecommendByPkg("com.fake.chess");
		// The stored status becomes 1 and getDid gives the index of the enqueued request in the
		// download manager.
		assertEquals(1, stored.getStatus());
		DownloadManager dm = (DownloadManager) ctx.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals("http://api.example:10055/chess.apk",
				shadowOf(shadowOf(dm).getRequest(stored.getDid())).getUri().toString());
	}

	@Test
	public void wapRecommendationOpensWebview() {
		// A recommendation with pack "wap" opens a web view, using its name as the title and its
		// apk value as the URL.
		recommend("wap", "http://helpdesk.example:10055/wap/");
		AppsActivity a = startCategory();
		tap(a, R.id.recommendGrid);
		Intent web = shadowOf(a).getNextStartedActivity();
		WizardWebview w = Robolectric.buildActivity(WizardWebview.class, web).setup().get();
		assertEquals("Chess", ((TextView) w.findViewById(R.id.title)).getText().toString());
		assertEquals("http://helpdesk.example:10055/wap/",
				shadowOf((WebView) w.findViewById(R.id.webView)).getLastLoadedUrl());
	}
}
