package com.brarolix.yihutohz.wheel.selectTime;

import android.app.Activity;

/**
 * The screen size of an activity, in pixels.
 */
public class ScreenInfo {
	private Activity activity;

	public ScreenInfo(Activity activity) {
		this.activity = activity;
	}

	public int getHeight() {
		return activity.getResources().getDisplayMetrics().heightPixels;
	}
}
