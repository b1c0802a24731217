// Stand-in for the in-app billing helper (com.vendor.sdk.billing.util copy). SettingsActivity and
// moreapp/ThemeActivity call it in two shapes, so it answers both. No store is reached and it
// answers unpaid: setup succeeds, the inventory holds no purchase, a purchase flow ends cancelled
// and no activity result is handled. Only SKUs that a test puts into Inventory.PAID_BY_TESTS are
// owned and bought.
package com.vendor.sdk.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class AdActivityHandler {
    /** Each caller overrides the one method of its shape. */
    public interface SetupFinishedListener {
        default void onIabSetupFinished(BillingResult result) {
        }

        default void onSetupFinished(BillingResult result) {
        }
    }

    public interface InventoryListener {
        void onQueryInventoryFinished(BillingResult result, Inventory inventory);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(BillingResult result, BillingInventory inventory);
    }

    /** Each caller overrides the one method of its shape. */
    public interface PurchaseFinishedListener {
        default void onIabPurchaseFinished(BillingResult result, Purchase purchase) {
        }

        default void onPurchaseFinished(BillingResult result, BillingPurchase purchase) {
        }
    }

    private boolean setupDone;

    public AdActivityHandler(Context context, String base64PublicKey) {
    }

    public void startSetup(SetupFinishedListener listener) {
        setupDone = true;
        listener.onIabSetupFinished(BillingResult.OK);
        listener.onSetupFinished(BillingResult.OK);
    }

    public boolean isSetupDone() {
        return setupDone;
    }

    public boolean isReady() {
        return setupDone;
    }

    public void endAsync() {
    }

    public void queryInventoryAsync(InventoryListener listener) {
        listener.onQueryInventoryFinished(BillingResult.OK, new BillingInventory());
    }

    public void queryInventory(QueryInventoryFinishedListener listener) {
        listener.onQueryInventoryFinished(BillingResult.OK, new BillingInventory());
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   PurchaseFinishedListener listener, String extraData) {
        BillingPurchase purchase = new BillingInventory().getPurchase(sku);
        BillingResult result = purchase != null ? BillingResult.OK : BillingResult.CANCELLED;
        listener.onIabPurchaseFinished(result, purchase);
        listener.onPurchaseFinished(result, purchase);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        setupDone = false;
    }
}
