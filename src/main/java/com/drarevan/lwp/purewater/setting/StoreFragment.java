/*
 * Runs the store tab of the settings screen: a grid of eight purchasable packs, paid for from two
 * gem balances kept in the "water_pool_prefs" SharedPreferences, a paid gem count and a free gem
 * count. onStart opens the preferences, credits one-time partner-app bonuses, fills the parallel
 * item arrays and builds the grid, whose row taps open PurchaseDialogBuilder dialogs that get this
 * fragment as their SettingsCallback. onOptionChanged spends gems and stores the bought flag,
 * onReset opens the gem-pack dialog, and onLevelChanged forwards a chosen pack to the host
 * activity's AdCallback. prefs, prefsEditor and the item arrays stay null until onStart runs, so
 * every other method depends on it having run first.
 */
package com.drarevan.lwp.purewater.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.drarevan.purewater.full.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoreFragment extends android.support.v4.app.Fragment implements
        SettingsCallback {
    /**
     * Set in onCreateView and searched for the grid and labels in onStart, so the view must exist
     * before onStart.
     */
    private View rootView;
    private SimpleAdapter gridAdapter;
    private GridView gridView;
    /**
     * gemText shows paid plus free gems together, while freeGemText shows free gems only.
     */
    private TextView gemText, freeGemText;

    public final String prefsName = "water_pool_prefs";
    private SharedPreferences prefs;
    /**
     * One editor is shared by awardInstalledAppBonus and onStart, so flags that the bonus pass
     * stages are committed along with onStart's write.
     */
    private SharedPreferences.Editor prefsEditor;

    /**
     * These five arrays run parallel by grid position 0 to 7, and each is filled in onStart.
     */
    private int[] packImages;
    private String[] itemNames;
    private String[] itemSummaries;
    private int[] itemGemPrices;
    private int[] itemFreePrices;

    /**
     * Holds one map per grid row, and it is cleared and rebuilt on each onStart so rows are not
     * duplicated when the fragment restarts.
     */
    private List<Map<String, Object>> shopItems = new ArrayList<Map<String, Object>>();
    /**
     * Labels of the four gem packs, handed to GemPriceDialog by openGemPurchase.
     */
    private String[] purchaseAmounts = new String[]{"150", "320", "660",
            "1715"};

    /**
     * Set in onAttach and used by onLevelChanged, so it is only usable while the fragment is
     * attached.
     */
    private AdCallback host;

    public StoreFragment() {
    }

    // Grants free gems once per installed or shared partner app; the last two entries are not checked.
    private int awardInstalledAppBonus() {
        // The stored free balance is read first, and the method returns it plus any bonus, which
        // onStart then writes back.
        int freeGems = prefs.getInt(getString(R.string.pref_free_gem_count_key), 0);
        new Intent(
                "android.intent.action.MAIN",
                null).addCategory("android.intent.category.LAUNCHER");
        PackageManager pm = getActivity().getPackageManager();
        // The three arrays are parallel: index i names the same partner app's package, its install
        // flag key and its share state key, in the order that the reward switches below expect.
        String[] monApplication = { getString(R.string.more_app_03_pkg),
                getString(R.string.more_app_08_pkg), getString(R.string.more_app_01_pkg),
                getString(R.string.more_app_02_pkg), getString(R.string.more_app_04_pkg),
                getString(R.string.more_app_07_pkg), getString(R.string.more_app_05_pkg),
                getString(R.string.more_app_06_pkg) };
        String[] have_applications = {
                getString(R.string.have_app_03_key), getString(R.string.have_app_08_key),
                getString(R.string.have_app_01_key), getString(R.string.have_app_02_key),
                getString(R.string.have_app_04_key), getString(R.string.have_app_07_key),
                getString(R.string.have_app_05_key), getString(R.string.have_app_06_key) };
        String[] share_applications = { getString(R.string.share_app_03_key),
                getString(R.string.share_app_08_key),
                getString(R.string.share_app_01_key), getString(R.string.share_app_02_key),
                getString(R.string.share_app_04_key), getString(R.string.share_app_07_key),
                getString(R.string.share_app_05_key), getString(R.string.share_app_06_key) };

        int addingGems = 0;
        for (int i = 0; i < (monApplication.length - 2); i++) {
            try {
                // getPackageInfo throws NameNotFoundException for a package that is not installed;
                // the catch below swallows it, so a missing app earns no install bonus but is
                // still checked for a share bonus.
                pm.getPackageInfo(
                        monApplication[i],
                        PackageManager.GET_ACTIVITIES);
                // The have-app flag makes the install bonus one-time per package. It is written to
                // the shared editor, and if no gems are added here it is still committed later by
                // onStart().
                if (!prefs.getBoolean(have_applications[i],
                        false)) {
                    prefsEditor.putBoolean(have_applications[i],
                            true);
                    // The cases fall through in pairs: indices 0 and 1 give 25 gems, 2 and 3 give
                    // 15, and 4 and 5 give 10.
                    switch (i) {
                        case 0:

                        case 1:
                            addingGems += 25;
                            break;

                        case 2:

                        case 3:
                            addingGems += 15;
                            break;

                        case 4:

                        case 5:
                            addingGems += 10;
                            break;

                        case 6:

                        case 7:
                            addingGems += 0;
                            break;

                        default:
                            break;
                    }
                }
            } catch (PackageManager.NameNotFoundException nfd) {
            }

            // Share state 1 is moved to 2 when credited, so each share pays only once, and states
            // 0 and 2 earn nothing; for example, an app at index 0 installed for the first time
            // with share state 1 earns 25 + 20 = 45 gems.
            if (prefs.getInt(share_applications[i], 0) == 1) {
                prefsEditor.putInt(share_applications[i], 2);
                switch (i) {
                    case 0:

                    case 1:
                        addingGems += 20;
                        break;

                    case 2:

                    case 3:
                        addingGems += 15;
                        break;

                    case 4:
                        addingGems += 10;
                        break;

                    case 5:
                        addingGems += 10;
                        break;
                    case 6:

                    case 7:
                        addingGems += 0;
                        break;

                    default:
                        break;
                }
            }
        }
        // The editor is committed and the toast shown only when something was earned; the returned
        // total is stored by onStart in either case.
        if (addingGems > 0) {
            freeGems += addingGems;
            prefsEditor.commit();
            Toast.makeText(getActivity(),
                    "You get " + addingGems + " free diamonds",
                    Toast.LENGTH_SHORT).show();
        }
        return freeGems;
    }

    /**
     * Shows a GemPriceDialog titled with the purchaseGem string, listing the four pack amounts,
     * with this fragment as its callback.
     */
    private void openGemPurchase() {
        GemPriceDialog dialog = new GemPriceDialog(
                MyTab.context, this);
        dialog.showGemDialog(getString(R.string.purchaseGem),
                purchaseAmounts, 0);
    }

    /**
     * An owned item gets the already-purchased prompt unless isInit is set. An unowned item gets a
     * purchase confirmation priced from itemGemPrices when isRedMode is true, or from
     * itemFreePrices otherwise.
     */
    private void purchaseItem(int position, boolean isRedMode,
                              boolean isInit) {
        if (prefs.getBoolean(getItemKey(position), false)) {
            PurchaseDialogBuilder purchasedBuilder = new PurchaseDialogBuilder(MyTab.context,
                    this, itemNames[position], position,
                    getGemPrice(position));
            // During init an owned item produces no dialog at all; the builder is created but left
            // unused.
            if (!isInit) {
                purchasedBuilder.showAlreadyPurchasedPrompt();
            }
        } else {
            PurchaseDialogBuilder builder = new PurchaseDialogBuilder(
                    MyTab.context,
                    this,
                    itemNames[position],
                    position,
                    isRedMode ? getGemPrice(position) : getFreePrice(position));
            builder.confirmPurchase(getString(R.string.purchaseItem),
                    isRedMode);
        }
    }

    private void showGemDialog(boolean isNeededForAd) {
        new PurchaseDialogBuilder(MyTab.context, this)
                .showFreeGemPrompt(isNeededForAd);
    }

    private void showFreeGemDialog(boolean isNeededForAd) {
        new PurchaseDialogBuilder(MyTab.context, this)
                .showNotEnoughGemPrompt(isNeededForAd);
    }

    /**
     * Throws ArrayIndexOutOfBoundsException for positions outside 0 to 7, and fails if called
     * before onStart has filled the array.
     */
    private int getGemPrice(int position) {
        return itemGemPrices[position];
    }

    private int getFreePrice(int position) {
        return itemFreePrices[position];
    }

    /**
     * Reads the same bought flags that getItemKey names. Any position outside 0 to 7 counts as not
     * bought.
     */
    private Boolean isItemBought(int position) {
        Boolean bought = false;
        switch (position) {
            case 0:
                bought = prefs.getBoolean(getString(R.string.buy_fish_key),
                        false);
                break;

            case 1:
                bought = prefs.getBoolean(getString(R.string.buy_frog_key),
                        false);
                break;

            case 2:
                bought = prefs.getBoolean(getString(R.string.buy_turtle_key),
                        false);
                break;

            case 3:
                bought = prefs.getBoolean(
                        getString(R.string.buy_gold_turtle_key), false);
                break;

            case 4:
                bought = prefs.getBoolean(getString(R.string.buy_theme_key),
                        false);
                break;

            case 5:
                bought = prefs.getBoolean(
                        getString(R.string.buy_custom_bg_key), false);
                break;

            case 6:
                bought = prefs.getBoolean(getString(R.string.buy_feed_key),
                        false);
                break;

            case 7:
                bought = prefs.getBoolean(
                        getString(R.string.buy_free_ad_key), false);
                break;
        }
        return bought;
    }

    /**
     * Maps a grid position to its bought-flag preference key. Purchases, ownership checks and the
     * grid marker all go through this mapping, so the two switches must stay in step.
     */
    private String getItemKey(int position) {
        String key = "";
        switch (position) {
            case 0:
                key = getString(R.string.buy_fish_key);
                break;

            case 1:
                key = getString(R.string.buy_frog_key);
                break;

            case 2:
                key = getString(R.string.buy_turtle_key);
                break;

            case 3:
                key = getString(R.string.buy_gold_turtle_key);
                break;

            case 4:
                key = getString(R.string.buy_theme_key);
                break;

            case 5:
                key = getString(R.string.buy_custom_bg_key);
                break;

            case 6:
                key = getString(R.string.buy_feed_key);
                break;

            case 7:
                key = getString(R.string.buy_free_ad_key);
                break;
        }
        return key;
    }

    /**
     * Returns the large preview image for the position as a one-element array, or null for
     * positions outside 0 to 7.
     */
    private int[] getItemImage(int position) {
        int[] previewImages = null;

        switch (position) {
            case 0:
                previewImages = new int[]{R.drawable.fish_pack_big};
                break;

            case 1:
                previewImages = new int[]{R.drawable.frog_pack_big};
                break;

            case 2:
                previewImages = new int[]{R.drawable.turtle_pack_big};
                break;

            case 3:
                previewImages = new int[]{R.drawable.giant_turtle_pack_big};
                break;

            case 4:
                previewImages = new int[]{R.drawable.theme_pack_big};
                break;

            case 5:
                previewImages = new int[]{R.drawable.custom_background_pack_big};
                break;

            case 6:
                previewImages = new int[]{R.drawable.fish_feed_pack_big};
                break;

            case 7:
                previewImages = new int[]{R.drawable.no_advertising};
                break;
        }
        return previewImages;
    }

    /**
     * Opens the preview dialog for a row; this is what the red price area of each row triggers.
     */
    private void showBuyItemDialog(int position) {
        new PurchaseDialogBuilder(MyTab.context, this,
                getItemImage(position), position).showPreviews();
    }

    /**
     * The position is ignored. invalidateViews rebinds every visible row, so getView re-reads the
     * bought flags and updates the owned marker.
     */
    private void refreshGrid(int position) {
        gridView.invalidateViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                  ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.grid_view,
                container, false);
        return rootView;
    }

    @Override
    public void onReset() {
        // A reset from a dialog opens the gem-pack purchase dialog.
        openGemPurchase();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host activity does not implement AdCallback.
        host = (AdCallback) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onOptionChanged(String key, int position,
                                boolean isNeededForAd, boolean isInit) {
        // At init, isNeededForAd is passed on as isRedMode, so the same flag picks gem pricing
        // here and in purchaseItem.
        if (isInit) {
            purchaseItem(position, isNeededForAd, isInit);
        } else if (isNeededForAd) {
            // An already-owned item is ignored, so repeated callbacks never charge twice.
            if (!prefs.getBoolean(getItemKey(position), false)) {
                int gemCount = prefs.getInt(
                        getString(R.string.pref_gem_count_key), 0);
                int freeGemCount = prefs.getInt(
                        getString(R.string.pref_free_gem_count_key), 0);
                int itemPrice = getGemPrice(position);
                // Gem pricing draws on paid and free gems together; for example, with 100 paid, 80
                // free and a price of 75, the purchase goes through.
                if (gemCount + freeGemCount < itemPrice) {
                    showFreeGemDialog(false);
                } else if (gemCount < itemPrice
                        && gemCount + freeGemCount >= itemPrice
                        && position == 7) {
                    // Only position 7 must be covered by paid gems alone. With 100 paid, 300 free
                    // and a price of 300, the prompt is shown with true instead of buying.
                    showFreeGemDialog(true);
                } else {
                    // Paid gems are spent first, the rest is taken from free gems.
                    int newGemCount = gemCount - itemPrice;
                    // For example, 100 paid and 80 free against a price of 140 gives newGemCount
                    // -40, so paid is set to 0 and free to -40 + 80 = 40.
                    if (newGemCount < 0) {
                        prefsEditor.putInt(
                                getString(R.string.pref_gem_count_key), 0);
                        prefsEditor
                                .putInt(getString(R.string.pref_free_gem_count_key),
                                        newGemCount + freeGemCount);
                    } else {
                        prefsEditor
                                .putInt(getString(R.string.pref_gem_count_key),
                                        newGemCount);
                    }
                    prefsEditor.putBoolean(getItemKey(position),
                            true);
                    prefsEditor.commit();
                    // Called after the commit, so onItemBought sees the new bought flag when it
                    // checks the feed key.
                    onItemBought(position);
                    refreshGrid(position);

                    // Equals the remaining total in both branches: 100 + 80 - 140 = 40 in the
                    // example above, or 200 - 75 + 80 = 205 when paid gems alone cover the price.
                    int totalGemAmount = newGemCount + freeGemCount;
                    setGemText(totalGemAmount);
                }
            }

        } else if (!prefs
                .getBoolean(getItemKey(position), false)) {
            // Free pricing draws only on the free balance, with prices from itemFreePrices.
            int freeGemCount = prefs.getInt(
                    getString(R.string.pref_free_gem_count_key), 0);
            int freePrice = getFreePrice(position);
            if (freeGemCount < freePrice) {
                showGemDialog(false);
            } else {
                // For example, 1200 free gems against a price of 1000 leaves 200, which is stored
                // and shown in the free label.
                int newGemCount = freeGemCount - freePrice;
                prefsEditor.putInt(
                        getString(R.string.pref_free_gem_count_key),
                        newGemCount);
                prefsEditor.putBoolean(getItemKey(position),
                        true);
                prefsEditor.commit();
                refreshGrid(position);
                int totalGemAmount = newGemCount;
                setFreeGemText(totalGemAmount);
            }
        }
    }

    @Override
    public void onLevelChanged(int level) {
        // Levels 0 to 3 pick the matching MyTab.skuKeys entry and a matching code from 10001 to
        // 10004, which are passed to the host's onAdError; any other level does nothing.
        if (level == 0) {
            host.onAdError(MyTab.skuKeys[0], 10001, "1");
        } else if (level == 1) {
            host.onAdError(MyTab.skuKeys[1], 10002, "1");
        } else if (level == 2) {
            host.onAdError(MyTab.skuKeys[2], 10003, "1");
        } else if (level == 3) {
            host.onAdError(MyTab.skuKeys[3], 10004, "1");
        }
    }

    /**
     * Buying the feed pack, position 6, clears the temporary feed flag and resets the temporary
     * feed count to 0. Each write uses its own editor and commit, separate from prefsEditor.
     */
    public void onItemBought(int position) {
        if (position == 6) {
            if (prefs.getBoolean(getString(R.string.buy_feed_key), false)) {
                prefs.edit()
                        .putBoolean(getString(R.string.tempforfeed_key),
                                false).commit();
                prefs.edit()
                        .putInt(getString(R.string.tempfeednumber_key), 0)
                        .commit();
            }
        }

    }

    @Override
    public void onStart() {
        // Sends a screen view for this fragment when analytics is enabled in MyTab.
        if (MyTab.analyticsEnabled) {
            Tracker t = ((AnalyticsSampleApp) getActivity()
                    .getApplication()).getTracker(AnalyticsSampleApp.TrackerId.APP_TRACKER);
            t.setScreenName("StoreFragment");
            t.send(new HitBuilders.ScreenViewBuilder()
                    .build());
        }

        // Preferences are opened through MyTab.context rather than the fragment's activity, and
        // prefsEditor is taken from them before the bonus pass that writes to it.
        prefs = MyTab.context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // Must run after prefs and prefsEditor are set. Its staged flags are committed together
        // with the new free gem total on the next line.
        int freeGems = awardInstalledAppBonus();
        prefsEditor.putInt(getString(R.string.pref_free_gem_count_key),
                freeGems);

        prefsEditor.commit();
        packImages = new int[]{R.drawable.fish_pack,
                R.drawable.frog_pack, R.drawable.turtle_pack,
                R.drawable.giant_turtle_pack, R.drawable.theme_pack,
                R.drawable.custom_background_pack,
                R.drawable.fish_feed_pack, R.drawable.no_advertising};
        itemNames = new String[]{getString(R.string.buy_fish),
                getString(R.string.buy_frog), getString(R.string.buy_turtle),
                getString(R.string.buy_gold_turtle), getString(R.string.buy_theme),
                getString(R.string.buy_custom_bg), getString(R.string.buy_feed),
                getString(R.string.buy_free_ad)};
        itemSummaries = new String[]{getString(R.string.buy_fish_summary),
                getString(R.string.buy_frog_summary),
                getString(R.string.buy_turtle_summary),
                getString(R.string.buy_gold_turtle_summary),
                getString(R.string.buy_theme_summary),
                getString(R.string.buy_custom_bg_summary),
                getString(R.string.buy_feed_summary),
                getString(R.string.buy_free_ad_summary)};
        // Gem prices, shown as the blue price and used when isNeededForAd or isRedMode is true.
        itemGemPrices = new int[]{75, 75, 140, 150, 220, 320, 250,
                300};
        // Free gem prices, used on the free path of onOptionChanged; position 7 costs 0 there.
        itemFreePrices = new int[]{1000, 500, 500, 500, 1000, 1500,
                1000, 0};
        int gemCount = prefs.getInt(getString(R.string.pref_gem_count_key),
                0);
        int freeGemCount = prefs.getInt(
                getString(R.string.pref_free_gem_count_key), 0);
        // The top label shows the combined balance, for example 120 paid plus 40 free displays
        // 160.
        gemText = (TextView) rootView
                .findViewById(R.id.gem_text);
        gemText.setText(Integer
                .toString(gemCount + freeGemCount));
        freeGemText = (TextView) rootView
                .findViewById(R.id.free_gem_text);
        freeGemText.setText(Integer.toString(freeGemCount));

        RelativeLayout topMiddleLayout = (RelativeLayout) rootView
                .findViewById(R.id.buy_more_layout);
        // The middle header button opens the gem-pack dialog and logs an analytics event.
        topMiddleLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                openGemPurchase();
                if (MyTab.analyticsEnabled) {
                    Tracker tracker = ((AnalyticsSampleApp) getActivity()
                            .getApplication()).getTracker(AnalyticsSampleApp.TrackerId.APP_TRACKER);
                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Purchase Gem").setAction("Clicked")
                            .setLabel(" Top Middle Button").setValue(1L)
                            .build());
                }
            }
        });
        RelativeLayout topRightLayout = (RelativeLayout) rootView
                .findViewById(R.id.get_free_layout);
        topRightLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The right header button switches the host tabs to index 2 and logs an analytics
                // event.
                MyTab.selectTab(2);
                if (MyTab.analyticsEnabled) {
                    Tracker tracker = ((AnalyticsSampleApp) getActivity()
                            .getApplication()).getTracker(AnalyticsSampleApp.TrackerId.APP_TRACKER);
                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Open Offer Wall").setAction("Clicked")
                            .setLabel(" Top Right Button").setValue(1L)
                            .build());
                }
            }
        });
        ImageView plusSign = (ImageView) rootView
                .findViewById(R.id.free_gem_plus_image);
        plusSign.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The plus icon next to the free count opens the free-gem prompt with true.
                showGemDialog(true);
            }
        });
        // Once the ad-free item is bought, the last of the eight entries is left out, so the grid
        // shows 7 rows instead of 8.
        int lengthPack = isItemBought(7) ? packImages.length - 1
                : packImages.length;
        shopItems.clear();
        for (int i = 0; i < lengthPack; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("image", packImages[i]);
            map.put("text", itemNames[i]);
            map.put("redprice",
                    "Buy: " + Integer.toString(itemFreePrices[i]));
            map.put("blueprice",
                    Integer.toString(itemGemPrices[i]));
            map.put("subtext", itemSummaries[i]);
            shopItems.add(map);
        }

        // SimpleAdapter binds only the image, title, blue price and summary keys onto the row
        // views; everything else on a row is set in getView.
        gridAdapter = new SimpleAdapter(getActivity(),
                shopItems, R.layout.fragment1,
                new String[]{"image", "text", "blueprice",
                        "subtext"}, new int[]{R.id.preview,
                R.id.title, R.id.blueprice, R.id.description}) {

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // The superclass binds the mapped fields, possibly into a recycled convertView, so
                // every listener, tag and visibility below is reset on each bind.
                View row = super
                        .getView(position, convertView, parent);

                LinearLayout redGemContent = (LinearLayout) row
                        .findViewById(R.id.redGemContent);
                redGemContent
                        .setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showBuyItemDialog(position);
                            }
                        });

                RelativeLayout blueGemContent = (RelativeLayout) row
                        .findViewById(R.id.blueGemContent);
                // The position is stored in the tag on every bind, and the click handler reads it
                // back, so a recycled row always reports the item it currently shows.
                blueGemContent.setTag(Integer.valueOf(position));
                blueGemContent
                        .setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                int position = Integer
                                        .valueOf((view.getTag())
                                                .toString()).intValue();
                                purchaseItem(position, true,
                                            false);
                                // Builds a readable label for the analytics event, and positions
                                // outside 0 to 7 leave it empty.
                                String name = "";
                                switch (position) {
                                    case 0:
                                        name = "Fish";
                                        break;

                                    case 1:
                                        name = "Frog";
                                        break;

                                    case 2:
                                        name = "Turtle";
                                        break;

                                    case 3:
                                        name = "Gold Turtle";
                                        break;

                                    case 4:
                                        name = "Theme";
                                        break;

                                    case 5:
                                        name = "Custom";
                                        break;

                                    case 6:
                                        name = "Feed";
                                        break;

                                    case 7:
                                        name = "Free of Ads";
                                        break;
                                }
                                if (MyTab.analyticsEnabled) {
                                    Tracker tracker = ((AnalyticsSampleApp) getActivity()
                                            .getApplication())
                                            .getTracker(AnalyticsSampleApp.TrackerId.APP_TRACKER);
                                    tracker.send(new HitBuilders.EventBuilder()
                                            .setCategory("Features to Buy")
                                            .setAction("Clicked").setLabel(name)
                                            .setValue(1L).build());
                                }

                            }
                        });


                ImageView buyItem = (ImageView) row
                        .findViewById(R.id.buyItem);
                // The owned marker follows the bought flag, so it shows after refreshGrid rebinds
                // the rows.
                if (isItemBought(position)) {
                    buyItem.setVisibility(View.VISIBLE);
                } else {
                    buyItem.setVisibility(View.INVISIBLE);
                }

                ImageView popular_bar = (ImageView) row.findViewById(R.id.popular_bar);
                // Positions 1, 2, 5 and 6 show the popular banner; every other row hides it and
                // keeps its space.
                if (position == 1 || position == 2 || position == 5 || position == 6) {
                    popular_bar.setVisibility(View.VISIBLE);
                } else {
                    popular_bar.setVisibility(View.INVISIBLE);
                }

                return row;
            }
        };
        gridView = (GridView) rootView
                .findViewById(R.id.main_page_gridview);
        gridView.setAdapter(gridAdapter);

        // Devices whose manufacturer is HTC get a one-column grid, and all others get two columns.
        if (android.os.Build.MANUFACTURER.equalsIgnoreCase("HTC")) {
            gridView.setNumColumns(1);
        } else {
            gridView.setNumColumns(2);
        }

        // A transparent selector keeps the grid from drawing a highlight over the tapped row.
        gridView.setSelector(android.R.color.transparent);
        // Fragment requires super.onStart() to be called; here it comes after the whole store is
        // built.
        super.onStart();
    }

    /**
     * Updates only the free label; the combined label is left as it was.
     */
    public void setFreeGemText(int freeGemCount) {
        String text = Integer.toString(freeGemCount);
        freeGemText.setText(text);
    }

    /**
     * Expects the combined paid plus free total, as onOptionChanged passes it, matching what
     * onStart shows.
     */
    public void setGemText(int gemCount) {
        String text = Integer.toString(gemCount);
        gemText.setText(text);
    }

}
