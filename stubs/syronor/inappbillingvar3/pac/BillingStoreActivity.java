// Stand-in store screen of the billing stand-in. It answers at once in the extra "RESPONS": an
// item list with "GET_ITEM_LIST:" and the asked ids; a purchase with "RESULT" only when a test's
// own call has set paying, else unpaid, "USER_CANCELED".
package syronor.inappbillingvar3.pac;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

public class BillingStoreActivity extends Activity {
	static final String ITEM = "ITEM";
	static final String ITEM_LIST = "ITEM_LIST";
	public static boolean paying = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String[] items = getIntent().getStringArrayExtra(ITEM_LIST);
		String respons = items != null ? "GET_ITEM_LIST:" + TextUtils.join(",", items)
				: paying ? "RESULT" : "USER_CANCELED";
		setResult(RESULT_OK, new Intent().putExtra("RESPONS", respons));
		finish();
	}
}
