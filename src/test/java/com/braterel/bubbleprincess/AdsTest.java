/*
 * Tests banner placement, interstitials, the exit dialog and analytics hits. The static RemoveAds
 * flag is set through GameTest.set to act as a purchase that removed ads. Interstitials log
 * loaded, shown and closed, and Start.press taps buttons on the dialog in front.
 */
package com.braterel.bubbleprincess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.NoSuchElementException;

public class AdsTest extends GameTest {
	@Test
	public void bannerGoesTopOrBottomOrHidesAndStaysHiddenOnceAdsAreRemoved() throws Exception {
		View banner = a.findViewById(R.id.adViewBottom);
		// true aligns the banner to the parent's top, false to its bottom.
		bubbleprincess.showBanner(true, a);
		assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) banner.getLayoutParams())
				.getRule(RelativeLayout.ALIGN_PARENT_TOP));
		bubbleprincess.showBanner(false, a);
		assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) banner.getLayoutParams())
				.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
		bubbleprincess.hideBanner(true, a);
		assertEquals(View.GONE, banner.getVisibility());
		set("RemoveAds", true);
		// With RemoveAds set, showBanner keeps the banner GONE.
		bubbleprincess.showBanner(true, a);
		assertEquals(View.GONE, banner.getVisibility());
	}

	@Test
	public void interstitialIsShownAndClosingPreloadsOrWithoutOneItIsRequested() {
		bubbleprincess.showIntrestitial(1, a);
		assertTrue(logs("Tracker").contains("action=Total Interstitial requests from game"));
		assertTrue(logs("Tracker").contains("action=Total Interstitials are shown"));
		Start.press("Close");
		bubbleprincess.showIntrestitial(1, a);
		bubbleprincess.showIntrestitial(1, a);
		// Setup loads one ad and the first call shows it; closing loads another, which the second
		// call shows; the third finds none loaded, so it only requests one, ending the log with
		// loaded and no shown.
		assertEquals(loaded() + "shown\nclosed\n" + loaded() + "shown\n" + loaded(), logs("InterstitialAd"));
	}

	@Test
	public void noInterstitialOnceAdsAreRemovedAndExitFinishes() throws Exception {
		set("RemoveAds", true);
		bubbleprincess.showIntrestitial(1, a);
		bubbleprincess.showExitPopUp(a);
		assertFalse(logs("Tracker").contains("Interstitial"));
		// Only the load from setup appears: with ads removed, neither call showed or loaded an ad,
		// and exit finished the activity without a dialog.
		assertEquals(loaded(), logs("InterstitialAd"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void exitShowsTheAdThenTheDialogWhoseNoClearsExitAndYesFinishes() {
		bubbleprincess.showExitPopUp(a);
		Start.press("Close");
		assertEquals("Do you want to exit?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		Start.press("No");
		bubbleprincess.showExitPopUp(a);
		bubbleprincess.showExitPopUp(a);
		// After No, the next exit call shows the ad loaded on close, and the call after it adds no
		// InterstitialAd line.
		assertEquals(loaded() + "shown\nclosed\n" + loaded() + "shown\n", logs("InterstitialAd"));
		Start.press("Yes");
		assertTrue(a.isFinishing());
	}

	@Test
	public void analyticsSendsEventAndScreenHits() {
		bubbleprincess.analyticsEvent("Level_Start_Level 1", a);
		bubbleprincess.analyticsScreen("Menu", a);
		bubbleprincess.showVideoAd(a);
		// The event name is split on underscores into category, action and label; the first hit
		// has screen null because no screen is set yet, and later hits keep Menu.
		assertTrue(logs("Tracker").endsWith("screen null {type=event, category=Level, action=Start, label=Level 1}\n"
				+ "screen Menu {type=screenview}\n"
				+ "screen Menu {type=event, category=Rewarded, action=Total RewardedVideo requests from game,"
				+ " label=Total RewardedVideo requests from game}\n"));
	}

	@Test(expected = NoSuchElementException.class)
	public void analyticsEventWithFewerThanThreePartsThrows() {
		// With only two parts the label is missing, and the split throws.
		bubbleprincess.analyticsEvent("Level_Start", a);
	}
}
