// Stand-in for the billing library's version 3 client: the same stand-in store as BillingMain.
package syronor.inappbillingvar3.pac;

import android.app.Activity;

public abstract class BillingV3Main extends BillingMain {
	public BillingV3Main(Activity activity, String dlres) {
		super(activity, dlres);
	}
}
