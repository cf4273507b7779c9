/*
 * Wraps ToolstMenu, a mutable RadialMenuWidget entry whose fields are set one by one after
 * construction.
 */
package com.ixrabex.spirit.widget;

import android.graphics.drawable.Drawable;

import java.util.List;

public class RadialItem {

	/**
	 * 圆盘菜单的一项：名称（点击时传给 ItemPressListener）、文字、图标（资源 id 或 Drawable）和子项。
	 */
	public static class ToolstMenu implements RadialMenuWidget.RadialMenuEntry {
		private String name;
		private String label;
		/**
		 * 0 means no resource, and the widget then uses drawable instead.
		 */
		private int icon;
		private Drawable drawable;
		/**
		 * Left null, no outer ring is drawn when this entry is selected.
		 */
		private List<RadialMenuWidget.RadialMenuEntry> children;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getLabel() {
			return label;
		}

		public void setLabel(String label) {
			this.label = label;
		}

		public int getIcon() {
			return icon;
		}

		public void setIcon(int icon) {
			this.icon = icon;
		}

		public Drawable getDrawable() {
			return drawable;
		}

		public void setDrawable(Drawable drawable) {
			this.drawable = drawable;
		}

		public List<RadialMenuWidget.RadialMenuEntry> getChildren() {
			return children;
		}

		public void setChildren(List<RadialMenuWidget.RadialMenuEntry> children) {
			this.children = children;
		}

		/**
		 * Does nothing, so a ToolstMenu used as the centre circle ignores taps there.
		 */
		public void menuActivated() {
		}
	}
}
