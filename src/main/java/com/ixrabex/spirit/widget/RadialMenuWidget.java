package com.ixrabex.spirit.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.ixrabex.spirit.common.ItemPressListener;

import java.util.List;

// SKELETON: to be written
public class RadialMenuWidget extends View {

	public interface RadialMenuEntry {
		public String getName();

		public String getLabel();

		public int getIcon();

		public Drawable getDrawable();

		public List<RadialMenuEntry> getChildren();

		public void menuActiviated();
	}

	public interface OnLongClickListener {
		public void onLongClicked();
	}

	public RadialMenuWidget(Context context, int lastWidget) {
		super(context);
	}

	public void setSourceLocation(int x, int y) {
	}

	public void setCenterCircleRadius(int radius) {
	}

	public void setInnerRingRadius(int min, int max) {
	}

	public void setOuterRingRadius(int min, int max) {
	}

	public void setStrokeWidth(int width) {
	}

	public void setIconSize(int w, int h) {
	}

	public void setTextSize(int size) {
	}

	public void setCenterCircle(RadialMenuEntry entry) {
	}

	public void addMenuEntry(RadialMenuEntry entry) {
	}

	public void setItemPressListener(ItemPressListener listener) {
	}

	public void setOnLongClickListener(OnLongClickListener listener) {
	}

	public void setTouchenable(boolean enable) {
	}

	public void setAnimationSpeed(long ms) {
	}

	public void onCloseAnimation() {
	}
}
