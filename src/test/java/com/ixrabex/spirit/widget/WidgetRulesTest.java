/*
 * Tests two widget rules: the percent ring turns a touch's angle around its centre, clockwise from
 * the top, into a value from 0 to 100, and the center progress view refuses touches while
 * disabled.
 */
package com.ixrabex.spirit.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WidgetRulesTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void percentRingMapsTheTouchAngleClockwiseFromTheTop() {
		// A 200 by 200 layout puts the centre at (100,100), so the down at (100,10) is straight
		// above it.
		RadialProgressWidget ring = new RadialProgressWidget(context, null);
		ring.layout(0, 0, 200, 200);
		ring.setCurrentValue(50);
		final List<Integer> values = new ArrayList<>();
		ring.setOnRadialViewValueChanged(values::add);
		ring.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
		// Right, bottom and left of the centre are a quarter, a half and three quarters of a turn;
		// the left point is sent twice, and (99,10), a pixel short of the top, is just under a
		// full turn. The expected list has one value fewer than the six events, with a single 75
		// and then 100 for the last point.
		float[][] moves = { { 190, 100 }, { 100, 190 }, { 10, 100 }, { 10, 100 }, { 99, 10 } };
		for (float[] m : moves) {
			ring.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, m[0], m[1], 0));
		}
		assertEquals(Arrays.asList(0, 25, 50, 75, 100), values);
	}

	@Test
	public void centerProgressTakesNoTouchWhileDisabled() {
		CenterProgress progress = new CenterProgress(context, null);
		progress.layout(0, 0, 100, 100);
		MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0);
		// The same down event is sent twice: it is consumed while touch is enabled and refused
		// after setTouchEnabled(false).
		assertTrue(progress.dispatchTouchEvent(down));
		progress.setTouchEnabled(false);
		assertFalse(progress.dispatchTouchEvent(down));
	}
}
