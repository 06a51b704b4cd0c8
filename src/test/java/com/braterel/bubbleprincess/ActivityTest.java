/*
 * Robolectric tests of the activity's start-up, lifecycle, toasts, permission requests and
 * microphone opt-out, each starting from the activity GameTest builds. Outcomes are read from the
 * lines the ad, analytics, billing and player classes log (logs) and from the messages sent to the
 * game (heard).
 */
package com.braterel.bubbleprincess;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.RECORD_AUDIO;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class ActivityTest extends GameTest {
	@Test
	public void startPlacesThePlayerAndRequestsAdsAndTheLifecycleReachesThePlayer() {
		assertTrue(((FrameLayout) a.findViewById(R.id.game_view)).getChildAt(0) instanceof UnityPlayer);
		assertEquals("banner requested\n", logs("AdView"));
		assertEquals(loaded(), logs("InterstitialAd"));
		assertEquals("start bubbleprincess\n", logs("GoogleAnalytics"));
		// Start-up queried the billing inventory and got response 0, the line IabHelper logs after
		// queryInventoryAsync.
		assertTrue(logs("IabHelper").contains("Inventory (response 0)"));
		// BACK is reported as handled, and the key event is passed on to the player, seen as
		// injectEvent in its log.
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		controller.pause().resume().stop().destroy();
		// started and resume come from setup and injectEvent from the key press; pause, resume and
		// quit come from the controller, and stop adds no line.
		assertTrue(logs("UnityPlayer").matches("started\nresume\ninjectEvent KeyEvent.*\npause\nresume\nquit\n"));
	}

	@Test
	public void toastShowsTheText() {
		bubbleprincess.showToastMsg("Well done", a);
		assertEquals("Well done", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void permissionsAreAskedOnlyWhileMissing() {
		bubbleprincess.initialize(a);
		// While the permission is missing, initialize asks for coarse location.
		assertEquals(ACCESS_COARSE_LOCATION, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
		a.requestMicPermission();
		ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
		assertEquals(RECORD_AUDIO, asked.requestedPermissions[0]);
		// The microphone request uses request code 1.
		assertEquals(1, asked.requestCode);
		shadowOf(a.getApplication()).grantPermissions(ACCESS_COARSE_LOCATION, RECORD_AUDIO);
		bubbleprincess.initialize(a);
		a.requestMicPermission();
		// The same request object means that once both permissions are granted, neither call asks
		// again.
		assertSame(asked, shadowOf(a).getLastRequestedPermission());
	}

	@Test
	public void micStatusNeedsThePermissionThenStoresTheOptOut() {
		SharedPreferences status = a.getSharedPreferences("AlphonsoMicStatus", 0);
		bubbleprincess.micStatus(true, a);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("To revoke microphone permission"));
		// Without RECORD_AUDIO, micStatus(true) only shows the toast and stores nothing.
		assertFalse(status.contains("optout_Click"));
		shadowOf(a.getApplication()).grantPermissions(RECORD_AUDIO);
		bubbleprincess.micStatus(true, a);
		assertTrue(status.getBoolean("optout_Click", false));
		assertEquals("START_ALPHONSO\n", logs("START_ALPHONSO"));
		bubbleprincess.micStatus(false, a);
		assertFalse(status.getBoolean("optout_Click", true));
		assertEquals("", logs("STOP_ALPHONSO"));
		// heard() holds only this line, so the opt-in sent the game nothing; the opt-out sends
		// false and logs no STOP_ALPHONSO.
		assertEquals("ExternalInterfaceHandler SetMicStatus false\n", heard());
	}

	@Test
	public void optoutOptionIsTrueOnlyWithThePermissionStatusFalseAndTheStoredKey() {
		a.setOptoutOption(false);
		shadowOf(a.getApplication()).grantPermissions(RECORD_AUDIO);
		a.setOptoutOption(false);
		bubbleprincess.micStatus(true, a);
		a.setOptoutOption(true);
		a.setOptoutOption(false);
		// One line per setOptoutOption call: no permission gives false, permission without the
		// stored key gives false, status true gives false, and only the last call, with
		// permission, status false and the key stored by micStatus, gives true.
		assertEquals("false\nfalse\nfalse\ntrue\n", heard().replace("ExternalInterfaceHandler SetMicStatus ", ""));
	}
}
