/*
 * Lets the user set a count and a size for one fish, stored as strings under keys built from
 * fishIndex. onStart() reads both values, marks the matching radio rows, builds row maps for a
 * SimpleAdapter and wires taps to onRowClick. A tap writes the new value, moves the radio mark
 * with selectFishCount or selectFishSize and then commits, so the list and the preference change
 * together. Because every key depends on fishIndex, setFishIndex must run before onStart().
 */
package com.drarevan.lwp.purewater.setting;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.drarevan.purewater.full.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Settings page for one fish slot: rows 0 and 5 are section headers, rows 1-4 pick a count of 0-3
 * and rows 6-8 pick small, middle or large size. Row order must match the switch in onRowClick and
 * the index checks in onStart().
 */
public class FishNumberFragment extends android.support.v4.app.Fragment {

    public final String prefsName = "water_pool_prefs";
    private final int onIconRes = android.R.drawable.radiobutton_on_background;
    private final int offIconRes = android.R.drawable.radiobutton_off_background;

    /**
     * This index is zero-based, but the keys use fishIndex + 1. So index 0 reads and writes
     * "fish_01" and "fish_01_size".
     */
    private int fishIndex;

    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private ListView listView;

    private int[] rowImages;
    private String[] rowLabels;

    private View contentView;
    List<Map<String, Object>> rows = new ArrayList<>();


    private void onRowClick(final View itemView, int pos) {
        switch (pos) {
            case 1:
            case 2:
            case 3:
            case 4:
                // Stores the count as the row minus one: row 1 stores "0" and row 4 stores "3".
                prefsEditor.putString("fish_0" + (fishIndex+1), String.valueOf(pos - 1));
                selectFishCount(pos);
                break;
            case 6:
            case 7:
            case 8:
                // Stores the size as the row minus six: row 6 stores "0" (small) and row 8 stores
                // "2" (large).
                prefsEditor.putString("fish_0" + (fishIndex+1)+"_size", String.valueOf(pos - 6));
                selectFishSize(pos);
                break;
            default:
                // does nothing
                break;
        }
        // Commits after every tap. For header rows nothing has been put, so the commit writes no
        // change.
        prefsEditor.commit();
    }

    /**
     * Clears all four count rows before setting the chosen one, so only the tapped row stays
     * marked. invalidateViews then rebinds the rows from the updated maps.
     */
    private void selectFishCount(int selectedPos) {
        rows.get(1).put("image", offIconRes);
        rows.get(2).put("image", offIconRes);
        rows.get(3).put("image", offIconRes);
        rows.get(4).put("image", offIconRes);
        rows.get(selectedPos).put("image", onIconRes);
        listView.invalidateViews();
    }

    /**
     * Follows the same pattern for the three size rows and leaves the count rows untouched.
     */
    private void selectFishSize(int selectedPos) {
        rows.get(6).put("image", offIconRes);
        rows.get(7).put("image", offIconRes);
        rows.get(8).put("image", offIconRes);
        rows.get(selectedPos).put("image", onIconRes);
        listView.invalidateViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        contentView = inflater.inflate(R.layout.list_view, container, false);
        return contentView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Must be called before onStart() runs, because onStart() builds its preference keys from fishIndex. It
     * returns this so it can be chained after construction.
     */
    protected FishNumberFragment setFishIndex(int fishIndex){
        this.fishIndex = fishIndex;
        return this;
    }

    @Override
    public void onStart() {
        prefs = MyTab.context.getSharedPreferences(prefsName, android.content.Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();


        // Header rows 0 and 5 have no image. Every option row starts unmarked, and the stored
        // values read below mark one row per group.
        rowImages = new int[] { 0, offIconRes, offIconRes, offIconRes, offIconRes, 0, offIconRes, offIconRes, offIconRes };
        rowLabels = new String[] {
                getString(R.string.item_koi_fish_number),
                "0",
                "1",
                "2",
                "3",
                getString(R.string.item_koi_fish_size),
                getString(R.string.item_size_small),
                getString(R.string.item_size_middle),
                getString(R.string.item_size_large)
        };

        String key = "fish_0" + (fishIndex+1);
        // When no count is stored it defaults to "0", and that value or any value other than "1"
        // to "3" marks row 1.
        String preVal = prefs.getString(key, "0");

        if (preVal.equals("1")) {
            rowImages[2] = onIconRes;
        }else if (preVal.equals("2")) {
            rowImages[3] = onIconRes;
        }else if (preVal.equals("3")) {
            rowImages[4] = onIconRes;
        }else {
            rowImages[1] = onIconRes;
        }

        String sizeKey = "fish_0" + (fishIndex+1) + "_size";
        // When no size is stored it defaults to "2" (large), and any value other than "0" or "1"
        // marks row 8.
        String preSize = prefs.getString(sizeKey, "2");

        if (preSize.equals("0")) {
            rowImages[6] = onIconRes;
        }else if (preSize.equals("1")) {
            rowImages[7] = onIconRes;
        }else {
            rowImages[8] = onIconRes;
        }

        listView = (ListView)contentView.findViewById(R.id.list_view);
        // The list is created before the adapter so that the adapter and the rows field share it.
        // The maps are added after the adapter is constructed and before setAdapter.
        rows = new ArrayList<>();

        SimpleAdapter adapter = new SimpleAdapter(getActivity(), rows, R.layout.fragment2,
                new String[] { "text", "image" },
                new int[] { R.id.text, R.id.image })
        {
            // Headers are their own view type, so a recycled header view is only reused for a header.
            @Override
            public int getViewTypeCount() { return 2; }

            @Override
            public int getItemViewType(int position) { return (position == 0 || position == 5) ? 1 : 0; }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);

                // Header rows are restyled here on every bind; option rows never get a header view.
                if (position == 0 || position == 5) {
                    view.setBackgroundColor(Color.rgb(0x33, 0x99, 0xFF));
                    // Marking a header clickable makes it consume taps, so onItemClick does not
                    // fire for headers.
                    view.setClickable(true);
                    // Converts the 28dp height to pixels, for example 56 on a screen with density
                    // 2.
                    view.getLayoutParams().height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28, MyTab.context.getResources().getDisplayMetrics());
                    TextView tv = ((TextView)view.findViewById(R.id.text));
                    // Converts the 8dp size to pixels first and then applies it as a pixel size.
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, MyTab.context.getResources().getDisplayMetrics()));
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    // This margin is one pixel, not one dp.
                    lp.leftMargin = 1;
                    tv.setLayoutParams(lp);
                    tv.setGravity(Gravity.CENTER_VERTICAL);
                }

                return view;
            }
        };

        // Both arrays are indexed by row. The loop count comes from rowImages, so rowLabels must
        // be at least as long.
        for(int i=0; i<rowImages.length; i++){
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("text", rowLabels[i]);
            item.put("image", rowImages[i]);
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
