// Stand-in for the Google+ account API of the sign-in stand-in: the local player's name.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;

public class Plus {
	public static class AccountApi {
		public static String getAccountName(GoogleApiClient client) {
			return client.accountName;
		}
	}
}
