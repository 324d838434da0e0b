// Stand-in for Google's token service: there is no Google account here, so no token is given.
package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;

public class GoogleAuthUtil {
	public static String getToken(Context context, String accountName, String scope) throws IOException {
		throw new IOException("no Google account here for " + accountName);
	}
}
