/*
 * Drives the MyTab settings activity under Robolectric the way a user does. Rows are clicked in
 * whichever page fills the tab content, list dialogs are answered, and the "water_pool_prefs" file
 * is read back to see what each choice wrote. Each test starts from a fresh activity built in
 * open(). The helpers click, pick, page and back act on the current fragment, so a test's order of
 * clicks is also its path through the pages. Locked rows are shown by landing on StoreFragment;
 * some tests buy packs through StorePurchase first and then return with MyTab.showTab or
 * selectTab.
 */
package com.drarevan.lwp.purewater.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.drarevan.lwp.purewater.WallpaperHost;
import com.drarevan.purewater.full.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MyTabTest {
    private MyTab tab;
    private SharedPreferences prefs;

    @Before
    public void open() {
        // setup() runs create, start and resume, so the list view exists before the first click.
        tab = Robolectric.buildActivity(MyTab.class).setup().get();
        // Mode 0 is Context.MODE_PRIVATE.
        prefs = tab.getSharedPreferences("water_pool_prefs", 0);
    }

    private void click(int row) {
        // The list view is looked up on each call, because a click can swap the page and with it
        // the list.
        shadowOf((ListView) tab.findViewById(R.id.list_view)).performItemClick(row);
        // Running the main looper's queued tasks lets work posted by the click, such as a fragment
        // change, finish before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void pick(int item) {
        // Answers the newest alert dialog, so it must follow the click that opened it; item is the
        // index in that dialog's list.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    private Class<?> page() {
        // Returns the class of the fragment now in tab_content, so tests compare classes rather
        // than instances.
        return tab.getSupportFragmentManager().findFragmentById(R.id.tab_content).getClass();
    }

    private void back() {
        // Pops at once instead of posting, so page() already sees the previous page on the next
        // line.
        tab.getSupportFragmentManager().popBackStackImmediate();
    }

    @Test
    public void rowsZeroToSixOpenTheirPages() {
        // Row i of the main page must open pages[i].
        Class<?>[] pages = {FishCustomFragment.class, FeedFragment.class, FrogTurtleFragment.class,
                ThemePickerFragment.class, PreferenceListFragment.class, WaterSettingsFragment.class,
                ScrollSettingsFragment.class};
        for (int row = 0; row < pages.length; row++) {
            click(row);
            assertEquals(pages[row], page());
            back();
            // Finding MainSettingsFragment again shows the page was pushed over the main page, and
            // that the next click lands on the main list.
            assertEquals(MainSettingsFragment.class, page());
        }
    }

    @Test
    public void powerPresetAndResetWriteThePrefs() {
        // Row 7 opens the power presets; item 0 must set high_performance along with rain speed
        // "3" and water radius "4".
        click(7);
        pick(0);
        assertTrue(prefs.getBoolean("high_performance", false));
        assertEquals("3", prefs.getString("pref_scene_rain_speed", null));
        assertEquals("4", prefs.getString("pref_water_radius", null));
        // Row 8 resets with no dialog: default_performance goes on and values such as ten fish and
        // theme02 come back.
        click(8);
        assertTrue(prefs.getBoolean("default_performance", false));
        // Using true as the default proves the key was written false, not merely absent.
        assertEquals(false, prefs.getBoolean("high_performance", true));
        assertEquals("10", prefs.getString("pref_fish_number", null));
        assertEquals("theme02", prefs.getString("pref_scene_theme", null));
        assertEquals("2", prefs.getString("fish_05_size", null));
    }

    @Test
    public void fishCountAndCustomFish() {
        click(0);
        // Inside the fish page, row 0 opens the count list, where item 2 stands for "15".
        click(0);
        pick(2);
        assertEquals("15", prefs.getString("pref_fish_number", null));
        click(1);
        assertTrue(prefs.getBoolean("pref_enable_fish_custom", false));
        // Row 8 of the fish page is locked: it switches to the store tab, selects tab_store and
        // leaves no back stack entry.
        click(8);
        assertEquals(StoreFragment.class, page());
        assertTrue(tab.findViewById(R.id.tab_store).isSelected());
        assertEquals(0, tab.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void perFishCountAndSize() {
        click(0);
        click(1);
        // Main row 0, then fish row 1 to turn custom fish on, then row 4 to open the per-fish
        // count page.
        click(4);
        assertEquals(FishNumberFragment.class, page());
        click(3);
        click(7);
        // After rows 3 and 7 are clicked, fish_03 must hold count "2" and size "1".
        assertEquals("2", prefs.getString("fish_03", null));
        assertEquals("1", prefs.getString("fish_03_size", null));
    }

    @Test
    public void feedingOnOffAndFeedType() {
        click(1);
        click(0);
        assertTrue(prefs.getBoolean("feed_fish", false));
        // Row 1 of the feed page is locked and leads to the store.
        click(1);
        assertEquals(StoreFragment.class, page());
        // Buys gem level 1 and then pack 6 in the store that the previous click opened.
        StorePurchase.gems(tab, 1);
        StorePurchase.pack(tab, 6);
        // Brings back page 1, the feed page, because the purchase leaves the store showing.
        MyTab.showTab(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        click(2);
        assertTrue(prefs.getBoolean("pref_feed_type_02", false));
        click(0);
        // Clicking row 0 a second time turns feeding off, so that row toggles.
        assertEquals(false, prefs.getBoolean("feed_fish", true));
    }

    @Test
    public void feedRewardOnFirstResumeTurnsFeedingOn() {
        // The reward flag, whose key comes from resources, is set before the feed page opens;
        // opening it must then turn feeding on.
        prefs.edit().putBoolean(tab.getString(R.string.adlongforfeed_key), true).commit();
        click(1);
        assertTrue(prefs.getBoolean("feed_fish", false));
        ListView list = (ListView) tab.findViewById(R.id.list_view);
        // The reward also makes the image in the first row visible.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.image).getVisibility());
    }

    @Test
    public void fishOptionRowsStaySelectableAfterScrolling() {
        // Opens page 0 directly, without a click.
        MyTab.openFragment(0);
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) tab.findViewById(R.id.list_view);
        // Scrolling far down and back makes the list recycle its row views, so the loop checks
        // views that were bound again.
        list.scrollListBy(1000);
        list.scrollListBy(-1000);
        for (int i = 0; i < list.getChildCount(); i++) {
            int row = list.getFirstVisiblePosition() + i;
            // getFirstVisiblePosition maps a child index to its row, e.g. child 2 under
            // first-visible 0 is row 2; only rows 0 and 5 may be clickable.
            assertEquals("row " + row, row == 0 || row == 5, list.getChildAt(i).isClickable());
        }
    }

    @Test
    public void frogAndTurtleCountsLockedUntilBought() {
        click(2);
        click(0);
        assertEquals(StoreFragment.class, page());
        StorePurchase.gems(tab, 0);
        // Gem level 0 pays for pack 1, the frog pack, which unlocks the counts.
        StorePurchase.pack(tab, 1);
        MyTab.showTab(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        click(0);
        // Item 3 of the count list writes "3".
        pick(3);
        assertEquals("3", prefs.getString("key_frog_number", null));
    }

    @Test
    public void themePickFreeAndLocked() {
        click(3);
        // Theme row 0 is free and writes theme02; row 2 is locked and opens the store.
        click(0);
        assertEquals("theme02", prefs.getString("pref_scene_theme", null));
        click(2);
        assertEquals(StoreFragment.class, page());
    }

    @Test
    public void customBackgroundPick() throws Exception {
        StorePurchase.gems(tab, 1);
        StorePurchase.pack(tab, 5);
        // Tab 0 goes back to the settings pages after buying pack 5.
        MyTab.selectTab(0);
        StorePurchase.idle();
        // A wallpaper host of 480 by 800 is alive while the picked image is handled, and it is
        // destroyed at the end.
        WallpaperHost host = new WallpaperHost(480, 800);
        File png = new File(tab.getCacheDir(), "bg.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A 16 by 16 PNG in the cache directory serves as the picked file.
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        click(3);
        // Theme row 6 asks for an image with ACTION_GET_CONTENT for a result.
        click(6);
        ShadowActivity.IntentForResult asked = shadowOf(tab).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, asked.intent.getAction());
        // Returning a file Uri must store that file's path.
        shadowOf(tab).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        assertEquals(png.getPath(), prefs.getString("pref_custom_bg", null));
        host.destroy();
    }

    @Test
    public void environmentWaterAndPanningChoices() {
        click(4);
        click(0);
        assertEquals(false, prefs.getBoolean("pref_scene_show_leaf", true));
        click(3);
        pick(1);
        assertEquals("1", prefs.getString("pref_scene_rain_speed", null));
        MyTab.showTab(5, false);
        shadowOf(Looper.getMainLooper()).idle();
        click(1);
        pick(2);
        assertEquals("4", prefs.getString("pref_water_radius", null));
        MyTab.showTab(6, false);
        shadowOf(Looper.getMainLooper()).idle();
        click(3);
        assertTrue(prefs.getBoolean("scroll_mode_auto", false));
        assertEquals(false, prefs.getBoolean("scroll_mode_homescreen", true));
        click(4);
        pick(1);
        assertEquals("1", prefs.getString("scroll_speed", null));
    }

    @Test
    public void rateAndShareStartTheirIntents() {
        // Row 9 starts the rate intent, whose data Uri is built from the package name.
        click(9);
        Intent rate = shadowOf(tab).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=" + tab.getPackageName()), rate.getData());
        click(10);
        Intent share = shadowOf(tab).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // Row 10 wraps an ACTION_SEND intent in a chooser, and its text ends with the package
        // name.
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=" + tab.getPackageName()));
    }

    @Test
    public void aboutPageMailLink() {
        // The about page is reached through its tab view, not through a list row.
        tab.findViewById(R.id.tab_about).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tab.findViewById(R.id.mail).performClick();
        Intent chooser = shadowOf(tab).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The mail intent is wrapped in a chooser, and its mailto address is the scheme-specific
        // part.
        assertEquals("helpdesk@support.example", mail.getData().getSchemeSpecificPart());
    }
}
