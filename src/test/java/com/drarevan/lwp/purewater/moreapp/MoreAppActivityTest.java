/*
 * Robolectric test that clicks the third row of the more-apps list and checks the store intent
 * that follows.
 */
package com.drarevan.lwp.purewater.moreapp;

import android.content.Intent;
import android.widget.ListView;

import com.drarevan.purewater.full.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MoreAppActivityTest {
    @Test
    public void tappedAppOpensItsStorePage() {
        MoreAppActivity activity = Robolectric.buildActivity(MoreAppActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.moreAppList);
        // Row 2 pairs with more_app_03_pkg, so list positions run one behind the app resource
        // numbers; the click must start ACTION_VIEW on that package's market details link.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        Intent store = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + activity.getString(R.string.more_app_03_pkg), store.getDataString());
    }
}
