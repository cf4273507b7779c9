package com.ixrabex.spirit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

// SKELETON: to be written
public class CenterProgress extends View {

	public CenterProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMaxValue(int max) {
	}

	public void setCurrentValue(int value) {
	}

	public void setTouchEnabled(boolean enabled) {
	}
}
