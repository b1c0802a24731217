// Stand-in for the in-app billing helper's purchase (com.sdk.core.billing.helper copy).
package com.sdk.core.billing.helper;

public class AdPurchase {
    private final String sku;

    AdPurchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    @Override
    public String toString() {
        return "AdPurchase: " + sku;
    }
}
