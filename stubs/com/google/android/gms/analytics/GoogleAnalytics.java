package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Google Analytics, which can't be had here: it hands out trackers and logs the
 * activity's reports.
 */
public class GoogleAnalytics {
	private static final String TAG = "GoogleAnalytics";

	public static GoogleAnalytics getInstance(Context context) {
		return new GoogleAnalytics();
	}

	public Tracker newTracker(String trackingId) {
		return new Tracker(trackingId);
	}

	public void reportActivityStart(Activity activity) {
		Log.i(TAG, "start " + activity.getLocalClassName());
	}

	public void reportActivityStop(Activity activity) {
		Log.i(TAG, "stop " + activity.getLocalClassName());
	}
}
