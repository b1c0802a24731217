/*
 * Runs a libGDX live wallpaper: on creation it configures the Android backend, starts
 * WaterWallpaper and, unless a stored ad-free flag is set, attaches a banner ad; on destruction it
 * disposes the wallpaper.
 */
package com.drarevan.lwp.purewater;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.ads.mediation.AdBase;
import com.adsdk.android.banner.view.BannerAdView;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;
import com.drarevan.lwp.purewater.setting.MyTab;
import com.drarevan.purewater.full.R;

public class LiveWallPaperService extends AndroidLiveWallpaperService {
    private SharedPreferences prefs;
    /**
     * Static, so a banner created by one service instance stays reachable after that instance
     * ends.
     */
    private static BannerAdView bannerAd;
    private WaterWallpaper game;

    @Override
    public void onCreateApplication() {
        super.onCreateApplication();
        AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
        // Only touch input is enabled; the accelerometer and compass stay off.
        cfg.getTouchEventsForLiveWallpaper = true;
        cfg.useAccelerometer = false;
        cfg.useCompass = false;
        game = new WaterWallpaper(this);
        initialize(game, cfg);
        prefs = getBaseContext().getSharedPreferences("water_pool_prefs", Context.MODE_PRIVATE);

        // A missing key reads as false, so ads are shown until the flag is stored as true.
        boolean isBought = prefs.getBoolean(getString(R.string.buy_free_ad_key), false);

        // Banner ads only on API 11+ and when the ad-free option has not been bought
        if (Build.VERSION.SDK_INT >= 11 && !isBought) {
            // The build flag only picks which ad unit id string is used.
            if (MyTab.zedgeBuild) {
                bannerAd = new BannerAdView(this, getString(R.string.zedge_banner_apid), game,
                        AdBase.SIZE_BANNER);

            } else {
                bannerAd = new BannerAdView(this, getString(R.string.banner_apid), game, AdBase.SIZE_BANNER);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check skips dispose when onCreateApplication never assigned game.
        if (game != null) {
            game.dispose();
        }
    }
}
