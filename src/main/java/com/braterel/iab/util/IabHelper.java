/*
 * Binds the in-app billing service, then lists owned purchases, runs the buy flow and consumes
 * purchases through that binding, each time passing API version 3, the app's package and the
 * "inapp" type. startSetup has to reach onServiceConnected before any other call, because they all
 * call mService directly. A purchase finishes through the activity: launchPurchaseFlow stores the
 * request code and listener, and handleActivityResult matches them when the activity forwards its
 * result. Every outcome goes to a listener as an IabResult, holding either the service's response
 * code or one of the negative codes below.
 */
package com.braterel.iab.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

/**
 * Talks to Google Play's in-app billing service (API version 3) for the activity: binds it,
 * lists the owned purchases, runs the purchase flow and consumes purchases.
 */
public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	/**
	 * Negative codes mark failures found by the helper itself; like any non-zero code they make
	 * IabResult.isSuccess false.
	 */
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	public static final int IABHELPER_USER_CANCELLED = -1005;
	static final String RESPONSE_CODE = "RESPONSE_CODE";
	static final String ITEM_TYPE_INAPP = "inapp";
	static final String TAG = "IabHelper";

	Context mContext;
	String mSignatureBase64;
	/**
	 * Null until onServiceConnected and again after a disconnect; every query method dereferences
	 * it.
	 */
	IInAppBillingService mService;
	/**
	 * These two fields hold one purchase flow at a time: each launch that gets a buy intent
	 * replaces both, and handleActivityResult reads them.
	 */
	int mRequestCode;
	OnIabPurchaseFinishedListener mPurchaseListener;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public IabHelper(Context ctx, String base64PublicKey) {
		// The application context is kept instead of ctx, so the binding made in startSetup
		// belongs to the application rather than one activity.
		mContext = ctx.getApplicationContext();
		mSignatureBase64 = base64PublicKey;
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		Intent serviceIntent = new Intent(
				"com.android.vending.billing.InAppBillingService.BIND");
		// Setting the package makes the service intent explicit, which bindService requires on
		// newer Android.
		serviceIntent.setPackage("com.android.vending");
		mContext.bindService(serviceIntent, new ServiceConnection() {
			public void onServiceDisconnected(ComponentName name) {
				mService = null;
			}

			public void onServiceConnected(ComponentName name, IBinder service) {
				mService = IInAppBillingService.Stub.asInterface(service);
				// The listener is called from the connection callback, so setup only finishes once
				// the service is bound; isBillingSupported's code becomes the result.
				IabResult result = new IabResult(mService.isBillingSupported(3,
						mContext.getPackageName(), ITEM_TYPE_INAPP), "Setup");
				Log.d(TAG, result.toString());
				listener.onIabSetupFinished(result);
			}
		}, Context.BIND_AUTO_CREATE);
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		Inventory inv = new Inventory();
		Bundle owned = mService.getPurchases(3, mContext.getPackageName(),
				ITEM_TYPE_INAPP, null);
		// Bundle.getInt gives 0 for a missing key, so a bundle without RESPONSE_CODE counts as OK.
		int response = owned.getInt(RESPONSE_CODE);
		try {
			// Any other code leaves the inventory empty, but it is still passed to the listener.
			if (response == BILLING_RESPONSE_RESULT_OK)
				for (String data : owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST"))
					inv.addPurchase(new Purchase(data));
		} catch (JSONException e) {
			// One malformed entry turns the whole result into a bad response, while the purchases
			// parsed before it stay in inv.
			response = IABHELPER_BAD_RESPONSE;
		}
		IabResult result = new IabResult(response, "Inventory");
		Log.d(TAG, result + ": " + inv.mPurchaseMap.keySet());
		listener.onQueryInventoryFinished(result, inv);
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		Bundle buyIntentBundle = mService.getBuyIntent(3, mContext.getPackageName(),
				sku, ITEM_TYPE_INAPP, extraData);
		int response = buyIntentBundle.getInt(RESPONSE_CODE);
		// A refusal is reported at once with the service's code; the stored request code and
		// listener are left as they were.
		if (response != BILLING_RESPONSE_RESULT_OK) {
			listener.onIabPurchaseFinished(new IabResult(response,
					"Unable to buy " + sku), null);
			return;
		}
		PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
		// Stored before the screen starts, because its result reaches the activity's
		// onActivityResult, not this method.
		mRequestCode = requestCode;
		mPurchaseListener = listener;
		try {
			act.startIntentSenderForResult(pendingIntent.getIntentSender(),
					requestCode, new Intent(), 0, 0, 0);
		} catch (IntentSender.SendIntentException e) {
			listener.onIabPurchaseFinished(new IabResult(
					IABHELPER_SEND_INTENT_FAILED, "Failed to send intent"), null);
		}
	}

	/**
	 * Returns false for a result that is not the purchase flow's; otherwise tells the purchase
	 * listener the outcome. A cancelled purchase is a failure.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (mPurchaseListener == null || requestCode != mRequestCode)
			return false;
		IabResult result;
		Purchase purchase = null;
		// Cancellation is checked first, so a cancelled result with null data still reads as
		// cancelled rather than missing data.
		if (resultCode == Activity.RESULT_CANCELED)
			result = new IabResult(IABHELPER_USER_CANCELLED, "Purchase cancelled");
		else if (data == null)
			result = new IabResult(IABHELPER_BAD_RESPONSE, "No purchase data");
		else
			result = new IabResult(data.getIntExtra(RESPONSE_CODE, 0), "Purchase");
		// Only a success is parsed; a JSON error turns it into a bad response and leaves the
		// purchase null.
		if (result.isSuccess()) {
			try {
				purchase = new Purchase(data.getStringExtra("INAPP_PURCHASE_DATA"));
			} catch (JSONException e) {
				result = new IabResult(IABHELPER_BAD_RESPONSE, "Bad purchase data");
			}
		}
		Log.d(TAG, result.toString());
		mPurchaseListener.onIabPurchaseFinished(result, purchase);
		// The listener isn't cleared, so a second result with the same request code reaches it
		// again.
		return true;
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		// The service's code is the result; the token comes from the parsed purchase data.
		IabResult result = new IabResult(mService.consumePurchase(3,
				mContext.getPackageName(), purchase.getToken()), "Consume");
		Log.d(TAG, result + ": " + purchase.getSku());
		listener.onConsumeFinished(purchase, result);
	}
}
