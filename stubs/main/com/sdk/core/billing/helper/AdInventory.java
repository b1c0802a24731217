// Stand-in for the in-app billing helper's inventory (com.sdk.core.billing.helper copy). It holds
// no purchase: only a SKU that a test puts into PAID_BY_TESTS counts as bought.
package com.sdk.core.billing.helper;

import java.util.HashSet;
import java.util.Set;

public class AdInventory {
    /** Filled by tests alone; the program never adds to it. */
    public static final Set<String> PAID_BY_TESTS = new HashSet<String>();

    public AdPurchase getPurchase(String sku) {
        return PAID_BY_TESTS.contains(sku) ? new AdPurchase(sku) : null;
    }
}
