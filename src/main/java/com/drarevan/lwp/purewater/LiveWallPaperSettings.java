/*
 * Builds the settings screen for a water live wallpaper and stores every change itself in the
 * private "water_pool_prefs" file instead of letting the framework persist it. onCreate looks up
 * each preference, attaches this activity as change and click listener, sets initial enabled
 * states from stored values, and only then calls applyEditionRestrictions, which removes
 * full-edition or free-edition entries from the tree. The four scroll modes and the three
 * performance presets act as radio groups, and a preset rewrites several scene values at once by
 * calling onPreferenceChange on itself. Theme and background choices come back through
 * onActivityResult, which tells the two requests apart by request code.
 */
package com.drarevan.lwp.purewater;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.provider.MediaStore;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.widget.Toast;

import com.drarevan.lwp.purewater.moreapp.MoreAppLauncher;
import com.drarevan.lwp.purewater.moreapp.ThemeActivity;
import com.drarevan.lwp.purewater.setting.MyTab;
import com.drarevan.lwp.purewater.settings.IconPreference;
import com.drarevan.purewater.full.R;

/**
 * Settings struct for live wallpaper preference.
 *
 */
public class LiveWallPaperSettings extends PreferenceActivity implements
                                                             Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

    /**
     * Defaults used both when reading the prefs file and when the reset entry restores settings.
     */
    public static final Boolean defaultDisabled = false;
    public static final Boolean defaultStopWater = false;
    public static final Boolean defaultShowLeaf = true;
    public static final Boolean defaultShowShadow = true;
    public static final Boolean defaultShowReflection = true;
    public static final Boolean defaultUseCustomBg = false;
    public static final Boolean defaultEnableFishCustom = false;
    public static final Boolean defaultEnableFishFeed = false;


    /**
     * Four scroll modes that setScrollModes keeps mutually exclusive; only the auto mode enables
     * scrollSpeed.
     */
    private CheckBoxPreference scrollModeStop;
    private CheckBoxPreference scrollModeHomescreen;
    private CheckBoxPreference scrollModeGesture;
    private CheckBoxPreference scrollModeAuto;
    private ListPreference scrollSpeed;
    private SharedPreferences prefs;
    /**
     * Three presets kept mutually exclusive by setPerformanceChecks; picking one also rewrites
     * shadow, leaf, reflection, stop-water, rain, strength and radius.
     */
    private CheckBoxPreference highPerformance;
    private CheckBoxPreference balancedPerformance;
    private CheckBoxPreference batterySaverPerformance;
    private Preference resetPref;
    private Preference aboutPref;
    private Preference customBgPref;
    private Preference moreAppPref;

    private IconPreference sceneTheme;
    private ListPreference tortoiseNumber;
    private ListPreference frogNumber;
    private CheckBoxPreference showLeaf;
    private CheckBoxPreference showShadow;
    private CheckBoxPreference showReflection;
    private ListPreference rainSpeed;
    private ListPreference waterStrength;
    private ListPreference waterRadius;
    private CheckBoxPreference performanceStopWater;
    private CheckBoxPreference useCustomBg;

    private ListPreference fishNumber;
    private CheckBoxPreference enableFishCustom;
    /**
     * Holds the nine entries keyed fish_01 to fish_09, looked up before applyEditionRestrictions
     * removes some, so reset can still write "0" to every one of them.
     */
    private Preference[] fishPrefs;
    private CheckBoxPreference enableFishFeed;


    private Preference appSharePref;
    private Preference ratePref;

    /**
     * Distinguishes the gallery result from the theme picker, which uses request code 0.
     */
    private int bgRequestCode = 1000;


    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.live_wallpaper_preference);
        // Mode 0 is MODE_PRIVATE; this file, not the framework's default store, is where every
        // handler below reads and writes.
        prefs = getSharedPreferences("water_pool_prefs", 0);

        appSharePref = findPreference(getString(R.string.pref_app_share_key));
        appSharePref.setOnPreferenceClickListener(this);

        ratePref = findPreference(getString(R.string.pref_rate_key));
        ratePref.setOnPreferenceClickListener(this);

        scrollModeStop = (CheckBoxPreference) findPreference(getString(R.string.pref_scroll_mode_stop_key));
        scrollModeStop.setOnPreferenceChangeListener(this);
        scrollModeStop.setOnPreferenceClickListener(this);

        scrollModeHomescreen = (CheckBoxPreference) findPreference(getString(R.string.pref_scroll_mode_homescreen_key));
        scrollModeHomescreen.setOnPreferenceChangeListener(this);
        scrollModeHomescreen.setOnPreferenceClickListener(this);

        scrollModeGesture = (CheckBoxPreference) findPreference(getString(R.string.pref_scroll_mode_gesture_key));
        scrollModeGesture.setOnPreferenceChangeListener(this);
        scrollModeGesture.setOnPreferenceClickListener(this);

        scrollModeAuto = (CheckBoxPreference) findPreference(getString(R.string.pref_scroll_mode_auto_key));
        scrollModeAuto.setOnPreferenceChangeListener(this);
        scrollModeAuto.setOnPreferenceClickListener(this);

        scrollSpeed = (ListPreference) findPreference(getString(R.string.pref_scroll_speed_key));
        scrollSpeed.setOnPreferenceChangeListener(this);
        scrollSpeed.setOnPreferenceClickListener(this);
        // Only the first stored mode found decides: the homescreen mode defaults to true when its
        // key is missing, so on a fresh install speed is disabled. If all four are stored false,
        // the enabled state from the XML stays.
        if (prefs.getBoolean(scrollModeStop.getKey(), false)) {
            scrollSpeed.setEnabled(false);
        } else if (prefs.getBoolean(scrollModeHomescreen.getKey(), true) ){
            scrollSpeed.setEnabled(false);
        }else if (prefs.getBoolean(scrollModeGesture.getKey(), false) ){
            scrollSpeed.setEnabled(false);
        }else if (prefs.getBoolean(scrollModeAuto.getKey(), false) ){
            scrollSpeed.setEnabled(true);
        }

        fishNumber = (ListPreference) findPreference(getString(R.string.pref_fish_number_key));
        fishNumber.setOnPreferenceChangeListener(this);
        fishNumber.setOnPreferenceClickListener(this);

        enableFishCustom = (CheckBoxPreference)(findPreference(getString(R.string.pref_enable_fish_custom_key)));
        enableFishCustom.setOnPreferenceChangeListener(this);
        enableFishCustom.setOnPreferenceClickListener(this);
        // Reads the stored value, not the checkbox, so the custom fish screen and the fish count
        // start in the opposite enabled states.
        updateFishCustomState(enableFishCustom);

        // The keys are built as "fish_0" plus 1 to 9, giving fish_01 to fish_09; this must run
        // before applyEditionRestrictions removes any of them, or findPreference would no longer
        // find them.
        fishPrefs = new Preference[9];
        for(int i = 0; i < 9; i++){
            String key = "fish_0" + (i+1);
            fishPrefs[i] = findPreference(key);
            fishPrefs[i].setOnPreferenceChangeListener(this);
        }

        enableFishFeed = (CheckBoxPreference)(findPreference(getString(R.string.pref_enable_fish_feed_key)));
        enableFishFeed.setOnPreferenceChangeListener(this);
        enableFishFeed.setOnPreferenceClickListener(this);
        updateFishFeedState(enableFishFeed);

        sceneTheme = (IconPreference)findPreference(getString(R.string.pref_scene_theme_key));
        sceneTheme.setOnPreferenceChangeListener(this);
        sceneTheme.setOnPreferenceClickListener(this);

        tortoiseNumber = (ListPreference) findPreference(getString(R.string.pref_tortoise_number_key));
        tortoiseNumber.setOnPreferenceChangeListener(this);
        tortoiseNumber.setOnPreferenceClickListener(this);

        frogNumber = (ListPreference) findPreference(getString(R.string.pref_frog_number_key));
        frogNumber.setOnPreferenceChangeListener(this);
        frogNumber.setOnPreferenceClickListener(this);

        showLeaf = (CheckBoxPreference) findPreference(getString(R.string.pref_scene_show_leaf_key));
        showLeaf.setOnPreferenceChangeListener(this);
        showLeaf.setOnPreferenceClickListener(this);

        showShadow = (CheckBoxPreference) findPreference(getString(R.string.pref_scene_show_shadow_key));
        showShadow.setOnPreferenceChangeListener(this);
        showShadow.setOnPreferenceClickListener(this);

        showReflection = (CheckBoxPreference) findPreference(getString(R.string.pref_scene_show_reflection_key));
        showReflection.setOnPreferenceChangeListener(this);
        showReflection.setOnPreferenceClickListener(this);

        rainSpeed = (ListPreference) findPreference(getString(R.string.pref_scene_rain_speed_key));
        rainSpeed.setOnPreferenceChangeListener(this);
        rainSpeed.setOnPreferenceClickListener(this);

        waterStrength = (ListPreference) findPreference(getString(R.string.pref_water_strength_key));
        waterStrength.setOnPreferenceChangeListener(this);
        waterStrength.setOnPreferenceClickListener(this);

        waterRadius = (ListPreference) findPreference(getString(R.string.pref_water_radius_key));
        waterRadius.setOnPreferenceChangeListener(this);
        waterRadius.setOnPreferenceClickListener(this);

        performanceStopWater = (CheckBoxPreference) findPreference(getString(R.string.pref_performance_stop_water_key));
        performanceStopWater.setOnPreferenceChangeListener(this);
        performanceStopWater.setOnPreferenceClickListener(this);

        useCustomBg = (CheckBoxPreference) findPreference(getString(R.string.pref_use_custom_bg_key));
        useCustomBg.setOnPreferenceChangeListener(this);
        useCustomBg.setOnPreferenceClickListener(this);

        customBgPref = findPreference(getString(R.string.pref_custom_bg_key));
        customBgPref.setOnPreferenceClickListener(this);
        // The background picker is enabled only while the use-custom-background flag is stored as
        // true.
        customBgPref.setEnabled(prefs.getBoolean(getString(R.string.pref_use_custom_bg_key), defaultUseCustomBg));


        resetPref = findPreference(getString(R.string.pref_reset_key));
        resetPref.setOnPreferenceClickListener(this);

        aboutPref = findPreference(getString(R.string.pref_about_key));
        aboutPref.setOnPreferenceClickListener(this);

        moreAppPref = findPreference(getString(R.string.pref_more_app_key));
        // Clicks on this entry go to MoreAppLauncher rather than to onPreferenceClick.
        moreAppPref.setOnPreferenceClickListener(new MoreAppLauncher(this));

        highPerformance = (CheckBoxPreference) findPreference(getString(R.string.high_performance_key));
        highPerformance.setOnPreferenceChangeListener(this);
        highPerformance.setOnPreferenceClickListener(this);

        balancedPerformance = (CheckBoxPreference) findPreference(getString(R.string.balanced_performance_key));
        balancedPerformance.setOnPreferenceChangeListener(this);
        balancedPerformance.setOnPreferenceClickListener(this);

        batterySaverPerformance = (CheckBoxPreference) findPreference(getString(R.string.battery_saver_performance_key));
        batterySaverPerformance.setOnPreferenceChangeListener(this);
        batterySaverPerformance.setOnPreferenceClickListener(this);

        // Must stay last because it removes preferences from the tree; lookups above that ran
        // after it would no longer find the removed entries.
        applyEditionRestrictions();//call this at last
    }

    /**
     * Custom fish selection and the plain fish count are exclusive: with custom on, the custom
     * screen is enabled and the count disabled, and the other way round. The change listener
     * commits the new value before the click listener runs, so a call from onPreferenceClick sees
     * the value just chosen.
     */
    private void updateFishCustomState(Preference pref) {
        boolean checked = prefs.getBoolean(pref.getKey(),
                defaultEnableFishCustom);

        if (checked) {
            ((PreferenceScreen) findPreference(getString(R.string.custom_fish_screen_key))).setEnabled(true);
            fishNumber.setEnabled(false);
        } else {
            ((PreferenceScreen) findPreference(getString(R.string.custom_fish_screen_key))).setEnabled(false);
            fishNumber.setEnabled(true);
        }
    }

    /**
     * Enables the fish feed screen only while the feed flag is stored true; like the custom fish
     * check, it reads the committed value.
     */
    private void updateFishFeedState(Preference pref) {
        boolean checked = prefs.getBoolean(pref.getKey(),
                defaultEnableFishFeed);

        if (checked) {
            ((PreferenceScreen) findPreference(getString(R.string.pref_set_fish_feed_screen_key))).setEnabled(true);
        } else {
            ((PreferenceScreen) findPreference(getString(R.string.pref_set_fish_feed_screen_key))).setEnabled(false);
        }
    }


    private void applyEditionRestrictions() {
        // The root screen is looked up first so that both edition branches and the final
        // social-category removal can detach children from it.
        PreferenceScreen ps = (PreferenceScreen) findPreference("rootKey");
        // Refreshes ScreenConfig before isItemEnabled is queried in the loop below.
        ScreenConfig.updateRestriction(this);
        // When simpleTabs is false the screen is trimmed to the free edition: the free title is
        // set, the full-version entry gets its own click listener, and the real entries are
        // removed in favour of free placeholders.
        if (!MyTab.simpleTabs) {
            setTitle(getString(R.string.app_name_free));
            ((PreferenceScreen) findPreference(getString(R.string.pref_get_full_version_key)))
                .setOnPreferenceClickListener(new FullVersionClickListener(this));

            PreferenceScreen fs = (PreferenceScreen) findPreference("custom_fish_screen");
            fs = (PreferenceScreen) findPreference("pref_fish_screen");
            // Keep either the real fish entry or its free placeholder
            for(int i = 0; i < 9; i++){
                if(!ScreenConfig.isItemEnabled(i)){
                    String key = "fish_0" + (i+1);
                    Preference p = findPreference(key) ;
                    fs.removePreference(p);
                }else{
                    String key = "free_fish_0" + (i+1);
                    Preference p = findPreference(key) ;
                    fs.removePreference(p);
                }
            }

            // In the free edition the tortoise and frog counts are removed; their fields still
            // hold the preference objects, so reset keeps writing their values.
            PreferenceCategory sc = (PreferenceCategory)findPreference(getString(R.string.pref_scene_key));
            Preference p = findPreference(getString(R.string.pref_tortoise_number_key)) ;
            sc.removePreference(p);
            p = findPreference(getString(R.string.pref_frog_number_key)) ;
            sc.removePreference(p);

            PreferenceCategory scustom = (PreferenceCategory)findPreference(getString(R.string.pref_custom_key));
            Preference pnew = findPreference(getString(R.string.pref_use_custom_bg_key));
            scustom.removePreference(pnew);
            pnew = findPreference(getString(R.string.pref_custom_bg_key));
            scustom.removePreference(pnew);
            // The free background placeholder stays visible but disabled, while the real toggle
            // and picker are detached.
            pnew = findPreference(getString(R.string.pref_custom_bg_free_key));
            pnew.setEnabled(false);

            PreferenceCategory fishfeed = (PreferenceCategory)findPreference(getString(R.string.pref_fish_feed_setting_key));
            pnew = findPreference(getString(R.string.pref_enable_fish_feed_key));
            fishfeed.removePreference(pnew);

        } else {
            // Full edition: the upgrade entry and every free placeholder are removed, leaving the
            // real entries.
            ps.removePreference(findPreference(getString(R.string.pref_get_full_version_key)));

            PreferenceScreen pss = (PreferenceScreen) findPreference("custom_fish_screen");
            pss = (PreferenceScreen) findPreference("pref_fish_screen");
            // All nine free placeholders go, whatever isItemEnabled would say.
            for(int i = 0; i < 9; i++){
                String key = "free_fish_0" + (i+1);
                Preference p = findPreference(key) ;
                pss.removePreference(p);
            }

            PreferenceCategory psc = (PreferenceCategory)findPreference(getString(R.string.pref_scene_key));
            Preference p = findPreference(getString(R.string.pref_tortoise_number_free_key)) ;
            psc.removePreference(p);
            p = findPreference(getString(R.string.pref_frog_number_free_key)) ;
            psc.removePreference(p);

            PreferenceCategory psc_custom = (PreferenceCategory)findPreference(getString(R.string.pref_custom_key));
            Preference pscc = findPreference(getString(R.string.pref_use_custom_bg_free_key));
            psc_custom.removePreference(pscc);
            pscc = findPreference(getString(R.string.pref_custom_bg_free_key));
            psc_custom.removePreference(pscc);

            PreferenceCategory fishfeedfree = (PreferenceCategory)findPreference(getString(R.string.pref_fish_feed_setting_key));
            pscc = findPreference(getString(R.string.pref_enable_fish_feed_free_key));
            fishfeedfree.removePreference(pscc);

        }
        // When ScreenConfig reports this variant, the whole social category is dropped from the
        // root in both editions.
        if (ScreenConfig.isZedgeVariant(this)) {
            ps.removePreference((PreferenceCategory) findPreference(
                    "socialKey"));
        }
    }

    /**
     * Updates only the three checkboxes; it writes nothing to the prefs file.
     */
    private void setPerformanceChecks(boolean high, boolean balanced, boolean batterySaver) {
        highPerformance.setChecked(high);
        balancedPerformance.setChecked(balanced);
        batterySaverPerformance.setChecked(batterySaver);
    }

    /**
     * Sets the four scroll-mode checkboxes and commits all four keys together, so exactly the one
     * passed as true is stored as true. For example, (false, false, true, false) from tapping
     * gesture disables the speed list.
     */
    private void setScrollModes(boolean stop, boolean homescreen, boolean gesture, boolean auto) {

        SharedPreferences.Editor editor = prefs.edit();

        // Speed is adjustable only when none of stop, homescreen or gesture is chosen, which in
        // practice means auto.
        if ( (stop == false) &&  (homescreen == false) &&
                (gesture == false)) {
            scrollSpeed.setEnabled(true);
        }else {
            scrollSpeed.setEnabled(false);
        }

        scrollModeStop.setChecked(stop);
        scrollModeHomescreen.setChecked(homescreen);
        scrollModeGesture.setChecked(gesture);
        scrollModeAuto.setChecked(auto);
        editor.putBoolean(getString(R.string.pref_scroll_mode_stop_key), stop);
        editor.putBoolean(getString(R.string.pref_scroll_mode_homescreen_key), homescreen);
        editor.putBoolean(getString(R.string.pref_scroll_mode_gesture_key), gesture);
        editor.putBoolean(getString(R.string.pref_scroll_mode_auto_key), auto);
        editor.commit();
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {

        SharedPreferences.Editor editor = prefs.edit();

        // Numeric presets arrive as Integer or Double and are stored through toString, so 3
        // becomes "3" and 0.03d becomes "0.03".
        if (preference instanceof ListPreference) {
            ((ListPreference)preference).setValue(newValue.toString());
            editor.putString(preference.getKey(), newValue.toString());
            editor.commit();
        }

        if (preference instanceof CheckBoxPreference) {
            // A scroll-mode key is forced on whatever newValue says, so tapping the checked mode
            // leaves it checked, as in a radio group.
            if(preference.getKey().equals(getString(R.string.pref_scroll_mode_stop_key))){
                setScrollModes(true, false,false, false);
            }
            else if(preference.getKey().equals(getString(R.string.pref_scroll_mode_homescreen_key))){
                setScrollModes(false, true,false, false);
            }
            else if(preference.getKey().equals(getString(R.string.pref_scroll_mode_gesture_key))){
                setScrollModes(false, false,true, false);
            }
            else if(preference.getKey().equals(getString(R.string.pref_scroll_mode_auto_key))){
                setScrollModes(false, false,false, true);
            }
            else {
                ((CheckBoxPreference)preference).setChecked((Boolean) newValue);
                editor.putBoolean(preference.getKey(), (Boolean) newValue);
                editor.commit();
            }
            // After storing the tapped preset, this makes the three preset checkboxes exclusive
            // and applies its values by calling this method again. Those nested calls target
            // checkbox and list keys that are not preset keys, so the recursion stops after one
            // level.
            if (preference.getKey().equals(getString(R.string.high_performance_key))) {
                setPerformanceChecks(true, false, false);
                onPreferenceChange(showShadow, true);
                onPreferenceChange(showLeaf, true);
                onPreferenceChange(showReflection, true);
                onPreferenceChange(performanceStopWater, true);
                onPreferenceChange(rainSpeed, 3);
                onPreferenceChange(waterStrength, 0.03d);
                onPreferenceChange(waterRadius, 4);
            }

            if (preference.getKey().equals(getString(R.string.balanced_performance_key))) {
                setPerformanceChecks(false, true, false);
                onPreferenceChange(showShadow, true);
                onPreferenceChange(showLeaf, true);
                onPreferenceChange(showReflection, true);
                onPreferenceChange(performanceStopWater, false);
                onPreferenceChange(rainSpeed, 2);
                onPreferenceChange(waterStrength, 0.02d);
                onPreferenceChange(waterRadius, 3);

            }

            if (preference.getKey().equals(getString(R.string.battery_saver_performance_key))) {
                setPerformanceChecks(false, false, true);
                onPreferenceChange(showShadow, false);
                onPreferenceChange(showLeaf, false);
                onPreferenceChange(showReflection, false);
                onPreferenceChange(performanceStopWater, false);
                onPreferenceChange(rainSpeed, 0);
                onPreferenceChange(waterStrength, 0.01d);
                onPreferenceChange(waterRadius, 2);

            }
        }

        // Keeps the background picker's enabled state in step with the toggle, as onCreate does
        // from the stored value.
        if (preference == useCustomBg) {
            customBgPref.setEnabled((Boolean)newValue);
        }
        // Values are stored above, so the default update is skipped
        return false;
    }

    @Override
    public boolean onPreferenceClick(final Preference preference) {

        // Before a list opens, the stored string is pushed back into it so it shows what the prefs
        // file holds; an empty string counts as unset and leaves the list as it is.
        if(preference instanceof ListPreference){
            String oldValue = prefs.getString(preference.getKey(), "");
            if(!oldValue.equals("")){
                ((ListPreference)preference).setValue(oldValue);
            }
        }
        // Stays false for keys not handled here, letting the framework carry on with its default
        // click handling.
        boolean handled = false;
        if(preference.getKey().equals(getString(R.string.pref_scene_theme_key))) {

            Intent intent = new Intent(this,ThemeActivity.class);
            // Request code 0 routes the result to the theme branch of onActivityResult, which sets
            // the theme name.
            startActivityForResult(intent, 0);
            handled = true;

        }else if (preference.getKey().equals(getString(R.string.pref_reset_key))) {
            // Reset mirrors the first-run state: homescreen scroll mode, balanced preset checkbox
            // only, and the balanced values (rain 2, strength 0.02, radius 3) written one by one,
            // since setPerformanceChecks alone stores nothing.
            setScrollModes(false, true, false, false);
            setPerformanceChecks(false, true, false);
            onPreferenceChange(scrollSpeed, "0");
            onPreferenceChange(fishNumber, "5");
            onPreferenceChange(enableFishCustom, defaultEnableFishCustom);
            // Writes "0" through onPreferenceChange to all nine fish entries, including those
            // removed from the screen in the free edition.
            for(int i = 0; i < 9; i++){
                onPreferenceChange(fishPrefs[i], "0");
            }
            // Called after enableFishCustom is stored false, so the custom screen ends up disabled
            // and the fish count enabled; the same order holds for the feed screen below.
            updateFishCustomState(enableFishCustom);

            onPreferenceChange(enableFishFeed, defaultEnableFishFeed);
            updateFishFeedState(enableFishFeed);

            sceneTheme.setThemeName("theme01");
            onPreferenceChange(tortoiseNumber, "0");
            onPreferenceChange(frogNumber, "0");
            onPreferenceChange(showLeaf, defaultShowLeaf);
            onPreferenceChange(showShadow, defaultShowShadow);
            onPreferenceChange(showReflection, defaultShowReflection);
            onPreferenceChange(rainSpeed, "2");
            onPreferenceChange(waterStrength, "0.02");
            onPreferenceChange(waterRadius, "3");
            onPreferenceChange(performanceStopWater, defaultStopWater);
            // The custom background is cleared only when its flag has been stored before or in the
            // full edition; the path is blanked directly, since customBgPref is not a list or
            // checkbox.
            if (prefs.contains(getString(R.string.pref_use_custom_bg_key))
                || MyTab.simpleTabs) {
                onPreferenceChange(useCustomBg, defaultUseCustomBg);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(customBgPref.getKey(), "");
                editor.commit();
            }
            handled = true;
        } else if (preference.getKey().equals(getString(R.string.pref_about_key))) {
            // The themed wrapper styles the dialog with R.style.Dialog instead of the activity's
            // theme.
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this,R.style.Dialog));
            builder.setView(getLayoutInflater().inflate(R.layout.about_layout, null));
            builder.setIcon(R.drawable.ic_launcher);
            builder.setTitle(R.string.pref_about);
            builder.setCancelable(true);
            AlertDialog dialog = builder.create();
            dialog.show();
            handled = true;
        } else if (preference.getKey().equals(getString(R.string.pref_custom_bg_key))) {
            // Asks any content provider for an openable image; the result comes back with
            // bgRequestCode.
            Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
            galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
            galleryIntent.setType("image/*");
            startActivityForResult(galleryIntent, bgRequestCode);
            handled = true;
        } else if (preference.getKey().equals(getString(R.string.pref_enable_fish_custom_key))) {
            updateFishCustomState(preference);
            handled = true;
        } else if (preference.getKey().equals(getString(R.string.pref_enable_fish_feed_key))) {
            updateFishFeedState(preference);
            handled = true;
        }else if (preference.getKey().equals(getString(R.string.pref_rate_key))) {
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                // With no app to handle the market URI the exception is only printed, and the
                // click still counts as handled.
                startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            handled = true;
        }else if (preference.getKey().equals(getString(R.string.pref_app_share_key))) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT,
                    getString(R.string.pref_system_share));
            String shareContent = "https://play.google.com/store/apps/details?id="
                    + getPackageName();
            intent.putExtra(Intent.EXTRA_TEXT, shareContent);
            try {
                startActivity(Intent.createChooser(intent,
                        getString(R.string.pref_system_share)));
            } catch (android.content.ActivityNotFoundException e) {
                e.printStackTrace();
            }
            handled = true;
        }
        return handled;
    }

    /**
     * Compares the last four characters case-insensitively against ".jpg" and ".png". For "a.PNG"
     * (length 5) i is 1 and the suffix ".PNG" passes; for "photo.jpeg" the suffix is "jpeg" and
     * fails; a bare ".png" gives i 0 and fails.
     */
    private boolean isImageFile(String filePath) {
        int i = filePath.length() - 4;
        if (i > 0) {
            String s = filePath.substring(i);
            if (s.equalsIgnoreCase(".jpg")) {
                return true;
            } else if (s.equalsIgnoreCase(".png")) {
                return true;
            }
        }

        return false;
    }

    /**
     * Loads the whole image to read its dimensions, warns with a toast if either side exceeds
     * WaterWallpaper.maxTextureSize, and disposes the texture before returning.
     */
    private boolean isTextureSizeOk(String filePath) {
        boolean isOk = true;
        // Needs the libGDX file backend behind Gdx.files; if the file cannot be read or decoded
        // the constructor throws, and onActivityResult catches that and treats the file as
        // invalid.
        com.badlogic.gdx.graphics.Texture texture =
            new com.badlogic.gdx.graphics.Texture(com.badlogic.gdx.Gdx.files.absolute(filePath));
        if (texture != null) {
            if (texture.getWidth() > WaterWallpaper.maxTextureSize ||
                texture.getHeight() > WaterWallpaper.maxTextureSize) {
                isOk = false;
                Toast.makeText(
                    getApplicationContext(), getString(R.string.warning_texture_is_big),
                    Toast.LENGTH_SHORT).show();
            }
            texture.dispose();
        }
        return isOk;
    }

    private boolean isValidBackground(String filePath) {
        // Short-circuits, so the texture is only loaded when the extension check passes.
        return isImageFile(filePath) && isTextureSizeOk(filePath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

        String filePath;

        // -1 is Activity.RESULT_OK; a cancelled picker leaves the theme and background untouched.
        if (resultCode == -1 && requestCode == 0){
            Log.d("", "requestCode: " + requestCode);
            //获得返回的值
            Bundle bundle = imageReturnedIntent.getExtras();
            String name = bundle.getString("result");
            // A result without the "result" extra keeps the current theme.
            if(name != null)
                sceneTheme.setThemeName(name);
        }
        if (resultCode == -1 && requestCode == bgRequestCode) {
            boolean isImageFile = false;
            SharedPreferences.Editor editor = prefs.edit();
            // A null path means the provider offered no DATA column, which is reported as a bad
            // format; an empty path is dropped without any message.
            filePath = getPathFromUri(imageReturnedIntent.getData());
            if (filePath == null) {
                Toast.makeText(
                    getApplicationContext(), getString(R.string.warning_bg_format),
                    Toast.LENGTH_SHORT).show();
            } else {
                if (!filePath.equals("")) {
                    isImageFile = false;
                    // Any exception from loading the texture leaves isImageFile false, so the
                    // format warning is shown rather than the activity failing.
                    try {
                        isImageFile = isValidBackground(filePath);
                    } catch (Exception e) {
                    }
                    if (isImageFile) {
                        // Only the path is stored; whether it is used still depends on the
                        // separate use-custom-background flag.
                        editor.putString(getString(R.string.pref_custom_bg_key),
                                         filePath);
                        editor.commit();
                    } else {
                        Toast.makeText(
                            getApplicationContext(), getString(R.string.warning_bg_format),
                            Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    /**
     * Tries the MediaStore DATA column first; without that column it returns null. With no
     * cursor it falls back to the decoded URI path. With a cursor but no row it returns "".
     */
    private String getPathFromUri(Uri uri) {
        String filePath = "";
        String[] projection = { MediaStore.Images.Media.DATA };

        Cursor cursor =
            getContentResolver().query(uri, projection, null, null, null);
        // Only the first row is read; a DATA column that is present but holds null also yields
        // null.
        if (cursor != null && cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndex(projection[0]);
            filePath = columnIndex < 0 ? null : cursor.getString(columnIndex);
        } else if (cursor == null) {
            filePath = uri.getPath();
        }
        // Closes the cursor in every case where the query returned one, including an empty result.
        if (cursor != null) {
            cursor.close();
        }
        return filePath;
    }
}
