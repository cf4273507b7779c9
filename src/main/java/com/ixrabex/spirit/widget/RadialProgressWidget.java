/*
 * Draws a faint full ring, a green arc covering currentValue percent of it clockwise from the top,
 * and a white thumb at the arc's end. Touch down and move turn the finger's angle round the view
 * centre into a value 0-100, store it in currentValue and report each change to the listener.
 * onDraw reads the same currentValue, so setCurrentValue and dragging draw the same way.
 * onOpenAnimation makes a Handler post frames 0 to OPEN_FRAMES 30 ms apart; each frame sets scale,
 * and onDraw uses scale to grow the ring from the opening point to the view centre.
 */
package com.ixrabex.spirit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A ring holding a value 0-100, set by dragging round it: 0 at the top, growing clockwise.
 */
public class RadialProgressWidget extends View {

	public interface OnRadialViewValueChanged {
		public void onValueChanged(int value);
	}

	/**
	 * Frame count for the opening: frames 0 to 10 are posted, scale reaches 1 on the last one, and
	 * the whole opening takes about 300 ms.
	 */
	private static final int OPEN_FRAMES = 10;

	private int currentValue = 0;
	private OnRadialViewValueChanged listener;
	private Paint ringPaint;
	private Paint progressPaint;
	private Paint thumbPaint;
	private RectF oval = new RectF();
	private float openX;
	private float openY;
	private float scale = 1;
	private Handler openHandler;

	public RadialProgressWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(20 * density);
		ringPaint.setColor(Color.argb(90, 255, 255, 255));
		// Copying ringPaint keeps its anti-aliasing, stroke style and width, so the arc lies
		// exactly on the ring and only its colour differs.
		progressPaint = new Paint(ringPaint);
		progressPaint.setColor(Color.rgb(124, 252, 0));
		thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		thumbPaint.setColor(Color.WHITE);
		openHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// msg.what carries the frame number, so frame 5 gives scale 0.5.
				scale = msg.what / (float) OPEN_FRAMES;
				invalidate();
				if (msg.what < OPEN_FRAMES) {
					sendEmptyMessageDelayed(msg.what + 1, 30);
				}
			}
		};
	}

	public void setCurrentValue(int value) {
		currentValue = value;
		invalidate();
	}

	public void setOnRadialViewValueChanged(OnRadialViewValueChanged listener) {
		this.listener = listener;
	}

	/** Grows the ring out from (x, y), given in screen coordinates. */
	public void onOpenAnimation(int x, int y) {
		int[] location = new int[2];
		getLocationOnScreen(location);
		// Screen coordinates are turned into view coordinates because onDraw works in the view's
		// own space.
		openX = x - location[0];
		openY = y - location[1];
		// Dropping pending frames means a second call restarts from frame 0 instead of running two
		// frame chains at once.
		openHandler.removeCallbacksAndMessages(null);
		openHandler.sendEmptyMessage(0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN
				|| action == MotionEvent.ACTION_MOVE) {
			// angle from the top, clockwise, in degrees 0-360
			double angle = Math.toDegrees(Math.atan2(event.getX() - getWidth()
					/ 2f, getHeight() / 2f - event.getY()));
			// atan2 returns -180 to 180, negative on the left half; a touch straight left of
			// centre gives -90, which becomes 270 and so value 75.
			if (angle < 0) {
				angle += 360;
			}
			// Dividing by 3.6 maps 360 degrees onto 100; 90 degrees gives 25, and anything from
			// 358.2 degrees up rounds to 100.
			int value = (int) Math.round(angle / 3.6);
			if (value != currentValue) {
				currentValue = value;
				invalidate();
				if (listener != null) {
					listener.onValueChanged(value);
				}
			}
		}
		// Every event is consumed, so the view keeps getting the move events of a drag.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// scale 0 puts the centre at the opening point and scale 1 at the view centre; values in
		// between slide it along that line.
		float cx = openX + (getWidth() / 2f - openX) * scale;
		float cy = openY + (getHeight() / 2f - openY) * scale;
		// The ring's radius is 35% of the shorter side, shrunk by scale while opening.
		float r = Math.min(getWidth(), getHeight()) * 0.35f * scale;
		oval.set(cx - r, cy - r, cx + r, cy + r);
		canvas.drawCircle(cx, cy, r, ringPaint);
		float sweep = currentValue * 3.6f;
		// The arc starts at -90 degrees, the top, so it matches the angle measured from the top in
		// onTouchEvent.
		canvas.drawArc(oval, -90, sweep, false, progressPaint);
		double a = Math.toRadians(sweep);
		// sin and cos are swapped from the usual form because the angle is measured clockwise from
		// the top; value 25 gives sweep 90 and puts the thumb at (cx + r, cy).
		canvas.drawCircle(cx + r * (float) Math.sin(a), cy - r
				* (float) Math.cos(a), ringPaint.getStrokeWidth() * 0.6f,
				thumbPaint);
	}
}
