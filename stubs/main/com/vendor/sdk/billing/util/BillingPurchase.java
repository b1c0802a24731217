// Stand-in for the in-app billing helper's purchase under the name ThemeActivity uses
// (com.vendor.sdk.billing.util copy).
package com.vendor.sdk.billing.util;

public class BillingPurchase extends Purchase {
    BillingPurchase(String sku) {
        super(sku);
    }
}
