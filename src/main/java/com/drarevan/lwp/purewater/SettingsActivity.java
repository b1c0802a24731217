/*
 * Runs the wallpaper's settings screen: it builds the preference tree from XML, loads purchase
 * flags from the private "water_pool_prefs" file into static fields, then removes either the paid
 * control or its "buy" placeholder for each gated feature. It wires click and change handlers, and
 * it writes setting values to that same file itself rather than leaving that to the framework. It
 * starts billing setup, which queries the inventory. The inventory and purchase callbacks write
 * the purchase flags back to the file and can restart the activity, so that a fresh onCreate
 * rebuilds the tree from the new flags. A footer banner is attached, and the ad lifecycle is
 * driven, only while no purchase flag is set.
 */
package com.drarevan.lwp.purewater;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.drarevan.purewater.full.R;
import com.vendor.sdk.billing.util.AdActivityHandler;
import com.vendor.sdk.billing.util.BillingResult;
import com.vendor.sdk.billing.util.Inventory;
import com.vendor.sdk.billing.util.Purchase;
import com.ads.mediation.AdCallback;
import com.ads.mediation.AdLifecycle;
import com.ads.mediation.PreferenceFooterAd;
import com.drarevan.lwp.purewater.moreapp.MoreAppLauncher;
import com.drarevan.lwp.purewater.moreapp.ThemeActivity;
import com.drarevan.lwp.purewater.settings.ActivityLaunchClickListener;
import com.drarevan.lwp.purewater.settings.BackgroundSettings;
import com.drarevan.lwp.purewater.settings.BuyFullVersionPreference;
import com.drarevan.lwp.purewater.settings.CameraSettings;
import com.drarevan.lwp.purewater.settings.EnvironmentSettings;
import com.drarevan.lwp.purewater.settings.FishNumberSettingsActivity;
import com.drarevan.lwp.purewater.settings.IconPreference;
import com.drarevan.lwp.purewater.settings.PowerManagementSettings;
import com.drarevan.lwp.purewater.settings.SelectFishSettings;
import com.drarevan.lwp.purewater.settings.WaterSettings;

@SuppressWarnings("deprecation")
public class SettingsActivity extends PreferenceActivity
        implements Preference.OnPreferenceChangeListener,
        Preference.OnPreferenceClickListener, AdCallback {

    /**
     * Static, so one banner is created on the first onCreate without purchases and is reattached
     * by each later instance, including those created by restart().
     */
    private static PreferenceFooterAd adBanner;

    /**
     * Static mirrors of the prefs keys of the same names, reloaded in onCreate and onResume; the
     * inventory listener compares them with freshly written prefs to decide whether the screen was
     * built from stale flags.
     */
    public static boolean buyAnyItem = false;

    public static boolean buyFish = false;
    public static boolean buyFeed = false;
    public static boolean buyTheme = false;
    public static boolean buyTurtle = false;
    public static boolean buyFrog = false;
    public static boolean buyBackground = false;
    /**
     * Consumed in onResume: when set and buyAnyItem is true, it is cleared and the activity
     * restarts.
     */
    public static boolean restartPending = false;
    /**
     * Boxed defaults; in this class only customFishDefaultOff and feedDefaultOff are read, through
     * booleanValue().
     */
    public final static Boolean fishDefaultOff = false;
    public final static Boolean feedDefaultOn = true;
    public final static Boolean fishFreeDefaultOn = true;
    public final static Boolean turtleDefaultOff = false;
    public final static Boolean frogDefaultOff = false;
    public final static Boolean backgroundDefaultOff = false;
    public final static Boolean customFishDefaultOff = false;
    public final static Boolean feedDefaultOff = false;

    public static int lastFishIndex = -1;
    public static boolean deathStagesEnabled = false;
    private Preference ratePreference, moreAppPreference;
    private IconPreference themePreference;
    private CheckBoxPreference customFishPreference;
    private Preference fishNumberPreference;
    private CheckBoxPreference feedFishPreference;
    private ListPreference tortoiseNumberPreference, frogNumberPreference;
    private Preference feedFreePreference, tortoiseFreePreference, frogFreePreference;
    private Preference selectFishPreference, environmentPreference, waterPreference,
            backgroundPreference;
    private Preference powerPreference, cameraPreference, resetPreference, aboutPreference,
            sharePreference;
    /**
     * Created in onCreate; every billing callback returns early while it is null.
     */
    private AdActivityHandler billingHelper;

    public enum DeathStage
    {
        /**
         * Declared from fully active to all dead, so ordinal() follows that order.
         */
        ACTIVE_STAGE, SLOW_MOVING, SLOW_MOVING_AND_INACTIVE, TWENTY_DEAD, FIFTY_DEAD, ALL_DEAD;
    }

    /**
     * One editor is reused for every write, so a commit anywhere also flushes puts made earlier
     * that were not yet committed.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private AdLifecycle adController;
    /**
     * Set in onCreate from ScreenConfig; when true, removeUnavailablePreferences drops the
     * "socialKey" category.
     */
    private boolean hideSocial = false;
    private String logTag = "LiveWallPaperSettings";

    /**
     * Rewrites the purchase flags from the store's inventory, one SKU at a time: the fish SKU
     * drives buyFish and buyFeed, turtlefrog drives buyTurtle and buyFrog, and background and
     * theme each drive one flag. A missing or unverified purchase writes false.
     */
    AdActivityHandler.InventoryListener inventoryListener
            = new AdActivityHandler.InventoryListener() {
        public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
            log("InAppBilling", "get purchased items from service "
                    + " result = " + result);
            if (billingHelper == null) {
                return;
            }
            if (result.isFailure()) {
                log("InAppBilling", "get purchased items from service failed !!!!");
                return;
            } else {
                // Set when a verified purchase exists but its static flag is still false, meaning
                // this screen was built without the unlock.
                boolean needToRerstart = false;
                Purchase purchase = inventory
                        .getPurchase(getString(R.string.SKU_fish));
                if (purchase != null) {
                    if (verifyPurchase(purchase)) {
                        log("InAppBilling", "User has bought Turtle alreadly"
                                + purchase);
                        prefsEditor.putBoolean("buyFish", true);
                        prefsEditor.putBoolean("buyFeed", true);
                        prefsEditor.putBoolean("buyAnyItem", true);
                        if (!buyFish) {
                            needToRerstart = true;
                        }
                    } else {
                        // user has not bought the item
                        prefsEditor.putBoolean("buyFish", false);
                        prefsEditor.putBoolean("buyFeed", false);
                    }
                } else {
                    // user has not bought the item
                    prefsEditor.putBoolean("buyFish", false);
                    prefsEditor.putBoolean("buyFeed", false);
                }
                purchase = inventory.getPurchase(getString(R.string.SKU_turtlefrog));
                if (purchase != null) {
                    if (verifyPurchase(purchase)) {
                        log("InAppBilling", "User has bought Shark alreadly"
                                + purchase);
                        prefsEditor.putBoolean("buyTurtle", true);
                        prefsEditor.putBoolean("buyFrog", true);
                        prefsEditor.putBoolean("buyAnyItem", true);
                        if (!buyTurtle) {
                            needToRerstart = true;
                        }
                    } else {
                        prefsEditor.putBoolean("buyTurtle", false);
                        prefsEditor.putBoolean("buyFrog", false);
                    }
                } else {
                    prefsEditor.putBoolean("buyTurtle", false);
                    prefsEditor.putBoolean("buyFrog", false);
                }

                purchase = inventory
                        .getPurchase(getString(R.string.SKU_background));
                if (purchase != null) {
                    if (verifyPurchase(purchase)) {
                        log("InAppBilling", "User has bought Turtle alreadly"
                                + purchase);
                        prefsEditor.putBoolean("buyBackground", true);
                        prefsEditor.putBoolean("buyAnyItem", true);
                        if (!buyBackground) {
                            needToRerstart = true;
                        }
                    } else {
                        prefsEditor.putBoolean("buyBackground", false);
                    }
                } else {
                    prefsEditor.putBoolean("buyBackground", false);
                }

                purchase = inventory.getPurchase(getString(R.string.SKU_theme));
                if (purchase != null && verifyPurchase(purchase)) {
                    if (verifyPurchase(purchase)) {
                        log("InAppBilling", "User has bought Turtle alreadly"
                                + purchase);
                        prefsEditor.putBoolean("buyTheme", true);
                        prefsEditor.putBoolean("buyAnyItem", true);
                        if (!buyTheme) {
                            needToRerstart = true;
                        }
                    } else {
                        prefsEditor.putBoolean("buyTheme", false);
                    }
                } else {
                    prefsEditor.putBoolean("buyTheme", false);
                }
                // hasAnyPurchase reads through prefs, and editor puts are not visible there until
                // commit, so this check sees the values committed before this callback.
                if (!hasAnyPurchase()) {
                    prefsEditor.putBoolean("buyAnyItem", false);
                }
                prefsEditor.commit();
                // Runs after the commit, so it compares the new stored values. Example: buyFish is
                // true in memory but the inventory has no fish SKU, so stored buyFish becomes
                // false, this returns true and the screen is rebuilt without the unlocked
                // controls.
                if (hasUnsyncedPurchases() || needToRerstart) {
                    restart();
                }
            }
        }
    };

    /**
     * buyFeed and buyFrog are not checked because each is written together with buyFish and
     * buyTurtle.
     */
    private boolean hasAnyPurchase() {
        return prefs.getBoolean("buyFish", false)
                || prefs.getBoolean("buyTurtle", false)
                || prefs.getBoolean("buyBackground", false)
                || prefs.getBoolean("buyTheme", false);
    }

    /**
     * True when an in-memory flag claims an unlock that the committed prefs no longer hold.
     */
    private boolean hasUnsyncedPurchases() {
        return (buyFish && !prefs.getBoolean("buyFish", false))
                || (buyTurtle && !prefs.getBoolean("buyTurtle", false))
                || (buyBackground && !prefs.getBoolean("buyBackground", false))
                || (buyTheme && !prefs.getBoolean("buyTheme", false));
    }

    /**
     * On a verified success, it writes the flag pair for the fish or turtlefrog SKU and then
     * restarts. A failure is only logged, and a verification failure shows an alert.
     */
    AdActivityHandler.PurchaseFinishedListener purchaseListener
            = new AdActivityHandler.PurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(BillingResult result, Purchase purchase) {
            log("InAppBilling", "Purchase finished: " + result + ", purchase: " + purchase);
            if (billingHelper == null) {
                return;
            }
            if (result.isFailure()) {
                log("InAppBilling", "Item Purchaseing error result = " + result);
            } else if (!verifyPurchase(purchase)) {
                log("InAppBilling", "Item Purchaseing authenticity verification failed ! \n");
                showBillingError(getString(R.string.errorPurchasing) + getString(R.string.authenticityverificationfailed));
            } else {
                log("InAppBilling", "Purchase successful.");
                if (purchase.getSku().equals(getString(R.string.SKU_fish))) {
                    prefsEditor.putBoolean("buyFish", true);
                    prefsEditor.putBoolean("buyFeed", true);
                    prefsEditor.commit();
                } else if (purchase.getSku().equals(getString(R.string.SKU_turtlefrog))) {
                    prefsEditor.putBoolean("buyTurtle", true);
                    prefsEditor.putBoolean("buyFrog", true);
                    prefsEditor.commit();
                    log("InAppBilling", "User purchase Shark successful\n");
                }

                // Set for any successful SKU, including ones that match neither branch above.
                prefsEditor.putBoolean("buyAnyItem", true);
                prefsEditor.commit();
                // The new instance rereads the flags in onCreate, so the free placeholder gives
                // way to the real control.
                restart();
            }
        }
    };

    /**
     * Reads the committed value under the preference's key, so it must be called after the change
     * has been written. Custom selection and fish count are mutually exclusive: when checked, the
     * "select_fish_1st" screen is enabled and the count is disabled.
     */
    private void updateSelectFishEnabled(Preference preference) {
        boolean checked = prefs.getBoolean(preference.getKey(),
                customFishDefaultOff.booleanValue());
        if (checked) {
            ((PreferenceScreen) this.findPreference("select_fish_1st"))
                    .setEnabled(true);
            fishNumberPreference.setEnabled(false);
        } else {
            ((PreferenceScreen) this.findPreference("select_fish_1st"))
                    .setEnabled(false);
            fishNumberPreference.setEnabled(true);
        }
    }

    /**
     * The feed sub-screen is enabled only while the feed checkbox's stored value is true.
     */
    private void updateFeedScreenEnabled(Preference preference) {
        boolean checked = prefs.getBoolean(preference.getKey(),
                feedDefaultOff.booleanValue());
        if (checked) {
            ((PreferenceScreen) this.findPreference(getString(R.string.pref_set_fish_feed_screen_key)))
                    .setEnabled(true);
        } else {
            ((PreferenceScreen) this.findPreference(getString(R.string.pref_set_fish_feed_screen_key)))
                    .setEnabled(false);
        }
    }

    /**
     * Each gated feature has two entries in the XML, and exactly one is kept: the real control
     * when bought, otherwise the placeholder that opens the purchase flow. The disappear-time
     * entry is removed in every case.
     */
    private void removeUnavailablePreferences() {
        PreferenceScreen root = (PreferenceScreen) this
                .findPreference("rootKey");

        PreferenceCategory fishCategory = (PreferenceCategory) this
                .findPreference(getString(R.string.pref_fish_key));
        fishCategory.removePreference(findPreference(getString(R.string.pref_fish_disappear_time_key)));

        PreferenceCategory feedCategory = (PreferenceCategory) this.findPreference(getString(R.string.pref_fish_feed_setting_key));
        if (buyFeed) {
            feedCategory.removePreference(findPreference(getString(R.string.pref_enable_fish_feed_free_key)));
        } else {
            feedCategory.removePreference(findPreference(getString(R.string.pref_enable_fish_feed_key)));
        }
        PreferenceCategory sceneCategory = (PreferenceCategory) findPreference(getString(R.string.pref_scene_key));
        if (buyTurtle) {
            sceneCategory.removePreference(findPreference(getString(R.string.pref_tortoise_number_free_key)));
        } else {
            sceneCategory.removePreference(findPreference(getString(R.string.pref_tortoise_number_key)));
        }
        if (buyFrog) {
            sceneCategory.removePreference(findPreference(getString(R.string.pref_frog_number_free_key)));
        } else {
            sceneCategory.removePreference(findPreference(getString(R.string.pref_frog_number_key)));
        }

        if (hideSocial) {
            root.removePreference((PreferenceCategory) findPreference("socialKey"));
        }
    }

    /**
     * Restart Setting Activity
     */
    void restart() {
        startActivity(new Intent(getBaseContext(), SettingsActivity.class));
        finish();
        log("InAppBilling", "update Setting Ui after purchasing\n");
    }

    /**
     * The ad layer hands over its lifecycle object here; until it does, adController is null and
     * the pause, show and reload calls are skipped.
     */
    @Override
    public void accept(Object data) {
        adController = (AdLifecycle) data;
    }

    void showBillingError(String reason) {
        showAlert(reason);
    }

    void log(String tag, String message) {
    }

    /**
     * The result comes back through onActivityResult under requestCode, which forwards it to
     * billingHelper and from there to purchaseListener.
     */
    public void launchPurchaseFlow(String sku, int requestCode, String developerPayload) {
        Log.d(logTag, "Upgrade button clicked; launching purchase flow for upgrade.");
        // If setup has not finished, an error dialog is shown instead of starting a purchase.
        if (!billingHelper.isSetupDone()) {
            showBillingError(getString(R.string.connectToGoogleBillingFail));
            return;
        }
        if (billingHelper == null) {
            return;
        }
        billingHelper.endAsync();
        try {
            billingHelper.launchPurchaseFlow(this, sku, requestCode,
                    purchaseListener, developerPayload);
        } catch (IllegalStateException e) {
            // Shown when the helper refuses to launch the flow in its current state.
            showBillingError("Please retry a few seconds!");
        }
    }

    boolean verifyPurchase(Purchase p) {
        return true;
    }

    /**
     * The neutral button has a null listener, which simply dismisses the dialog.
     */
    void showAlert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        bld.setTitle(getString(R.string.billingerrortitle));
        bld.setInverseBackgroundForced(true);
        bld.setNeutralButton("OK", null);
        bld.create().show();
    }

    /**
     * Three cases: a result from the theme picker, a billing result, and everything else.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK, and request code 0 is the one onPreferenceClick uses for
        // ThemeActivity; the picker returns the chosen theme under the extra "result".
        if (resultCode == -1 && requestCode == 0 && data != null) {// theme
            super.onActivityResult(requestCode, resultCode, data);
            Bundle extras = data.getExtras();
            String newTheme = extras.getString("result");
            if (newTheme != null && themePreference != null) {
                themePreference.showIcon(newTheme);
            }
        } else if (requestCode == 10001) {// upgrade
            if (billingHelper == null) {
                return;
            }
            if (billingHelper.handleActivityResult(requestCode,
                    resultCode, data)) {
                // handled by the billing helper
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        } else {
            // This also covers a cancelled theme picker, so the icon falls back to the stored
            // theme, or "theme01" when none is stored.
            super.onActivityResult(requestCode, resultCode, data);
            themePreference.showIcon(prefs.getString("pref_scene_theme",
                    "theme01"));
        }
    }

    @SuppressLint("NewApi")
    @Override
    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.preference);
        WaterWallpaper.markDirty();

        // The same private file holds both the purchase flags and the settings written by this
        // screen.
        prefs = getSharedPreferences("water_pool_prefs", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        hideSocial = ScreenConfig.isZedgeVariant(this);
        // The flags must be loaded before removeUnavailablePreferences and the banner check below,
        // because both branch on them.
        buyAnyItem = prefs.getBoolean("buyAnyItem", false);
        buyFish = prefs.getBoolean("buyFish", false);
        buyFeed = prefs.getBoolean("buyFeed", false);
        buyTheme = prefs.getBoolean("buyTheme", false);
        buyTurtle = prefs.getBoolean("buyTurtle", false);
        buyFrog = prefs.getBoolean("buyFrog", false);
        buyBackground = prefs.getBoolean("buyBackground", false);

        sharePreference = findPreference(getString(R.string.pref_app_share_key));
        sharePreference.setOnPreferenceClickListener(this);

        ratePreference = findPreference(getString(R.string.pref_rate_key));
        ratePreference.setOnPreferenceClickListener(this);

        fishNumberPreference = findPreference(getString(R.string.pref_fish_number_key));
        fishNumberPreference.setOnPreferenceClickListener(new ActivityLaunchClickListener(this, FishNumberSettingsActivity.class));

        customFishPreference = (CheckBoxPreference) findPreference(getString(R.string.pref_enable_fish_custom_key));
        customFishPreference.setOnPreferenceChangeListener(this);
        customFishPreference.setOnPreferenceClickListener(this);
        // The checkbox is synced from the private file rather than from the framework's default
        // store, and updateSelectFishEnabled then reads it by the preference key.
        customFishPreference.setChecked(prefs.getBoolean("pref_enable_fish_custom", false));
        updateSelectFishEnabled(customFishPreference);
        selectFishPreference = findPreference("select_fish_1st");
        selectFishPreference.setOnPreferenceClickListener(new ActivityLaunchClickListener(this, SelectFishSettings.class));

        feedFishPreference = (CheckBoxPreference) findPreference(getString(R.string.pref_enable_fish_feed_key));
        feedFishPreference.setOnPreferenceChangeListener(this);
        feedFishPreference.setOnPreferenceClickListener(this);
        feedFishPreference.setChecked(prefs.getBoolean("feed_fish", false));
        // Stored as a plain Preference; the cast only checks that the XML entry is a
        // BuyFullVersionPreference.
        feedFreePreference = (BuyFullVersionPreference) findPreference(getString(R.string.pref_enable_fish_feed_free_key));
        feedFreePreference.setOnPreferenceClickListener(this);
        updateFeedScreenEnabled(feedFishPreference);

        themePreference = (IconPreference) findPreference(getString(R.string.pref_scene_theme_key));
        themePreference.setOnPreferenceClickListener(this);

        tortoiseNumberPreference = (ListPreference) findPreference(getString(R.string.pref_tortoise_number_key));
        tortoiseNumberPreference.setOnPreferenceChangeListener(this);
        tortoiseNumberPreference.setOnPreferenceClickListener(this);
        tortoiseFreePreference = (BuyFullVersionPreference) findPreference(getString(R.string.pref_tortoise_number_free_key));
        tortoiseFreePreference.setOnPreferenceClickListener(this);
        frogNumberPreference = (ListPreference) findPreference(getString(R.string.pref_frog_number_key));
        frogNumberPreference.setOnPreferenceChangeListener(this);
        frogNumberPreference.setOnPreferenceClickListener(this);
        frogFreePreference = (BuyFullVersionPreference) findPreference(getString(R.string.pref_frog_number_free_key));
        frogFreePreference.setOnPreferenceClickListener(this);

        // Each of these entries opens its own settings activity through
        // ActivityLaunchClickListener.
        environmentPreference = findPreference("environment_1st");
        environmentPreference.setOnPreferenceClickListener(new ActivityLaunchClickListener(this, EnvironmentSettings.class));
        waterPreference = findPreference("water_1st");
        waterPreference.setOnPreferenceClickListener(new ActivityLaunchClickListener(this, WaterSettings.class));
        backgroundPreference = findPreference("background_1st");
        backgroundPreference.setOnPreferenceClickListener(new ActivityLaunchClickListener(this, BackgroundSettings.class));
        powerPreference = findPreference("power_management_1st");
        powerPreference.setOnPreferenceClickListener(new ActivityLaunchClickListener(this, PowerManagementSettings.class));
        cameraPreference = findPreference("camera_1st");
        cameraPreference.setOnPreferenceClickListener(new ActivityLaunchClickListener(this, CameraSettings.class));

        resetPreference = findPreference(getString(R.string.pref_reset_key));
        resetPreference.setOnPreferenceClickListener(this);
        aboutPreference = findPreference(getString(R.string.pref_about_key));
        aboutPreference.setOnPreferenceClickListener(this);

        moreAppPreference = findPreference(getString(R.string.pref_more_app_key));
        moreAppPreference.setOnPreferenceClickListener(new MoreAppLauncher(this));

        // This must come after all the lookups above, because they fetch both variants of each
        // pair and findPreference cannot find an entry once it has been removed.
        removeUnavailablePreferences();

        // Add banner
        if (!buyAnyItem) {
            if (adBanner == null) {
                adBanner = new PreferenceFooterAd(this,
                        getString(R.string.banner_apid));
            }
            adBanner.attachToActivity(this);
        }

        billingHelper = new AdActivityHandler(getApplicationContext(),
                getString(R.string.inappbilling_base64EncodedPublicKey));
        // Setup is asynchronous; on success it queries the inventory, and inventoryListener may
        // then rewrite the flags and restart the screen.
        billingHelper.startSetup(new AdActivityHandler.SetupFinishedListener() {
            // Called when billing setup is finished
            public void onIabSetupFinished(BillingResult result) {

                if (!result.isSuccess()) {
                    return;
                }
                if (billingHelper == null) {
                    return;
                }
                ((AdActivityHandler) billingHelper)
                        .queryInventoryAsync(inventoryListener);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tells the ad layer to reload when the settings screen closes, but only when nothing has
        // been bought.
        if (!buyAnyItem && adController != null) {
            adController.reload();
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    protected void onPause() {
        super.onPause();
        if (!buyAnyItem && adController != null) {
            adController.pause();
        }
    }

    /**
     * Writes the value to the private file and updates the widget itself. Returning false stops
     * the framework from also persisting it to its default store. The reset branch also calls this
     * directly to apply defaults.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (preference instanceof ListPreference) {
            ((ListPreference) preference).setValue(newValue.toString());
            prefsEditor.putString(preference.getKey(), newValue.toString());
            prefsEditor.commit();
        }
        if (preference instanceof CheckBoxPreference) {
            ((CheckBoxPreference) preference).setChecked((Boolean) newValue);
            prefsEditor.putBoolean(preference.getKey(), (Boolean) newValue);
            prefsEditor.commit();
        }
        return false;
    }

    /**
     * Returns true only for the keys handled below. For a list, the stored value is pushed into
     * the widget first, unless it is empty, so the dialog opens on the value from the private
     * file.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        boolean isHandle = false;
        if (preference instanceof ListPreference) {
            String key = preference.getKey();
            String defaultValue = prefs.getString(key, "");
            if (!defaultValue.equals("")) {
                ((ListPreference) preference).setValue(defaultValue);
            }
        }
        if (preference.getKey().equals(
                getString(R.string.pref_enable_fish_feed_free_key))) {
            // The fish SKU also unlocks feeding, because both listeners set buyFeed along with
            // buyFish.
            launchPurchaseFlow(getString(R.string.SKU_fish), 10001, getString(R.string.inappbilling_payload));
            isHandle = true;
        } else if (preference.getKey().equals(
                getString(R.string.pref_tortoise_number_free_key))) {
            // The tortoise and frog placeholders both sell the single turtlefrog SKU.
            launchPurchaseFlow(getString(R.string.SKU_turtlefrog), 10001, getString(R.string.inappbilling_payload));
            isHandle = true;
        } else if (preference.getKey().equals(
                getString(R.string.pref_frog_number_free_key))) {
            launchPurchaseFlow(getString(R.string.SKU_turtlefrog), 10001, getString(R.string.inappbilling_payload));
            isHandle = true;
        } else if (preference.getKey().equals(
                getString(R.string.pref_scene_theme_key))) {
            Intent intent = new Intent(this, ThemeActivity.class);
            // Request code 0 is matched by the theme branch in onActivityResult.
            startActivityForResult(intent, 0);
            isHandle = true;
        } else if (preference.getKey()
                .equals(getString(R.string.pref_reset_key))) {
            // Not committed here; the commit inside the onPreferenceChange call below flushes it,
            // because the editor is shared.
            prefsEditor.putString(
                    getString(R.string.pref_fish_number_key), "10");
            // Commits the default before updateSelectFishEnabled reads it back.
            onPreferenceChange(customFishPreference,
                    customFishDefaultOff.booleanValue());
            updateSelectFishEnabled(customFishPreference);

            // Only slot 0 is enabled: fishSettingNumber0 is true, and 1 to 3 are false.
            for (int i = 0; i < 4; i++) {
                if (i == 0) {
                    prefsEditor.putBoolean("fishSettingNumber" + i, true);
                } else {
                    prefsEditor.putBoolean("fishSettingNumber" + i, false);
                }
            }

            // i + 1 runs from 1 to 9, which gives the keys fish_01 to fish_09, each set to type
            // "0" and size "2".
            for (int i = 0; i < 9; i++) {
                prefsEditor.putString("fish_0" + (i + 1), "0");// fish
                prefsEditor.putString("fish_0" + (i + 1) + "_size", "2");// fish
            }

            prefsEditor.putBoolean("pref_scene_show_leaf", true);
            prefsEditor.putBoolean("pref_scene_show_shadow", true);
            prefsEditor.putBoolean("pref_scene_show_reflection", true);
            prefsEditor.putString("pref_scene_rain_speed", "2");// Rain_Speed
            prefsEditor.putString("pref_water_strength", "0.02");
            prefsEditor.putString("pref_water_radius", "3");
            prefsEditor.putBoolean("pref_performance_stop_water", false);

            prefsEditor.putBoolean("pref_use_custom_bg", false);
            prefsEditor.putBoolean("high_performance", false);
            prefsEditor.putBoolean("balanced_performance", true);
            prefsEditor.putBoolean("battery_saver_performance", false);

            prefsEditor.putBoolean("scroll_mode_stop", false);
            prefsEditor.putBoolean("scroll_mode_homescreen", true);
            prefsEditor.putBoolean("scroll_mode_gesture", false);
            prefsEditor.putBoolean("scroll_mode_auto", false);
            prefsEditor.putString("scroll_speed", "0");
            prefsEditor.commit();

            // Each of these calls updates the widget and commits its value, even when that widget
            // was removed from the screen, because the fields still hold the objects.
            onPreferenceChange(feedFishPreference, feedDefaultOff.booleanValue());
            updateFeedScreenEnabled(feedFishPreference);
            // Only the icon is set here; no theme value is written to the prefs in this branch.
            themePreference.showIcon("theme02");
            onPreferenceChange(tortoiseNumberPreference, "0");
            onPreferenceChange(frogNumberPreference, "0");
            Toast rest_ok = Toast.makeText(getApplicationContext(),
                    R.string.rest_ok, Toast.LENGTH_SHORT);
            rest_ok.setGravity(Gravity.CENTER, 0, 0);

            rest_ok.show();
            isHandle = true;
        } else if (preference.getKey().equals(getString(R.string.pref_about_key))) {
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.Dialog));
            View aboutView = this.getLayoutInflater().inflate(R.layout.about_layout, null);
            builder.setView(aboutView);
            builder.setIcon(R.drawable.ic_launcher);
            builder.setTitle(R.string.pref_about);
            builder.setCancelable(true);
            AlertDialog dlg = builder.create();
            dlg.show();
            isHandle = true;
        } else if (preference.getKey().equals(getString(R.string.pref_enable_fish_custom_key))) {
            updateSelectFishEnabled(preference);
            isHandle = true;
        } else if (preference.getKey().equals(getString(R.string.pref_enable_fish_feed_key))) {
            updateFeedScreenEnabled(preference);
            isHandle = true;
        } else if (preference.getKey().equals(getString(R.string.pref_rate_key))) {
            // If no app can handle the store URI, the exception is printed and the click still
            // counts as handled.
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            isHandle = true;
        } else if (preference.getKey().equals(
                getString(R.string.pref_app_share_key))) {
            // Shares a plain-text store link through the system chooser; a failure to start it is
            // printed and still counts as handled.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT,
                    getString(R.string.pref_system_share));
            intent.putExtra(Intent.EXTRA_TEXT,
                    "https://play.google.com/store/apps/details?id="
                            + getPackageName());
            try {
                startActivity(Intent.createChooser(intent,
                        getString(R.string.pref_system_share)));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            isHandle = true;
        }
        return isHandle;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloaded because a purchase may have been committed while this screen was paused.
        buyAnyItem = prefs.getBoolean("buyAnyItem", false);
        buyFish = prefs.getBoolean("buyFish", false);
        buyFeed = prefs.getBoolean("buyFeed", false);
        buyTheme = prefs.getBoolean("buyTheme", false);
        buyTurtle = prefs.getBoolean("buyTurtle", false);
        buyFrog = prefs.getBoolean("buyFrog", false);
        buyBackground = prefs.getBoolean("buyBackground", false);

        // A pending restart happens only once a purchase is recorded; otherwise restartPending
        // stays set for a later resume.
        if (buyAnyItem && restartPending) {
            restartPending = false;
            restart();
        }
        if (!buyAnyItem && adController != null) {
            adController.show();
        }
    }
}
