/*
 * Finds rows of a PreferenceActivity's list by key and clicks them through the ListView, so the
 * preference's real click path runs. idleRows repeats tap over the whole screen and judges each
 * tap by its side effects.
 */
package com.drarevan.lwp.purewater;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.fail;

/** Taps the row of a preference screen as a user does: an item click on the screen's list. */
public final class PreferenceTap {
    private PreferenceTap() {
    }

    public static void tap(PreferenceActivity activity, String key) {
        ListView list = activity.getListView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // Items that are not preferences are skipped; the first row with a matching key is the
            // one clicked.
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                return;
            }
        }
        // fail throws, so a key that is absent from the list stops the test.
        fail("no row " + key);
    }

    /** Taps each enabled row of the screen, top to bottom; returns those that started nothing,
     *  showed no dialog and wrote nothing to water_pool_prefs. */
    public static List<String> idleRows(PreferenceActivity screen, SharedPreferences prefs) {
        List<String> idle = new ArrayList<String>();
        ListAdapter rows = screen.getListView().getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            Object row = rows.getItem(i);
            // Categories are headings and disabled rows ignore clicks, so neither kind is tapped.
            if (row instanceof Preference && !(row instanceof PreferenceCategory) && ((Preference) row).isEnabled()) {
                String key = ((Preference) row).getKey();
                // The stored values and the latest dialog are captured before the tap, so that
                // after it the dialog can be compared by identity and the values by equality.
                Map<String, ?> before = prefs.getAll();
                Dialog dialog = ShadowDialog.getLatestDialog();
                tap(screen, key);
                // getNextStartedActivity also consumes the intent, so one row's launch is never
                // counted against a later row.
                if (Shadows.shadowOf(screen).getNextStartedActivity() == null
                        && ShadowDialog.getLatestDialog() == dialog && before.equals(prefs.getAll())) {
                    idle.add(key);
                }
            }
        }
        return idle;
    }
}
