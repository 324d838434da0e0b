// Stand-in for the billing library's stored data: reads the user id kept in the named preferences.
package syronor.inappbillingvar3.pac.inapp;

import android.content.Context;
import android.content.SharedPreferences;

public class savePreData {
	public static final String UUID = "UUID";
	private final SharedPreferences pref;

	public savePreData(Context context, String name) {
		pref = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public String resUuid() {
		return pref.getString(UUID, "");
	}
}
