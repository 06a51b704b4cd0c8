package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Button;

/**
 * Stand-in for Google Mobile Ads' interstitial, which can't be had here. A request loads one; show()
 * uses it up, calls onAdOpened and puts a plain full-screen placeholder in front, whose "Close"
 * button closes it and calls onAdClosed.
 */
public class InterstitialAd {
	private static final String TAG = "InterstitialAd";
	private final Context context;
	private String adUnitId;
	private AdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context) {
		this.context = context;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void loadAd(AdRequest request) {
		// Loaded at once, unlike Mobile Ads, which loads over the network later.
		loaded = true;
		Log.i(TAG, "loaded " + adUnitId);
	}

	public void show() {
		if (!loaded)
			return;
		loaded = false;
		Log.i(TAG, "shown");
		final Dialog ad = new Dialog(context,
				android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		Button close = new Button(context);
		close.setText("Close");
		close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ad.dismiss();
				Log.i(TAG, "closed");
				listener.onAdClosed();
			}
		});
		ad.setContentView(close);
		ad.show();
		listener.onAdOpened();
	}
}
