// Stand-in for the in-app billing helper's inventory (com.thirdparty.sdk.billing.util copy). It
// holds no purchase: only a SKU that a test puts into PAID_BY_TESTS counts as bought.
package com.thirdparty.sdk.billing.util;

import java.util.HashSet;
import java.util.Set;

public class Inventory {
    /** Filled by tests alone; the program never adds to it. */
    public static final Set<String> PAID_BY_TESTS = new HashSet<String>();

    public Purchase getPurchase(String sku) {
        return PAID_BY_TESTS.contains(sku) ? new Purchase(sku) : null;
    }
}
