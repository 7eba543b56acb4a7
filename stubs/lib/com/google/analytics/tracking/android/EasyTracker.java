/*
 * Stand-in for Google Analytics' EasyTracker (stubs/): an analytics service is not rebuilt here.
 * It records nothing and sends nothing; it only lets the activities that call it run.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

public class EasyTracker {

	private static final EasyTracker INSTANCE = new EasyTracker();

	public static EasyTracker getInstance(Context context) {
		return INSTANCE;
	}

	public void activityStart(Activity activity) {
	}

	public void activityStop(Activity activity) {
	}
}
