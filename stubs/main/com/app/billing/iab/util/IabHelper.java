// Stand-in for the in-app billing helper (com.app.billing.iab.util copy). No store is reached and
// it answers unpaid: setup succeeds, the inventory holds no purchase, a purchase flow ends
// cancelled and no activity result is handled. Only SKUs that a test puts into
// Inventory.PAID_BY_TESTS are owned and bought.
package com.app.billing.iab.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Each listener is called at once, on the caller's thread, before the method returns; isSetupDone
 * holds true from startSetup until dispose, and the constructor ignores its arguments.
 */
public class IabHelper {
    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface OnConsumeMultiFinishedListener {
        void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
    }

    private boolean setupDone;

    public IabHelper(Context context, String base64PublicKey) {
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        setupDone = true;
        listener.onIabSetupFinished(IabResult.OK);
    }

    public boolean isSetupDone() {
        return setupDone;
    }

    public void flagEndAsync() {
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        listener.onQueryInventoryFinished(IabResult.OK, new Inventory());
    }

    /**
     * Fills nothing in, so getSkuDetails on the inventory still gives null.
     */
    public void querySkuDetails(String itemType, Inventory inventory, List<String> skus)
            throws RemoteException, JSONException {
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        Purchase purchase = new Inventory().getPurchase(sku);
        listener.onIabPurchaseFinished(purchase != null ? IabResult.OK : IabResult.CANCELLED, purchase);
    }

    /**
     * Reports OK for every purchase but removes nothing, so a SKU in PAID_BY_TESTS stays owned
     * after it is consumed.
     */
    public void consumeAsync(List<Purchase> purchases, OnConsumeMultiFinishedListener listener) {
        List<IabResult> results = new ArrayList<IabResult>();
        for (int i = 0; i < purchases.size(); i++) {
            results.add(IabResult.OK);
        }
        listener.onConsumeMultiFinished(purchases, results);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        setupDone = false;
    }
}
