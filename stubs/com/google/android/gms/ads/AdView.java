package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

/**
 * Stand-in for Google Mobile Ads' banner, which can't be had here: a plain placeholder, one solid
 * bar with a word on it. It logs the requests it gets.
 */
public class AdView extends TextView {
	private AdListener listener;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("Advertisement");
		setTextColor(Color.WHITE);
		setBackgroundColor(Color.rgb(0, 120, 60));
		setPadding(40, 20, 40, 20);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		// Loads nothing, unlike the real AdView.
		Log.i("AdView", "banner requested");
	}
}
