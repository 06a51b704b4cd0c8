/*
 * Tests sign-in to the games service, score submission and achievements. While signed out, scores
 * and achievements are kept in the GameServices preferences and sent once the player logs in.
 */
package com.braterel.bubbleprincess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;

import org.junit.Test;

public class GameServicesTest extends GameTest {
	@Test
	public void signedOutKeepsTheBestScoreAndAchievementsUntilLogin() {
		bubbleprincess.submitScore("board", 150, a);
		// A lower score doesn't replace the 150 already cached.
		bubbleprincess.submitScore("board", 120, a);
		bubbleprincess.unlockAchievement("first", a);
		SharedPreferences cache = a.getSharedPreferences("GameServices", 0);
		assertEquals(150, cache.getInt("board", 0));
		assertTrue(cache.getBoolean("first", false));
		assertEquals("", logs("Games"));
		bubbleprincess.gameServicesLogin(a);
		assertEquals("connected [Games.API]\n", logs("GoogleApiClient"));
		assertTrue(logs("Games").contains("score 150 to board\n"));
		assertTrue(logs("Games").contains("unlocked first\n"));
	}

	@Test
	public void screensSignInWhileSignedOutAndOpenWhileSignedIn() {
		bubbleprincess.showLeaderBoards(a);
		bubbleprincess.gameServicesLogout(a);
		bubbleprincess.showAchievements(a);
		// Opening leaderboards while signed out connects, logout disconnects, and achievements
		// connects again; none of these opened a screen.
		assertEquals("connected [Games.API]\ndisconnected\nconnected [Games.API]\n", logs("GoogleApiClient"));
		assertNull(shadowOf(a).getNextStartedActivityForResult());
		// Once signed in, each call opens its screen with the games action.
		bubbleprincess.showAchievements(a);
		assertEquals("com.google.android.gms.games.SHOW_ACHIEVEMENTS",
				shadowOf(a).getNextStartedActivityForResult().intent.getAction());
		bubbleprincess.showLeaderBoards(a);
		assertEquals("com.google.android.gms.games.SHOW_LEADERBOARDS",
				shadowOf(a).getNextStartedActivityForResult().intent.getAction());
	}

	@Test
	public void signedInScoresGoToTheServiceAndLogoutDropsTheClient() {
		bubbleprincess.gameServicesLogin(a);
		bubbleprincess.submitScore("board", 90, a);
		bubbleprincess.unlockAchievement("first", a);
		assertEquals("score 90 to board\nunlocked first\n", logs("Games"));
		bubbleprincess.gameServicesLogout(a);
		bubbleprincess.gameServicesLogout(a);
		assertEquals("ExternalInterfaceHandler Receiver GoogleSignIn_true\n".repeat(2), heard());
		bubbleprincess.submitScore("board", 90, a);
		// After logout the score isn't sent; "signed out" is logged, and 90 is cached.
		assertEquals("score 90 to board\nunlocked first\nsigned out\n", logs("Games"));
		assertEquals(90, a.getSharedPreferences("GameServices", 0).getInt("board", 0));
	}
}
