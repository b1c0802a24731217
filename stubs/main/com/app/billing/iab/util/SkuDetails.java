// Stand-in for the in-app billing helper's product details (see IabHelper); the stand-in
// inventory holds none.
package com.app.billing.iab.util;

public class SkuDetails {
    public String getPrice() {
        return "";
    }
}
