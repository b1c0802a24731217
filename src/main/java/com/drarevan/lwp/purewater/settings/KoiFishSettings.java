/*
 * Shows nine koi fish entries and sells the in-app item that unlocks them. onCreate wires
 * listeners on the fish_0N and free_fish_0N preferences. It then removes one of each pair based on
 * the stored purchase flags, attaches a footer banner when nothing was bought, and starts billing
 * setup. Setup success queries the inventory. Both the inventory and purchase listeners write
 * buyFish, buyFeed and buyAnyItem to "water_pool_prefs", set SettingsActivity.restartPending and
 * restart the activity, so onCreate rebuilds the list with the new flags. Ad show, pause and
 * reload go through the controller handed in by accept.
 */
package com.drarevan.lwp.purewater.settings;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.util.Log;

import com.ads.mediation.AdCallback;
import com.ads.mediation.AdLifecycle;
import com.ads.mediation.PreferenceFooterAd;
import com.sdk.core.billing.helper.AdActivityHandler;
import com.sdk.core.billing.helper.AdInventory;
import com.sdk.core.billing.helper.AdPurchase;
import com.sdk.core.billing.helper.AdResult;
import com.drarevan.lwp.purewater.SettingsActivity;
import com.drarevan.purewater.full.R;

public class KoiFishSettings extends PreferenceActivity implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener, AdCallback {
    private String logTag = "LiveWallPaperSettings";
    private SharedPreferences prefs;
    /**
     * Entries fish_01..fish_09. Because onPreferenceChange returns false, the framework rejects
     * every change made to them.
     */
    private Preference[] fishPrefs;
    /**
     * Entries free_fish_01..free_fish_09; a click on any of them that is still on screen starts
     * the purchase flow.
     */
    private Preference[] freeFishPrefs;
    private SharedPreferences.Editor prefsEditor;
    private AdActivityHandler billingHelper;
    private AdLifecycle adController;

    /**
     * Loaded from buyAnyItem in onCreate; the lifecycle methods read it to decide whether to drive
     * the ad controller.
     */
    public static boolean hasPurchased = false;
    /**
     * Static, so it outlives this activity. It is created once and attached again on each onCreate
     * while nothing is bought.
     */
    public static PreferenceFooterAd bannerAd;

    /**
     * Runs after the inventory query started from the setup listener in onCreate.
     */
    AdActivityHandler.InventoryListener inventoryListener = new AdActivityHandler.InventoryListener() {

        @Override
        public void onQueryInventoryFinished(AdResult result,
                AdInventory inventory) {
            logMessage("InAppBilling","get purchased items from service  result = "+result);

            // The billing helper is cleared nowhere in this class, so this guard only matters if
            // it was never assigned.
            if (billingHelper == null) return;

            if (result.isFailure()) {
                logMessage("InAppBilling","get purchased items from service failed !!!!");
            }
            else {
                boolean buyAnyItem = false;

                // Only the fish SKU is looked up; other owned items do not unlock anything here.
                AdPurchase purchasedFish = inventory.getPurchase(getString(R.string.SKU_fish));

                if (purchasedFish != null
                        && verifyPurchase(purchasedFish)) {

                    logMessage("InAppBilling","User has bought Turtle alreadly" + purchasedFish);

                    // update the shared prefs
                    prefsEditor.putBoolean("buyFish", true);
                    // One purchase unlocks both the fish and the feed flags.
                    prefsEditor.putBoolean("buyFeed", true);
                    prefsEditor.commit();
                    // fish were not unlocked before, so the settings need a restart
                    if(!SettingsActivity.buyFish){
                        buyAnyItem = true;
                    }
                }

                // No restart loop: after restart, onCreate loads SettingsActivity.buyFish=true
                // from prefs before the next query, so the check above leaves buyAnyItem false
                // here.
                if(buyAnyItem){
                    prefsEditor.putBoolean("buyAnyItem", true);
                    SettingsActivity.restartPending = true;
                    prefsEditor.commit();
                    restart();

                }
            }
        }
    };

    /**
     * Receives the outcome of launchPurchaseFlow, delivered once onActivityResult hands the result
     * to the billing helper.
     */
    AdActivityHandler.PurchaseListener purchaseListener = new AdActivityHandler.PurchaseListener() {
        @Override
        public void onPurchaseFinished(AdResult result, AdPurchase purchase) {
            logMessage("InAppBilling","Purchase finished: " + result + ", purchase: " + purchase);

            // if we were disposed of in the meantime, quit.
            if (billingHelper == null) return;

            if (result.isFailure()) {
                logMessage("InAppBilling","Item Purchaseing error result = " + result);
                return;
            }

            else if (!verifyPurchase(purchase)) {
                logMessage("InAppBilling","Item Purchaseing authenticity verification failed ! \n");

                showMessage(getString(R.string.errorPurchasing) + getString(R.string.authenticityverificationfailed));
                return;
            }

            logMessage("InAppBilling","Purchase successful.");

            // Any other verified SKU skips the unlock but still falls through to set buyAnyItem
            // and restart below.
            if (purchase.getSku().equals(getString(R.string.SKU_fish))) {

                // give user access to the fish
                prefsEditor.putBoolean("buyFish", true);
                prefsEditor.putBoolean("buyFeed", true);
                prefsEditor.commit();
                logMessage("InAppBilling","User purchase Turtle successful\n");

            }
            // buyAnyItem turns off the banner and the ad controller calls on the next onCreate of
            // this and the other settings screens.
            prefsEditor.putBoolean("buyAnyItem", true);
            SettingsActivity.restartPending = true;
            prefsEditor.commit();

            restart();
        }
    };
    /**
     * The cast throws ClassCastException if the object is not an AdLifecycle; until this is called
     * the lifecycle methods skip the ad controller.
     */
    @Override
    public void accept(Object o) {
       this.adController = (AdLifecycle)o;
    }
    /**
     * Starts a fresh instance and then finishes this one, so onCreate runs again with the updated
     * prefs.
     */
    void restart() {
        Intent intent = new Intent(this, KoiFishSettings.class);
        startActivity(intent);
        finish();
    }
    void showMessage(String message) {
        showErrorDialog(message);
    }
    /**
     * Shows an error dialog and returns when the billing service is not connected. Otherwise it
     * ends any pending async operation before launching the flow. The result reaches
     * purchaseListener.
     */
    public void launchPurchaseFlow(String sku, int requestCode, String extraData) {
        Log.d(logTag, "Upgrade button clicked; launching purchase flow for upgrade.");
        /*
         * If google billing service was not connected, show an error message
         */
        if(!billingHelper.isServiceConnected()){
            showMessage(getString(R.string.connectToGoogleBillingFail));
            return;
        }

        if(billingHelper != null){
            billingHelper.endAsyncOperation();
            try {
                billingHelper.launchPurchaseFlow(this, sku, requestCode,
                        purchaseListener, extraData);
            } catch (IllegalStateException e) {
                // An IllegalStateException from the launch is turned into a retry message instead
                // of crashing the screen.
                showMessage("Please retry a few seconds!");
            }
        }
    }
    void logMessage(String tag, String message) {
    }
    boolean verifyPurchase(AdPurchase purchase) {
        // the developer payload of the purchase is not verified
        return true;
    }

    /**
     * Builds a one-button dialog titled with the billing error title; the message is shown as
     * given.
     */
    void showErrorDialog(String errorString){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(errorString);
        builder.setTitle(getString(R.string.billingerrortitle));
        builder.setInverseBackgroundForced(true);

        // A null listener means OK only dismisses the dialog.
        builder.setNeutralButton("OK", null);

        AlertDialog alert = builder.create();
        alert.show();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // let billingHelper handle the result of the purchase flow first
        if (billingHelper != null
                && !billingHelper.handleActivityResult(
                requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any findPreference call; the keys used below come from this XML.
        addPreferencesFromResource(R.xml.koi_fish_preference);

        prefs = getSharedPreferences("water_pool_prefs", MODE_PRIVATE);
        prefsEditor = prefs.edit();

        // Keys are built as "fish_0" + (i + 1), giving fish_01..fish_09. A count of 10 would ask
        // for "fish_010", and a missing key makes findPreference return null, so the listener call
        // would throw.
        int totalFishCount = 9;// total koi fish count
        this.fishPrefs = new Preference[totalFishCount];
        for (int i = 0; i < totalFishCount; i++) {
            this.fishPrefs[i] = findPreference("fish_0" + (i + 1));
            this.fishPrefs[i].setOnPreferenceChangeListener(this);
        }

		/*
		 * add click listener
		 */
        this.freeFishPrefs = new Preference[totalFishCount];
        // Uses the same nine-key scheme as above, with the "free_fish_0" prefix.
        for (int i = 0; i < totalFishCount; i++) {
            this.freeFishPrefs[i] = findPreference("free_fish_0" + (i + 1));
            this.freeFishPrefs[i].setOnPreferenceClickListener(this);
        }

        // load the payment related information
        SettingsActivity.buyFish = this.prefs.getBoolean("buyFish", false);
        PreferenceScreen root = (PreferenceScreen) findPreference("rootKey");

        // Worked case without a purchase: i=0..3 keeps fish_01..fish_04 and removes
        // free_fish_01..04, while i=4..8 removes fish_05..09 and keeps free_fish_05..09. With
        // buyFish or buyFeed set, all nine free entries are removed. buyFeed is used as currently
        // held in SettingsActivity, not reloaded here.
        if(!SettingsActivity.buyFish&&!SettingsActivity.buyFeed){
            //ENABLE FREE FISH
            for (int i = 0; i < totalFishCount; i++) {
                if (i > 3) {// just keep the first four fish free, the
                    // others offer the purchase
                    root.removePreference(findPreference("fish_0"
                            + (i + 1)));
                } else {
                    root.removePreference(findPreference("free_fish_0"
                            + (i + 1)));

                }
            }
        }
        else{
            for (int i = 0; i < totalFishCount; i++) {
                root.removePreference(findPreference("free_fish_0"
                        + (i + 1)));
            }
        }

        // Shared with the lifecycle methods below; it only changes on the next onCreate, after a
        // restart.
        hasPurchased = prefs.getBoolean("buyAnyItem", false);

        if (!hasPurchased) {
            // Reuses the banner from an earlier instance, so only the first visit creates it.
            if(bannerAd==null) {
                bannerAd = new PreferenceFooterAd(this, getString(R.string.banner_apid));
            }
            bannerAd.attachToActivity(this);
        }
        // ini in app billing
        this.billingHelper = new AdActivityHandler(this,
                getString(R.string.inappbilling_base64EncodedPublicKey));
        // Setup finishes asynchronously; the inventory query only starts on a successful result.
        this.billingHelper.startSetup(new AdActivityHandler.SetupListener() {
            @Override
            public void onSetupFinished(AdResult result) {
                if (result.isSuccess()) {
                    // query the purchased items once setup succeeded
                    if (KoiFishSettings.this.billingHelper != null) {
                        KoiFishSettings.this.billingHelper
                                .queryInventoryAsync(inventoryListener);
                    }
                }
            }
        });

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each of these lifecycle hooks acts only when nothing was bought and accept has delivered
        // a controller.
        if(!hasPurchased && adController !=null){
            adController.reload();
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        if(!hasPurchased && adController!=null){
            adController.pause();
        }
    }
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        return false;
    }
    @Override
    public boolean onPreferenceClick(Preference preference) {

        Log.d("....get onPreferenceClick", "....get onPreferenceClick");
        // Request code 10003 ties the returned activity result to this purchase flow; returning
        // false leaves the framework's default click handling in place.
        launchPurchaseFlow(getString(R.string.SKU_fish),
                10003, getString(R.string.inappbilling_payload));
        return false;
    }
    @Override
    protected void onResume() {
        super.onResume();
        if(!hasPurchased && adController!=null){
            adController.show();
        }
    }
}
