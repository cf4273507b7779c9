/*
 * Robolectric tests of the memory meter's text and wave colour, and of the sound and screen rings,
 * which set music volume and brightness from the angle of a drag. Native graphics mode lets a view
 * be drawn into a real bitmap whose pixels can be read back.
 */
package com.ixrabex.spirit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrabex.spirit.db.WizardSP;
import com.ixrabex.spirit.widget.RadialMenuWidget;
import com.ixrabex.spirit.widget.RadialProgressWidget;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WizardWidgetsTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Marks the first run as done, then lets 400 ms of looper time pass before a test touches the
	 * activity.
	 */
	private WizardActivity later() {
		WizardSP.setFirst(context, false);
		WizardActivity activity = Robolectric.buildActivity(WizardActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		return activity;
	}

	/**
	 * The same memory figures as in the service tests: 1024 MB total and mb MB free.
	 */
	private void freeMb(long mb) {
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		mi.totalMem = 1024L << 20;
		mi.availMem = mb << 20;
		shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(mi);
	}

	/**
	 * Draws the wave's first child into a bitmap of its size, then compares the pixel at mid-width
	 * two pixels above the bottom with the colour expected for the level.
	 */
	private void assertMeter(WizardActivity activity, String percent, int colour) {
		assertEquals(percent, ((TextView) activity.findViewById(R.id.percentText)).getText().toString());
		View wave = ((LinearLayout) activity.findViewById(R.id.centerWave)).getChildAt(0);
		Bitmap bitmap = Bitmap.createBitmap(wave.getWidth(), wave.getHeight(), Bitmap.Config.ARGB_8888);
		wave.draw(new Canvas(bitmap));
		assertEquals(colour, bitmap.getPixel(wave.getWidth() / 2, wave.getHeight() - 2));
	}

	@Test
	public void meterShowsUsedMemoryInColourByLevel() {
		// 512, 192 and 32 MB free give 50%, 81.25% and 96.875% in use, shown as 50%, 81% and 96%;
		// three seconds of looper time between steps let the meter pick up each new figure.
		freeMb(512);
		WizardActivity activity = later();
		assertMeter(activity, "50%", Color.rgb(124, 252, 0));
		freeMb(192);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertMeter(activity, "81%", Color.rgb(173, 255, 47));
		freeMb(32);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertMeter(activity, "96%", Color.rgb(255, 0, 0));
	}

	private RadialProgressWidget openRing(WizardActivity activity, String item) {
		RadialMenuWidget menu = Menus.menu(activity);
		Menus.tap(menu, "toolsMenu");
		Menus.tap(menu, item);
		RadialProgressWidget ring = activity.findViewById(R.id.percentView);
		assertEquals(View.VISIBLE, ring.getVisibility());
		return ring;
	}

	private void drag(View ring, float dx, float dy) {
		float x = ring.getWidth() / 2f, y = ring.getHeight() / 2f;
		// The down lands 50 px above the centre, at the ring's top, and the move lands at the
		// centre shifted by dx and dy.
		ring.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y - 50, 0));
		ring.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
	}

	@Test
	public void soundRingSetsMusicVolumeInProportion() {
		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
		int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		View ring = openRing(later(), "sound");
		// A point below the centre is half a turn clockwise from the top, so the music volume,
		// which starts at 0, is expected at half its maximum.
		drag(ring, 0, 50);
		assertEquals(max / 2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void screenRingSetsBrightness() {
		View ring = openRing(later(), "screen");
		// A point right of the centre is a quarter turn; the test expects brightness 64 on the 0
		// to 255 scale.
		drag(ring, 50, 0);
		assertEquals(64, Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
	}
}
