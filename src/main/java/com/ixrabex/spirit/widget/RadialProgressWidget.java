package com.ixrabex.spirit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

// SKELETON: to be written
public class RadialProgressWidget extends View {

	public interface OnRadialViewValueChanged {
		public void onValueChanged(int value);
	}

	public RadialProgressWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCurrentValue(int value) {
	}

	public void setOnRadialViewValueChanged(OnRadialViewValueChanged listener) {
	}

	public void onOpenAnimation(int x, int y) {
	}
}
