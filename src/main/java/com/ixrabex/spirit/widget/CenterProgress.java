/*
 * The setters only store values, so a caller must invalidate the view to redraw it. The arc starts
 * at the top and runs clockwise. When touch is disabled, dispatch returns false and the touch
 * passes on to whatever else can take it.
 */
package com.ixrabex.spirit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A round progress ring in the middle of the view: current / max, with the percent inside.
 */
public class CenterProgress extends View {

	/**
	 * Must not be 0, because onDraw divides by it.
	 */
	private int maxValue = 100;
	private int currentValue = 0;
	private boolean touchEnabled = true;
	private Paint ringPaint;
	private Paint progressPaint;
	private Paint textPaint;
	private RectF oval = new RectF();

	public CenterProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(6 * density);
		ringPaint.setColor(Color.argb(80, 255, 255, 255));
		progressPaint = new Paint(ringPaint);
		progressPaint.setColor(Color.rgb(124, 252, 0));
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(20 * density);
	}

	public void setMaxValue(int max) {
		maxValue = max;
	}

	public void setCurrentValue(int value) {
		currentValue = value;
	}

	public void setTouchEnabled(boolean enabled) {
		touchEnabled = enabled;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (!touchEnabled) {
			return false;
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// while enabled it covers what lies below
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// The ring's radius is fixed at 50 dp, whatever the view's size.
		float r = 50 * getResources().getDisplayMetrics().density;
		oval.set(cx - r, cy - r, cx + r, cy + r);
		canvas.drawCircle(cx, cy, r, ringPaint);
		// 30 of 120 sweeps 90 degrees and shows 25%; integer division truncates, so 1 of 3 shows
		// 33%.
		canvas.drawArc(oval, -90, 360f * currentValue / maxValue, false,
				progressPaint);
		canvas.drawText(currentValue * 100 / maxValue + "%", cx,
				cy - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
	}
}
