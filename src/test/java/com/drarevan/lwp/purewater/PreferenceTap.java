package com.drarevan.lwp.purewater;

import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.ListAdapter;
import android.widget.ListView;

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
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                return;
            }
        }
        fail("no row " + key);
    }
}
