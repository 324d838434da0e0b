// Stand-in for the billing library's item-code type: MainActivity only holds a field of it.
package syronor.inappbillingvar3.pac.http;

public class itemcodeGet {
}
