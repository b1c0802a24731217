/*
 * Robolectric tests of the LiveWallPaperSettings preference screen. Each test builds the activity,
 * taps rows by key through PreferenceTap, and answers list and upgrade dialogs through
 * Robolectric's shadows. It then checks both the widgets' state and what was written to the
 * water_pool_prefs file. Links, launched activities and dialogs are checked through the intents
 * and dialogs the shadows record. The free edition's rules are covered as well: locked rows,
 * placeholder rows and the upgrade dialog.
 */
package com.drarevan.lwp.purewater;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.drarevan.lwp.purewater.moreapp.MoreAppActivity;
import com.drarevan.lwp.purewater.moreapp.ThemeActivity;
import com.drarevan.purewater.full.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import static android.os.Looper.getMainLooper;
import static com.drarevan.lwp.purewater.PreferenceTap.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LiveWallPaperSettingsTest {
    private SharedPreferences prefs;
    private LiveWallPaperSettings activity;

    @Before
    public void open() {
        // This is the same file the screen writes, so reads here see its commits; Robolectric
        // resets app state between tests, so each test starts from the defaults.
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("water_pool_prefs", Context.MODE_PRIVATE);
        // setup() runs create, start and resume, so the preference list is built and can be
        // tapped.
        activity = Robolectric.buildActivity(LiveWallPaperSettings.class).setup().get();
    }

    /** Taps a list row, then picks the value in the dialog the row opens. */
    private void choose(String key, String value) {
        tap(activity, key);
        pick((ListPreference) activity.findPreference(key), value);
    }

    /** The list dialog closes itself from a posted runnable that does not run here, so close it. */
    private static void pick(ListPreference list, String value) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // clickOnItem takes a row index, so the value is first mapped to its position among the
        // list's entry values.
        Shadows.shadowOf(dialog).clickOnItem(list.findIndexOfValue(value));
        dialog.dismiss();
        // Idling the main looper runs whatever the click and the dismissal posted before the test
        // reads prefs.
        Shadows.shadowOf(getMainLooper()).idle();
    }

    private boolean checked(String key) {
        return ((CheckBoxPreference) activity.findPreference(key)).isChecked();
    }

    private Intent next() {
        // Each call removes the oldest started intent not yet read, so calls must follow the taps
        // in order.
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void scrollModesActAsOneChoiceAndSpeedOnlyInAuto() {
        Preference speed = activity.findPreference("scroll_speed");
        // With fresh defaults the speed row is off; the later steps show it is enabled only while
        // auto is checked.
        assertFalse(speed.isEnabled());
        tap(activity, "scroll_mode_auto");
        assertTrue(checked("scroll_mode_auto"));
        assertFalse(checked("scroll_mode_homescreen"));
        assertTrue(prefs.getBoolean("scroll_mode_auto", false));
        // A default opposite to the expected value makes the check fail unless the tap really
        // wrote the key.
        assertFalse(prefs.getBoolean("scroll_mode_homescreen", true));
        assertTrue(speed.isEnabled());
        choose("scroll_speed", "2");
        assertEquals("2", prefs.getString("scroll_speed", null));

        tap(activity, "scroll_mode_gesture");
        // A plain check box would uncheck on a second tap; here the modes behave like radio
        // buttons.
        tap(activity, "scroll_mode_gesture");   // touching the chosen mode again keeps it
        assertTrue(checked("scroll_mode_gesture"));
        assertFalse(checked("scroll_mode_auto"));
        assertFalse(prefs.getBoolean("scroll_mode_auto", true));
        assertFalse(speed.isEnabled());
    }

    @Test
    public void fishNumberCustomFishAndPerFishCounts() {
        choose("pref_fish_number", "15");
        assertEquals("15", prefs.getString("pref_fish_number", null));

        PreferenceScreen fishScreen = (PreferenceScreen) activity.findPreference("pref_fish_screen");
        assertFalse(fishScreen.isEnabled());
        tap(activity, "pref_enable_fish_custom");
        assertTrue(prefs.getBoolean("pref_enable_fish_custom", false));
        assertTrue(fishScreen.isEnabled());
        // Once custom fish is on, the overall number row is locked, so the two ways of setting
        // fish don't both apply.
        assertFalse(activity.findPreference("pref_fish_number").isEnabled());

        // The free edition keeps fish 1-4 and shows placeholders for the locked kinds 5-9.
        for (int i = 1; i <= 9; i++) {
            assertEquals(i <= 4, activity.findPreference("fish_0" + i) != null);
            assertEquals(i > 4, activity.findPreference("free_fish_0" + i) != null);
        }

        tap(activity, "pref_fish_screen");
        // The nested screen shows as a dialog with its own ListView, which PreferenceTap can't
        // reach because it reads the activity's list; tapRow does the same job on this list.
        ListView fishList = (ListView) fishScreen.getDialog().findViewById(android.R.id.list);
        tapRow(fishList, "fish_02");
        pick((ListPreference) activity.findPreference("fish_02"), "3");
        assertEquals("3", prefs.getString("fish_02", null));

        tapRow(fishList, "free_fish_05");
        // A locked kind opens the upgrade dialog instead of a choice list; the positive button's
        // label identifies that dialog.
        AlertDialog upgrade = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.full_version_getnow),
                upgrade.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        upgrade.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // AlertDialog delivers button clicks through a handler message, so the looper has to run
        // before the started intent is read.
        Shadows.shadowOf(getMainLooper()).idle();
        // The upgrade opens the full edition's store page, not this app's.
        assertEquals(Uri.parse("market://details?id=com.drarevan.purewater.full"), next().getData());
    }

    private static void tapRow(ListView list, String key) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (key.equals(((Preference) adapter.getItem(i)).getKey())) {
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                return;
            }
        }
        // Reaching this line means the key is not among the nested screen's rows.
        throw new AssertionError("no row " + key);
    }

    @Test
    public void feedingTypesFollowTheStoredFeedSwitch() {
        // The free edition offers the feed switch only as its upgrade placeholder.
        assertNull(activity.findPreference("feed_fish"));
        assertNotNull(activity.findPreference("pref_enable_fish_feed_free"));
        assertFalse(activity.findPreference("pref_set_fish_feed_screen").isEnabled());

        // The free edition has no switch row, so the flag is written directly and the activity
        // rebuilt to read it again.
        prefs.edit().putBoolean("feed_fish", true).commit();
        activity = Robolectric.buildActivity(LiveWallPaperSettings.class).setup().get();
        assertTrue(activity.findPreference("pref_set_fish_feed_screen").isEnabled());
    }

    @Test
    public void themeOpensThemeActivityAndShowsThePick() {
        tap(activity, "pref_scene_theme");
        Intent started = next();
        assertEquals(ThemeActivity.class.getName(), started.getComponent().getClassName());
        // receiveResult calls onActivityResult with the request code of the recorded launch; the
        // picked theme comes back under the extra named result.
        Shadows.shadowOf(activity).receiveResult(started, Activity.RESULT_OK,
                new Intent().putExtra("result", "theme04"));
        assertEquals("theme04", ((ListPreference) activity.findPreference("pref_scene_theme")).getValue());
        assertEquals("theme04", prefs.getString("pref_scene_theme", null));
    }

    @Test
    public void everyRowActs() {
        // Storing feed_fish first enables the feed types row, so that row is tapped too; an empty
        // list means every enabled row did something.
        prefs.edit().putBoolean("feed_fish", true).commit();   // feed types open
        activity = Robolectric.buildActivity(LiveWallPaperSettings.class).setup().get();
        assertEquals(Collections.emptyList(), PreferenceTap.idleRows(activity, prefs));
    }

    @Test
    public void buyRowsShowTheUpgradeDialog() {
        // The full edition's rows are absent; only their _free placeholders are present.
        assertNull(activity.findPreference("key_turtle_number"));
        assertNull(activity.findPreference("key_frog_number"));
        for (String key : new String[] {"pref_enable_fish_feed_free", "pref_tortoise_number_free", "pref_frog_number_free"}) {
            tap(activity, key);
            AlertDialog upgrade = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(key, upgrade.isShowing());
            assertEquals(activity.getString(R.string.full_version_getnow),
                    upgrade.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
            // Each dialog is dismissed before the next tap, so only one upgrade dialog is open at
            // a time.
            upgrade.dismiss();
        }
    }

    @Test
    public void sceneAndWaterSettingsAreStored() {
        tap(activity, "pref_scene_show_leaf");
        tap(activity, "pref_scene_show_shadow");
        tap(activity, "pref_scene_show_reflection");
        assertTrue(prefs.getBoolean("pref_scene_show_leaf", false));
        assertTrue(prefs.getBoolean("pref_scene_show_shadow", false));
        assertTrue(prefs.getBoolean("pref_scene_show_reflection", false));
        choose("pref_scene_rain_speed", "3");
        choose("pref_water_strength", "0.01");
        choose("pref_water_radius", "4");
        assertEquals("3", prefs.getString("pref_scene_rain_speed", null));
        assertEquals("0.01", prefs.getString("pref_water_strength", null));
        assertEquals("4", prefs.getString("pref_water_radius", null));
    }

    @Test
    public void customBackgroundPickStaysLockedInTheFreeEdition() {
        assertFalse(activity.findPreference("pref_custom_bg_free").isEnabled());
        assertNull(activity.findPreference("pref_custom_bg"));
    }

    @Test
    public void performancePresetsSetTheSceneValues() {
        // Each row holds: the preset key, whether leaf, shadow and reflection are on, whether
        // water stops, then rain speed, water strength and water radius.
        Object[][] presets = {
                {"high_performance", true, true, "3", "0.03", "4"},
                {"balanced_performance", true, false, "2", "0.02", "3"},
                {"battery_saver_performance", false, false, "0", "0.01", "2"},
        };
        for (Object[] p : presets) {
            tap(activity, (String) p[0]);
            assertTrue(checked((String) p[0]));
            assertEquals(p[1], prefs.getBoolean("pref_scene_show_leaf", !(Boolean) p[1]));
            // Shadow is read from its check box, so the preset has to update the widget as well as
            // the stored value.
            assertEquals(p[1], checked("pref_scene_show_shadow"));
            assertEquals(p[1], prefs.getBoolean("pref_scene_show_reflection", !(Boolean) p[1]));
            assertEquals(p[2], prefs.getBoolean("pref_performance_stop_water", !(Boolean) p[2]));
            assertEquals(p[3], prefs.getString("pref_scene_rain_speed", null));
            assertEquals(p[4], prefs.getString("pref_water_strength", null));
            assertEquals(p[5], prefs.getString("pref_water_radius", null));
        }
        // After the last preset (battery saver) the other two are unchecked, so the presets
        // exclude one another.
        assertFalse(checked("high_performance"));
        assertFalse(checked("balanced_performance"));
    }

    @Test
    public void resetRestoresTheDefaults() {
        tap(activity, "scroll_mode_auto");
        tap(activity, "high_performance");
        choose("pref_fish_number", "20");
        // fish_03 and the theme are written directly because other screens set them.
        prefs.edit().putString("fish_03", "2").putString("pref_scene_theme", "theme05").commit();

        tap(activity, "pref_reset");
        assertTrue(prefs.getBoolean("scroll_mode_homescreen", false));
        assertFalse(prefs.getBoolean("scroll_mode_auto", true));
        // The checked balanced preset shows that reset refreshes the widgets as well as the stored
        // values.
        assertTrue(checked("balanced_performance"));
        assertFalse(checked("high_performance"));
        // Reset gives 5 fish here, while SettingsActivity's reset gives 10.
        assertEquals("5", prefs.getString("pref_fish_number", null));
        assertEquals("0", prefs.getString("fish_03", null));
        // fish_09 was never set, so a 0 here shows that reset writes every kind, not only the ones
        // that changed.
        assertEquals("0", prefs.getString("fish_09", null));
        assertEquals("theme01", prefs.getString("pref_scene_theme", null));
        assertFalse(prefs.getBoolean("pref_performance_stop_water", true));
        assertEquals("2", prefs.getString("pref_scene_rain_speed", null));
        assertEquals("0.02", prefs.getString("pref_water_strength", null));
        assertEquals("3", prefs.getString("pref_water_radius", null));
    }

    @Test
    public void aboutShowsTheAboutDialog() {
        tap(activity, "pref_about");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.pref_about),
                Shadows.shadowOf((AlertDialog) dialog).getTitle().toString());
    }

    @Test
    public void moreAppsOpensMoreAppActivity() {
        tap(activity, "pref_more_app");
        assertEquals(MoreAppActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void rateOpensThisAppsStorePage() {
        tap(activity, "pref_rate");
        // Rating uses the running app's own package, unlike the upgrade rows, which use a fixed
        // page.
        assertEquals(Uri.parse("market://details?id=" + activity.getPackageName()), next().getData());
    }

    @Test
    public void shareSendsTheStoreLink() {
        tap(activity, "pref_app_share");
        // The started intent is a chooser; the send intent it wraps carries the store link as its
        // text.
        Intent send = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + activity.getPackageName(),
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void getFullVersionOpensTheFullEditionsStorePage() {
        tap(activity, "pref_get_full_version");
        Intent started = next();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("market://details?id=com.drarevan.purewater.full"), started.getData());
    }
}
