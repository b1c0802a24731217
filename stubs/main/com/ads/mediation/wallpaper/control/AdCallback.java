// Stand-in for the ad mediation SDK's wallpaper callback: the SDK hands the wallpaper its banner
// handle (accept) and tells it of preview and visibility changes. No ad network is reached.
package com.ads.mediation.wallpaper.control;

public interface AdCallback extends com.ads.mediation.AdCallback {
    void setPreviewState(boolean isPreview);

    void visibilityChange(boolean visible);
}
