/*
 * Robolectric tests of WizardActivity's radial menu and of RadialMenuWidget on its own. Wizard
 * tests clear the first-launch flag, set up shadow system services (memory, processes, recent
 * tasks, Wi-Fi, device policy), tap ring entries through Menus, then check started intents,
 * request codes, tip text and toasts. The last test builds a bare widget with two entries, the
 * second holding three children, and checks which touches reach the press listener, that disabling
 * touch silences it, and that the ring opened last is stored in WizardSP and reopened by a new
 * widget.
 */
package com.ixrabex.spirit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.ixrabex.spirit.common.CategoryBean;
import com.ixrabex.spirit.db.DatabaseHelper;
import com.ixrabex.spirit.db.WizardSP;
import com.ixrabex.spirit.receiver.AdminReceiver;
import com.ixrabex.spirit.widget.RadialItem;
import com.ixrabex.spirit.widget.RadialMenuWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RadialMenuTest {

	private final Context ctx = RuntimeEnvironment.getApplication();
	private final DatabaseHelper db = new DatabaseHelper(ctx);
	/**
	 * The shadow activity manager lets tests set memory figures, running processes and recent
	 * tasks before the wizard reads them.
	 */
	private final ShadowActivityManager am = shadowOf((ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE));

	private WizardActivity start() {
		WizardSP.setFirst(ctx, false);
		return Robolectric.buildActivity(WizardActivity.class).setup().get();
	}

	private void setMemory(long availMb) {
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		// Shifting by 20 turns megabytes into bytes; with the total fixed at 1000 MB, 500 MB free
		// means 50% in use.
		mi.availMem = availMb << 20;
		mi.totalMem = 1000L << 20;
		am.setMemoryInfo(mi);
	}

	private static void assertApps(WizardActivity a, int requestCode) {
		IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(AppsActivity.class.getName(), r.intent.getComponent().getClassName());
		assertEquals(requestCode, r.requestCode);
	}

	@Test
	public void centreCircleCleansMemory() {
		setMemory(500);
		am.setProcesses(Arrays.asList(new ActivityManager.RunningAppProcessInfo("com.other", 1, new String[] { "com.other" })));
		WizardActivity a = start();
		TextView percent = a.findViewById(R.id.percentText);
		Menus.tap(Menus.menu(a), "Close");
		// Tapping the centre kills the other package's background processes.
		assertEquals("com.other", am.getBackgroundPackage());
		// Raising free memory to 750 MB makes the wizard report 250 MB freed; the percentage
		// drains to 0% and then climbs to (1000 - 750) / 1000 = 25%.
		setMemory(750);
		TestHelper.waitUntil("drained", () -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			return percent.getText().toString().equals("0%");
		});
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals("25%", percent.getText().toString());
		assertEquals("已清理了250M内存", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void systemRingDials() {
		WizardActivity a = start();
		RadialMenuWidget m = Menus.menu(a);
		Menus.tap(m, "toolsMenu");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Drawing after the ring's animation has had a second to run covers onDraw with the system
		// ring open.
		m.draw(new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888)));
		Menus.tap(m, "phone");
		assertEquals(Intent.ACTION_DIAL, shadowOf(a).getNextStartedActivity().getAction());
	}

	@Test
	public void systemRingTogglesWifiAndDataThenLocksAfterActivation() {
		WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(true);
		WizardActivity a = start();
		TextView tips = a.findViewById(R.id.tips);
		// Each pair is an entry name and the tip it should show: Wi-Fi switches off, while mobile
		// data reports failure here.
		String[][] toggles = { { "wifi", "关闭完成" }, { "mobileNetwork", "关闭失败" } };
		for (String[] toggle : toggles) {
			RadialMenuWidget m = Menus.menu(a);
			Menus.tap(m, "toolsMenu");
			Menus.tap(m, toggle[0]);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
			// The tip text is expected to start with five line breaks.
			assertEquals("\n\n\n\n\n" + toggle[1], tips.getText().toString());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		}
		assertFalse(wifi.isWifiEnabled());
		RadialMenuWidget m = Menus.menu(a);
		Menus.tap(m, "toolsMenu");
		Menus.tap(m, "lockscreen");
		// With no active device admin, the lock entry first asks to add one.
		assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, shadowOf(a).getNextStartedActivityForResult().intent.getAction());
		shadowOf((DevicePolicyManager) ctx.getSystemService(Context.DEVICE_POLICY_SERVICE)).setActiveAdmin(new ComponentName(a, AdminReceiver.class));
		// Returning the result with the admin now active makes the wizard lock the screen and
		// finish.
		a.onActivityResult(9999, Activity.RESULT_OK, null);
		assertTrue(((KeyguardManager) ctx.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked());
		assertTrue(a.isFinishing());
	}

	@Test
	public void recentRingStartsARecentAppAlsoAfterAReset() throws Exception {
		db.getAppinfoDB().saveApp(Arrays.asList(TestHelper.install("com.fake.recent", 0)));
		ActivityManager.RecentTaskInfo task = new ActivityManager.RecentTaskInfo();
		task.baseIntent = new Intent().setComponent(new ComponentName("com.fake.recent", "com.fake.recent.Main"));
		am.setRecentTasks(Arrays.asList(task));
		WizardActivity a = start();
		// The second pass checks that the recent ring still starts the app after onActivityResult
		// with request code 1 resets the menu.
		for (int i = 0; i < 2; i++) {
			RadialMenuWidget m = Menus.menu(a);
			Menus.tap(m, "recentMenu");
			Menus.tap(m, "recent0");
			assertEquals("com.fake.recent", shadowOf(a).getNextStartedActivity().getComponent().getPackageName());
			a.onActivityResult(1, Activity.RESULT_OK, null);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void favouritesPickOrStartApps() throws Exception {
		db.getCustomDB().saveCustomApp(TestHelper.install("com.fake.fav", 0));
		WizardActivity a = start();
		RadialMenuWidget m = Menus.menu(a);
		Menus.tap(m, "laucherMenu");
		Menus.tap(m, "2launcherItem");
		// Slot 2 is empty, so a tap opens the picker with request code 2.
		assertApps(a, 2);
		Menus.longPress(m, "1launcherItem");
		// A long press on filled slot 1 opens the picker with request code 1.
		assertApps(a, 1);
		Menus.tap(m, "1launcherItem");
		assertEquals("com.fake.fav", shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getPackageName());
		// Starting the favourite is the only further activity started.
		assertNull(shadowOf(a).getNextStartedActivityForResult());
	}

	@Test
	public void categoryOpensAppsActivity() {
		CategoryBean tools = new CategoryBean();
		tools.setCategoryId("5");
		tools.setCategoryName("工具");
		db.getCategoryDB().saveCategory(Arrays.asList(tools));
		WizardActivity a = start();
		RadialMenuWidget m = Menus.menu(a);
		Menus.tap(m, "folderMenu");
		Menus.tap(m, "tools5");
		IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
		// Category entries open AppsActivity with request code 33 and pass the category id as an
		// extra.
		assertEquals(33, r.requestCode);
		assertEquals("5", r.intent.getStringExtra("catagroyId"));
		assertEquals(AppsActivity.class.getName(), r.intent.getComponent().getClassName());
	}

	/**
	 * last is the index of the ring to reopen, -1 for none; the fixed centre and radii give Menus
	 * stable points to aim at.
	 */
	private RadialMenuWidget widget(int last, List<String> pressed) {
		RadialMenuWidget m = new RadialMenuWidget(ctx, last);
		m.setSourceLocation(160, 240);
		m.setCenterCircleRadius(30);
		m.setInnerRingRadius(35, 75);
		m.setOuterRingRadius(80, 140);
		m.setCenterCircle(new RadialItem.ToolstMenu() {
			@Override
			public void menuActivated() {
				pressed.add("centre");
			}
		});
		m.addMenuEntry(entry("a"));
		m.addMenuEntry(entry("b", entry("b0"), entry("b1"), entry("b2")));
		// Each pressed item's name is added to pressed.
		m.setItemPressListener(pressed::add);
		return m;
	}

	private static RadialItem.ToolstMenu entry(String name, RadialMenuWidget.RadialMenuEntry... children) {
		RadialItem.ToolstMenu e = new RadialItem.ToolstMenu();
		e.setName(name);
		e.setLabel(name);
		e.setChildren(Arrays.asList(children));
		return e;
	}

	@Test
	public void widgetHitsWedgesIgnoresDisabledTouchesAndReopensTheLastRing() {
		List<String> pressed = new ArrayList<>();
		RadialMenuWidget m = widget(-1, pressed);
		Menus.tap(m, "Close");
		Menus.tap(m, "b");
		Menus.tap(m, "b2");
		long t = SystemClock.uptimeMillis();
		// (300, 460) lies about 261 px from the centre, past the outer ring's 140 px, so the
		// listener gets "finishActivity".
		m.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 300, 460, 0));
		m.setTouchEnabled(false);
		// With touch disabled, tapping "a" adds nothing.
		Menus.tap(m, "a");
		assertEquals(Arrays.asList("centre", "b", "b2", "finishActivity"), pressed);
		// Entry b, index 1, is stored as the last ring opened.
		assertEquals(1, WizardSP.getLastWidget(ctx));
		RadialMenuWidget again = widget(WizardSP.getLastWidget(ctx), pressed);
		// The new widget opens b's ring at once, so b0 is hit without tapping b first and becomes
		// the fifth press.
		Menus.tap(again, "b0");
		assertEquals("b0", pressed.get(4));
	}
}
