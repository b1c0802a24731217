package com.drarevan.lwp.purewater.setting;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.GridView;

import com.app.billing.iab.util.Inventory;
import com.drarevan.purewater.full.R;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Buys in MyTab's store as a user does: a gem pack that the billing stand-in answers paid for tests only, then store packs with gems. */
public final class StorePurchase {
    private static final int[] GEM_BUTTONS = {R.id.gem150, R.id.gem320, R.id.gem660, R.id.gem1715};

    /** Opens the store and buys gem pack level (0: 150, 1: 320, 2: 660, 3: 1715) through BillingManager. */
    public static void gems(MyTab tab, int level) {
        MyTab.selectTab(1);
        idle();
        Inventory.PAID_BY_TESTS.add(MyTab.skuKeys[level]);
        try {
            tab.findViewById(R.id.buy_more_layout).performClick();
            ShadowDialog.getLatestDialog().findViewById(GEM_BUTTONS[level]).performClick();
            idle();
        } finally {
            Inventory.PAID_BY_TESTS.clear();
        }
    }

    /** Taps the gem price of the shown store's pack and answers OK to the confirmation. */
    public static void pack(MyTab tab, int position) {
        GridView grid = (GridView) tab.findViewById(R.id.main_page_gridview);
        grid.getAdapter().getView(position, null, grid).findViewById(R.id.blueGemContent).performClick();
        ok();
    }

    public static void ok() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
