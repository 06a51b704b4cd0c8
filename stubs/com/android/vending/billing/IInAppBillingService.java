package com.android.vending.billing;

import android.app.AppGlobals;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Stand-in for Google Play's in-app billing service, which can't be had here. It answers as an
 * unpaid store: it owns nothing and refuses every purchase. Only a test's own call to sell lets
 * it sell an item, which is then owned, and listed, until it is consumed. The buy intent it
 * hands out carries what Play's purchase screen would return.
 */
public class IInAppBillingService {
	private static final String TAG = "IInAppBillingService";

	public static class Stub {
		public static IInAppBillingService asInterface(IBinder binder) {
			return new IInAppBillingService();
		}
	}

	private static SharedPreferences store(String name) {
		return AppGlobals.getInitialApplication().getSharedPreferences(TAG + "." + name,
				Context.MODE_PRIVATE);
	}

	/** A test's own call: the next purchase of sku is sold. */
	public static void sell(String sku) {
		store("forSale").edit().putBoolean(sku, true).commit();
	}

	public int isBillingSupported(int apiVersion, String packageName, String type) {
		Log.i(TAG, "billing supported for " + packageName);
		// Always 0, unlike Play, which can report billing unsupported.
		return 0;
	}

	public Bundle getPurchases(int apiVersion, String packageName, String type,
			String continuationToken) {
		ArrayList<String> owned = new ArrayList<String>();
		for (Object data : store("owned").getAll().values())
			owned.add((String) data);
		Log.i(TAG, "owned " + owned);
		Bundle purchases = new Bundle();
		purchases.putInt("RESPONSE_CODE", 0);
		purchases.putStringArrayList("INAPP_PURCHASE_DATA_LIST", owned);
		return purchases;
	}

	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
			String developerPayload) {
		Bundle buy = new Bundle();
		if (!store("forSale").getBoolean(sku, false)) {
			Log.i(TAG, "refused " + sku);
			buy.putInt("RESPONSE_CODE", 4);
			return buy;
		}
		store("forSale").edit().remove(sku).commit();
		String token = UUID.randomUUID().toString();
		String data = "{\"productId\":\"" + sku + "\",\"purchaseToken\":\"" + token + "\"}";
		// Owned as soon as the buy intent is handed out, unlike Play, where only a completed
		// purchase buys it.
		store("owned").edit().putString(token, data).commit();
		Log.i(TAG, "sold " + sku);
		Intent screen = new Intent("com.android.vending.billing.PURCHASE")
				.putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", data);
		buy.putParcelable("BUY_INTENT", PendingIntent.getActivity(
				AppGlobals.getInitialApplication(), 0, screen, PendingIntent.FLAG_IMMUTABLE));
		return buy;
	}

	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		SharedPreferences owned = store("owned");
		if (!owned.contains(purchaseToken)) {
			Log.i(TAG, "not owned " + purchaseToken);
			return 8;
		}
		owned.edit().remove(purchaseToken).commit();
		Log.i(TAG, "consumed " + purchaseToken);
		return 0;
	}
}
