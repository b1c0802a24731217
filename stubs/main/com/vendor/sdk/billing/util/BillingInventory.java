// Stand-in for the in-app billing helper's inventory under the name ThemeActivity uses
// (com.vendor.sdk.billing.util copy; see Inventory).
package com.vendor.sdk.billing.util;

public class BillingInventory extends Inventory {
    @Override
    public BillingPurchase getPurchase(String sku) {
        return (BillingPurchase) super.getPurchase(sku);
    }
}
