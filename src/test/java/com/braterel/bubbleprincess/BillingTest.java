/*
 * Tests purchases through IabHelper against the billing service class, which refuses every SKU
 * unless the test calls sell first. buy marks the SKU for sale, starts the flow with purchaseItem
 * and returns the purchase screen's intent to onActivityResult with request code 20001. That
 * intent carries the response code and purchase data the service put in the buy intent, so the
 * activity sees what a real purchase screen would return.
 */
package com.braterel.bubbleprincess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.android.vending.billing.IInAppBillingService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class BillingTest extends GameTest {
	private static final String REMOVE_ADS = "com.bubbleprincess.removeads";

	/** The purchase screen that the billing service's buy intent opens, as it would return. */
	private Intent purchaseScreen() {
		// The recorded intent sender wraps the PendingIntent from getBuyIntent, whose saved intent
		// holds RESPONSE_CODE 0 and INAPP_PURCHASE_DATA.
		return shadowOf(((RoboIntentSender) shadowOf(a).getLastIntentSenderRequest().intentSender)
				.getPendingIntent()).getSavedIntent();
	}

	private void buy(String sku) {
		IInAppBillingService.sell(sku);
		bubbleprincess.purchaseItem(sku, a);
		a.onActivityResult(20001, Activity.RESULT_OK, purchaseScreen());
	}

	@Test
	public void unpaidStoreRefusesThePurchase() {
		bubbleprincess.purchaseItem(REMOVE_ADS, a);
		// The refusal (service code 4) reaches the game as false, and no purchase screen is
		// started.
		assertEquals("ExternalInterfaceHandler Receiver false\n", heard());
		assertNull(shadowOf(a).getLastIntentSenderRequest());
	}

	@Test
	public void removeAdsBoughtRemovesAdsAndIsNotBoughtTwice() {
		buy(REMOVE_ADS);
		bubbleprincess.showIntrestitial(1, a);
		assertFalse(logs("Tracker").contains("Interstitial"));
		ShadowActivity.IntentSenderRequest flow = shadowOf(a).getLastIntentSenderRequest();
		bubbleprincess.purchaseItem(REMOVE_ADS, a);
		// The same request means the second purchaseItem started no flow and showed the toast
		// instead.
		assertSame(flow, shadowOf(a).getLastIntentSenderRequest());
		assertEquals("You've already purchased this item", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, a.findViewById(R.id.adViewBottom).getVisibility());
		// One true for the purchase and one for the repeated attempt.
		assertEquals("ExternalInterfaceHandler Receiver true\n".repeat(2), heard());
	}

	@Test
	public void ownedRemoveAdsFoundAtStartRemovesAds() throws Exception {
		buy(REMOVE_ADS);
		set("RemoveAds", false);
		// A new activity finds the owned item in its inventory and sets the flag again; the AdView
		// log holds two banner requests in all, one for each activity.
		a = Robolectric.buildActivity(bubbleprincess.class).setup().stop().restart().get();
		assertEquals(2, logs("AdView").split("\n").length);
		bubbleprincess.showIntrestitial(1, a);
		assertFalse(logs("Tracker").contains("Interstitial"));
	}

	@Test
	public void coinsAreConsumedOnceAndStoreIsFull() {
		buy("com.bubbleprincess.hair8");
		// A consumed item still sets isFull and hides the banner.
		assertTrue(a.getSharedPreferences("RemoveAds", 0).getBoolean("isFull", false));
		assertEquals(View.GONE, a.findViewById(R.id.adViewBottom).getVisibility());
		bubbleprincess.showIntrestitial(1, a);
		assertFalse(logs("Tracker").contains("Interstitial"));
		// Replaying the same result carries a token that is no longer owned, so the game hears
		// false the second time.
		a.onActivityResult(20001, Activity.RESULT_OK, purchaseScreen());
		assertEquals("ExternalInterfaceHandler Receiver true\nExternalInterfaceHandler Receiver false\n", heard());
	}

	@Test
	public void otherSkusAndOtherResultsGetNoReplyAndCancelFails() {
		buy("com.bubbleprincess.other");
		// 5001 isn't the purchase flow's request code, so nothing reaches the game.
		a.onActivityResult(5001, Activity.RESULT_OK, purchaseScreen());
		assertEquals("", heard());
		// A cancel with null data is reported to the game as false.
		a.onActivityResult(20001, Activity.RESULT_CANCELED, null);
		assertEquals("ExternalInterfaceHandler Receiver false\n", heard());
	}
}
