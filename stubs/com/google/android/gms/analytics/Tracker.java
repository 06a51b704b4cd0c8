/*
 * Each call here only logs, unlike Google Analytics, whose tracker dispatches hits to its servers.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

/**
 * Stand-in for Google Analytics' tracker: it logs each hit with its current screen name.
 */
public class Tracker {
	private static final String TAG = "Tracker";
	private final String trackingId;
	private String screenName;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void enableAutoActivityTracking(boolean enabled) {
		Log.i(TAG, trackingId + " auto activity tracking " + enabled);
	}

	public void enableAdvertisingIdCollection(boolean enabled) {
		Log.i(TAG, trackingId + " advertising id collection " + enabled);
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void send(Map<String, String> hit) {
		Log.i(TAG, "screen " + screenName + " " + hit);
	}
}
