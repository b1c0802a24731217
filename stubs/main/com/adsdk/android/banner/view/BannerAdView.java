// Stand-in for the ad SDK's live-wallpaper banner. No ad network is reached and nothing is drawn:
// it only hands the wallpaper its AdMarker at once.
package com.adsdk.android.banner.view;

import android.content.Context;

import com.ads.mediation.AdMarker;
import com.ads.mediation.wallpaper.control.AdCallback;

public class BannerAdView implements AdMarker {
    public BannerAdView(Context context, String placementId, AdCallback wallpaper, int size) {
        wallpaper.accept(this);
    }
}
