// Stand-in for the ad mediation SDK's in-layout banner (see AdBase).
package com.ads.mediation;

import android.content.Context;

public class ViewBannerAd extends AdBase {
    public ViewBannerAd(Context context, String placementId, int size) {
        super(context, placementId, size);
    }
}
