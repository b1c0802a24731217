/*
 * Shows a four-row scene settings list: three on/off toggles and a rain-speed row that opens a
 * ChoiceDialog. onStart reads the shared preferences and builds parallel icon, title and summary
 * arrays. These become row maps bound by a plain SimpleAdapter. A tap on rows 0 to 2 flips a
 * boolean, commits it and redraws the checkboxes through refreshCheckboxes. A tap on row 3 builds
 * the option labels, reads the stored speed and hands both to the dialog. saveRainSpeed writes a
 * chosen value back for level 3.
 */
package com.drarevan.lwp.purewater.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.drarevan.purewater.full.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PreferenceListFragment extends Fragment {

    /**
     * Parallel to iconIds and indexed by row position. titles also gives the dialog title for row
     * 3.
     */
    private String[] titles;
    private String[] summaries;
    List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
    /**
     * Replaced on every tap. Only row 3 shows it.
     */
    private ChoiceDialog dialog;
    public final String prefsName = "water_pool_prefs";
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private final int checkedIconRes = android.R.drawable.checkbox_on_background;
    private final int uncheckedIconRes = android.R.drawable.checkbox_off_background;
    private View rootView;
    /**
     * Its length, 4, sets the number of rows built in onStart.
     */
    private int[] iconIds;
    private ListView listView;

    /**
     * Updates only the first three row maps. Row 3 keeps its arrow icon.
     */
    private void refreshCheckboxes() {
        // Defaults here must match the ones in handleItemClick and onStart(), or a row shows the wrong
        // state before its first toggle.
        items.get(0).put("image", prefs.getBoolean("pref_scene_show_leaf", true) ? checkedIconRes : uncheckedIconRes);
        items.get(1).put("image", prefs.getBoolean("pref_scene_show_shadow", false) ? checkedIconRes : uncheckedIconRes);
        items.get(2).put("image", prefs.getBoolean("pref_scene_show_reflection", false) ? checkedIconRes :  uncheckedIconRes);
        // Redraws the visible rows from the changed maps without building a new adapter.
        listView.invalidateViews();
    }

    /**
     * Receives the adapter position, so the case numbers are the row order set in onStart.
     */
    private void handleItemClick(View v, int position) {
        dialog = new ChoiceDialog(MyTab.context, this, 0, 0);
        String[] options;
        int currentValue;
        switch (position) {
            case 0:
                // The leaf flag defaults to true, so the first tap on fresh preferences stores
                // false.
                prefsEditor.putBoolean("pref_scene_show_leaf", 
                    prefs.getBoolean("pref_scene_show_leaf", true) ? false : true);
                prefsEditor.commit();
                refreshCheckboxes();
                break;
            case 1:
                prefsEditor.putBoolean("pref_scene_show_shadow", 
                    prefs.getBoolean("pref_scene_show_shadow", false) ? false : true);
                prefsEditor.commit();
                refreshCheckboxes();
                break;
            case 2:
                prefsEditor.putBoolean("pref_scene_show_reflection", 
                    prefs.getBoolean("pref_scene_show_reflection", false) ? false : true);
                prefsEditor.commit();
                refreshCheckboxes();
                break;
            case 3:
                options = buildRainSpeedOptions(position);
                // Stored as a string, and unset means "2", which parses to 2. A stored value that
                // is not a number makes parseInt throw NumberFormatException.
                currentValue = Integer.parseInt(prefs.getString(getString(R.string.pref_scene_rain_speed_key),"2"));
                // The dialog gets this fragment, the row title, four labels, the current number
                // and the row position 3.
                dialog.showChoiceDialog(this.titles[position], options, currentValue, position);
                break;
        }
    }

    /**
     * Returns null for any id other than 3. For 3 it returns four labels at indexes 0 to 3.
     */
    private String[] buildRainSpeedOptions(int id) {
        String[] options = null;
        switch (id) {
            case 3:
                options = new String[]{
                    getString(R.string.dialog_none),
                    getString(R.string.dialog_low),
                    getString(R.string.dialog_medium),
                    getString(R.string.dialog_high),
                };
                break;
        }
        return options;
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.list_view, container, false);
        return rootView;
    }

    /**
     * Only level 3 writes anything; any other level is ignored.
     */
    protected void saveRainSpeed(int level, int value) {
        switch (level) {
            case 3:
                // Stored as a decimal string, for example 3 becomes "3", because handleItemClick
                // reads the speed as a string and parses it.
                prefsEditor.putString("pref_scene_rain_speed", String.valueOf(value));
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
        // Preferences and lists are rebuilt on every onStart() call, so the checkboxes reflect values
        // changed elsewhere.
        prefs = MyTab.context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        // Unset leaf counts as on, while shadow and reflection count as off. Row 3 always shows an
        // arrow.
        iconIds = new int[] {
            prefs.getBoolean("pref_scene_show_leaf", true) ? checkedIconRes : uncheckedIconRes,
            prefs.getBoolean("pref_scene_show_shadow", false) ? checkedIconRes : uncheckedIconRes,
            prefs.getBoolean("pref_scene_show_reflection", false) ? checkedIconRes : uncheckedIconRes,
            R.drawable.right_arrow,
        };
 
        titles = new String[] {
            getString(R.string.pref_scene_show_leaf),
            getString(R.string.pref_scene_show_shadow),
            getString(R.string.pref_scene_show_reflection),
            getString(R.string.pref_scene_rain_speed),
        };

        summaries = new String[] {
            getString(R.string.pref_scene_show_leaf_summary),
            getString(R.string.pref_scene_show_shadow_summary),
            getString(R.string.pref_scene_show_reflection_summary),
            getString(R.string.pref_scene_rain_speed_summary),
        };

        listView = (ListView) rootView.findViewById(R.id.list_view);
 
        items = new ArrayList<Map<String, Object>>();
 
        // Each row gets the entries at the same index from all three arrays.
        for (int i = 0; i < iconIds.length; i++) {
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("text", titles[i]);
            item.put("subtext", summaries[i]);
            item.put("image", iconIds[i]);
            items.add(item);
        }
 
        // Keys pair with view ids by order: "text", "subtext" and "image" go to R.id.text,
        // R.id.subtext and R.id.image.
        SimpleAdapter adapter = new SimpleAdapter(getActivity(), items,
                R.layout.fragment2, new String[] { "text", "subtext", "image" },
                new int[] { R.id.text, R.id.subtext, R.id.image });
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                handleItemClick(view, position);
            }
        });
        super.onStart();
    }
}
