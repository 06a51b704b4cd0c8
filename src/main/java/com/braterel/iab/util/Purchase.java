package com.braterel.iab.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase, read from the purchase data the billing service returns.
 */
public class Purchase {
	String mSku;
	String mToken;

	public Purchase(String jsonPurchaseInfo) throws JSONException {
		// Throws JSONException for unparsable text or a missing productId or purchaseToken.
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		mSku = o.getString("productId");
		mToken = o.getString("purchaseToken");
	}

	public String getSku() {
		return mSku;
	}

	String getToken() {
		return mToken;
	}
}
