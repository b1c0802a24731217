/*
 * Shows the fish-feed settings list, whose rows and taps depend on a purchase flag and other flags
 * in shared preferences. Each onStart re-reads the preferences, builds parallel title, subtitle
 * and icon arrays, and binds them through a SimpleAdapter. That adapter's getView sets each row's
 * visibility, colours and icon size. Taps commit a flag, then update the row maps or row 0's views
 * directly. Row 0 toggles "feed_fish", and rows 1 and 2 are a two-way choice held in one boolean.
 * getView captures row 0's widgets into fields, so showFishFedState and the one-shot grant in
 * onResume only reach them after that row has been drawn.
 */
package com.drarevan.lwp.purewater.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.drarevan.purewater.full.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedFragment extends Fragment {

    /**
     * Parallel arrays indexed by row position and rebuilt on every onStart. The item loop reads
     * all of them with the same index, so each one needs at least as many entries as rows are
     * built.
     */
    private String[] titles;
    private String[] subtitles;
    private int[] previewIcons;
    /**
     * Row maps bound by the adapter. onStart replaces the list, and handleItemClick then changes
     * "image" entries in place before invalidating the list.
     */
    List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
    /**
     * The same file name is opened by IntentReceiver and PreferenceListFragment, so the flags
     * stored here are shared with them.
     */
    public final String prefsName = "water_pool_prefs";
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    /**
     * Every checkbox state in this fragment, stored or drawn, is shown with one of these two
     * system drawables.
     */
    private final int checkedIconRes = android.R.drawable.checkbox_on_background;
    private final int uncheckedIconRes = android.R.drawable.checkbox_off_background;
    private View rootView;
    private int[] feedIcons;
    private ListView listView;
    /**
     * Read from buy_feed_key in onStart. It decides the row count, titles, subtitles, row layout
     * and what each tap does.
     */
    private boolean feedPurchased = false;
    /**
     * Without the purchase the row count becomes 3 - 2 + 1 = 2, so row 2 is never built.
     */
    private int feedSlotLimit = 2;
    /**
     * Static reference set to the last instance that ran onStart().
     */
    private static Fragment currentFragment = null;
    /**
     * Row 0's widgets, assigned in getView. They stay null until row 0 is first drawn.
     */
    Button videoButton;
    ImageView fishIcon;
    TextView subtextView;


    /**
     * Called with the adapter position of the tapped row. Each case commits before reading the key
     * again, so the read returns the value just written.
     */
    private void handleItemClick(View v, int position) {
        switch (position) {
            case 0:
                if (feedPurchased) {
                    // Flips the stored value, so false or unset becomes true, and true becomes
                    // false.
                    prefsEditor.putBoolean("feed_fish", 
                            prefs.getBoolean("feed_fish", false) ? false : true);
                    prefsEditor.commit();
                    items.get(0).put("image", prefs.getBoolean("feed_fish", false) ? checkedIconRes : uncheckedIconRes);
                    listView.invalidateViews();
                } else {
                    // Without the purchase, row 0's icon is set on the captured view itself
                    // instead of through its row map and a list redraw.
                    prefsEditor.putBoolean("feed_fish", 
                            prefs.getBoolean("feed_fish", false) ? false : true);
                    prefsEditor.commit();
                    fishIcon.setImageResource(prefs.getBoolean("feed_fish", false) ? checkedIconRes : uncheckedIconRes);
                }
                break;
            case 1:
                // Rows 1 and 2 share one key: false selects row 1 and true selects row 2. Both
                // maps are updated so that one row shows checked.
                if (feedPurchased) {
                    prefsEditor.putBoolean(getString(R.string.pref_feed_type_02_key), 
                            false);
                    prefsEditor.commit();
                    items.get(1).put("image", checkedIconRes);
                    items.get(2).put("image", uncheckedIconRes);
                    listView.invalidateViews();
                } else {
                    // Without the purchase, row 1 leaves the setting unchanged and calls
                    // MyTab.showTab(-1, false) instead.
                    MyTab.showTab(-1, false);
                }
                break;
            // Row 2 is built only when feedPurchased is true (see the count in onStart), so this
            // case makes no purchase check.
            case 2:
                prefsEditor.putBoolean(getString(R.string.pref_feed_type_02_key), 
                        true);
                prefsEditor.commit();
                items.get(1).put("image", uncheckedIconRes);
                items.get(2).put("image", checkedIconRes);
                listView.invalidateViews();
                break;
        }
    }

    /**
     * Shows row 0 as fed: checked icon visible, video button hidden. Both fields come from
     * getView, which is why onResume checks fishIcon for null before calling this.
     */
    public void showFishFedState() {
        fishIcon.setImageResource(android.R.drawable.checkbox_on_background);
        fishIcon.setVisibility(Button.VISIBLE);
        videoButton.setVisibility(Button.INVISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.list_view, container, false);
        return rootView;
    }
 
    /**
     * getView calls this for row 0 only after MyTab.startupDone is true and only without the
     * purchase.
     */
    public void setupVideoButton() {
        videoButton.setEnabled(true);
        videoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
 
      
    @Override
    public void onStart() {
        // The preferences are opened through MyTab.context. Each onStart replaces the editor and
        // re-reads every value below.
        prefs = MyTab.context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        feedPurchased = prefs.getBoolean(getString(R.string.buy_feed_key), false);

        // Rows 1 and 2 test the same key with opposite results, so only one of them starts
        // checked. For example, type_02 false checks row 1 and leaves row 2 unchecked.
        feedIcons = new int[] {
            prefs.getBoolean("feed_fish", false) ? checkedIconRes : uncheckedIconRes,
            prefs.getBoolean(getString(R.string.pref_feed_type_02_key), false) ? uncheckedIconRes : checkedIconRes,
            prefs.getBoolean(getString(R.string.pref_feed_type_02_key), false) ? checkedIconRes : uncheckedIconRes,
        };

        // Row 0 has no preview (0). getView also hides the preview view on every row except
        // purchased rows 1 and 2.
        previewIcons = new int[] {
            0,
            R.drawable.feed_type_01,
            R.drawable.feed_type_02,
        };

        // Without the purchase, rows 0 and 1 use different strings. Row 2 exists only after the
        // purchase.
        titles = new String[] {
            feedPurchased ? getString(R.string.item_feed_fish) : getString(R.string.item_feed_fish_0),
            feedPurchased ? getString(R.string.feed_type_01) : getString(R.string.item_feed_fish_1),
            getString(R.string.feed_type_02),
        };

        // Once bought, row 0's subtitle is empty. Before that it holds the description that
        // getView may replace with a count.
        subtitles = new String[] {
            feedPurchased ?  "" : getString(R.string.description_fish_feed_0),
            getString(R.string.pref_fish_feed_maxnumber_1),
            "",
        };

        currentFragment = this;

        listView = (ListView) rootView.findViewById(R.id.list_view);

        // Purchased: 3 rows. Not purchased: 3 - 2 + 1 = 2 rows, namely row 0 and the row-1 buy
        // row.
        int count = feedPurchased ? feedIcons.length : feedIcons.length - feedSlotLimit + 1;
 
        // A new list on every start, so rows built under an earlier purchase state are not kept.
        items = new ArrayList<Map<String, Object>>();
 
        for (int i = 0; i < count; i++) {
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("text", titles[i]);
            item.put("imagePreview", previewIcons[i]);
            item.put("image", feedIcons[i]);
            item.put("subtext", subtitles[i]);
            items.add(item);
        }
 
        // Keys and view ids pair up by order: "text" to R.id.text, "image" to R.id.image, and so
        // on. The getView override then changes what that binding set.
        SimpleAdapter adapter = new SimpleAdapter(getActivity(), items,
                R.layout.fragment2, new String[] { "text", "image", "imagePreview", "subtext" },
                new int[] { R.id.text, R.id.image, R.id.image_preview, R.id.subtext }) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // The base adapter fills text and images from the row map. The lines below
                    // then set visibility and size, which the plain binding never resets on a
                    // recycled row view.
                    View itemView = super.getView(position,convertView,parent);
                    if (position == 0) {
                        // Row 0's views are kept in fields for showFishFedState and onResume(); recycled
                        // views can reassign them.
                        videoButton = (Button) itemView.findViewById(R.id.video_button);
                        fishIcon = (ImageView) itemView.findViewById(R.id.image);
                        subtextView = (TextView) itemView.findViewById(R.id.subtext);
                    }
                    TextView textView = (TextView) itemView.findViewById(R.id.text);
                    // This local shadows the subtextView field, so the lines below use this row's
                    // view.
                    TextView subtextView = (TextView) itemView.findViewById(R.id.subtext);
                    ImageView iconView = (ImageView) itemView.findViewById(R.id.image);
                    ImageView previewView = (ImageView) itemView.findViewById(R.id.image_preview);
                    // Each bind starts with both images hidden and a 25dp icon size, because a
                    // recycled row view keeps whatever a previous position set.
                    iconView.setVisibility(View.GONE);
                    previewView.setVisibility(View.GONE);
                    ViewGroup.LayoutParams params = iconView.getLayoutParams();
                    // dp becomes pixels by screen density. For example, 25dp at density 2.0 gives
                    // 50px; the cast drops any fraction.
                    params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25,
                            MyTab.context.getResources().getDisplayMetrics());
                    params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25,
                            MyTab.context.getResources().getDisplayMetrics());
                    // Off by default. Only purchased rows 1 and 2 with feeding off set it back to
                    // true.
                    itemView.setClickable(false);
                    if (position == 0) {
                        iconView.setVisibility(View.VISIBLE);
                        textView.setTextColor(Color.rgb(0, 0, 0));
                        subtextView.setTextColor(Color.rgb(0, 0, 0));
                        if (!feedPurchased) {
                            // A temporary grant shows the feed checkbox and the remaining count.
                            // Without the grant, the video button takes the icon's place.
                            if (prefs.getBoolean(getString(R.string.tempforfeed_key), false)) {
                                iconView.setImageResource(prefs.getBoolean("feed_fish", false) ? checkedIconRes : uncheckedIconRes);
                                iconView.setVisibility(Button.VISIBLE);
                                videoButton.setVisibility(Button.INVISIBLE);
                                // Remaining count is 50 minus the stored number. For example, a
                                // stored 12 shows "38 " followed by the description.
                                subtextView.setText(
                                        Integer.toString(50 - prefs.getInt(getString(R.string.tempfeednumber_key), 0)) 
                                        + " " + (getString(R.string.description_fish_feed_0_1)));
                            } else {
                                iconView.setVisibility(Button.GONE);
                                videoButton.setVisibility(Button.VISIBLE);
                            }
                            if (MyTab.startupDone) {
                                setupVideoButton();
                            }
                        } else {
                            iconView.setImageResource(prefs.getBoolean("feed_fish", false) ? checkedIconRes : uncheckedIconRes);
                        }
                    } else if (position == 1 || position == 2) {
                        // After the purchase, rows 1 and 2 show both the preview and the checkbox.
                        if (feedPurchased) {
                            // These values are raw pixels, not dp.
                            textView.setPadding(0, 12, 0, 0);
                            iconView.setVisibility(View.VISIBLE);
                            previewView.setVisibility(View.VISIBLE);
                            // With feeding off, the row is greyed and made clickable. A clickable
                            // row view takes the touch itself, so the list's item listener is not
                            // called and the choice cannot change.
                            if (prefs.getBoolean("feed_fish", false) == false) {
                                itemView.setClickable(true);
                                textView.setTextColor(Color.rgb(170, 170, 170));
                                subtextView.setTextColor(Color.rgb(170, 170, 170));
                                iconView.setVisibility(View.INVISIBLE);
                            } else {
                                itemView.setClickable(false);
                                textView.setTextColor(Color.rgb(0, 0, 0));
                                subtextView.setTextColor(Color.rgb(0, 0, 0));
                                iconView.setVisibility(View.VISIBLE);
                            }
                            // Same inverted tests as in onStart, so the drawn checkbox matches the
                            // stored key.
                            if (position == 1)
                                iconView.setImageResource(prefs.getBoolean(getString(R.string.pref_feed_type_02_key), false) ? uncheckedIconRes : checkedIconRes);
                            else
                                iconView.setImageResource(prefs.getBoolean(getString(R.string.pref_feed_type_02_key), false) ? checkedIconRes : uncheckedIconRes);
                        } else {
                            // Without the purchase this is row 1 only, drawn with a buy image
                            // enlarged to 48dp (96px at density 2.0).
                            iconView.setImageResource(R.drawable.buy);
                            
                            params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                                    MyTab.context.getResources().getDisplayMetrics());
                            params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                                    MyTab.context.getResources().getDisplayMetrics());
                            
                            iconView.setVisibility(View.VISIBLE);
                            textView.setTextColor(Color.rgb(0, 0, 0));
                            subtextView.setTextColor(Color.rgb(0, 0, 0));
                        }
                    }
                    return itemView;
                }
                
            };
        listView.setAdapter(adapter);
        // Taps are forwarded with the adapter position, which handleItemClick uses as its case
        // number.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                handleItemClick(view, position);
            }
        });
        super.onStart();
    }
   
    @Override
    public void onResume() {
        super.onResume();
        // One-shot flag: on resume after the reward it turns feeding on, marks the temporary grant
        // and clears itself so this runs once. Before row 0 is first drawn its views are still null;
        // getView then shows the fed state from these prefs.
        if (prefs.getBoolean(getString(R.string.adlongforfeed_key), false)) {
            if (fishIcon != null) showFishFedState();
            prefsEditor.putBoolean("feed_fish", true);
            prefsEditor.putBoolean(getString(R.string.tempforfeed_key), true);
            prefsEditor.putBoolean(getString(R.string.adlongforfeed_key), false);
            prefsEditor.commit();
            if (subtextView != null) subtextView.setText(
                    Integer.toString(50 - prefs.getInt(getString(R.string.tempfeednumber_key), 0))
                    + " " + (getString(R.string.description_fish_feed_0_1)));
        }
    }
}
