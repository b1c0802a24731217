// Stand-in for the ad mediation SDK's bottom banner (see AdBase). The screens keep it in a
// PreferenceFooterAd field, so it is one.
package com.ads.mediation;

import android.content.Context;

public class BottomBannerAd extends PreferenceFooterAd {
    public BottomBannerAd(Context context, String placementId, int size) {
        super(context, placementId, size);
    }
}
