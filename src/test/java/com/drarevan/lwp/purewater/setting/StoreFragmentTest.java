/*
 * Checks MyTab's store tab: the gem totals it shows, its grid of packs, and buying through
 * StorePurchase. openStore builds a fresh activity and writes the free gem count before it
 * switches to tab 1, so the store reads that value when it is shown. A gem purchase counts as paid
 * only while StorePurchase.gems puts its SKU into Inventory.PAID_BY_TESTS. Any other tap on a gem
 * pack must end in a logged user cancel with no gems and no pack.
 */
package com.drarevan.lwp.purewater.setting;

import static com.drarevan.lwp.purewater.setting.StorePurchase.idle;
import static com.drarevan.lwp.purewater.setting.StorePurchase.ok;
import static com.drarevan.lwp.purewater.setting.StorePurchase.pack;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.drarevan.lwp.purewater.WallpaperHost;
import com.drarevan.purewater.full.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StoreFragmentTest {
    /**
     * The controller is kept so a test can drive the same activity through later lifecycle steps.
     */
    private ActivityController<MyTab> controller;
    private MyTab tab;

    private void openStore(int freeGems) {
        controller = Robolectric.buildActivity(MyTab.class).setup();
        tab = controller.get();
        // Written before selectTab, so the store shows this free count.
        prefs().edit().putInt(key(R.string.pref_free_gem_count_key), freeGems).commit();
        MyTab.selectTab(1);
        idle();
    }

    private SharedPreferences prefs() {
        return tab.getSharedPreferences("water_pool_prefs", 0);
    }

    private String key(int id) {
        return tab.getString(id);
    }

    private String text(int id) {
        return ((TextView) tab.findViewById(id)).getText().toString();
    }

    private GridView grid() {
        return (GridView) tab.findViewById(R.id.main_page_gridview);
    }

    @Test
    public void storeShowsGemCountsAndTheEightPacksOnEachStart() {
        openStore(40);
        StorePurchase.gems(tab, 0);
        // 150 paid gems from level 0 plus 40 free gems give the shown total of 190.
        assertEquals("190", text(R.id.gem_text));
        assertEquals("40", text(R.id.free_gem_text));
        assertEquals(8, grid().getAdapter().getCount());
        // Grid position 1 is the frog pack.
        assertEquals(tab.getString(R.string.buy_frog),
                ((TextView) grid().getAdapter().getView(1, null, grid()).findViewById(R.id.title)).getText().toString());

        // After a full stop and restart, the total is still 190 and the grid still holds 8 packs,
        // not a second copy of them.
        controller.pause().stop().restart().start().resume();
        idle();
        assertEquals("190", text(R.id.gem_text));
        assertEquals(8, grid().getAdapter().getCount());
    }

    @Test
    public void packWithoutGemsLeadsToGemDialogAndGemPackEndsUnpaid() {
        openStore(0);
        // Clearing the log first means only this test's billing lines are scanned.
        ShadowLog.clear();
        pack(tab, 0);
        assertEquals(tab.getString(R.string.NoEnoughGem),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Confirming the no-gems message opens the gem dialog.
        ok();

        Dialog gemDialog = ShadowDialog.getLatestDialog();
        // This tap does not go through StorePurchase.gems, so PAID_BY_TESTS is empty and the
        // purchase must end unpaid.
        gemDialog.findViewById(R.id.gem150).performClick();
        idle();

        boolean cancelled = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("InAppBilling")) {
            cancelled |= item.msg.startsWith("Purchase finished: IabResult: User cancelled");
        }
        assertTrue(cancelled);
        // Nothing was credited and no pack was bought, and the shown total stays "0".
        assertEquals(0, prefs().getInt(key(R.string.pref_gem_count_key), 0));
        assertFalse(prefs().getBoolean(key(R.string.buy_fish_key), false));
        assertEquals("0", text(R.id.gem_text));
    }

    @Test
    public void gemsBoughtInTestsBuyAPackThatTheWallpaperShows() {
        openStore(0);
        StorePurchase.gems(tab, 0);
        assertEquals(150, prefs().getInt(key(R.string.pref_gem_count_key), 0));
        assertEquals("150", text(R.id.gem_text));

        pack(tab, 1);
        assertTrue(prefs().getBoolean(key(R.string.buy_frog_key), false));
        // The frog pack costs 75 of the 150 gems, which leaves 75.
        assertEquals(75, prefs().getInt(key(R.string.pref_gem_count_key), 0));
        assertEquals(View.VISIBLE, grid().getAdapter().getView(1, null, grid())
                .findViewById(R.id.buyItem).getVisibility());

        WallpaperHost host = new WallpaperHost(480, 800);
        // A wallpaper created after the purchase has its frogBought field true.
        assertTrue(WallpaperHost.<Boolean>get(host.wallpaper, "frogBought"));
        host.destroy();
    }
}
