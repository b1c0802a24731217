/*
 * Robolectric test of the free build's theme list. A free row returns its theme and closes; a
 * locked row keeps the activity open and shows an upgrade dialog whose positive button leads to
 * the full version's store page and closes the dialog.
 */
package com.drarevan.lwp.purewater.moreapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.widget.ListView;

import com.drarevan.purewater.full.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ThemeFreeActivityTest {
    private static ThemeFreeActivity tapTheme(int position) {
        ThemeFreeActivity activity = Robolectric.buildActivity(ThemeFreeActivity.class).setup().get();
        // This list uses the moreAppList id, not themeFreeList.
        ListView list = (ListView) activity.findViewById(R.id.moreAppList);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return activity;
    }

    @Test
    public void freeThemesReturnAndOthersOfferTheFullVersion() {
        ThemeFreeActivity free = tapTheme(1);
        assertTrue(free.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(free).getResultCode());
        assertEquals("theme03", Shadows.shadowOf(free).getResultIntent().getStringExtra("result"));

        ThemeFreeActivity locked = tapTheme(2);
        assertFalse(locked.isFinishing());
        // ShadowAlertDialog keeps the last dialog shown, which here is the one the locked row
        // opened.
        AlertDialog upgrade = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(upgrade.isShowing());
        upgrade.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the posted main-thread work so the button's intent and the dialog dismissal are
        // done before the checks.
        Shadows.shadowOf(getMainLooper()).idle();
        assertEquals(Uri.parse("market://details?id=com.drarevan.purewater.full"),
                Shadows.shadowOf(locked).getNextStartedActivity().getData());
        assertFalse(upgrade.isShowing());
    }
}
