/*
 * Drives MyTab through the settings hub as a user would. It lists the main list's rows, clicks row
 * 5 to open a page, then clicks that page's first row and picks item 2 in the dialog that appears.
 * It then prints the stored water strength and switches to tabs 1 and 2. After each click that
 * commits a fragment, the main looper is idled so the transaction runs before the next lookup.
 */
package com.drarevan.lwp.purewater.setting;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.drarevan.lwp.purewater.Screens;
import com.drarevan.purewater.full.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The Start: MyTab opens on the main list, the water page is opened, a wave strength is picked, then
 * the store and free-gems tabs are shown.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsHubExample {
    @Test
    public void run() throws Exception {
        MyTab tab = Robolectric.buildActivity(MyTab.class).setup().get();
        ListView list = (ListView) tab.findViewById(R.id.list_view);
        System.out.println("Main list:");
        for (int i = 0; i < list.getCount(); i++) {
            // Each row is a map; its "text" entry holds the title that the row shows.
            System.out.println("  " + i + " " + ((java.util.Map<?, ?>) list.getItemAtPosition(i)).get("text"));
        }
        // showTab lists index 5 as the water page.
        shadowOf(list).performItemClick(5);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Page: " + tab.getSupportFragmentManager().findFragmentById(R.id.tab_content).getClass().getSimpleName());
        // Looked up again because the new page's layout now holds the view with this id.
        list = (ListView) tab.findViewById(R.id.list_view);
        shadowOf(list).performItemClick(0);
        // getLatestAlertDialog returns the most recently shown dialog, which is the one the row
        // click opened.
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        System.out.println("Dialog: " + dialog.getTitle());
        // The pick runs ChoiceDialog's listener, which passes row 0 and pick 2 to the page's
        // saveSettingValue and then dismisses the dialog.
        dialog.clickOnItem(2);
        System.out.println("pref_water_strength = " + tab.getSharedPreferences("water_pool_prefs", 0)
                .getString("pref_water_strength", "(unset)"));
        for (int index : new int[]{1, 2}) {
            // selectTab clears the whole back stack, then replaces the page without adding the
            // change to the stack.
            MyTab.selectTab(index);
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("Tab " + index + ": " + tab.getSupportFragmentManager().findFragmentById(R.id.tab_content).getClass().getSimpleName());
        }

        // Saved last, so the PNG shows tab 2.
        Screens.save(tab, "settings-hub.png");
    }
}
