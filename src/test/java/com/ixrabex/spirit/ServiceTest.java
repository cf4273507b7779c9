/*
 * Robolectric tests that drive the wizard's activities, its background service, the floating
 * window and the broadcast receivers through shadowed system services. Static state in
 * FloatWindowManager and the service's screen-off flag outlives a single test, so setUp clears it
 * before each test and tearDown destroys any service a test left running. The helpers fake what
 * the code reads from the system: the front task, the memory figures and the views added to the
 * window manager. They also send touch events and read the next started service.
 */
package com.ixrabex.spirit;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixrabex.spirit.common.AppBean;
import com.ixrabex.spirit.common.RecommendApp;
import com.ixrabex.spirit.db.DatabaseHelper;
import com.ixrabex.spirit.db.WizardSP;
import com.ixrabex.spirit.floatview.FloatWindowManager;
import com.ixrabex.spirit.floatview.MoveView;
import com.ixrabex.spirit.receiver.WizardReceiver;
import com.ixrabex.spirit.service.WizardService;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class ServiceTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
	/**
	 * Set by tests that create the service so tearDown can destroy it; tests that destroy it
	 * themselves set it back to null so it is not destroyed twice.
	 */
	private ServiceController<WizardService> service;

	@Before
	public void setUp() throws Exception {
		// A static flag, so a value set during one test would otherwise carry into the next.
		WizardService.isScreenOff = false;
		// Nulls both static fields of FloatWindowManager by reflection, so a view or window
		// manager kept from an earlier test's application is not reused.
		for (String name : new String[] { "moveView", "mWindowManager" }) {
			Field f = FloatWindowManager.class.getDeclaredField(name);
			f.setAccessible(true);
			f.set(null, null);
		}
	}

	@After
	public void tearDown() {
		if (service != null) {
			service.destroy();
		}
	}

	/**
	 * Makes pkg.Main the top activity of the only running task the shadow reports.
	 */
	private void front(String pkg) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(pkg, pkg + ".Main");
		shadowOf(am).setTasks(Arrays.asList(task));
	}

	/**
	 * Fixes total memory at 1024 MB and free memory at availMb MB; the shift by 20 turns MB into
	 * bytes, so memory(256) means 75% in use.
	 */
	private void memory(long availMb) {
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		mi.totalMem = 1024L << 20;
		mi.availMem = availMb << 20;
		shadowOf(am).setMemoryInfo(mi);
	}

	/**
	 * Runs pending main-looper work, then returns the first MoveView among the views the shadow
	 * window manager holds, or null when none is shown.
	 */
	private MoveView window() {
		shadowOf(getMainLooper()).idle();
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
			if (v instanceof MoveView) {
				return (MoveView) v;
			}
		}
		return null;
	}

	/**
	 * Builds an event with equal raw and local coordinates and sends it to the view's move child.
	 */
	private void touch(MoveView v, int action, float x, float y) {
		v.move.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/**
	 * Pops the next service start recorded by the shadow application; this throws
	 * NullPointerException when nothing was started.
	 */
	private String started() {
		return shadowOf(app).getNextStartedService().getComponent().getClassName();
	}

	@Test
	public void menuOpensSettingAndAboutAndBackShowsTheWindow() {
		WizardSP.setFirst(app, false);
		WizardActivity a = Robolectric.buildActivity(WizardActivity.class).setup().get();
		FrameLayout container = a.findViewById(R.id.container);
		// The container is filled asynchronously, so the looper is idled until it has children
		// before the menu is built.
		TestHelper.waitUntil("menu", () -> container.getChildCount() > 0);
		RoboMenu menu = new RoboMenu(a);
		a.onCreateOptionsMenu(menu);
		assertEquals("设置", menu.findItem(1).getTitle().toString());
		assertEquals("关于", menu.findItem(2).getTitle().toString());
		// Items 1 and 2 must start SettingActivity and AboutActivity; each getNextStartedActivity
		// call pops one intent.
		shadowOf(a).clickMenuItem(1);
		assertEquals(SettingActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		shadowOf(a).clickMenuItem(2);
		assertEquals(AboutActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// Back is consumed but acts late: right after it the activity is not finishing and no
		// window shows, and only after 400 ms of looper time does the activity finish and the
		// floating window appear.
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(a.isFinishing() || FloatWindowManager.isWindowShowing());
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));
		assertTrue(a.isFinishing());
		assertTrue(FloatWindowManager.isWindowShowing());
	}

	@Test
	public void settingToggleKeepsTheWindowAway() {
		// In fresh preferences the toggle is checked; one click turns the stored show preference
		// off.
		ToggleButton toggle = Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.settingBtn);
		assertTrue(toggle.isChecked());
		toggle.performClick();
		assertFalse(WizardSP.getShow(app));
		// With the preference off, showWindow adds nothing, and a newly created service stops
		// itself without adding a MoveView.
		FloatWindowManager.showWindow(app);
		assertFalse(FloatWindowManager.isWindowShowing());
		service = Robolectric.buildService(WizardService.class).create();
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
		assertNull(window());
		// A second click turns the preference back on, so the toggle writes it both ways.
		toggle.performClick();
		assertTrue(WizardSP.getShow(app));
	}

	@Test
	public void aboutShowsVersionAndHeaderCloses() {
		AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals("v1.0", ((TextView) a.findViewById(R.id.appVersion)).getText().toString());
		a.findViewById(R.id.headerLayout).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void serviceNotifiesFollowsTheFrontTaskAndStopsOnScreenOff() {
		// With the app itself in front the window is expected to go away; with another package in
		// front it must come back, so the service has to notice the front task changing.
		front(app.getPackageName());
		service = Robolectric.buildService(WizardService.class).create();
		// Notification id 1 must be posted once the service is created.
		assertNotNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1));
		TestHelper.waitUntil("window removed", () -> !FloatWindowManager.isWindowShowing());
		front("com.other");
		TestHelper.waitUntil("window shown", () -> FloatWindowManager.isWindowShowing());
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(getMainLooper()).idle();
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
		// Recorded starts are cleared before each destroy, so any start seen afterwards came from
		// onDestroy: after screen-off the destroyed service starts nothing, but a second service
		// destroyed without screen-off starts WizardService again.
		shadowOf(app).clearStartedServices();
		service.destroy();
		service = null;
		assertFalse(FloatWindowManager.isWindowShowing());
		assertNull(shadowOf(app).getNextStartedService());
		service = Robolectric.buildService(WizardService.class).create();
		shadowOf(app).clearStartedServices();
		service.destroy();
		service = null;
		assertEquals(WizardService.class.getName(), started());
	}

	@Test
	public void floatingWindowShowsLevelDragsTapsAndLongPresses() throws Exception {
		// 512 MB free of 1024 is 50% in use.
		memory(512);
		WindowManager real = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
		Field manager = FloatWindowManager.class.getDeclaredField("mWindowManager");
		manager.setAccessible(true);
		// A proxy window manager whose addView throws BadTokenException and which passes every
		// other call to the real one; showWindow must survive the exception and leave no window
		// marked as showing.
		manager.set(null, Proxy.newProxyInstance(WindowManager.class.getClassLoader(), new Class<?>[] { WindowManager.class },
				(proxy, method, args) -> {
					if (method.getName().equals("addView")) {
						throw new WindowManager.BadTokenException("no overlay permission");
					}
					return method.invoke(real, args);
				}));
		FloatWindowManager.showWindow(app);
		assertFalse(FloatWindowManager.isWindowShowing());
		// With the field null again, the next showWindow adds a view that the shadow window
		// manager records.
		manager.set(null, null);
		FloatWindowManager.showWindow(app);
		MoveView v = window();
		// Free 512, 256 and 64 MB of 1024 give 50%, 75% and 93.75% in use, shown truncated as 93%,
		// with the green, yellow and red images in that order.
		long[] avail = { 512, 256, 64 };
		String[] text = { "50%", "75%", "93%" };
		int[] image = { R.drawable.windows_green, R.drawable.windows_yellow, R.drawable.windows_red };
		for (int i = 0; i < 3; i++) {
			memory(avail[i]);
			FloatWindowManager.updateViewImage();
			shadowOf(getMainLooper()).idle();
			assertEquals(text[i], ((TextView) v.findViewById(R.id.percentText)).getText().toString());
			assertEquals(image[i], shadowOf(v.move.getDrawable()).getCreatedFromResId());
		}
		// A drag from (100,300) to (250,400) moves the window by dx 150, so p.x becomes 150 and is
		// already saved as the last x while moving.
		touch(v, MotionEvent.ACTION_DOWN, 100, 300);
		touch(v, MotionEvent.ACTION_MOVE, 250, 400);
		WindowManager.LayoutParams p = (WindowManager.LayoutParams) v.getLayoutParams();
		assertEquals(150, p.x);
		assertEquals(150f, WizardSP.getLastX(app), 0);
		// On release the window is expected at x equal to screenWidth, and both coordinates are
		// saved.
		touch(v, MotionEvent.ACTION_UP, 250, 400);
		assertEquals(FloatWindowManager.screenWidth, p.x);
		assertEquals(p.x, WizardSP.getLastX(app), 0);
		assertEquals(p.y, WizardSP.getLastY(app), 0);
		int y = p.y;
		// These events have raw y equal to y plus the status bar height plus 20, and setLocation
		// makes their local y 20; raw y minus both gives back y, which the assertion below expects
		// p.y to keep. The events are spaced by 500 ms of real time.
		int bar = app.getResources().getDimensionPixelSize(
				app.getResources().getIdentifier("status_bar_height", "dimen", "android"));
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			MotionEvent e = MotionEvent.obtain(0, 0, action, 250, y + bar + 20, 0);
			e.setLocation(10, 20);
			v.move.dispatchTouchEvent(e);
			Thread.sleep(500);
		}
		assertEquals(y, p.y);
		// A down and up at the same point, with no move, starts WizardActivity and removes the
		// window.
		touch(v, MotionEvent.ACTION_DOWN, 100, 300);
		touch(v, MotionEvent.ACTION_UP, 100, 300);
		assertEquals(WizardActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertFalse(FloatWindowManager.isWindowShowing());
		FloatWindowManager.showWindow(app);
		v = window();
		// A down held for 800 ms of looper time with no release stops WizardService and removes
		// the window.
		touch(v, MotionEvent.ACTION_DOWN, 100, 300);
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(800));
		assertEquals(WizardService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertFalse(FloatWindowManager.isWindowShowing());
	}

	@Test
	public void receiversStartTheServiceCleanPackagesAndInstallDownloads() {
		// Each of the user-present, boot-completed and connectivity broadcasts must start
		// WizardService.
		for (String action : new String[] { Intent.ACTION_USER_PRESENT, Intent.ACTION_BOOT_COMPLETED, ConnectivityManager.CONNECTIVITY_ACTION }) {
			app.sendBroadcast(new Intent(action));
			shadowOf(getMainLooper()).idle();
			assertEquals(WizardService.class.getName(), started());
		}
		// Indices 0 to 2 are the test's own three broadcasts, so index 3 is the first one the app
		// sent in response, expected to be wizardChange.
		assertEquals("wizardChange", shadowOf(app).getBroadcastIntents().get(3).getAction());
		DatabaseHelper dh = new DatabaseHelper(app);
		AppBean bean = new AppBean();
		bean.setPkg("com.gone");
		dh.getAppinfoDB().saveApp(Arrays.asList(bean));
		dh.getCustomDB().saveCustomApp(bean);
		// A removal with EXTRA_REPLACING keeps the custom entry; a plain removal deletes the
		// package from both the app-info table and the custom table.
		new WizardReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.gone"))
				.putExtra(Intent.EXTRA_REPLACING, true));
		assertEquals(1, DatabaseUtils.queryNumEntries(dh.getReadableDatabase(), "custom"));
		new WizardReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.gone")));
		assertNull(dh.getAppinfoDB().getAppByPkg("com.gone"));
		assertEquals(0, DatabaseUtils.queryNumEntries(dh.getReadableDatabase(), "custom"));
		RecommendApp rec = new RecommendApp();
		rec.setPack("com.rec");
		dh.getRecommendDB().saveApp(Arrays.asList(rec));
		DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		// For each status the download is enqueued, the recommended app's row gets status "1" and
		// the download id, and the complete broadcast is sent; a successful download ends at
		// status 3 and a failed one at 2.
		for (int status : new int[] { DownloadManager.STATUS_SUCCESSFUL, DownloadManager.STATUS_FAILED }) {
			DownloadManager.Request request = new DownloadManager.Request(Uri.parse("http://api.example/a.apk"));
			long id = dm.enqueue(request);
			shadowOf(request).setStatus(status);
			dh.getRecommendDB().updateStatus("com.rec", "1", id + "");
			app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
			shadowOf(getMainLooper()).idle();
			assertEquals(status == DownloadManager.STATUS_SUCCESSFUL ? 3 : 2, dh.getRecommendDB().getRecommendByPkg("com.rec").getStatus());
		}
		// Only the successful download opens a view intent for the package archive; the failed one
		// starts no activity.
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
