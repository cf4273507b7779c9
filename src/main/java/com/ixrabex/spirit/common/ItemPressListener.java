/*
 * Callback that receives the package name of a pressed item.
 */
package com.ixrabex.spirit.common;

public interface ItemPressListener {
	public void itemPress(final String pkg);
}
