/*
 * Shows the settings screen: a toggle whose state is saved through WizardSP.setShow, a help button
 * that opens WizardWebview with a URL and title, and an auto-category action. Tapping
 * auto-category disables it, starts a timed progress loop on centerProgressHandler and posts the
 * installed apps' package names to "mcategory". The network handler saves the returned categories
 * and sets categoryFinish. The progress loop reads that flag to show completion, or shows failure
 * once it reaches 98 without it, and then re-enables the action.
 */
package com.ixrabex.spirit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixrabex.spirit.common.AppBean;
import com.ixrabex.spirit.common.CategoryBean;
import com.ixrabex.spirit.common.FolderRequest;
import com.ixrabex.spirit.common.FolderResponse;
import com.ixrabex.spirit.db.DatabaseHelper;
import com.ixrabex.spirit.db.WizardSP;
import com.ixrabex.spirit.http.AppClient;
import com.loopj.android.http.RequestParams;
import com.ixrabex.spirit.utils.WizardUtil;
import com.ixrabex.spirit.utils.Xdroid;
import com.ixrabex.spirit.widget.CenterProgress;
import com.tendcloud.tenddata.TCAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends Activity {

	private DatabaseHelper dh;

	private CenterProgress centerProgress;
	private TextView tips;
	private View helpBtn;
	private TextView autoCategory;
	private ToggleButton settingBtn;

	/**
	 * Set only by the network handler after a response is parsed and saved; the progress loop
	 * polls it, and each click resets it to false.
	 */
	private boolean categoryFinish;

	/**
	 * Assigned at the end of onCreate, after the listeners that use it, which is safe because
	 * clicks arrive only after onCreate returns.
	 */
	private Handler centerProgressHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting);

		dh = new DatabaseHelper(this);

		centerProgress = (CenterProgress) findViewById(R.id.centerProgress);
		tips = (TextView) findViewById(R.id.tips);
		helpBtn = findViewById(R.id.helpBtn);
		autoCategory = (TextView) findViewById(R.id.autoCategory);

		centerProgress.setTouchEnabled(false);

		findViewById(R.id.headerLayout).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						SettingActivity.this.finish();
					}
				});
		helpBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingActivity.this,
						WizardWebview.class);
				intent.putExtra("url", "http://helpdesk.example:10055/help/");
				intent.putExtra("title", "使用帮助");
				SettingActivity.this.startActivity(intent);
			}
		});
		autoCategory.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				autoCategory.setEnabled(false);
				categoryFinish = false;
				// Starts the progress loop at 2; the request runs alongside it, and both handlers
				// are created on the main thread, so they share categoryFinish without locking.
				centerProgressHandler.sendEmptyMessage(2);
				TCAgent.onEvent(SettingActivity.this, "6", "分类");
				getCategory();
			}
		});

		settingBtn = (ToggleButton) findViewById(R.id.settingBtn);
		// Makes the toggle match the saved value before the listener is attached, so this initial
		// setChecked does not log an event or write the setting again.
		if (WizardSP.getShow(this)) {
			settingBtn.setChecked(true);
		} else {
			settingBtn.setChecked(false);
		}

		settingBtn
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							TCAgent.onEvent(SettingActivity.this, "6", "开悬浮");
						} else {
							TCAgent.onEvent(SettingActivity.this, "6", "关悬浮");
						}
						WizardSP.setShow(SettingActivity.this, isChecked);
					}
				});

		// Message "what" carries the progress value; -1 hides the progress view
		centerProgressHandler = new Handler() {
			// Runs one step per message and schedules the next one itself; each step first shows
			// the views, and the -1 step hides them again.
			public void dispatchMessage(Message msg) {
				super.dispatchMessage(msg);
				tips.setVisibility(View.VISIBLE);
				centerProgress.setVisibility(View.VISIBLE);
				if (msg.what == -1) {
					autoCategory.setEnabled(true);
					tips.setVisibility(View.GONE);
					centerProgress.setVisibility(View.GONE);
					// Puts back the in-progress text, so the next run does not start with the
					// finished or failed text.
					tips.setText("\n\n\n\n\n分类中");
				} else if (categoryFinish && msg.what > 88) {
					centerProgress.setCurrentValue(100);
					centerProgress.invalidate();
					tips.setText("\n\n\n\n\n分类完成");
					centerProgressHandler.sendEmptyMessageDelayed(-1, 1500);
				} else {
					centerProgress.setCurrentValue(msg.what);
					centerProgress.invalidate();
					// Counting up from 2: +5 every 50 ms gives 62, then +3 every 100 ms gives 80,
					// then +1 every 300 ms gives 98, about 7.6 s in all.
					if (msg.what < 60) {
						centerProgressHandler.sendEmptyMessageDelayed(
								msg.what + 5, 50);
					} else if (msg.what < 80) {
						centerProgressHandler.sendEmptyMessageDelayed(
								msg.what + 3, 100);
					} else if (msg.what < 98) {
						centerProgressHandler.sendEmptyMessageDelayed(
								msg.what + 1, 300);
					} else {
						// Reaching 98 means categoryFinish is still false: the run failed.
						tips.setText("\n\n\n\n\n分类失败");
						centerProgressHandler.sendEmptyMessageDelayed(-1, 1500);
					}
				}
			}
		};
	}

	/**
	 * Sends the package name of every installed app as one JSON "json" form parameter and handles
	 * the reply asynchronously.
	 */
	private void getCategory() {
		FolderRequest request = new FolderRequest();
		request.setChannel(WizardUtil.getChannel(this));
		request.setVersion(WizardUtil.getVersionCode(this) + "");
		request.setXid(Xdroid.getXid(this));
		List<AppBean> list = dh.getAppinfoDB().getInstallApps(this);
		List<String> appsPkg = new ArrayList<String>();
		for (AppBean app : list) {
			appsPkg.add(app.getPkg());
		}
		request.setPacks(appsPkg);
		Gson gson = new Gson();
		String json = gson.toJson(request);
		RequestParams params = new RequestParams();
		params.put("json", json);
		AppClient.postSDKData("mcategory", params, new Handler() {
			public void dispatchMessage(Message msg) {
				super.dispatchMessage(msg);
				switch (msg.what) {
				// Other message codes are ignored, so categoryFinish stays false and the progress
				// loop ends in the failure text at 98.
				case 1:
					try {
						String json = msg.obj.toString();
						Type type = new TypeToken<List<FolderResponse>>() {
						}.getType();
						Gson gson = new Gson();
						List<FolderResponse> res = gson.fromJson(json, type);
						List<CategoryBean> list = new ArrayList<CategoryBean>();
						for (FolderResponse f : res) {
							CategoryBean bean = new CategoryBean();
							bean.setCategoryId(f.getCid());
							bean.setCategoryName(f.getCategory());
							list.add(bean);
							// Changes the category of the apps only when the response lists
							// packages for it; an empty list still saves the category itself.
							if (f.getPkg().size() > 0) {
								dh.getAppinfoDB().updateCategory(f.getPkg(),
										f.getCid());
							}
						}
						dh.getCategoryDB().saveCategory(list);
						WizardSP.setLastCategory(SettingActivity.this,
								System.currentTimeMillis());
						// Set last, so a parse or database exception thrown earlier leaves the
						// flag false and the run shows as failed.
						categoryFinish = true;
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
			}
		});
	}
}
