// Small replacement for the contact-mail library: opens a mail with the app id and the user id.
package jp.syronor.sendmail;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class SendMail {
	public static void otoiawase(Activity activity, String appId, String userId) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
		intent.putExtra(Intent.EXTRA_SUBJECT, appId);
		intent.putExtra(Intent.EXTRA_TEXT, userId);
		activity.startActivity(intent);
	}
}
