// Stand-in for the ad mediation SDK's preference-screen banner (see AdBase).
package com.ads.mediation;

import android.content.Context;

public class PreferenceFooterAd extends AdBase {
    public PreferenceFooterAd(Context context, String placementId) {
        super(context, placementId, SIZE_BANNER);
    }

    protected PreferenceFooterAd(Context context, String placementId, int size) {
        super(context, placementId, size);
    }
}
