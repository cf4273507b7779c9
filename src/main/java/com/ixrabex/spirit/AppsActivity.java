/*
 * Builds the app list from DatabaseHelper tables and then hands it to initApps. initApps turns the
 * list into stacked grids whose listeners map each tap back to that same list. In pick mode, the
 * apps from getCustomDB are first copied into appCache, and both the adapters and onAppClick read
 * it to tell those apps apart. Every tap ends the activity with RESULT_OK. A true "firstToApps"
 * extra also posts a recommend request; a reply that parses replaces the recommend table and, in
 * category mode, redraws the recommendations.
 */
package com.ixrabex.spirit;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixrabex.spirit.adapter.AppsAdapter;
import com.ixrabex.spirit.common.AppBean;
import com.ixrabex.spirit.common.RecommendApp;
import com.ixrabex.spirit.common.RecommendRequest;
import com.ixrabex.spirit.db.DatabaseHelper;
import com.ixrabex.spirit.http.AppClient;
import com.loopj.android.http.RequestParams;
import com.ixrabex.spirit.utils.WizardUtil;
import com.ixrabex.spirit.utils.Xdroid;
import com.ixrabex.spirit.view.RecommendsGridView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pick mode (no catagroyId): every installed app, a tap adds or removes a favourite.
 * Category mode: the category's apps, a tap starts one; its recommendations below.
 */
public class AppsActivity extends Activity {

	/**
	 * Static, so it holds the cover view of the most recently created instance and can be reached
	 * without a reference to the activity.
	 */
	public static View coverView;
	private LinearLayout dataView;
	private LinearLayout recommendsView;
	private DatabaseHelper dh;
	private LayoutInflater mFactory;
	private String categoryId;
	private List<AppBean> apps;
	/**
	 * Maps package to label for the custom apps. It is filled only in pick mode, so in category
	 * mode it stays empty; onAppClick tests it to choose between delete and save.
	 */
	private Map<String, String> appCache;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.apps);

		dh = new DatabaseHelper(this);
		mFactory = getLayoutInflater();
		dataView = (LinearLayout) findViewById(R.id.dataView);
		recommendsView = (LinearLayout) findViewById(R.id.recommendsView);
		coverView = findViewById(R.id.coverView);
		categoryId = getIntent().getStringExtra("catagroyId");

		appCache = new HashMap<String, String>();
		if (categoryId == null) {
			apps = dh.getAppinfoDB().getInstallApps(this);
			for (AppBean app : dh.getCustomDB().getCustomApp(this).values()) {
				appCache.put(app.getPkg(), app.getLable());
			}
		} else {
			apps = dh.getAppinfoDB().getInstallAppsByCid(this, categoryId);
			showRecommends();
		}
		// The fetch runs in both modes; in pick mode the reply only refreshes the table, since
		// nothing on this screen shows it.
		if (getIntent().getBooleanExtra("firstToApps", false)) {
			getRecommends();
		}
		initApps();
	}

	// One grid of 9 apps a page, stacked in dataView.
	private void initApps() {
		// Pages step through apps by nine: 20 apps give pages starting at 0, 9 and 18, holding 9,
		// 9 and 2 apps; an empty list adds no grid.
		for (int i = 0; i < apps.size(); i += 9) {
			final int start = i;
			List<RecommendApp> list = new ArrayList<RecommendApp>();
			for (AppBean app : apps.subList(i, Math.min(i + 9, apps.size()))) {
				RecommendApp item = new RecommendApp();
				item.setAppid("0");
				item.setPack(app.getPkg());
				item.setName(app.getLable());
				list.add(item);
			}
			GridView appGrid = (GridView) mFactory.inflate(
					R.layout.apps_gridview, dataView, false);
			appGrid.setAdapter(new AppsAdapter(this, categoryId == null,
					appCache, mFactory, getPackageManager(), list));
			appGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// start maps a grid position back to apps, e.g. position 3 on the page
					// starting at 9 is apps.get(12).
					if (start + position < apps.size()) {
						onAppClick(apps.get(start + position));
					}
				}
			});
			dataView.addView(appGrid);
		}
	}

	private void onAppClick(AppBean app) {
		if (categoryId == null) {
			if (appCache.containsKey(app.getPkg())) {
				dh.getCustomDB().delAppByPkg(app.getPkg());
			} else {
				dh.getCustomDB().saveCustomApp(app);
			}
		} else {
			try {
				WizardUtil.startAppFromPackage(this, app.getPkg());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Set even when the launch failed, since the catch above swallows the error.
		setResult(RESULT_OK);
		finish();
	}

	private void showRecommends() {
		// Cleared first, so the call made after a fetch replaces the grid instead of adding a
		// second one.
		recommendsView.removeAllViews();
		RecommendsGridView recommends = new RecommendsGridView(this, dh
				.getRecommendDB().getRecommendAppsByCid(categoryId), categoryId);
		recommendsView.addView(recommends.getView());
	}

	private void getRecommends() {
		RecommendRequest req = new RecommendRequest();
		req.setChannel(WizardUtil.getChannel(this));
		req.setVersion(WizardUtil.getVersionCode(this) + "");
		req.setXid(Xdroid.getXid(this));
		final Gson gson = new Gson();
		RequestParams params = new RequestParams();
		params.put("json", gson.toJson(req));
		AppClient.postSDKData("recommend", params, new Handler() {
			@Override
			public void dispatchMessage(Message msg) {
				super.dispatchMessage(msg);
				// Only a message whose what is 1 is parsed; any other is ignored.
				if (msg.what == 1) {
					try {
						Type type = new TypeToken<List<RecommendApp>>() {
						}.getType();
						List<RecommendApp> list = gson.fromJson(
								msg.obj.toString(), type);
						// Parsing comes before delAll, so a reply that fails to parse leaves the
						// stored recommendations as they were.
						dh.getRecommendDB().delAll();
						dh.getRecommendDB().saveApp(list);
						if (categoryId != null) {
							showRecommends();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
}
