// Stand-in for the ad mediation SDK's handle on a wallpaper banner, handed to the wallpaper through
// AdCallback.accept. The wallpaper only keeps it.
package com.ads.mediation;

public interface AdMarker {
}
