// Stand-in for the in-app billing helper (com.sdk.core.billing.helper copy). No store is reached
// and it answers unpaid: setup succeeds, the inventory holds no purchase, a purchase flow ends
// cancelled and no activity result is handled. Only SKUs that a test puts into
// AdInventory.PAID_BY_TESTS are owned and bought.
package com.sdk.core.billing.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class AdActivityHandler {
    public interface SetupListener {
        void onSetupFinished(AdResult result);
    }

    public interface InventoryListener {
        void onQueryInventoryFinished(AdResult result, AdInventory inventory);
    }

    public interface PurchaseListener {
        void onPurchaseFinished(AdResult result, AdPurchase purchase);
    }

    private boolean connected;

    public AdActivityHandler(Context context, String base64PublicKey) {
    }

    public void startSetup(SetupListener listener) {
        connected = true;
        listener.onSetupFinished(AdResult.OK);
    }

    public boolean isServiceConnected() {
        return connected;
    }

    public void endAsyncOperation() {
    }

    public void queryInventoryAsync(InventoryListener listener) {
        listener.onQueryInventoryFinished(AdResult.OK, new AdInventory());
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   PurchaseListener listener, String extraData) {
        AdPurchase purchase = new AdInventory().getPurchase(sku);
        listener.onPurchaseFinished(purchase != null ? AdResult.OK : AdResult.CANCELLED, purchase);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
