/*
 * Fills a fixed-size view with colour from a sine-wave surface down to the bottom edge, the
 * surface sitting at waterLevel of the height, where 0 is empty and 1 is full. startWave starts a
 * Handler that shifts the phase by 0.15 and redraws every 40 ms, which moves the wave sideways.
 * The wave keeps moving until the view is detached from its window, where the pending message is
 * removed.
 */
package com.ixrabex.spirit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Water filled up to a level (0-1) of the view, its surface a sine wave that moves once started.
 */
public class WaterWaveView extends View {

	private int width;
	private int height;
	private float waterLevel;
	private float phase;
	private float amplitude;
	private Paint paint;
	private Path path = new Path();
	private Handler waveHandler;

	public WaterWaveView(Context context, int width, int height) {
		super(context);
		this.width = width;
		this.height = height;
		// The amplitude is 6 dp turned into pixels, so the wave looks the same height on any
		// screen density.
		amplitude = 6 * getResources().getDisplayMetrics().density;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);
		waveHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				phase += 0.15f;
				invalidate();
				// The handler reposts itself, so the wave runs until message 0 is removed.
				sendEmptyMessageDelayed(0, 40);
			}
		};
	}

	public void setWaterLevel(float level) {
		waterLevel = level;
		invalidate();
	}

	public void setColor(int color) {
		paint.setColor(color);
		invalidate();
	}

	public void startWave() {
		// Removing first keeps repeated calls from running two message chains, which would double
		// the speed.
		waveHandler.removeMessages(0);
		waveHandler.sendEmptyMessage(0);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		waveHandler.removeMessages(0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The parent's measure specs are ignored; the size given to the constructor is always
		// used.
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Level 0.25 on a height of 200 puts the resting surface at y 150.
		float surface = height * (1 - waterLevel);
		path.reset();
		path.moveTo(0, height);
		// Points are 4 px apart and one sine period spans the full width; the path starts at the
		// bottom left corner, and the lineTo to the bottom right closes the shape.
		for (int x = 0; x <= width; x += 4) {
			path.lineTo(x, surface + amplitude
					* (float) Math.sin(2 * Math.PI * x / width + phase));
		}
		path.lineTo(width, height);
		path.close();
		canvas.drawPath(path, paint);
	}
}
