package com.drarevan.lwp.purewater.setting;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import com.ads.mediation.AdBase;
import com.ads.mediation.ViewBannerAd;
import com.app.billing.iab.util.Inventory;
import com.app.billing.iab.util.Purchase;
import com.drarevan.purewater.full.R;

/**
 * Settings host: a tab bar (settings, store, free gems, about) over one page container. The main
 * list opens pages 0-6 through showTab; -1 is the store.
 */
public class MyTab extends FragmentActivity implements AdCallback, View.OnClickListener {
    /** The running host, set before any page starts. */
    public static Context context;
    public static boolean analyticsEnabled = true;
    public static boolean zedgeBuild = false;
    /** Unlocks paid items wherever it is read; a release keeps it false. */
    public static boolean simpleTabs = false;
    public static boolean showBillingTest = false;
    public static boolean autoConsume = false;
    public static boolean startupDone = false;
    public static boolean resumedFlag = false;
    public static boolean showShareOffers = true;
    public static boolean previewMode = false;
    public static String[] skuKeys;

    private static MyTab tab;
    private static ViewBannerAd banner;
    private static final int[] TAB_IDS = {R.id.tab_settings, R.id.tab_store, R.id.tab_free, R.id.tab_about};
    private BillingManager billing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        context = this;
        tab = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_host);
        skuKeys = new String[]{getString(R.string.SKU_gems_150_key), getString(R.string.SKU_gems_320_key),
                getString(R.string.SKU_gems_660_key), getString(R.string.SKU_gems_1715_key)};
        for (int id : TAB_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        billing = new BillingManager(this, this);
        billing.connectBillingAndRestore();
        updateAds(false);
        if (getSharedPreferences("water_pool_prefs", MODE_PRIVATE).getBoolean(getString(R.string.notification_key), !simpleTabs)) {
            AlarmScheduler.getInstance().scheduleAlarm(this, false);
        }
        if (savedInstanceState == null) {
            // Started from the wallpaper's purchase guide: straight to the store.
            if ("1".equals(getIntent().getStringExtra("SHORTCUT"))) {
                selectTab(1);
            } else {
                selectTab(0);
            }
        }
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == v.getId()) {
                selectTab(i);
            }
        }
    }

    /** Tab 0 settings list, 1 store, 2 free gems, 3 about. */
    public static void selectTab(int index) {
        Fragment page;
        switch (index) {
            case 1:
                page = new StoreFragment();
                break;
            case 2:
                page = new FreeAppFragment();
                break;
            case 3:
                page = new AboutFragment();
                break;
            default:
                page = new MainSettingsFragment();
                break;
        }
        for (int i = 0; i < TAB_IDS.length; i++) {
            tab.findViewById(TAB_IDS[i]).setSelected(i == index);
        }
        tab.getSupportFragmentManager().popBackStackImmediate(null, android.support.v4.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
        show(page, false);
    }

    /**
     * Pages of the main list: 0 fish, 1 feed, 2 frog & turtle, 3 theme & background, 4 environment,
     * 5 water, 6 panning; -1 the store, opened as its tab is. With back set, Back returns to the page
     * shown before.
     */
    public static void showTab(int index, boolean back) {
        Fragment page;
        switch (index) {
            case 0:
                page = new FishCustomFragment();
                break;
            case 1:
                page = new FeedFragment();
                break;
            case 2:
                page = new FrogTurtleFragment();
                break;
            case 3:
                page = new ThemePickerFragment();
                break;
            case 4:
                page = new PreferenceListFragment();
                break;
            case 5:
                page = new WaterSettingsFragment();
                break;
            case 6:
                page = new ScrollSettingsFragment();
                break;
            default:
                selectTab(1);
                return;
        }
        show(page, back);
    }

    /** Opens the count and size page of fish i. */
    public static void openFragment(int fishIndex) {
        show(new FishNumberFragment().setFishIndex(fishIndex), true);
    }

    private static void show(Fragment page, boolean back) {
        FragmentTransaction ft = tab.getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.tab_content, page);
        if (back) {
            ft.addToBackStack(null);
        }
        ft.commit();
    }

    /** Shows the ad banner while a page asks for it, unless the ad-free item is bought. */
    public static void updateAds(boolean show) {
        boolean bought = context.getSharedPreferences("water_pool_prefs", Context.MODE_PRIVATE)
                .getBoolean(context.getString(R.string.buy_free_ad_key), false);
        ViewGroup bar = (ViewGroup) tab.findViewById(R.id.ad_layout);
        if (show && !bought) {
            if (banner == null) {
                banner = new ViewBannerAd(context.getApplicationContext(), context.getString(R.string.banner_apid), AdBase.SIZE_BANNER);
            }
            banner.setContainer(bar);
        }
        bar.setVisibility(show && !bought ? View.VISIBLE : View.GONE);
    }

    /** Shares an app link; the share counts as pending (1) under its key until the page pays it. */
    public static void shareApp(String title, String description, String url, String shareKey) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, description + " " + url);
        try {
            context.startActivity(Intent.createChooser(intent, title));
            context.getSharedPreferences("water_pool_prefs", Context.MODE_PRIVATE).edit().putInt(shareKey, 1).commit();
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!billing.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    // setting.AdCallback side (store)
    @Override
    public void onAdLoaded(Inventory ad) {
        // BillingManager has already stored the gem prices of this inventory (price_gems_*) before
        // it calls here; GemPriceDialog reads them each time it opens.
    }

    /** A gem-pack request from the store or free-gems page: sku, request code, extra data. */
    @Override
    public void onAdError(String message, int code, String detail) {
        billing.launchPurchaseFlow(message, code, detail);
    }

    /** A finished, verified purchase: the gems of its pack are added to the purchased gems. */
    @Override
    public void onAdClosed(Purchase ad) {
        int[] amounts = {150, 320, 660, 1715};
        for (int i = 0; i < skuKeys.length; i++) {
            if (skuKeys[i].equals(ad.getSku())) {
                android.content.SharedPreferences prefs = getSharedPreferences("water_pool_prefs", MODE_PRIVATE);
                int gems = prefs.getInt(getString(R.string.pref_gem_count_key), 0) + amounts[i];
                prefs.edit().putInt(getString(R.string.pref_gem_count_key), gems).commit();
                Fragment page = getSupportFragmentManager().findFragmentById(R.id.tab_content);
                if (page instanceof StoreFragment) {
                    ((StoreFragment) page).setGemText(gems + prefs.getInt(getString(R.string.pref_free_gem_count_key), 0));
                }
            }
        }
    }

    @Override
    public void onAdOpened(Purchase ad) {
        // A consumption finished: the gems were already added when the purchase finished.
    }
}
