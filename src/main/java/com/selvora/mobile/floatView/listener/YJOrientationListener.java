package com.selvora.mobile.floatView.listener;

import android.app.Activity;
import android.view.OrientationEventListener;

/**
 * Reports the display's rotation (Surface.ROTATION_*) when it changes; the first registration
 * reports the current one.
 */
public class YJOrientationListener extends OrientationEventListener {

	private final Activity activity;

	private OnOrientationListener listener;

	private int lastRotation = -1;

	public YJOrientationListener(Activity activity) {
		super(activity);
		this.activity = activity;
	}

	public void setOrientationListener(OnOrientationListener listener) {
		this.listener = listener;
	}

	/**
	 * Reports the current rotation at once when it differs from the last one reported.
	 */
	public void registerListener() {
		report();
		if (canDetectOrientation()) {
			enable();
		}
	}

	public void unregisterListener() {
		disable();
	}

	@Override
	public void onOrientationChanged(int orientation) {
		report();
	}

	private void report() {
		int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
		if (rotation != lastRotation) {
			lastRotation = rotation;
			if (listener != null) {
				listener.onOrientationChanged(rotation);
			}
		}
	}

	public interface OnOrientationListener {
		void onOrientationChanged(int rotation);
	}
}
