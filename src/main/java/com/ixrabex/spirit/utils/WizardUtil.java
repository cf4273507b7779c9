/*
 * Stateless static helpers, each taking a Context. They supply this app's version and channel for
 * requests and list user-installed apps as AppBean objects. They also report and free memory,
 * check running services and the front task, find the home app and launch a package. The rest read
 * the status bar height and render a two-icon folder image.
 */
package com.ixrabex.spirit.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.ixrabex.spirit.R;
import com.ixrabex.spirit.common.AppBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers over the package, activity and window services.
 */
public class WizardUtil {

	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context, context.getPackageName());
		// Returns 0 when this package's info cannot be read; AppsActivity sends the result as
		// text.
		return info == null ? 0 : info.versionCode;
	}

	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context, context.getPackageName());
		return info == null ? "" : info.versionName;
	}

	/**
	 * The channel is the application meta-data TD_CHANNEL_ID of the manifest.
	 */
	public static String getChannel(Context context) {
		// Returns null when the manifest has no meta-data bundle, when the key is absent, or when
		// the lookup fails.
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null) {
				return info.metaData.getString("TD_CHANNEL_ID");
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns null when the package is not installed.
	 */
	public static PackageInfo getPackageInfo(Context context, String pkg) {
		// Flags 0 asks for the basic info only; any exception, not only a missing package, gives
		// null.
		try {
			return context.getPackageManager().getPackageInfo(pkg, 0);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The apps the user installed, system apps left out, each in category "0".
	 */
	public static List<AppBean> getInstalled(Context context) {
		PackageManager pm = context.getPackageManager();
		List<AppBean> list = new ArrayList<AppBean>();
		for (PackageInfo info : pm.getInstalledPackages(0)) {
			ApplicationInfo appInfo = info.applicationInfo;
			// Skips entries without application info, anything flagged as system (which includes
			// updated system apps), and this app itself.
			if (appInfo == null
					|| (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0
					|| info.packageName.equals(context.getPackageName())) {
				continue;
			}
			AppBean app = new AppBean();
			app.setUid(appInfo.uid);
			app.setPkg(info.packageName);
			app.setVersion(info.versionCode);
			app.setLable(pm.getApplicationLabel(appInfo).toString());
			app.setCategoryId("0");
			list.add(app);
		}
		return list;
	}

	/**
	 * Each call fills a fresh MemoryInfo, so getAvailMemory and getTotalMemory read the system at
	 * different moments.
	 */
	private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		return mi;
	}

	/**
	 * Free memory in megabytes.
	 */
	public static float getAvailMemory(Context context) {
		// Bytes to megabytes: 1,073,741,824 available bytes give 1024.0.
		return getMemoryInfo(context).availMem / 1024f / 1024f;
	}

	/**
	 * Total memory in megabytes.
	 */
	public static float getTotalMemory(Context context) {
		// totalMem exists from API level 16.
		return getMemoryInfo(context).totalMem / 1024f / 1024f;
	}

	/**
	 * Kills the background processes of every running package but this one.
	 */
	public static void releaseMemory(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am
				.getRunningAppProcesses();
		// The list can be null when nothing is running.
		if (processes == null) {
			return;
		}
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			if (process.pkgList == null) {
				continue;
			}
			for (String pkg : process.pkgList) {
				if (!pkg.equals(context.getPackageName())) {
					// A package named by several processes is asked to be killed once per process;
					// killing needs the KILL_BACKGROUND_PROCESSES permission.
					am.killBackgroundProcesses(pkg);
				}
			}
		}
	}

	public static boolean isServiceRunning(Context context, String className) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo info : am
				.getRunningServices(Integer.MAX_VALUE)) {
			if (info.service != null
					&& className.equals(info.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True when the task in front belongs to this app.
	 */
	public static boolean isSelf(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the single top task is fetched and compared by package.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
			return false;
		}
		return context.getPackageName().equals(
				tasks.get(0).topActivity.getPackageName());
	}

	public static List<ActivityManager.RecentTaskInfo> getTaskList(
			Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Returns up to 64 recent tasks, including those marked to be left out of the recents
		// list.
		return am.getRecentTasks(64, ActivityManager.RECENT_WITH_EXCLUDED);
	}

	/**
	 * The package that answers the HOME intent, or null when none does.
	 */
	public static String getLauncherPackageName(Context context) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		ResolveInfo res = context.getPackageManager().resolveActivity(intent, 0);
		if (res == null || res.activityInfo == null) {
			return null;
		}
		return res.activityInfo.packageName;
	}

	public static void startAppFromPackage(Context context, String pkg) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
		// AppsActivity calls this inside a try/catch and logs any failure to start.
		context.startActivity(intent);
	}

	public static int getStatusHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height",
				"dimen", "android");
		// The platform dimension is looked up by name; the result is 0 when it is not found.
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	/**
	 * A folder icon showing the icons of the first two apps of the list.
	 */
	public static Drawable getDrawable(Context context, List<AppBean> apps) {
		PackageManager pm = context.getPackageManager();
		View folder = LayoutInflater.from(context).inflate(
				R.layout.folderdrawable, null);
		View container = folder.findViewById(R.id.folderdContainer);
		ImageView[] images = new ImageView[] {
				(ImageView) folder.findViewById(R.id.image0),
				(ImageView) folder.findViewById(R.id.image1) };
		// Stops at the shorter of the two image views and the list: with one app only image0 gets
		// an icon, and image1 keeps what the layout gives it.
		for (int i = 0; i < images.length && i < apps.size(); i++) {
			try {
				images[i].setImageDrawable(pm.getApplicationIcon(apps.get(i)
						.getPkg()));
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		// The inflated view is never attached, so it is measured and laid out by hand at its
		// natural size before drawing.
		int spec = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		container.measure(spec, spec);
		container.layout(0, 0, container.getMeasuredWidth(),
				container.getMeasuredHeight());
		// At least 1 by 1, since createBitmap rejects a zero width or height.
		Bitmap bitmap = Bitmap.createBitmap(
				Math.max(1, container.getMeasuredWidth()),
				Math.max(1, container.getMeasuredHeight()),
				Bitmap.Config.ARGB_8888);
		container.draw(new Canvas(bitmap));
		return new BitmapDrawable(context.getResources(), bitmap);
	}
}
