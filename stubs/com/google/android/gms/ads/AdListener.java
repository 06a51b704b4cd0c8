package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' listener: the callbacks the activity overrides.
 */
public abstract class AdListener {
	public void onAdClosed() {
	}

	public void onAdOpened() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
