// Stand-in for the legal-notice page: a plain dialog in its place.
package syronor.webview;

import android.app.Activity;
import android.app.AlertDialog;

public class SyronorASCT {
	public static void show(Activity activity) {
		new AlertDialog.Builder(activity)
				.setMessage("Legal notice (stand-in): the notice page is not part of this build.")
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}
}
