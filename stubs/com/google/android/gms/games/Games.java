package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for Google Play games services, a game's server that can't be had here: it logs the
 * scores, unlocks and sign-outs it is sent, and its intents name the screen they open.
 */
public final class Games {
	/**
	 * A plain string, unlike the real Api object.
	 */
	public static final String API = "Games.API";
	private static final String TAG = "Games";

	public static void signOut(GoogleApiClient client) {
		Log.i(TAG, "signed out");
	}

	public static class Leaderboards {
		public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
			Log.i(TAG, "score " + score + " to " + leaderboardId);
		}

		public static Intent getAllLeaderboardsIntent(GoogleApiClient client) {
			return new Intent("com.google.android.gms.games.SHOW_LEADERBOARDS");
		}
	}

	public static class Achievements {
		public static void unlock(GoogleApiClient client, String id) {
			Log.i(TAG, "unlocked " + id);
		}

		public static Intent getAchievementsIntent(GoogleApiClient client) {
			return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
		}
	}
}
