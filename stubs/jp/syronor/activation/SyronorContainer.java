// Stand-in for the licence service: there is no licence server here, so it always refuses.
package jp.syronor.activation;

import android.app.Activity;
import android.util.Log;

public class SyronorContainer {
	public enum Market { Auto }

	private static final SyronorContainer instance = new SyronorContainer();

	public static SyronorContainer getInstance() {
		return instance;
	}

	public void init(Activity activity, Market market) {
		Log.i("SyronorContainer", "init " + market);
	}

	public boolean isAuthorized() {
		return false;
	}

	public void authorize() {
		Log.w("SyronorContainer", "authorize: refused, no licence server here");
	}
}
