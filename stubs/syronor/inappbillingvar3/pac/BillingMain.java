// Stand-in for the in-app billing library: no store is reached. start_Billing and getGplayItemList
// start the stand-in store screen, BillingStoreActivity, for result with request code 0. A paid
// item is worth the number in its id ("gem50" gives 50 points, none gives 0) and is both the
// download and the flag item, behind the lists' header element 0; its id is the raw response.
package syronor.inappbillingvar3.pac;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.UUID;

import syronor.inappbillingvar3.pac.inapp.savePreData;

public abstract class BillingMain {
	protected final Activity activity;
	private String item = "";

	public BillingMain(Activity activity, String dlres) {
		this.activity = activity;
	}

	public abstract void notBilling();

	public abstract void item_Get(int point, String[] dlitem, String dlrespons, String[] flagitem);

	public abstract void biillingError(String err_code);

	public void start_Billing(String item) {
		this.item = item;
		if (new savePreData(activity, activity.getPackageName()).resUuid().equals("")) {
			activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).edit()
					.putString(savePreData.UUID, UUID.randomUUID().toString()).commit();
		}
		activity.startActivityForResult(new Intent(activity, BillingStoreActivity.class)
				.putExtra(BillingStoreActivity.ITEM, item), 0);
	}

	public void getGplayItemList(String[] items) {
		activity.startActivityForResult(new Intent(activity, BillingStoreActivity.class)
				.putExtra(BillingStoreActivity.ITEM_LIST, items), 0);
	}

	public void payInfo() {
		String digits = item.replaceAll("\\D", "");
		int point = digits.isEmpty() ? 0 : Integer.parseInt(digits);
		item_Get(point, new String[] {"DL", item}, item, new String[] {"FLAG", item});
	}

	public void payInfo_error(String code) {
		biillingError(code);
	}
}
