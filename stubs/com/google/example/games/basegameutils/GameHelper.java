// Stand-in for the Play Games sign-in helper: no Google service here, so a local player signs in
// on the user's request and signs out on request. Connect-on-start, when set, signs in at onStart.
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public class GameHelper {
	public static final int CLIENT_GAMES = 1;

	public interface GameHelperListener {
		void onSignInFailed();

		void onSignInSucceeded();
	}

	private final GoogleApiClient client = new GoogleApiClient();
	private GameHelperListener listener;
	private boolean connectOnStart = true;

	public GameHelper(Activity activity, int clients) {
	}

	public void setup(GameHelperListener listener) {
		this.listener = listener;
	}

	public void enableDebugLog(boolean enabled) {
	}

	public void setConnectOnStart(boolean connectOnStart) {
		this.connectOnStart = connectOnStart;
	}

	public void setMaxAutoSignInAttempts(int max) {
	}

	public void onStart(Activity activity) {
		if (connectOnStart) beginUserInitiatedSignIn();
	}

	public void onStop() {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public boolean isConnecting() {
		return false;
	}

	public boolean isSignedIn() {
		return client.connected;
	}

	public void beginUserInitiatedSignIn() {
		client.connected = true;
		listener.onSignInSucceeded();
	}

	public void signOut() {
		client.connected = false;
	}

	public GoogleApiClient getApiClient() {
		return client;
	}
}
