/*
 * Wraps the in-app billing helper for an activity: it connects with one of two public-key
 * resources chosen by MyTab.zedgeBuild, queries owned items, launches purchases and consumes owned
 * items. Setup results flow into queryListener, which gathers owned purchases into the purchases
 * list, caches four localized gem prices in the water_pool_prefs preferences and hands the
 * inventory to the AdCallback through onAdLoaded. Completed purchases reach the callback through
 * purchaseFinishedListener. billingHelper is the shared state: entry points check it for null or
 * setup, and disposeHelper nulls it, so a connect method must run again before the next purchase
 * or query.
 */
package com.drarevan.lwp.purewater.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.RemoteException;
import android.util.Log;

import com.app.billing.iab.util.IabHelper;
import com.app.billing.iab.util.IabResult;
import com.app.billing.iab.util.Inventory;
import com.app.billing.iab.util.Purchase;
import com.drarevan.purewater.full.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;

public class BillingManager {
    /**
     * Used for dialogs and as the host of the purchase flow; resources and preferences go through
     * the application context instead.
     */
    private Activity activity;
    private Context context;
    private IabHelper billingHelper;
    /**
     * Owned purchases collected by addPurchasesFromInventory; consumePurchases hands this whole
     * list to the helper in one batch.
     */
    private List<Purchase> purchases;
    /**
     * Count of successful consumptions, raised by the multi-consume callback and reset to 0 at
     * each inventory pass.
     */
    private int consumedCount = 0;
    /**
     * Set to true when a multi-consume callback has finished; reset to false by
     * addPurchasesFromInventory.
     */
    private boolean consumeDone = false;
    private AdCallback listener;

    public BillingManager(Activity act, AdCallback callback) {
        this.activity = act;
        this.listener = callback;
        // The application context outlives the activity, so it is kept for the helper, resource
        // lookups and preferences.
        this.context = this.activity.getApplicationContext();
        this.purchases = new ArrayList<>();
    }

    public void connectBillingAndRestore() {
        // The flag picks which of the two key resources the helper is built with.
        if (MyTab.zedgeBuild) {
            this.billingHelper = new IabHelper(this.context, this.context.getString(R.string.zedge_inappbilling_base64EncodedPublicKey));
        } else {
            this.billingHelper = new IabHelper(this.context, this.context.getString(R.string.inappbilling_base64EncodedPublicKey));
        }
        // Setup is asynchronous; the inventory query starts only after a successful setup, and the
        // null check skips it if disposeHelper ran in between.
        this.billingHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (result.isSuccess() && BillingManager.this.billingHelper != null) {
                    BillingManager.this.billingHelper.queryInventoryAsync(BillingManager.this.queryListener);
                }
            }
        });
    }

    /**
     * Looks up owned purchases for each gem SKU under numbered suffixes and appends the ones found
     * to purchases. The list is not cleared here, so entries from an earlier call stay in it; only
     * the consume counters are reset.
     */
    public void addPurchasesFromInventory(Inventory inventory) {
        int i;
        int i2 = 0;
        // Base SKU names, one per gem pack; each is tried below with two-digit suffixes.
        String[] skus = new String[]{this.context.getResources().getString(R.string.SKU_gems_150_key),
                this.context.getResources().getString(R.string.SKU_gems_320_key),
                this.context.getResources().getString(R.string.SKU_gems_660_key),
                this.context.getResources().getString(R.string.SKU_gems_1715_key)};
        this.consumedCount = 0;
        this.consumeDone = false;
        // The first pack is tried with 12 suffixes, _00 to _11: i = 7 gives "_07" and i = 11 gives
        // "_11", so the looked-up SKU is skus[0] + "_07" and so on.
        for (i = 0; i < 12; i++) {
            String code;
            if (i < 10) {
                code = "_0" + Integer.toString(i);
            } else {
                code = "_" + Integer.toString(i);
            }
            // getPurchase yields null for an SKU that is not owned, so only owned ones are added.
            Purchase purchase = inventory.getPurchase(skus[0] + code);
            if (purchase != null) {
                this.purchases.add(purchase);
            }
        }
        // Second pack: six suffixes, _00 to _05.
        for (i = 0; i < 6; i++) {
            String code;
            if (i < 10) {
                code = "_0" + Integer.toString(i);
            } else {
                code = "_" + Integer.toString(i);
            }
            Purchase purchase = inventory.getPurchase(skus[1] + code);
            if (purchase != null) {
                this.purchases.add(purchase);
            }
        }
        // Third pack: three suffixes, _00 to _02.
        for (i = 0; i < 3; i++) {
            String code;
            if (i < 10) {
                code = "_0" + Integer.toString(i);
            } else {
                code = "_" + Integer.toString(i);
            }
            Purchase purchase = inventory.getPurchase(skus[2] + code);
            if (purchase != null) {
                this.purchases.add(purchase);
            }
        }
        // Fourth pack: two suffixes, _00 and _01, counted with i2, which starts at 0.
        while (i2 < 2) {
            String code;
            if (i2 < 10) {
                code = "_0" + Integer.toString(i2);
            } else {
                code = "_" + Integer.toString(i2);
            }
            Purchase purchase = inventory.getPurchase(skus[3] + code);
            if (purchase != null) {
                this.purchases.add(purchase);
            }
            i2++;
        }
        logDebug("InAppBilling", "Purchase list number:" + this.purchases.size());
    }

    /**
     * Shows a modal error with a fixed title; the OK button has no listener, so pressing it only
     * dismisses the dialog.
     */
    void showErrorDialog(String msg) {
        android.app.AlertDialog.Builder bld = new android.app.AlertDialog.Builder(this.activity);
        bld.setMessage(msg);
        bld.setTitle(this.activity.getString(R.string.billingerrortitle));
        bld.setInverseBackgroundForced(true);
        bld.setNeutralButton("OK", null);
        bld.create().show();
    }

    /**
     * Starts a purchase for sku; the outcome comes back through handleActivityResult and then
     * purchaseFinishedListener. Without a completed setup it shows the connection-failure dialog
     * instead.
     */
    public void launchPurchaseFlow(String sku, int requestCode, String type) {
        logDebug("InAppBilling", "Upgrade button clicked; launching purchase flow for upgrade.");
        if (this.billingHelper != null && this.billingHelper.isSetupDone()) {
            // Clears the helper's in-progress flag so an earlier asynchronous operation that never
            // reported its end does not block this launch.
            this.billingHelper.flagEndAsync();
            try {
                this.billingHelper.launchPurchaseFlow(this.activity, sku, requestCode, this.purchaseFinishedListener, type);
            } catch (IllegalStateException e) {
                showErrorDialog("Please retry a few seconds!");
            }
            return;
        }
        showErrorDialog(this.activity.getString(R.string.connectToGoogleBillingFail));
    }

    void logDebug(String TAG, String msg) {
        Log.d(TAG, msg);
    }

    /**
     * The activity must pass its onActivityResult here so the helper can finish a purchase flow;
     * returns false when no helper exists or the request is not the helper's.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return this.billingHelper != null && this.billingHelper.handleActivityResult(requestCode, resultCode, data);
    }

    // Every purchase is accepted as authentic; no signature check is made.
    boolean verifyPurchase(Purchase purchase) {
        return true;
    }

    /**
     * Same setup as connectBillingAndRestore, but the query goes through queryInventory, which
     * also clears the in-progress flag first.
     */
    public void connectBillingAndQuery() {
        if (MyTab.zedgeBuild) {
            this.billingHelper = new IabHelper(this.context, this.context.getString(R.string.zedge_inappbilling_base64EncodedPublicKey));
        } else {
            this.billingHelper = new IabHelper(this.context, this.context.getString(R.string.inappbilling_base64EncodedPublicKey));
        }
        this.billingHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (result.isSuccess() && BillingManager.this.billingHelper != null) {
                    BillingManager.this.queryInventory();
                }
            }
        });
    }

    /**
     * Starts an inventory query with queryListener when setup is done, otherwise shows the
     * connection-failure dialog.
     */
    public void queryInventory() {
        if (this.billingHelper != null && this.billingHelper.isSetupDone()) {
            this.billingHelper.flagEndAsync();
            this.billingHelper.queryInventoryAsync(this.queryListener);
            return;
        }
        showErrorDialog(this.activity.getString(R.string.connectToGoogleBillingFail));
    }

    /**
     * Handles every inventory query started by this class: on success it collects purchases,
     * caches prices, notifies the callback and, when MyTab.autoConsume is set, consumes the
     * collected purchases.
     */
    IabHelper.QueryInventoryFinishedListener queryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            BillingManager.this.logDebug("InAppBilling", "get purchased items from service  result = " + result);
            // A helper disposed while the query ran turns the whole callback into a no-op,
            // onAdLoaded included.
            if (BillingManager.this.billingHelper != null) {
                if (result.isFailure()) {
                    BillingManager.this.logDebug("InAppBilling", "get purchased items from service failed !!!!");
                    return;
                }
                BillingManager.this.addPurchasesFromInventory(inventory);
                if (!MyTab.zedgeBuild) {
                    try {
                        // Fetches details for the four gem product IDs into inventory so
                        // getSkuDetails can return their prices below.
                        BillingManager.this.billingHelper.querySkuDetails("inapp", inventory, new ArrayList(Arrays.asList(new String[]{"water_pool_gems_150_1", "water_pool_gems_320_01", "water_pool_gems_660_01", "water_pool_gems_1715_01"})));
                        SharedPreferences.Editor prefsEditor = BillingManager.this.context.getSharedPreferences("water_pool_prefs", 0).edit();
                        BillingManager.this.logDebug("InAppBilling", "price 150:" + inventory.getSkuDetails("water_pool_gems_150_1").getPrice());
                        // Prices are stored under the keys that GemPriceDialog reads for its
                        // labels.
                        prefsEditor.putString("price_gems_150", inventory.getSkuDetails("water_pool_gems_150_1").getPrice());
                        prefsEditor.putString("price_gems_320", inventory.getSkuDetails("water_pool_gems_320_01").getPrice());
                        prefsEditor.putString("price_gems_660", inventory.getSkuDetails("water_pool_gems_660_01").getPrice());
                        prefsEditor.putString("price_gems_1715", inventory.getSkuDetails("water_pool_gems_1715_01").getPrice());
                        // Commit comes only after all four puts; if a detail is missing,
                        // getSkuDetails yields null, getPrice throws, the catch-all handles it and
                        // nothing from this pass is saved, leaving earlier values or the dialog's
                        // defaults.
                        prefsEditor.commit();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    } catch (Exception e3) {
                        e3.printStackTrace();
                    }
                } else {
                    try {
                        // Same price caching as above with the alternate set of product IDs.
                        BillingManager.this.billingHelper.querySkuDetails("inapp", inventory, new ArrayList(Arrays.asList(new String[]{"zedge_water_pool_gems_150_01", "zedge_water_pool_gems_320_01", "zedge_water_pool_gems_660_01", "zedge_water_pool_gems_1715_01"})));
                        SharedPreferences.Editor prefsEditor2 = BillingManager.this.context.getSharedPreferences("water_pool_prefs", 0).edit();
                        prefsEditor2.putString("price_gems_150", inventory.getSkuDetails("zedge_water_pool_gems_150_01").getPrice());
                        prefsEditor2.putString("price_gems_320", inventory.getSkuDetails("zedge_water_pool_gems_320_01").getPrice());
                        prefsEditor2.putString("price_gems_660", inventory.getSkuDetails("zedge_water_pool_gems_660_01").getPrice());
                        prefsEditor2.putString("price_gems_1715", inventory.getSkuDetails("zedge_water_pool_gems_1715_01").getPrice());
                        prefsEditor2.commit();
                    } catch (RemoteException e4) {
                        e4.printStackTrace();
                    } catch (JSONException e5) {
                        e5.printStackTrace();
                    } catch (Exception e32) {
                        e32.printStackTrace();
                    }
                }
                // Runs whether or not the price caching succeeded.
                BillingManager.this.listener.onAdLoaded(inventory);
                BillingManager.this.logDebug("InAppBilling", "onQueryInventoryFinished finished !!!!");
                // Automatic consumption starts only after purchases has been filled by
                // addPurchasesFromInventory above.
                if (MyTab.autoConsume) {
                    BillingManager.this.consumePurchases();
                }
            }
        }
    };
    /**
     * Receives the outcome of launchPurchaseFlow. A failure disposes the helper, so the next
     * purchase needs a connect call first; a success is passed to the callback through onAdClosed.
     */
    IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            BillingManager.this.logDebug("InAppBilling", "Purchase finished: " + result + ", purchase: " + purchase);
            if (BillingManager.this.billingHelper != null) {
                if (result.isFailure()) {
                    BillingManager.this.disposeHelper();
                    BillingManager.this.logDebug("InAppBilling", "Item Purchaseing error result = " + result);
                } else if (BillingManager.this.verifyPurchase(purchase)) {
                    BillingManager.this.logDebug("InAppBilling", "Purchase successful.");
                    BillingManager.this.listener.onAdClosed(purchase);
                } else {
                    BillingManager.this.disposeHelper();
                    BillingManager.this.logDebug("InAppBilling", "Item Purchaseing authenticity verification failed ! \n");
                }
            }
        }
    };

    /**
     * Builds a fresh helper, waits for setup, confirms the inventory can still be read, then
     * consumes every entry in purchases in one batch. Each failure point only logs and returns, so
     * nothing is consumed if setup fails or the list is empty.
     */
    public void consumePurchases() {

        this.billingHelper = new IabHelper(this.context, this.context.getString(R.string.inappbilling_base64EncodedPublicKey));
        this.billingHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    logDebug("InAppBilling", "Server connection error when consume.");
                    return;
                }
                if (BillingManager.this.billingHelper == null) {
                    logDebug("InAppBilling", "Server connection error when consume.");
                    return;
                }
                // The list is the one filled by addPurchasesFromInventory; without a prior
                // inventory query it is empty and the method stops here.
                if (purchases.size() == 0) {
                    logDebug("InAppBilling", "Can't find any Purchase.");
                    return;
                }
                BillingManager.this.billingHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {

                    @Override
                    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                        // The fresh inventory is only checked for success; consumption uses the
                        // stored purchases list, not this inventory.
                        if (!result.isSuccess()) {
                            logDebug("InAppBilling", "Inventory can't be get when consume.");
                            return;
                        }
                        billingHelper.consumeAsync(purchases, new IabHelper.OnConsumeMultiFinishedListener() {

                            @Override
                            public void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results) {
                                SharedPreferences.Editor editor = context.getSharedPreferences("water_pool_prefs", 0).edit();
                                String info = "";
                                // Example: three results where the first two succeed add 2 to
                                // consumedCount and store "result: success number:2" followed by
                                // three "Consume result i:..." lines.
                                for (int i = 0; i < results.size(); i++) {
                                    String result_info = "Consume result " + String.valueOf(i) + ":" + String.valueOf(results.get(i));
                                    logDebug("InAppBilling", result_info);
                                    if (results.get(i).isSuccess()) {
                                        consumedCount++;
                                    }
                                    info = info + "\n" + result_info;
                                }
                                editor.putString("consumeResult", "result: success number:" + consumedCount + info);
                                // apply writes the summary in the background; consumeDone is set
                                // right after, without waiting for the write.
                                editor.apply();
                                consumeDone = true;
                            }
                        });

                        // Logged as soon as consumeAsync has been started, before any purchase has
                        // actually been consumed.
                        logDebug("InAppBilling", "consumePurchase finished !!!!");
                    }
                });
            }
        });
    }

    /**
     * Single-purchase consume listener: success hands the purchase to the callback through
     * onAdOpened, failure shows an error dialog, and nothing happens once the helper has been
     * disposed.
     */
    IabHelper.OnConsumeFinishedListener consumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            logDebug("InAppBilling", "Consumption finished. Purchase: " + purchase + ", result: " + result);
            if (BillingManager.this.billingHelper != null) {
                if (result.isSuccess()) {

                    logDebug("InAppBilling", "ConsumeFinished success!.");
                    listener.onAdOpened(purchase);

                } else {
                    BillingManager.this.showErrorDialog("Error while consuming: " + result);
                }
                logDebug("InAppBilling", "End consumption flow.");
            }
        }
    };

    /**
     * Releases the helper and nulls the field; the null checks in the listeners then skip late
     * callbacks, and launchPurchaseFlow and queryInventory show the connection-failure dialog
     * until a connect method builds a new helper.
     */
    public void disposeHelper() {
        if (this.billingHelper != null) {
            this.billingHelper.dispose();
            this.billingHelper = null;
        }
    }

}
