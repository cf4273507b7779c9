package com.ixrabex.spirit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.ixrabex.spirit.common.AppBean;
import com.ixrabex.spirit.common.RecommendApp;
import com.ixrabex.spirit.db.DatabaseHelper;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class AppsActivityTest {
	private final Context ctx = RuntimeEnvironment.getApplication();
	private final DatabaseHelper dh = new DatabaseHelper(ctx);

	private void install(String pkg, String cid) throws Exception {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		ShadowPackageManager spm = shadowOf(ctx.getPackageManager());
		spm.installPackage(info);
		ComponentName main = new ComponentName(pkg, pkg + ".Main");
		spm.addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		spm.addIntentFilterForActivity(main, filter);
		AppBean app = new AppBean();
		app.setPkg(pkg);
		app.setLable("Game");
		app.setCategoryId(cid);
		dh.getAppinfoDB().saveApp(Arrays.asList(app));
	}

	private void recommend(String pack, String apk) {
		RecommendApp r = new RecommendApp();
		r.setName("Chess");
		r.setPack(pack);
		r.setApk(apk);
		r.setCid("5");
		dh.getRecommendDB().saveApp(Arrays.asList(r));
	}

	// As WizardActivity: request codes 1-8 without catagroyId, 33 with it.
	private AppsActivity start(String catagroyId) {
		Intent intent = new Intent(ctx, AppsActivity.class);
		if (catagroyId != null) {
			intent.putExtra("catagroyId", catagroyId);
		}
		intent.putExtra("firstToApps", false);
		return Robolectric.buildActivity(AppsActivity.class, intent).setup().get();
	}

	private GridView tap(Activity a, int grid) {
		GridView g = (GridView) a.findViewById(grid);
		g.performItemClick(null, 0, 0);
		return g;
	}

	private void assertClosedOk(AppsActivity a) {
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
	}

	@Test
	public void pickSavesFavouriteAndTickedOneIsRemoved() throws Exception {
		install("com.fake.game", "0");
		AppsActivity a = start(null);
		tap(a, R.id.appGrid);
		assertClosedOk(a);
		assertEquals("com.fake.game", dh.getCustomDB().getCustomApp(ctx).get(1).getPkg());

		a = start(null);
		GridView g = (GridView) a.findViewById(R.id.appGrid);
		View item = g.getAdapter().getView(0, null, g);
		assertEquals(View.VISIBLE, item.findViewById(R.id.tickIcon).getVisibility());
		tap(a, R.id.appGrid);
		assertClosedOk(a);
		assertTrue(dh.getCustomDB().getCustomApp(ctx).isEmpty());
	}

	@Test
	public void categoryAppStartsAndClosesWizard() throws Exception {
		install("com.fake.game", "5");
		AppsActivity a = start("5");
		tap(a, R.id.appGrid);
		assertEquals("com.fake.game", shadowOf(a).getNextStartedActivity().getComponent().getPackageName());
		assertClosedOk(a);
	}

	@Test
	public void recommendedAppDownloadsItsApk() {
		recommend("com.fake.chess", "http://api.example:10055/chess.apk");
		AppsActivity a = start("5");
		tap(a, R.id.recommendGrid);
		assertEquals(View.VISIBLE, AppsActivity.coverView.getVisibility());
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		d.findViewById(R.id.installBtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, AppsActivity.coverView.getVisibility());
		RecommendApp stored = dh.getRecommendDB().getRecommendByPkg("com.fake.chess");
		assertEquals(1, stored.getStatus());
		DownloadManager dm = (DownloadManager) ctx.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals("http://api.example:10055/chess.apk",
				shadowOf(shadowOf(dm).getRequest(stored.getDid())).getUri().toString());
	}

	@Test
	public void wapRecommendationOpensWebview() {
		recommend("wap", "http://helpdesk.example:10055/wap/");
		AppsActivity a = start("5");
		tap(a, R.id.recommendGrid);
		Intent web = shadowOf(a).getNextStartedActivity();
		WizardWebview w = Robolectric.buildActivity(WizardWebview.class, web).setup().get();
		assertEquals("Chess", ((TextView) w.findViewById(R.id.title)).getText().toString());
		assertEquals("http://helpdesk.example:10055/wap/",
				shadowOf((WebView) w.findViewById(R.id.webView)).getLastLoadedUrl());
	}
}
