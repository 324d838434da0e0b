// Stand-in for Play Games achievements: unlocks are logged, the list is an Intent for its screen.
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

public class Games {
	public static class Achievements {
		public static final String ACTION = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";

		public static void unlock(GoogleApiClient client, String id) {
			Log.i("Games", "unlock " + id);
		}

		public static Intent getAchievementsIntent(GoogleApiClient client) {
			return new Intent(ACTION);
		}
	}
}
