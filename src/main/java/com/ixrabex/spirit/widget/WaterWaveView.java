package com.ixrabex.spirit.widget;

import android.content.Context;
import android.view.View;

// SKELETON: to be written
public class WaterWaveView extends View {

	public WaterWaveView(Context context, int width, int height) {
		super(context);
	}

	public void setWaterLevel(float level) {
	}

	public void setColor(int color) {
	}

	public void startWave() {
	}
}
