/*
 * Declares four callbacks: one receives an Inventory, one an error message with code and detail,
 * and two a Purchase.
 */
package com.drarevan.lwp.purewater.setting;

public interface AdCallback {    
    void onAdLoaded(com.app.billing.iab.util.Inventory ad);
    void onAdError(String message, int code, String detail);
    void onAdClosed(com.app.billing.iab.util.Purchase ad);
    void onAdOpened(com.app.billing.iab.util.Purchase ad);
}
