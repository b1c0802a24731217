/*
 * Builds the fish settings list: row 0 picks how many fish, row 1 toggles custom fish, and rows 2
 * to 10 lead to one page per fish. onStart() reads the shared preferences, fills parallel arrays
 * of titles, subtitles and icons, turns them into row maps for a SimpleAdapter and wires taps to
 * onRowClick. A tap either writes a preference at once and refreshes the list, opens a choice
 * dialog whose result savePreference can store, or hands off to MyTab. The custom-fish flag drives
 * the styling of every row in getView, so changing it redraws the whole list, and the purchase
 * flag locks the rows from index 6 onward.
 */
package com.drarevan.lwp.purewater.setting;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.drarevan.purewater.full.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FishCustomFragment extends android.support.v4.app.Fragment {
    public final String prefsName = "water_pool_prefs";
    private final int onIconRes = android.R.drawable.checkbox_on_background;
    private final int offIconRes = android.R.drawable.checkbox_off_background;


private SharedPreferences prefs;
private SharedPreferences.Editor prefsEditor;

private String[] rowTitles;
private String[] rowSubtitles;
private int[] rowIcons;
private int[] previewIcons;

private ListView listView;
private View contentView;
private ChoiceDialog picker;

private boolean fishUnlocked = false;
private String defaultFishCount = "10";

/**
 * Rows firstFishRow through lastFishRow are per-fish rows. With lockOffset 4, rows 6 to 10 are
 * treated as locked until the purchase flag is set.
 */
private int firstFishRow = 2;
private int lastFishRow = 10;
private int lockOffset = 4;
private int extraRows = 2;

/**
 * Holds one map per row, keyed by the adapter's "text", "image", "imagePreview" and "subtext".
 * onStart() replaces it with the list the adapter reads, and the click handlers edit entries in
 * place before invalidating the list.
 */
List<Map<String, Object>> rows = new ArrayList<>();


private void onRowClick(final View itemView, int pos) {
    switch (pos) {
        case 0: /* Number of fish */
            picker = new ChoiceDialog(MyTab.context, this, 1, 1);
            String[] choices = getFishCountOptions(pos);
            // The selected index follows the order of getFishCountOptions: "10" is 1, "15" is 2
            // and "20" is 3, while "5" or any other stored value is 0. With nothing stored, the
            // default "10" selects index 1.
            int selectedItem = prefs.getString(getString(R.string.pref_fish_number_key), defaultFishCount).equals("10") ? 1 :
                (prefs.getString(getString(R.string.pref_fish_number_key), defaultFishCount).equals("15") ? 2 :
                (prefs.getString(getString(R.string.pref_fish_number_key), defaultFishCount).equals("20") ? 3 : 0));
            picker.showChoiceDialog(rowTitles[pos], choices, selectedItem, pos);
            break;

        case 1: /* Custom fish */
            // Flips the stored flag and commits synchronously, so the read on the line after the
            // commit already sees the new value.
            prefsEditor.putBoolean("pref_enable_fish_custom", !prefs.getBoolean("pref_enable_fish_custom", false));
            prefsEditor.commit();
            // Updating the map keeps the row's data in step. invalidateViews then rebinds every
            // row, which matters because getView also styles rows 0 and 2 to 10 from the same
            // flag.
            rows.get(1).put("image", prefs.getBoolean("pref_enable_fish_custom", false)? onIconRes : offIconRes);
            listView.invalidateViews();
            break;
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
        case 8:
        case 9:
        case 10:
            // Row 6 and above (firstFishRow + lockOffset) stay locked while the purchase flag read
            // in onStart() is false. Taps on those rows go to MyTab.showTab instead of a fish
            // page.
            if (!fishUnlocked && pos >= (firstFishRow + lockOffset)) {
                MyTab.showTab(-1, false);
            } else {
                // Converts the row to a zero-based fish index: row 2 opens fish 0 and row 10 opens
                // fish 8.
                MyTab.openFragment(pos - firstFishRow);
            }
            break;
        default:
            break;
    }

}

/**
 * Returns the same four counts whatever pos is. Their order is the index mapping that onRowClick
 * and savePreference rely on.
 */
private String[] getFishCountOptions(int pos) {
    String[] choices = {"5", "10", "15", "20"};
    return choices;
}


@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    contentView = inflater.inflate(R.layout.list_view, container, false);
    return contentView;
}

/**
 * For row 0, turns a chosen index back into the stored count, mirroring the lookup in onRowClick:
 * index 2 stores "15", and any index outside 1 to 3 stores "5". For any other row, stores the
 * feed-type flag (true for a nonzero index) and swaps the image of row 4 to match before
 * redrawing. The single commit at the end writes whichever branch ran.
 */
protected void savePreference(int row, int selectedPos) {
    if (row == 0) {
        if (selectedPos == 1) {
            prefsEditor.putString(getString(R.string.pref_fish_number_key), "10");
        } else if (selectedPos == 2) {
            prefsEditor.putString(getString(R.string.pref_fish_number_key), "15");
        } else if (selectedPos == 3) {
            prefsEditor.putString(getString(R.string.pref_fish_number_key), "20");
        } else {
            prefsEditor.putString(getString(R.string.pref_fish_number_key), "5");
        }
    }else{
        if(selectedPos == 0){
            prefsEditor.putBoolean(getString(R.string.pref_feed_type_02_key), false);
            rows.get(4).put("image", R.drawable.feed_type_01);
        } else {
            prefsEditor.putBoolean(getString(R.string.pref_feed_type_02_key), true);
            rows.get(4).put("image", R.drawable.feed_type_02);
        }
        listView.invalidateViews();
    }
    prefsEditor.commit();
}

@Override
public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
}

@Override
public void onStart() {
    // Preferences, arrays and rows are rebuilt on every start, so values changed elsewhere show up
    // when the fragment comes back.
    prefs = MyTab.context.getSharedPreferences(prefsName, android.content.Context.MODE_PRIVATE);
    prefsEditor = prefs.edit();
    // The purchase flag is read once per onStart(). A later purchase is only reflected when this runs
    // again.
    fishUnlocked = prefs.getBoolean(getString(R.string.buy_fish_key), false);

    // The four row arrays are indexed by row and must stay the same length, because the loop below
    // takes its count from rowIcons. Row 0 gets the arrow, row 1 the checkbox state, and the fish
    // rows get no icon.
    rowIcons = new int[] {
            R.drawable.right_arrow,
            prefs.getBoolean("pref_enable_fish_custom", false)? onIconRes : offIconRes,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0
    };

    // Only fish rows 2 to 10 get a preview image; the 0 entries leave the first two rows without
    // one.
    previewIcons = new int[] {
            0,
            0,
            R.drawable.fish_01,
            R.drawable.fish_02,
            R.drawable.fish_03,
            R.drawable.fish_04,
            R.drawable.fish_05,
            R.drawable.fish_06,
            R.drawable.fish_07,
            R.drawable.fish_08,
            R.drawable.fish_09
    };

    rowTitles = new String[] {
            getString(R.string.item_koi_fish_number),
            getString(R.string.item_koi_custom_fish),
            getString(R.string.item_koi_fish_01),
            getString(R.string.item_koi_fish_02),
            getString(R.string.item_koi_fish_03),
            getString(R.string.item_koi_fish_04),
            getString(R.string.item_koi_fish_05),
            getString(R.string.item_koi_fish_06),
            getString(R.string.item_koi_fish_07),
            getString(R.string.item_koi_fish_08),
            getString(R.string.item_koi_fish_09)
    };

    // Rows 6 to 10 get the alternate subtitle while the purchase flag is false, matching the lock
    // check in onRowClick.
    rowSubtitles = new String[] {
            getString(R.string.description_fish_number),
            getString(R.string.description_fish_choose),
            getString(R.string.description_fish_customize),
            getString(R.string.description_fish_customize),
            getString(R.string.description_fish_customize),
            getString(R.string.description_fish_customize),
            fishUnlocked? getString(R.string.description_fish_customize) :getString(R.string.description_fish_available),
            fishUnlocked? getString(R.string.description_fish_customize) :getString(R.string.description_fish_available),
            fishUnlocked? getString(R.string.description_fish_customize) :getString(R.string.description_fish_available),
            fishUnlocked? getString(R.string.description_fish_customize) :getString(R.string.description_fish_available),
            fishUnlocked? getString(R.string.description_fish_customize) :getString(R.string.description_fish_available)
    };

    listView = (ListView)contentView.findViewById(R.id.list_view);
    int imageLength = rowIcons.length;
    // A fresh list is created before the adapter so that the adapter and the field share it. The
    // rows are filled after the adapter is constructed but before setAdapter.
    rows = new ArrayList<>();

    SimpleAdapter adapter = new SimpleAdapter(getActivity(), rows, R.layout.fragment2,
            new String[] { "text", "image", "imagePreview", "subtext" },
            new int[] { R.id.text, R.id.image, R.id.image_preview, R.id.subtext })
    {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);

            TextView text = ((TextView)view.findViewById(R.id.text));
            TextView subtext = ((TextView)view.findViewById(R.id.subtext));
            ImageView image = ((ImageView)view.findViewById(R.id.image));
            ImageView preview = ((ImageView)view.findViewById(R.id.image_preview));

            // Rows reuse recycled views, so visibility and the 25dp icon size are reset on every
            // bind. Without this, a 48dp buy icon or a shown preview could carry over to another
            // row. As an example, 25dp becomes 50 pixels on a screen with density 2.
            image.setVisibility(View.GONE);
            preview.setVisibility(View.GONE);
            image.getLayoutParams().height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, MyTab.context.getResources().getDisplayMetrics());
            image.getLayoutParams().width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, MyTab.context.getResources().getDisplayMetrics());
            // A row view marked clickable consumes the tap, so the list's item-click listener does
            // not fire for it. Setting it to true is how a row is made inactive here.
            view.setClickable(false);

            if (position == 0) {
                // The '>' arrow
                image.setImageResource(R.drawable.right_arrow);
                image.setVisibility(View.VISIBLE);
                // With custom fish on, the count row is greyed and blocked; with it off, the row
                // is black and tappable.
                if (prefs.getBoolean("pref_enable_fish_custom", false)) {
                    view.setClickable(true);
                    text.setTextColor(Color.rgb(0xAA, 0xAA, 0xAA));
                    subtext.setTextColor(Color.rgb(0xAA, 0xAA, 0xAA));
                } else {
                    view.setClickable(false);
                    text.setTextColor(Color.rgb(0, 0, 0));
                    subtext.setTextColor(Color.rgb(0, 0, 0));
                }
            } else if (position == 1) {
                image.setVisibility(View.VISIBLE);
                text.setTextColor(Color.rgb(0, 0, 0));
                subtext.setTextColor(Color.rgb(0, 0, 0));
                // Reads the stored flag rather than the row map, so the checkbox follows the
                // preference itself.
                if (prefs.getBoolean("pref_enable_fish_custom", false)) {
                    image.setImageResource(android.R.drawable.checkbox_on_background);
                }else{
                    image.setImageResource(android.R.drawable.checkbox_off_background);
                }
            } else if (firstFishRow <= position && position <= lastFishRow) {
                preview.setVisibility(View.VISIBLE);
                // The buy badge shows only on locked rows and only while custom fish is on, drawn
                // at 48dp instead of 25dp.
                if (!fishUnlocked && position >= (firstFishRow + lockOffset) && prefs.getBoolean("pref_enable_fish_custom", false)) {
                    image.setVisibility(View.VISIBLE);
                    image.setImageResource(R.drawable.buy);
                    image.getLayoutParams().height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, MyTab.context.getResources().getDisplayMetrics());
                    image.getLayoutParams().width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, MyTab.context.getResources().getDisplayMetrics());
                }

                // Fish rows are the inverse of row 0: greyed and blocked while custom fish is off,
                // and active while it is on.
                if (!prefs.getBoolean("pref_enable_fish_custom", false)) {
                    view.setClickable(true);
                    text.setTextColor(Color.rgb(0xAA, 0xAA, 0xAA));
                    subtext.setTextColor(Color.rgb(0xAA, 0xAA, 0xAA));
                } else {
                    view.setClickable(false);
                    text.setTextColor(Color.rgb(0, 0, 0));
                    subtext.setTextColor(Color.rgb(0, 0, 0));
                }
            }

            return view;
        }
    };

    // Each map carries all four adapter keys for its row, taken from the same index in each array.
    for(int i=0; i<imageLength; i++) {
        Map<String, Object> item = new HashMap<String, Object>();
        item.put("text", rowTitles[i]);
        item.put("imagePreview", previewIcons[i]);
        item.put("image", rowIcons[i]);
        item.put("subtext", rowSubtitles[i]);
        rows.add(item);
    }

    listView.setAdapter(adapter);
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> listView, View itemView, int pos, long rowId) {
            onRowClick(itemView, pos);
        }
    });
    super.onStart();
}
}
