package com.ixrabex.spirit.widget;

import android.app.Activity;
import android.view.View;

/**
 * A piece of screen built by a subclass from its getParent() view, for an activity to add.
 */
public abstract class AbstractView {

	private Activity activity;
	private View view;

	public AbstractView(Activity activity) {
		this.activity = activity;
		this.view = getParent();
	}

	protected abstract View getParent();

	public Activity getActivity() {
		return activity;
	}

	public View getView() {
		return view;
	}

	protected View inflate(int layoutId) {
		return activity.getLayoutInflater().inflate(layoutId, null);
	}

	protected View findViewById(int id) {
		return view.findViewById(id);
	}
}
