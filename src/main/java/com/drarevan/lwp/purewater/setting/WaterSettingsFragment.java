/*
 * Lists three water settings, wave strength, wave radius and a gyroscope toggle, backed by the
 * "water_pool_prefs" shared preferences. onStart builds row maps from parallel arrays for a
 * SimpleAdapter. Taps go to onSettingClicked, which opens a ChoiceDialog with low, medium and high
 * labels for the first two rows and flips the gyroscope flag directly for the third.
 * saveSettingValue turns a chosen option index back into the stored string. onCreateView must run
 * before onStart, since the list is found inside rootView.
 */
package com.drarevan.lwp.purewater.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.drarevan.purewater.full.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WaterSettingsFragment extends android.support.v4.app.Fragment {
    List<Map<String, Object>> items = new ArrayList();
    private String[] itemSubtexts;
    private ChoiceDialog optionDialog;
    private ListView listView;
    private View rootView;
    private int[] itemIcons;
    private String[] itemTitles;
    public final String prefsName = "water_pool_prefs";
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private final int checkboxOnRes = android.R.drawable.checkbox_on_background;
    private final int checkboxOffRes = android.R.drawable.checkbox_off_background;

    /**
     * The gyroscope row is index 2; its checkbox reflects the stored flag, which defaults to true.
     */
    private void refreshGyroscopeItem() {
        items.get(2).put("image",
                (prefs.getBoolean("pref_performance_gyroscope_water", true)) ? checkboxOnRes : checkboxOffRes);
        listView.invalidateViews();
    }

    private void onSettingClicked(View v, int position) {
        // A new dialog is built on every tap, including taps on the gyroscope row.
        optionDialog = new ChoiceDialog(MyTab.context, this, 0, 0);
        int optionIndex;
        switch (position) {
            case 0:
                // The stored strength maps to an option index: "0.01" gives 0, "0.03" gives 2, and
                // anything else, including the default "0.02", gives 1.
                optionIndex = (prefs.getString(getString(R.string.pref_water_strength_key), "0.02").equals("0.01")) ? 0 : (prefs.getString(getString(R.string.pref_water_strength_key), "0.02").equals("0.03")) ? 2 : 1;
                optionDialog.showChoiceDialog(itemTitles[position], levelLabels(position), optionIndex, position);
                break;
            case 1:
                // The radius is stored as a number string; subtracting 2 gives the option index,
                // so the default "3" gives 1 (medium). A non-numeric value makes parseInt throw.
                optionIndex = Integer.parseInt(prefs.getString(getString(R.string.pref_water_radius_key), "3")) - 2;
                optionDialog.showChoiceDialog(itemTitles[position], levelLabels(position), optionIndex, position);
                break;
            case 2:
                // Flips the stored flag, default true, then redraws the row from the committed
                // value.
                prefsEditor.putBoolean("pref_performance_gyroscope_water", !prefs.getBoolean("pref_performance_gyroscope_water", true));
                prefsEditor.commit();
                refreshGyroscopeItem();
                break;
        }
    }

    /**
     * Returns the same three labels for every itemIndex.
     */
    private String[] levelLabels(int itemIndex) {
        return new String[]{
                getString(R.string.dialog_low),
                getString(R.string.dialog_medium),
                getString(R.string.dialog_high)
        };
    }

    @Override
    @SuppressLint("NewApi")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.list_view, container, false);
        return rootView;
    }

    /**
     * Reverses the index mapping in onSettingClicked: strength 0 gives "0.01", 2 gives "0.03" and
     * any other value "0.02"; radius stores value + 2, so index 1 gives "3". Any other settingId
     * writes and commits nothing.
     */
    protected void saveSettingValue(int settingId, int value) {
        switch (settingId) {
            case 0:
                if (value == 0)
                    prefsEditor.putString("pref_water_strength", "0.01");
                else if (value == 2)
                    prefsEditor.putString("pref_water_strength", "0.03");
                else
                    prefsEditor.putString("pref_water_strength", "0.02");
                prefsEditor.commit();
                break;
            case 1:
                prefsEditor.putString("pref_water_radius", String.valueOf(value + 2));
                prefsEditor.commit();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        prefs = MyTab.context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        // Rows 0 and 1 show an arrow; row 2 shows a checkbox for the gyroscope flag.
        itemIcons = new int[]{R.drawable.right_arrow, R.drawable.right_arrow,
                (prefs.getBoolean("pref_performance_gyroscope_water", true)) ? checkboxOnRes : checkboxOffRes};

        itemTitles = new String[]{
                getString(R.string.item_wave_strength),
                getString(R.string.item_wave_radius),
                getString(R.string.item_gyroscope)
        };
        // Only the gyroscope row has a summary line.
        itemSubtexts = new String[]{
                "",
                "",
                getString(R.string.pref_performance_gyroscope_summary)
        };

        // Do listview setup here
        listView = (ListView) rootView.findViewById(R.id.list_view);

        items = new ArrayList<Map<String, Object>>();
        // The row count follows itemIcons, so itemTitles and itemSubtexts need at least as many
        // entries.
        for (int i = 0; i < itemIcons.length; i++) {
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("text", itemTitles[i]);
            item.put("subtext", itemSubtexts[i]);
            item.put("image", itemIcons[i]);
            items.add(item);
        }
        SimpleAdapter adapter = new SimpleAdapter(
                getActivity(),
                items,
                R.layout.fragment2,
                new String[]{"text", "subtext", "image"},
                new int[]{R.id.text, R.id.subtext, R.id.image}) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);

                TextView title = (TextView) view.findViewById(R.id.text);
                TextView description = (TextView) view.findViewById(R.id.subtext);
                // Rows whose subtext is the empty literal get their title shifted down by 10 px.
                if (description.getText() == "")
                    title.setPadding(0, 10, 0, 0);

                return view;
            }

        };
        // Taps go to onSettingClicked with the row position, which matches the index into items
        // and itemTitles.
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                onSettingClicked(view, position);
            }
        });

        // The super call comes after the list is set up.
        super.onStart();
    }

}
