// Stand-in for the in-app billing helper's purchase (com.thirdparty.sdk.billing.util copy).
package com.thirdparty.sdk.billing.util;

public class Purchase {
    private final String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    @Override
    public String toString() {
        return "Purchase: " + sku;
    }
}
