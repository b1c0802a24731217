// Stand-in for the in-app billing helper (com.thirdparty.sdk.billing.util copy). No store is
// reached and it answers unpaid: setup succeeds, the inventory holds no purchase, a purchase flow
// ends cancelled and no activity result is handled. Only SKUs that a test puts into
// Inventory.PAID_BY_TESTS are owned and bought.
package com.thirdparty.sdk.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class AdActivityHandler {
    public interface SetupFinishedListener {
        void onSetupFinished(BillingResult result);
    }

    public interface InventoryListener {
        void onInventoryLoaded(BillingResult result, Inventory inventory);
    }

    public interface PurchaseFinishedListener {
        void onPurchaseFinished(BillingResult result, Purchase purchase);
    }

    private boolean setupDone;

    public AdActivityHandler(Context context, String base64PublicKey) {
    }

    public void startSetup(SetupFinishedListener listener) {
        setupDone = true;
        listener.onSetupFinished(BillingResult.OK);
    }

    public boolean isSetupDone() {
        return setupDone;
    }

    public void endAsyncOperation() {
    }

    public void queryInventoryAsync(InventoryListener listener) {
        listener.onInventoryLoaded(BillingResult.OK, new Inventory());
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   PurchaseFinishedListener listener, String extraData) {
        Purchase purchase = new Inventory().getPurchase(sku);
        listener.onPurchaseFinished(purchase != null ? BillingResult.OK : BillingResult.CANCELLED, purchase);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
