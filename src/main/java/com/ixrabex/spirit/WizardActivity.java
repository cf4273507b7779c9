/*
 * Shows a radial app-launcher screen with a water-wave gauge in the middle that shows the share of
 * memory in use, and a ring menu around it that offers system toggles, recent apps, eight
 * user-pinned app slots and app categories. On first launch, onCreate seeds the category and
 * installed-app tables on a worker thread and then syncs categories with the server; on later
 * launches it goes straight to initView, which sets up the system services and the gauge and then
 * calls initPieMenu to build the whole menu from the databases. All taps arrive in one item-press
 * listener that dispatches by entry name, and several main-thread Handlers post delayed messages
 * to themselves to animate the progress ring, the network-toggle feedback and the memory-clean
 * sweep. The flags needRefresh, doingMemory, customModel and longPress are shared between these
 * handlers and the menu callbacks.
 */
package com.ixrabex.spirit;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixrabex.spirit.common.AppBean;
import com.ixrabex.spirit.common.CategoryBean;
import com.ixrabex.spirit.common.FolderRequest;
import com.ixrabex.spirit.common.FolderResponse;
import com.ixrabex.spirit.common.ItemPressListener;
import com.ixrabex.spirit.common.RecommendRequest;
import com.ixrabex.spirit.common.UpdateBean;
import com.ixrabex.spirit.db.AppinfoDB;
import com.ixrabex.spirit.db.CustomDB;
import com.ixrabex.spirit.db.DatabaseHelper;
import com.ixrabex.spirit.db.WizardSP;
import com.ixrabex.spirit.floatview.FloatWindowManager;
import com.ixrabex.spirit.http.AppClient;
import com.loopj.android.http.RequestParams;
import com.ixrabex.spirit.receiver.AdminReceiver;
import com.ixrabex.spirit.service.WizardService;
import com.ixrabex.spirit.utils.MobileDataSwitch;
import com.ixrabex.spirit.utils.ScreenBrightnessTool;
import com.ixrabex.spirit.utils.WizardUtil;
import com.ixrabex.spirit.utils.Xdroid;
import com.ixrabex.spirit.widget.CenterProgress;
import com.ixrabex.spirit.widget.RadialItem;
import com.ixrabex.spirit.widget.RadialMenuWidget;
import com.ixrabex.spirit.widget.RadialProgressWidget;
import com.ixrabex.spirit.widget.WaterWaveView;
import com.tendcloud.tenddata.TCAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WizardActivity extends Activity {

	private FrameLayout container;
	private RadialProgressWidget percentView;
	/**
	 * Static so other classes can reach the center button; it is set in onCreate and shown while
	 * the brightness or volume slider is open.
	 */
	public static ImageView percentCenter;
	private RadialMenuWidget pieMenu;
	private TextView percentText;
	/**
	 * Selects what the radial slider controls: 0 sets the music-stream volume and 1 sets screen
	 * brightness. The "sound" and "screen" menu items set it before the slider opens.
	 */
	public static int circleModel = 0;
	private LinearLayout centerWave;
	private ConnectivityManager connectivityManager;
	private Handler networkHandler;
	private CenterProgress centerProgress;
	/**
	 * While true, message 0 of memoryHandler reschedules itself every three seconds; the clean
	 * animation and onDestroy clear it so the periodic refresh stops.
	 */
	private boolean needRefresh = true;
	private AudioManager audio;
	/**
	 * Filled only when the "sound" item is pressed; the slider callback scales its 0 to 100 value
	 * against it.
	 */
	public int maxVolume;
	public int currentVolume;
	private DevicePolicyManager policyManager;
	private ComponentName componentName;
	private ScreenBrightnessTool screenTool;
	private WaterWaveView wave;
	private TextView tips;
	/**
	 * Set while a clean animation runs, so Close.menuActivated ignores further taps until
	 * memoryHandler case 2 finishes.
	 */
	private boolean doingMemory = false;
	/**
	 * Starts at 1 so the memory-level formula has a nonzero divisor before initView reads the real
	 * total.
	 */
	private float totalMemory = 1;
	/**
	 * Fraction of memory in use, computed as 1 minus available over total, so 0.8 means 80 percent
	 * used; it is also the starting point of the clean animation.
	 */
	private float level;
	/**
	 * Available memory read just before a clean; case 2 of memoryHandler subtracts it from the new
	 * reading to report how much was freed.
	 */
	private float beforeMemory = 1f;
	/**
	 * Maps generated names such as "recent0" to package names; it is cleared and refilled every
	 * time the recent submenu is built.
	 */
	private Map<String, String> recentMap;
	private DatabaseHelper dh;
	private CustomDB customDB;
	/**
	 * True when the pinned-apps submenu is the active one; only then does a long press open
	 * AppsActivity.
	 */
	private boolean customModel;
	private Handler centerProgressHandler;
	private AppinfoDB appDB;
	private Handler memoryHandler;
	private View centerWaveParent;
	/**
	 * Passed to AppsActivity on its first opening only; every path that opens that activity clears
	 * it afterwards.
	 */
	private boolean firstToApps;
	/**
	 * Maps slot numbers 1 to 8 to the app pinned there and is reloaded from CustomDB at the start
	 * of each initPieMenu; a missing key means an empty slot.
	 */
	public static Map<Integer, AppBean> customApps;
	private Handler initHandler;
	/**
	 * Request code for the device-admin activation screen; onActivityResult locks the screen when
	 * that screen returns OK.
	 */
	private static final int MY_REQUEST_CODE = 9999;
	/**
	 * Set by the long-click handler so that the next item press is swallowed once instead of
	 * launching anything.
	 */
	private boolean longPress; // 是否按住

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		TCAgent.onResume(this);
		// Hides the floating window while this screen is in front; onPause shows it again.
		FloatWindowManager.removeWindow(getApplicationContext());
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
		// The floating window comes back only when WizardUtil.isSelf returns false for this
		// context.
		if (!WizardUtil.isSelf(this)) {
			FloatWindowManager.showWindow(getApplicationContext());
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing needRefresh stops memoryHandler from rescheduling message 0, so the
		// three-second loop ends with the activity.
		needRefresh = false;
		doingMemory = false;
		customModel = false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		// Ids 1 and 2 are the two items added in onCreateOptionsMenu.
		switch (item.getItemId()) {
		case 1:

			Intent settingIntent = new Intent(WizardActivity.this,
					SettingActivity.class);
			startActivity(settingIntent);
			break;
		case 2:

			Intent aboutIntent = new Intent(WizardActivity.this,
					AboutActivity.class);
			startActivity(aboutIntent);

			break;

		}
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 1, 0, "设置").setIcon(R.drawable.menu_setting);
		menu.add(0, 2, 0, "关于").setIcon(R.drawable.menu_about);
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wizard_main);
		firstToApps = true;
		// TCAgent is started with the distribution channel and its uncaught-exception reporting is
		// switched off; onResume, onPause and the menu handlers then report events to it.
		TCAgent.init(this, "YOUR_TALKINGDATA_APP_ID",
				WizardUtil.getChannel(this));
		TCAgent.setReportUncaughtExceptions(false);
		FloatWindowManager.removeWindow(this);
		// WizardService is started only if it is not already running, so repeated launches do not
		// issue another start request.
		if (!WizardUtil
				.isServiceRunning(this, WizardService.class.getName())) {
			Intent service = new Intent(WizardActivity.this,
					WizardService.class); // service
			startService(service);
		}
		dh = new DatabaseHelper(this);
		appDB = dh.getAppinfoDB();
		customDB = dh.getCustomDB();

		// Both flags start true: the memory loop may refresh, and a long press on the ring is
		// allowed until another submenu is chosen.
		needRefresh = true;
		customModel = true;
		container = (FrameLayout) findViewById(R.id.container);
		centerWave = (LinearLayout) findViewById(R.id.centerWave);
		percentView = (RadialProgressWidget) findViewById(R.id.percentView);
		percentCenter = (ImageView) findViewById(R.id.percentCenter);
		percentText = (TextView) findViewById(R.id.percentText);
		tips = (TextView) findViewById(R.id.tips);
		centerProgress = (CenterProgress) findViewById(R.id.centerProgress);
		centerWaveParent = findViewById(R.id.centerWaveParent);
		// The progress ring is display-only; centerProgressHandler or networkHandler drive its
		// value toward 100.
		centerProgress.setTouchEnabled(false);
		centerProgress.setMaxValue(100);
		centerProgress.setCurrentValue(1);

		// Created on the main thread, so the worker thread's message in the first-launch path is
		// handled on the UI thread. It marks first launch as done and then fetches the server
		// categories, whose response handler calls initView.
		initHandler = new Handler() {
			@Override
			public void dispatchMessage(Message msg) {
				super.dispatchMessage(msg);
				WizardSP.setFirst(WizardActivity.this, false);
				getCategory();
			}
		};

		// Animates the feedback after a Wi-Fi or mobile-data toggle. msg.what is the progress
		// value and msg.obj the text, and each message reposts itself every 50 ms with a step of 3
		// below 60, 2 below 80 and 1 below 98. Starting at 2, this takes 20 + 9 + 18 = 47 steps,
		// about 2.35 seconds, before the final branch runs.
		networkHandler = new Handler() {
			@Override
			public void dispatchMessage(Message msg) {
				super.dispatchMessage(msg);
				centerProgress.setCurrentValue(msg.what);
				centerProgress.invalidate();
				tips.setText(msg.obj.toString());
				centerProgress.setVisibility(View.VISIBLE);
				tips.setVisibility(View.VISIBLE);
				if (pieMenu != null) {
					// The ring ignores touches during the animation; resetPieMenu later builds a
					// fresh menu that accepts touches again.
					pieMenu.setTouchEnabled(false);
				}
				Message message = new Message();
				message.obj = msg.obj;
				if (msg.what < 60) {
					message.what = msg.what + 3;
					networkHandler.sendMessageDelayed(message, 50);
				} else if (msg.what < 80) {
					message.what = msg.what + 2;
					networkHandler.sendMessageDelayed(message, 50);
				} else if (msg.what < 98) {
					message.what = msg.what + 1;
					networkHandler.sendMessageDelayed(message, 50);
				} else {
					centerProgress.setCurrentValue(100);
					centerProgress.invalidate();
					// On the final step, text containing "开启" means a switch-on was requested. For
					// mobile data the real state is read again to choose between the success and
					// failure text, while Wi-Fi always reports completion.
					if (msg.obj.toString().contains("开启")) {
						if (msg.obj.toString().contains("移动")) {
							MobileDataSwitch mobile = new MobileDataSwitch(
									connectivityManager);
							if (mobile.getMobileDataStatus()) {
								tips.setText("\n\n\n\n\n开启完成");
							} else {
								tips.setText("\n\n\n\n\n开启失败");
							}
						} else {
							tips.setText("\n\n\n\n\n开启完成");
						}
					} else {
						if (msg.obj.toString().contains("移动")) {
							MobileDataSwitch mobile = new MobileDataSwitch(
									connectivityManager);
							if (mobile.getMobileDataStatus()) {
								tips.setText("\n\n\n\n\n关闭失败");
							} else {
								tips.setText("\n\n\n\n\n关闭完成");
							}
						} else {
							tips.setText("\n\n\n\n\n关闭完成");
						}
					}
					// After 1.5 seconds the feedback is hidden and the menu is rebuilt, which also
					// refreshes the data and Wi-Fi icons that setToolsMenuChildren picks from the
					// current state.
					new Handler(getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							centerProgress.setVisibility(View.GONE);
							tips.setVisibility(View.GONE);
							resetPieMenu(150);
						}
					}, 1500);

				}
			}
		};

		// 进度条
		centerProgressHandler = new Handler() {
			@Override
			public void dispatchMessage(Message msg) {
				super.dispatchMessage(msg);
				// Loading ring for the first launch. Starting from 2, it climbs every 50 ms by 8
				// below 60, by 5 below 80 and by 2 below 98: 2, 10, ..., 66, 71, 76, 81, 83, ...,
				// 97, 99. It then stays at 99 until initView hides it.
				centerProgress.setCurrentValue(msg.what);
				centerProgress.invalidate();
				if (msg.what < 60) {
					centerProgressHandler.sendEmptyMessageDelayed(
							msg.what + 8, 50);
				} else if (msg.what < 80) {
					centerProgressHandler.sendEmptyMessageDelayed(
							msg.what + 5, 50);
				} else if (msg.what < 98) {
					centerProgressHandler.sendEmptyMessageDelayed(
							msg.what + 2, 50);
				} else {
					centerProgress.setCurrentValue(99);
				}
			}
		};

		// 内存更新
		memoryHandler = new Handler() {
			@Override
			public void dispatchMessage(Message msg) {
				super.dispatchMessage(msg);
				// Message 0 is the periodic refresh, 1 lowers the gauge toward zero after a clean,
				// 2 raises it back to the real level, and any other value refreshes once.
				switch (msg.what) {
				case 0:
					if (needRefresh) {
						// Example: with a total of 2000 and 500 available, level is 0.75 and shows
						// "75%". The thresholds 0.75 and 0.9 pick the three colors, so 0.75 gets
						// the middle one.
						level = 1 - WizardUtil
								.getAvailMemory(WizardActivity.this)
								/ totalMemory;
						percentText.setText((int) (level * 100) + "%");
						wave.setWaterLevel(level);
						if (level < 0.75) {
							wave.setColor(Color.rgb(124, 252, 0));
						} else if (level < 0.9) {
							wave.setColor(Color.rgb(173, 255, 47));
						} else {
							wave.setColor(Color.rgb(255, 0, 0));
						}
						sendEmptyMessageDelayed(0, 3000);
					}
					break;

				case 1:
					// msg.obj may hold a Float, a Double from the subtraction below or the Integer
					// 0, so it is parsed through toString rather than cast.
					float l = Float.parseFloat(msg.obj.toString());
					wave.setWaterLevel(l);
					percentText.setText((int) (l * 100) + "%");
					if (l < 0.75) {
						wave.setColor(Color.rgb(124, 252, 0));
					} else if (l < 0.9) {
						wave.setColor(Color.rgb(173, 255, 47));
					} else {
						wave.setColor(Color.rgb(255, 0, 0));
					}
					// Stops the periodic loop: a pending message 0 does nothing while needRefresh
					// is false.
					needRefresh = false;
					// Drains 0.03 every 50 ms, clamped at 0; once the level is 0 it hands over to
					// case 2 starting from 0. From 0.8 this takes about 27 steps.
					if (l > 0) {
						Message message = new Message();
						message.what = 1;
						message.obj = l - 0.03 > 0 ? (l - 0.03) : 0;
						sendMessageDelayed(message, 50);
					} else {
						Message message = new Message();
						message.what = 2;
						message.obj = 0;
						sendMessageDelayed(message, 50);
					}
					break;
				case 2:
					float le = Float.parseFloat(msg.obj.toString());
					wave.setWaterLevel(le);
					percentText.setText((int) (le * 100) + "%");
					if (le < 0.75) {
						wave.setColor(Color.rgb(124, 252, 0));
					} else if (le < 0.9) {
						wave.setColor(Color.rgb(173, 255, 47));
					} else {
						wave.setColor(Color.rgb(255, 0, 0));
					}
					// The target is the current real level, read afresh on each step so it follows
					// the memory that was just released.
					level = 1 - WizardUtil
							.getAvailMemory(WizardActivity.this)
							/ totalMemory;
					// Climbs 0.03 per step until within 0.03 of the target. Then the periodic loop
					// restarts after two seconds, doingMemory is cleared, and a toast reports the
					// freed amount, or a generic message when the gain is 3 or less.
					if (level - le > 0.03) {
						Message message = new Message();
						message.what = 2;
						message.obj = le + 0.03;
						sendMessageDelayed(message, 50);
					} else {
						needRefresh = true;
						doingMemory = false;
						sendEmptyMessageDelayed(0, 2000);
						float clearMemory = WizardUtil
								.getAvailMemory(WizardActivity.this) - beforeMemory;
						if (clearMemory > 3) {
							Toast.makeText(
									WizardActivity.this,
									"已清理了" + (int) clearMemory + "M内存", Toast.LENGTH_LONG)
									.show();
						} else {
							Toast.makeText(WizardActivity.this, "内存已优化到最佳状态",
									Toast.LENGTH_LONG).show();
						}
					}
					break;

				default:
					// Any other code refreshes once and keeps the loop going only if needRefresh
					// allows it.
					level = 1 - WizardUtil
							.getAvailMemory(WizardActivity.this)
							/ totalMemory;
					percentText.setText((int) (level * 100) + "%");
					wave.setWaterLevel(level);
					if (level < 0.75) {
						wave.setColor(Color.rgb(124, 252, 0));
					} else if (level < 0.9) {
						wave.setColor(Color.rgb(173, 255, 47));
					} else {
						wave.setColor(Color.rgb(255, 0, 0));
					}
					if (needRefresh) {
						sendEmptyMessageDelayed(0, 3000);
					}
					break;
				}
			}
		};

		// 首次启动
		if (WizardSP.getFirst(this)) {
			// First launch: the worker thread starts the progress ring, saves the built-in
			// categories and the installed apps, then hands back to initHandler on the main
			// thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					centerProgressHandler.sendEmptyMessage(2);
					initCategory(); // 内置分组
					List<AppBean> list = WizardUtil
							.getInstalled(WizardActivity.this);
					appDB.saveApp(list);
					initHandler.sendEmptyMessage(0);
				}
			}).start();
		} else {
			// Later launches post initView to the main looper, so it runs after onCreate returns.
			new Handler(getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					initView();
				}
			});
		}
		// The update check runs on every creation, whichever path above was taken.
		checkUpdate();
	}

	private void initView() {
		// This method must run before initPieMenu, because setRecentMenuChildren clears and fills
		// this map and setToolsMenuChildren reads connectivityManager.
		recentMap = new HashMap<String, String>();
		connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// A top padding equal to the status-bar height pushes these views below the status bar.
		findViewById(R.id.discClear).setPadding(0,
				WizardUtil.getStatusHeight(this), 0, 0);
		percentText.setPadding(0, WizardUtil.getStatusHeight(this), 0, 0);
		centerWave.setPadding(0, WizardUtil.getStatusHeight(this), 0, 0);
		// totalMemory is read here first, so this level and every later refresh divide by the real
		// total.
		wave = new WaterWaveView(this, 320, 480);
		totalMemory = WizardUtil.getTotalMemory(this);
		level = 1 - WizardUtil.getAvailMemory(this) / totalMemory;
		percentText.setText((int) (level * 100) + "%");
		wave.setWaterLevel(level);
		wave.startWave();
		if (level < 0.75) {
			wave.setColor(Color.rgb(124, 252, 0));
		} else if (level < 0.9) {
			wave.setColor(Color.rgb(173, 255, 47));
		} else {
			wave.setColor(Color.rgb(255, 0, 0));
		}
		centerWave.addView(wave);
		percentCenter.setAlpha(220);  
		// Pressing the center closes the brightness or volume slider and shows the ring again; the
		// "screen" and "sound" items do the reverse.
		percentCenter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				percentCenter.setVisibility(View.INVISIBLE);
				percentView.setVisibility(View.INVISIBLE);
				percentCenter.setImageResource(R.drawable.back);
				container.setVisibility(View.VISIBLE);
			}
		});

		percentView
				.setOnRadialViewValueChanged(new RadialProgressWidget.OnRadialViewValueChanged() {
					@Override
					public void onValueChanged(int value) {
						// Volume maps the 0 to 100 value linearly: with maxVolume 15 and value 50,
						// 15 * 50 / 100 = 7 in integer arithmetic. Brightness switches the tool to
						// mode 0 first and then passes the raw value.
						if (circleModel == 0) {
							audio.setStreamVolume(AudioManager.STREAM_MUSIC,
									maxVolume * value / 100, 0);
						} else if (circleModel == 1) {
							screenTool.setMode(0);
							screenTool.setBrightness(value);
						}
					}
				});
		initPieMenu();
		tips.setVisibility(View.GONE);
		centerProgress.setVisibility(View.GONE);
		centerWaveParent.setVisibility(View.VISIBLE);
		centerWave.setVisibility(View.VISIBLE);
		container.setVisibility(View.VISIBLE);
		// Starts the periodic memory refresh 300 ms after the view is ready.
		memoryHandler.sendEmptyMessageDelayed(0, 300);
	}

	private void finishActivity() {
		// The close animation starts now; 400 ms later the floating window appears and the
		// activity finishes, which gives the animation time to play.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				FloatWindowManager.showWindow(getApplicationContext());
				finish();
			}
		}, 400);
		// The menu is built only once the categories are loaded.
		if (pieMenu != null) {
			pieMenu.onCloseAnimation();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back starts the animated close and is consumed; other keys return false and are left
		// unhandled here.
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishActivity();
			result = true;
		}
		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results act. Device-admin activation locks the screen and finishes, a
		// category screen (code 33) closes this one, and a slot pick (codes 1 to 8) rebuilds the
		// menu at once so the new app appears.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == MY_REQUEST_CODE) {
				try {
					// A lockNow failure is only printed; finish runs in any case.
					policyManager.lockNow();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					finish();
				}
			} else if (requestCode == 33) {
				finishActivity();
			} else {
				resetPieMenu(0);
			}
		}
	}

	private void activeManage() {
		// Opens the system screen that asks the user to enable AdminReceiver as a device admin;
		// the explanation text is shown there, and the result comes back with MY_REQUEST_CODE.
		Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
		intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, componentName);
		// 描述(additional explanation)
		intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
				"激活后才能使用锁屏功能。\n激活后卸载需要先取消激活。");
		startActivityForResult(intent, MY_REQUEST_CODE);
	}

	private void initCategory() {
		// Seeds eight built-in categories, each with id "0"; setFolderMenuChildren gives id "0"
		// entries a generic folder icon and a time-based name instead of a server id.
		List<CategoryBean> listCategory = new ArrayList<CategoryBean>();
		CategoryBean bean1 = new CategoryBean();
		bean1.setCategoryId("0");
		bean1.setCategoryName("游戏");
		listCategory.add(bean1);
		CategoryBean bean2 = new CategoryBean();
		bean2.setCategoryId("0");
		bean2.setCategoryName("社交");
		listCategory.add(bean2);
		CategoryBean bean3 = new CategoryBean();
		bean3.setCategoryId("0");
		bean3.setCategoryName("阅读");
		listCategory.add(bean3);
		CategoryBean bean4 = new CategoryBean();
		bean4.setCategoryId("0");
		bean4.setCategoryName("美化");
		listCategory.add(bean4);

		CategoryBean bean5 = new CategoryBean();
		bean5.setCategoryId("0");
		bean5.setCategoryName("生活");
		listCategory.add(bean5);

		CategoryBean bean6 = new CategoryBean();
		bean6.setCategoryId("0");
		bean6.setCategoryName("工具");
		listCategory.add(bean6);

		CategoryBean bean7 = new CategoryBean();
		bean7.setCategoryId("0");
		bean7.setCategoryName("影音");
		listCategory.add(bean7);

		CategoryBean bean8 = new CategoryBean();
		bean8.setCategoryId("0");
		bean8.setCategoryName("办公");
		listCategory.add(bean8);

		dh.getCategoryDB().saveCategory(listCategory);
	}

	private void checkUpdate() {
		// The request carries the channel, the version code and the Xdroid id; it is serialized
		// with Gson and sent as the single "json" form field of the "getupdate" call.
		RecommendRequest req = new RecommendRequest();
		req.setChannel(WizardUtil.getChannel(this));
		req.setVersion(WizardUtil.getVersionCode(this) + "");
		req.setXid(Xdroid.getXid(this));
		Gson gson = new Gson();
		String json = gson.toJson(req);
		RequestParams params = new RequestParams();
		params.put("json", json);
		AppClient.postSDKData("getupdate", params, new Handler() {
			@Override
			public void dispatchMessage(Message msg) {
				super.dispatchMessage(msg);
				switch (msg.what) {
				// Code 1 carries the response JSON, and a nonzero status shows the update dialog.
				// Any parsing or view failure is caught and printed, so no dialog appears.
				case 1:
					try {
						final UpdateBean update = gson.fromJson(msg.obj
								.toString(), UpdateBean.class);
						if (update.getStatus() != 0) {
							View view = getLayoutInflater().inflate(
									R.layout.installdialog, null);
							ImageView appIcon = (ImageView) view
									.findViewById(R.id.appIcon);
							TextView appName = (TextView) view
									.findViewById(R.id.appName);
							TextView appSize = (TextView) view
									.findViewById(R.id.appSize);
							TextView installTips = (TextView) view
									.findViewById(R.id.installTips);
							TextView installBtn = (TextView) view
									.findViewById(R.id.installBtn);
							TextView cancelBtn = (TextView) view
									.findViewById(R.id.cancelBtn);
							appIcon.setImageResource(R.drawable.icon);
							appName.setText(R.string.app_name);
							installTips.setText("检测到新版本升级，立即更新？\n\n用另一种方式玩手机");
							installBtn.setText("更新");
							appSize.setText("大小：800K");
							final Dialog installDialog = new Dialog(
									WizardActivity.this, R.style.install_dialog);
							installDialog.setContentView(view);
							Window dialogWindow = installDialog.getWindow();
							// The dialog takes 90 percent of the screen width, is slightly
							// transparent, and cannot be dismissed by touching outside it.
							WindowManager.LayoutParams lp = dialogWindow.getAttributes();
							lp.width = (int) (Xdroid
									.getWidth(WizardActivity.this) * 0.9);
							lp.alpha = 0.95f;
							dialogWindow.setAttributes(lp);
							installDialog.setCanceledOnTouchOutside(false);
							installDialog.show();
							installBtn.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// The APK URL from the response is queued with DownloadManager
									// over mobile or Wi-Fi and listed in the downloads UI; the
									// dialog closes right after queueing.
									DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
									Uri uri = Uri.parse(update.getApk());
									DownloadManager.Request request = new DownloadManager.Request(uri);
									request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
											| DownloadManager.Request.NETWORK_WIFI);
									request.setVisibleInDownloadsUi(true);
									downloadManager.enqueue(request);
									installDialog.dismiss();
								}
							});
							cancelBtn.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									installDialog.dismiss();
								}
							});
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
			}
		});
	}

	private void getCategory() {
		// Milliseconds since the last stored category sync. Only when this reaches the 500654080
		// threshold is a request sent, and initView is then called from its response handler.
		long last = System.currentTimeMillis() - WizardSP.getLastCategory(this);
		if (last >= 500654080L) {
			FolderRequest request = new FolderRequest();
			request.setChannel(WizardUtil.getChannel(this));
			request.setVersion(WizardUtil.getVersionCode(this) + "");
			request.setXid(Xdroid.getXid(this));
			// The request lists every installed package recorded in AppinfoDB, so the server can
			// assign each one to a category.
			List<AppBean> list = appDB.getInstallApps(this);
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
				@Override
				public void dispatchMessage(Message msg) {
					super.dispatchMessage(msg);
					switch (msg.what) {
					case 1:
						try {
							String json = msg.obj.toString();
							Type type = new TypeToken<List<FolderResponse>>() {
							}.getType();
							Gson gson = new Gson();
							List<FolderResponse> res = gson.fromJson(json, type);
							List<CategoryBean> list = new ArrayList<CategoryBean>();
							// Each response entry becomes a category with the server id and name,
							// and its package list is rewritten to that id in AppinfoDB before the
							// whole list is saved.
							for (FolderResponse f : res) {
								CategoryBean bean = new CategoryBean();
								bean.setCategoryId(f.getCid());
								bean.setCategoryName(f.getCategory());
								list.add(bean);
								if (f.getPkg().size() > 0) {
									dh.getAppinfoDB().updateCategory(
											f.getPkg(), f.getCid());
								}
							}
							dh.getCategoryDB().saveCategory(list);
							// The sync time is stored only when parsing succeeds, so a failed sync
							// leaves the old timestamp in place.
							WizardSP.setLastCategory(WizardActivity.this,
									System.currentTimeMillis());
							initView();
						} catch (Exception e) {
							e.printStackTrace();
							// Every branch, including failures and non-1 codes, still calls
							// initView so the screen is built.
							initView();
						}
						break;
					case -1:
						initView();
						break;
					default:
						initView();
						break;
					}
				}
			});
		}
	}

	private void resetPieMenu(long delayTime) {
		// Replaces the menu with a freshly built one after delayTime ms; the rebuild rereads the
		// pinned apps, recent tasks, categories and the data and Wi-Fi state.
		new Handler(getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				container.removeAllViews();
				initPieMenu();
			}
		}, delayTime);
	}

	/**
	 * Center circle of the ring; activating it starts a memory clean whose animation memoryHandler
	 * runs.
	 */
	public class Close implements RadialMenuWidget.RadialMenuEntry {

		@Override
		public String getName() {
			return "Close";
		}

		@Override
		public String getLabel() {
			return null;
		}

		@Override
		public int getIcon() {
			return R.drawable.bg_null;
		}

		@Override
		public Drawable getDrawable() {
			return null;
		}

		@Override
		public List<RadialMenuWidget.RadialMenuEntry> getChildren() {
			return null;
		}

		@Override
		public void menuActivated() {
			// doingMemory blocks a second clean until case 2 of memoryHandler clears it.
			if (!doingMemory) {
				TCAgent.onEvent(WizardActivity.this, "1", "清理内存");
				doingMemory = true;
				beforeMemory = WizardUtil.getAvailMemory(WizardActivity.this);
				WizardUtil.releaseMemory(WizardActivity.this);
				// The worker thread only posts message 1 with the current level. memoryHandler was
				// created on the main thread, so the drain-and-refill animation runs there 300 ms
				// later.
				new Thread(new Runnable() {
					@Override
					public void run() {
						Message msg = new Message();
						msg.what = 1;
						msg.obj = level;
						memoryHandler.sendMessageDelayed(msg, 300);
					}
				}).start();
			}
		}
	}

	private void initPieMenu() {
		// Pinned apps are loaded first because setLauncherMenuChildren and the slot taps both read
		// customApps.
		customApps = customDB.getCustomApp(this);
		final RadialItem.ToolstMenu toolsMenu = new RadialItem.ToolstMenu();
		toolsMenu.setLabel("系统");
		toolsMenu.setName("toolsMenu");
		setToolsMenuChildren(toolsMenu);

		final RadialItem.ToolstMenu recentMenu = new RadialItem.ToolstMenu();
		recentMenu.setLabel("最近");
		recentMenu.setName("recentMenu");
		setRecentMenuChildren(recentMenu);

		final RadialItem.ToolstMenu launcherMenu = new RadialItem.ToolstMenu();
		launcherMenu.setLabel("常用");
		launcherMenu.setName("laucherMenu");
		setLauncherMenuChildren(launcherMenu);

		final RadialItem.ToolstMenu folderMenu = new RadialItem.ToolstMenu();
		folderMenu.setLabel("分类");
		folderMenu.setName("folderMenu");
		setFolderMenuChildren(folderMenu);

		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		final int width = metric.widthPixels; // 屏幕宽度（像素）
		final int height = metric.heightPixels;
		pieMenu = new RadialMenuWidget(getBaseContext(),
				WizardSP.getLastWidget(this));
		// The ring is centered on the screen. Its sizes below come from three tiers, keyed on
		// height in landscape (1280, 720, smaller) and on width in portrait (1080, 720, smaller).
		pieMenu.setSourceLocation(width / 2, height / 2);
		pieMenu.setTouchEnabled(true);

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

			if (height >= 1280) {
				pieMenu.setStrokeWidth(12);
				pieMenu.setCenterCircleRadius(32);
				pieMenu.setInnerRingRadius(40, 82);
				pieMenu.setOuterRingRadius(90, 150);
				pieMenu.setIconSize(36, 36);
			} else if (height >= 720) {
				pieMenu.setStrokeWidth(12);
				pieMenu.setCenterCircleRadius(34);
				pieMenu.setInnerRingRadius(43, 84);
				pieMenu.setOuterRingRadius(93, 150);
				pieMenu.setIconSize(36, 36);
			} else {
				pieMenu.setStrokeWidth(5);
				pieMenu.setCenterCircleRadius(32);
				pieMenu.setInnerRingRadius(35, 73);
				pieMenu.setOuterRingRadius(78, 133);
				pieMenu.setIconSize(32, 32);
			}
			// A few exact screen widths get a special text size or a negative top margin; other
			// widths keep the layout defaults.
			if (width == 960) {
				percentText.setTextSize(16);
			}
		} // 竖屏
		else {
			if (width >= 1080) {
				pieMenu.setStrokeWidth(22);
				pieMenu.setCenterCircleRadius(39);
				pieMenu.setInnerRingRadius(46, 90);
				pieMenu.setOuterRingRadius(100, 165);
				pieMenu.setIconSize(42, 42);
			} else if (width >= 720) {
				pieMenu.setStrokeWidth(15);
				pieMenu.setCenterCircleRadius(40);
				pieMenu.setInnerRingRadius(46, 90);
				pieMenu.setOuterRingRadius(100, 165);
				pieMenu.setIconSize(42, 42);
			} else {
				pieMenu.setStrokeWidth(5);
				pieMenu.setCenterCircleRadius(35);
				pieMenu.setInnerRingRadius(35, 78);
				pieMenu.setOuterRingRadius(83, 140);
				pieMenu.setIconSize(32, 32);
			}
			if (width == 800) {
				RelativeLayout.LayoutParams fl = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
				fl.topMargin = -48;
				container.setLayoutParams(fl);
			}
			if (width == 540) {
				percentText.setTextSize(18);
			}
		}

		pieMenu.setTextSize(12);
		pieMenu.setCenterCircle(new Close());
		// The order of the addMenuEntry calls sets the order of the four submenus around the ring.
		pieMenu.addMenuEntry(toolsMenu);
		pieMenu.addMenuEntry(folderMenu);
		pieMenu.addMenuEntry(recentMenu);
		pieMenu.addMenuEntry(launcherMenu);

		container.addView(pieMenu);
		pieMenu.setAnimationSpeed(500);
		// A long click opens AppsActivity with request code 1 only while the pinned-apps submenu
		// is active. It also sets longPress, so the item press that follows is swallowed once.
		pieMenu.setOnLongClickListener(new RadialMenuWidget.OnLongClickListener() {
			@Override
			public void onLongClicked() {
				if (customModel) {
					longPress = true;
					Intent intent = new Intent(WizardActivity.this,
							AppsActivity.class);
					intent.putExtra("firstToApps", firstToApps);
					startActivityForResult(intent, 1);
					firstToApps = false;
				}
			}
		});
		pieMenu.setItemPressListener(new ItemPressListener() {
			@Override
			public void itemPress(String itemName) {

				// Submenu names only update customModel and report an event; they then fall
				// through the same chain, where none of the leaf branches below matches them.
				if (itemName.equals("toolsMenu")) {
					customModel = false;
					TCAgent.onEvent(WizardActivity.this, "2", "系统");
				} else if (itemName.equals("recentMenu")) {
					customModel = false;
					TCAgent.onEvent(WizardActivity.this, "2", "最近");
				} else if (itemName.equals("laucherMenu")) {
					customModel = true;
					TCAgent.onEvent(WizardActivity.this, "2", "常用");
				} else if (itemName.equals("folderMenu")) {
					customModel = false;
					TCAgent.onEvent(WizardActivity.this, "2", "分类");
				}
				if (longPress) {
					longPress = false;
				} else {
					// Leaf items are told apart by name: "recent" plus an index, fixed tool names,
					// a slot digit plus "launcherItem", and "tools" plus a category id.
					if (itemName.equals("finishActivity")) {
						finishActivity();
					} else if (itemName.startsWith("recent")
							&& !"recentMenu".equals(itemName)) {
						try {
							// recentMap turns a name such as "recent3" into the package recorded
							// when the submenu was built; a failed launch is printed and the
							// screen stays open.
							WizardUtil.startAppFromPackage(
									WizardActivity.this,
									recentMap.get(itemName));
							finishActivity();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (itemName.equals("phone")) {
						TCAgent.onEvent(WizardActivity.this, "3", "拨号");
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_DIAL);
						startActivity(intent);
					} else if (itemName.equals("message")) {
						TCAgent.onEvent(WizardActivity.this, "3", "短信");
						Intent intent = new Intent(Intent.ACTION_MAIN);
						intent.addCategory(Intent.CATEGORY_DEFAULT);
						intent.setType("vnd.android-dir/mms-sms");
						startActivity(intent);
					} else if (itemName.equals("screen")) {
						TCAgent.onEvent(WizardActivity.this, "3", "亮度");
						circleModel = 1;
						screenTool = ScreenBrightnessTool.Builder(WizardActivity.this);
						percentView.setCurrentValue(screenTool
								.getSystemBrightness());
						container.setVisibility(View.INVISIBLE);
						percentView.setVisibility(View.VISIBLE);
						new Handler(getMainLooper()).postDelayed(
								new Runnable() {
									@Override
									public void run() {
										percentCenter
												.setVisibility(View.VISIBLE);
									}
								}, 500);
						percentView.onOpenAnimation(width / 2, height / 2);
					} else if (itemName.equals("sound")) {
						TCAgent.onEvent(WizardActivity.this, "3", "音量");
						circleModel = 0;
						currentVolume = audio
								.getStreamVolume(AudioManager.STREAM_MUSIC);
						maxVolume = audio
								.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
						// Current volume as a percentage: 7 of 15 gives 7 * 100 / 15 = 46.
						percentView.setCurrentValue(currentVolume * 100
								/ maxVolume);
						container.setVisibility(View.INVISIBLE);
						percentView.setVisibility(View.VISIBLE);
						new Handler(getMainLooper()).postDelayed(
								new Runnable() {
									@Override
									public void run() {
										percentCenter
												.setVisibility(View.VISIBLE);
									}
								}, 500);
						percentView.onOpenAnimation(width / 2, height / 2);
					} else if (itemName.equals("camera")) {
						TCAgent.onEvent(WizardActivity.this, "3", "相机");
						Intent intent = new Intent();
						intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
						intent.addCategory(Intent.CATEGORY_DEFAULT);
						startActivity(intent);
					} else if (itemName.equals("mobileNetwork")) {
						TCAgent.onEvent(WizardActivity.this, "3", "网络");
						// Toggles mobile data to the opposite of its current state and starts the
						// feedback animation at 2; the final state is checked again when the
						// animation ends.
						MobileDataSwitch mobile = new MobileDataSwitch(
								connectivityManager);
						if (mobile.getMobileDataStatus()) {
							mobile.setMobileDataStatus(false);
							Message msg = new Message();
							msg.what = 2;
							msg.obj = "\n\n\n\n\n正在关闭\n移动网络";
							networkHandler.sendMessage(msg);
						} else {
							mobile.setMobileDataStatus(true);
							Message msg = new Message();
							msg.what = 2;
							msg.obj = "\n\n\n\n\n正在开启\n移动网络";
							networkHandler.sendMessage(msg);
						}
					} else if (itemName.equals("wifi")) {
						TCAgent.onEvent(WizardActivity.this, "3", "wifi");
						// Airplane mode is read from Settings.System; while it is on, no toggle
						// happens and only a toast is shown.
						boolean status = Settings.System.getInt(
								getContentResolver(),
								Settings.System.AIRPLANE_MODE_ON, 0) == 1;
						if (status) {
							Toast.makeText(WizardActivity.this,
									"飞行模式下无法开发移动网络.", Toast.LENGTH_LONG).show();
						} else {
							// On API level 8 the wireless settings screen opens instead of a
							// toggle. Otherwise, any state other than disabled is treated as on
							// and switched off.
							if (Build.VERSION.SDK_INT == Build.VERSION_CODES.FROYO) {
								Intent intent = new Intent(
										Settings.ACTION_WIRELESS_SETTINGS);
								startActivity(intent);
							} else {
								WifiManager manager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
								if (manager.getWifiState() != WifiManager.WIFI_STATE_DISABLED) {
									manager.setWifiEnabled(false);
									Message msg = new Message();
									msg.what = 2;
									msg.obj = "\n\n\n\n\n正在关闭\n    Wifi";
									networkHandler.sendMessage(msg);
								} else {
									manager.setWifiEnabled(true);
									Message msg = new Message();
									msg.what = 2;
									msg.obj = "\n\n\n\n\n正在开启\n    Wifi";
									networkHandler.sendMessage(msg);
								}
							}
						}
					} else if (itemName.equals("lockscreen")) {
						TCAgent.onEvent(WizardActivity.this, "3", "锁屏");
						// With device admin active, the screen locks immediately and the activity
						// finishes. Otherwise activation is requested, and onActivityResult locks
						// the screen after it succeeds.
						policyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
						componentName = new ComponentName(WizardActivity.this,
								AdminReceiver.class);
						if (policyManager.isAdminActive(componentName)) {
							try {
								policyManager.lockNow();
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								finish();
							}
						} else {
							activeManage();
						}
					} else if (itemName.endsWith("launcherItem")) {
						try {
							// The leading digit of "NlauncherItem" picks slot N. A pinned app is
							// launched and the screen closes; an empty slot opens AppsActivity
							// with request code N, so a successful pick triggers a menu rebuild.
							if (itemName.startsWith("1")) {
								AppBean app = customApps.get(1);
								if (app != null) {
									WizardUtil.startAppFromPackage(
											WizardActivity.this, app.getPkg());
									finishActivity();
								} else {
									Intent intent = new Intent(
											WizardActivity.this,
											AppsActivity.class);
									intent.putExtra("firstToApps", firstToApps);
									startActivityForResult(intent, 1);
									firstToApps = false;
								}
							} else if (itemName.startsWith("2")) {
								AppBean app = customApps.get(2);
								if (app != null) {
									WizardUtil.startAppFromPackage(
											WizardActivity.this, app.getPkg());
									finishActivity();
								} else {
									Intent intent = new Intent(
											WizardActivity.this,
											AppsActivity.class);
									intent.putExtra("firstToApps", firstToApps);
									startActivityForResult(intent, 2);
									firstToApps = false;
								}
							} else if (itemName.startsWith("3")) {
								AppBean app = customApps.get(3);
								if (app != null) {
									WizardUtil.startAppFromPackage(
											WizardActivity.this, app.getPkg());
									finishActivity();
								} else {
									Intent intent = new Intent(
											WizardActivity.this,
											AppsActivity.class);
									intent.putExtra("firstToApps", firstToApps);
									startActivityForResult(intent, 3);
									firstToApps = false;
								}
							} else if (itemName.startsWith("4")) {
								AppBean app = customApps.get(4);
								if (app != null) {
									WizardUtil.startAppFromPackage(
											WizardActivity.this, app.getPkg());
									finishActivity();
								} else {
									Intent intent = new Intent(
											WizardActivity.this,
											AppsActivity.class);
									intent.putExtra("firstToApps", firstToApps);
									startActivityForResult(intent, 4);
									firstToApps = false;
								}
							} else if (itemName.startsWith("5")) {
								AppBean app = customApps.get(5);
								if (app != null) {
									WizardUtil.startAppFromPackage(
											WizardActivity.this, app.getPkg());
									finishActivity();
								} else {
									Intent intent = new Intent(
											WizardActivity.this,
											AppsActivity.class);
									intent.putExtra("firstToApps", firstToApps);
									startActivityForResult(intent, 5);
									firstToApps = false;
								}
							} else if (itemName.startsWith("6")) {
								AppBean app = customApps.get(6);
								if (app != null) {
									WizardUtil.startAppFromPackage(
											WizardActivity.this, app.getPkg());
									finishActivity();
								} else {
									Intent intent = new Intent(
											WizardActivity.this,
											AppsActivity.class);
									intent.putExtra("firstToApps", firstToApps);
									startActivityForResult(intent, 6);
									firstToApps = false;
								}
							} else if (itemName.startsWith("7")) {
								AppBean app = customApps.get(7);
								if (app != null) {
									WizardUtil.startAppFromPackage(
											WizardActivity.this, app.getPkg());
									finishActivity();
								} else {
									Intent intent = new Intent(
											WizardActivity.this,
											AppsActivity.class);
									intent.putExtra("firstToApps", firstToApps);
									startActivityForResult(intent, 7);
									firstToApps = false;
								}
							} else if (itemName.startsWith("8")) {
								AppBean app = customApps.get(8);
								if (app != null) {
									WizardUtil.startAppFromPackage(
											WizardActivity.this, app.getPkg());
									finishActivity();
								} else {
									Intent intent = new Intent(
											WizardActivity.this,
											AppsActivity.class);
									intent.putExtra("firstToApps", firstToApps);
									startActivityForResult(intent, 8);
									firstToApps = false;
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (itemName.startsWith("tools")
							&& !itemName.equals("toolsMenu")) {
						// Removing "tools" leaves the category id, or the timestamp for built-in
						// id "0" entries; it is sent as the "catagroyId" extra with request code
						// 33.
						String categoryId = itemName.replace("tools", "");
						Intent intent = new Intent(WizardActivity.this,
								AppsActivity.class);
						intent.putExtra("catagroyId", categoryId);
						intent.putExtra("firstToApps", firstToApps);
						startActivityForResult(intent, 33);
						firstToApps = false;
					}
				}

			}
		});
	}

	private void setFolderMenuChildren(final RadialItem.ToolstMenu folderMenu) {
		List<RadialMenuWidget.RadialMenuEntry> folderChildren = new ArrayList<RadialMenuWidget.RadialMenuEntry>();
		// One child per stored category; entries with server ids get an icon built from the
		// installed apps in that category.
		List<CategoryBean> list = dh.getCategoryDB().getCategorys();
		for (CategoryBean bean : list) { 
			RadialItem.ToolstMenu t = new RadialItem.ToolstMenu();
			t.setLabel(bean.getCategoryName());
			if ("0".equals(bean.getCategoryId())) {
				t.setName("tools" + System.currentTimeMillis());
				t.setIcon(R.drawable.inode_directory);
			} else {
				t.setName("tools" + bean.getCategoryId());
				t.setDrawable(WizardUtil.getDrawable(this, appDB
						.getInstallAppsByCid(this, bean.getCategoryId())));
			}
			folderChildren.add(t);
		}
		folderMenu.setChildren(folderChildren);
	}

	private void setLauncherMenuChildren(final RadialItem.ToolstMenu launcherMenu) {
		PackageManager pkgmanager = getPackageManager();
		List<RadialMenuWidget.RadialMenuEntry> launcherChildren = new ArrayList<RadialMenuWidget.RadialMenuEntry>();
		// Always eight children for slots 1 to 8, named "1launcherItem" to "8launcherItem"; empty
		// slots show an add icon.
		for (int i = 1; i < 9; i++) {
			AppBean app = customApps.get(i);
			if (app != null) {
				PackageInfo info = WizardUtil.getPackageInfo(this,
						app.getPkg());
				RadialItem.ToolstMenu launcherItem = new RadialItem.ToolstMenu();
				launcherItem.setLabel(pkgmanager.getApplicationLabel(
						info.applicationInfo).toString());
				launcherItem.setDrawable(pkgmanager
						.getApplicationIcon(info.applicationInfo));
				launcherItem.setName(i + "launcherItem");
				launcherChildren.add(launcherItem);
			} else {
				RadialItem.ToolstMenu launcherItem = new RadialItem.ToolstMenu();
				launcherItem.setName(i + "launcherItem");
				launcherItem.setIcon(R.drawable.plus_add);
				launcherItem.setLabel("添加");
				launcherChildren.add(launcherItem);
			}
		}
		launcherMenu.setChildren(launcherChildren);
	}

	private void setRecentMenuChildren(final RadialItem.ToolstMenu recentMenu) {
		List<RadialMenuWidget.RadialMenuEntry> recentChildren = new ArrayList<RadialMenuWidget.RadialMenuEntry>();

		List<ActivityManager.RecentTaskInfo> list = WizardUtil.getTaskList(this);
		recentMap.clear();
		int i = 0;
		for (ActivityManager.RecentTaskInfo recent : list) {
			Intent intent = recent.baseIntent;
			ComponentName name = intent.getComponent();
				// The package name is cut from the component's string form, e.g.
				// "ComponentInfo{com.example/com.example.Main}" gives "com.example".
				String pkg = name.toString().split("/")[0]
						.replace("ComponentInfo{", "");
				PackageInfo info = WizardUtil.getPackageInfo(this, pkg);
				// A task is kept only if its package is new to the map, still installed, recorded
				// in AppinfoDB, and neither this app nor the launcher; at most eight are kept.
				if (!recentMap.containsValue(pkg) &&  info != null) {
					AppBean app = appDB.getAppByPkg(pkg);
					if (app != null) {
						if (!pkg.equals(getPackageName())
								&& !pkg.equals(WizardUtil
										.getLauncherPackageName(this))) {
							if (info != null) {
								PackageManager pkgmanager = getPackageManager();
								String recentAppName = pkgmanager.getApplicationLabel(
										info.applicationInfo).toString();
								RadialItem.ToolstMenu recentItem = new RadialItem.ToolstMenu();
								recentItem.setLabel(recentAppName);
								recentItem.setName("recent" + i);
								Drawable icon = pkgmanager
										.getApplicationIcon(info.applicationInfo);
								recentItem.setDrawable(icon);
								recentChildren.add(recentItem);
								recentMap.put("recent" + i, pkg);
								i++;
							}
							if (i >= 8) {
								break;
							}
						}
					}
				}
		}
		// Pads the list to exactly eight with blank items named "null", which match no branch in
		// the item-press chain.
		for (; i < 8; i++) {
			RadialItem.ToolstMenu recentItem = new RadialItem.ToolstMenu();
			recentItem.setName("null");
			recentItem.setLabel("");
			recentChildren.add(recentItem);
		}
		if (recentChildren.size() > 0) {
			recentMenu.setChildren(recentChildren);
		}
	}

	private void setToolsMenuChildren(final RadialItem.ToolstMenu toolsMenu) {
		// Tools/System
		final RadialItem.ToolstMenu phone = new RadialItem.ToolstMenu();
		phone.setLabel("拨号");
		phone.setName("phone");
		phone.setIcon(R.drawable.call);

		final RadialItem.ToolstMenu message = new RadialItem.ToolstMenu();
		message.setLabel("短信");
		message.setName("message");
		message.setIcon(R.drawable.message);

		final RadialItem.ToolstMenu screen = new RadialItem.ToolstMenu();
		screen.setLabel("亮度");
		screen.setName("screen");
		screen.setIcon(R.drawable.screen);

		final RadialItem.ToolstMenu sound = new RadialItem.ToolstMenu();
		sound.setLabel("音量");
		sound.setName("sound");
		sound.setIcon(R.drawable.sound);

		final RadialItem.ToolstMenu camera = new RadialItem.ToolstMenu();
		camera.setLabel("相机");
		camera.setName("camera");
		camera.setIcon(R.drawable.camera);

		final RadialItem.ToolstMenu setting = new RadialItem.ToolstMenu();
		setting.setLabel("数据");
		setting.setName("mobileNetwork");
		// The data and Wi-Fi icons reflect the state at build time, so the menu is rebuilt after
		// each toggle to update them.
		MobileDataSwitch mobile = new MobileDataSwitch(connectivityManager);
		if (mobile.getMobileDataStatus()) {
			setting.setIcon(R.drawable.network);
		} else {
			setting.setIcon(R.drawable.network0);
		}

		final RadialItem.ToolstMenu wifi = new RadialItem.ToolstMenu();
		wifi.setLabel("WLAN");
		wifi.setName("wifi");
		WifiManager manager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		if (manager.getWifiState() != WifiManager.WIFI_STATE_DISABLED) {
			wifi.setIcon(R.drawable.wifi);
		} else {
			wifi.setIcon(R.drawable.wifi0);
		}

		// Tools -> Lock Screen
		final RadialItem.ToolstMenu lockscreen = new RadialItem.ToolstMenu();
		lockscreen.setLabel("锁屏");
		lockscreen.setName("lockscreen");
		lockscreen.setIcon(R.drawable.lock);

		// The ring order here differs from creation order: lockscreen, data and Wi-Fi come before
		// camera.
		List<RadialMenuWidget.RadialMenuEntry> toolsChildren = new ArrayList<RadialMenuWidget.RadialMenuEntry>();
		toolsChildren.add(phone);
		toolsChildren.add(message);
		toolsChildren.add(screen);
		toolsChildren.add(sound);

		toolsChildren.add(lockscreen);
		toolsChildren.add(setting);
		toolsChildren.add(wifi);
		toolsChildren.add(camera);
		toolsMenu.setChildren(toolsChildren);
	}
	
}
