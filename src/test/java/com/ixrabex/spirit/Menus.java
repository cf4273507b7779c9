/*
 * Test helper that finds the RadialMenuWidget WizardActivity adds to its container and touches its
 * entries by name. point reads the widget's private centre, ring radii, entry list and selected
 * index through reflection, and computes the middle of the named wedge. tap and longPress send a
 * down and an up event at that point and then idle the main looper, so handlers posted by the
 * touch run before the caller checks results. Renaming those private fields in RadialMenuWidget
 * breaks every test that uses this class.
 */
package com.ixrabex.spirit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.ixrabex.spirit.widget.RadialMenuWidget;
import com.ixrabex.spirit.widget.RadialMenuWidget.RadialMenuEntry;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/** Finds WizardActivity's radial menu and touches its entries by name. */
public final class Menus {

	private Menus() {
	}

	public static RadialMenuWidget menu(Activity a) {
		ViewGroup c = a.findViewById(R.id.container);
		// The menu is added to the container asynchronously, so the helper waits until it is the
		// first child.
		TestHelper.waitUntil("radial menu", () -> c.getChildCount() > 0 && c.getChildAt(0) instanceof RadialMenuWidget);
		return (RadialMenuWidget) c.getChildAt(0);
	}

	public static void tap(RadialMenuWidget m, String name) {
		float[] p = point(m, name);
		touch(m, MotionEvent.ACTION_DOWN, p);
		touch(m, MotionEvent.ACTION_UP, p);
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void longPress(RadialMenuWidget m, String name) {
		float[] p = point(m, name);
		touch(m, MotionEvent.ACTION_DOWN, p);
		// Holding the down event 100 ms past the long-press timeout lets the long-press callback
		// fire before the up event arrives.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
		touch(m, MotionEvent.ACTION_UP, p);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void touch(RadialMenuWidget m, int action, float[] p) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, p[0], p[1], 0);
		m.dispatchTouchEvent(e);
		e.recycle();
	}

	/** The middle of the named wedge: the inner ring, else the selected entry's outer ring. */
	@SuppressWarnings("unchecked")
	private static float[] point(RadialMenuWidget m, String name) {
		float x = get(m, "xSource"), y = get(m, "ySource");
		if (name.equals("Close")) {
			// "Close" is the centre circle, hit at the source point itself.
			return new float[] { x, y };
		}
		List<RadialMenuEntry> ring = (List<RadialMenuEntry>) field(m, "menuEntries");
		float r = (get(m, "innerMin") + get(m, "innerMax")) / 2f;
		// A name missing from the inner ring is looked up among the selected entry's children on
		// the outer ring, so the parent must have been tapped first, or reopened as the widget's
		// last ring.
		if (index(ring, name) < 0) {
			ring = ring.get((int) get(m, "selected")).getChildren();
			r = (get(m, "outerMin") + get(m, "outerMax")) / 2f;
		}
		int i = index(ring, name);
		if (i < 0) {
			throw new AssertionError("no entry " + name);
		}
		// Wedge i of n is centred at -90 + i * 360 / n degrees; with y pointing down, index 0 sits
		// at the top and later ones go clockwise, so with 2 entries index 1 lands at (x, y + r).
		double a = Math.toRadians(-90 + i * 360.0 / ring.size());
		return new float[] { (float) (x + r * Math.cos(a)), (float) (y + r * Math.sin(a)) };
	}

	private static int index(List<RadialMenuEntry> ring, String name) {
		for (int i = 0; i < ring.size(); i++) {
			if (name.equals(ring.get(i).getName())) {
				return i;
			}
		}
		return -1;
	}

	private static float get(RadialMenuWidget m, String name) {
		// Going through Number lets int and float fields both be read as float.
		return ((Number) field(m, name)).floatValue();
	}

	private static Object field(RadialMenuWidget m, String name) {
		try {
			Field f = RadialMenuWidget.class.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(m);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}
}
