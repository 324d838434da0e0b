// Stand-in for the Google API client of the sign-in stand-in: the local player's session.
package com.google.android.gms.common.api;

public class GoogleApiClient {
	public final String accountName = "player@localhost";
	public boolean connected = false;
}
