/*
 * Preference row that hosts the inline banner of WaterSettings. It reads buyAnyItem when inflated
 * and, when inline ads apply, puts the shared banner into its adspreferenceLayout and shows it.
 */
package com.drarevan.lwp.purewater.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.drarevan.lwp.purewater.ScreenConfig;
import com.drarevan.purewater.full.R;

public  class WaterAdsPreference extends Preference{
    private Context context;
    private SharedPreferences preferences;
    private SharedPreferences prefs;

    private RelativeLayout adLayout;
    public static boolean purchased = false;

    public WaterAdsPreference(Context context){
        super(context);
        this.context = context;
    }
    /**
     * Only this XML constructor reloads the static purchased flag from "water_pool_prefs".
     */
    public WaterAdsPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        prefs = this.context.getSharedPreferences("water_pool_prefs", Context.MODE_PRIVATE);
        preferences = context.getSharedPreferences("water_pool_prefs", 0);
        purchased = preferences.getBoolean("buyAnyItem", false);

    }

    @Override
    public void onClick() {
        super.onClick();
    }
    @Override
    protected View onCreateView(ViewGroup parent) {
        View view = super.onCreateView(parent);
        this.adLayout = (RelativeLayout)  view.findViewById(R.id.adspreferenceLayout);

        // Depends on WaterSettings.onCreate having created bannerAd and set smallScreen before
        // this row's view is built.
        if (WaterSettings.bannerAd != null && !purchased && !WaterSettings.smallScreen && ScreenConfig.usesInlineAds(context)) {
            WaterSettings.bannerAd.setContainer(adLayout);
            WaterSettings.bannerAd.show();
        }
        return view;
    }
}
