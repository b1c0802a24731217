/*
 * A page listing three creatures and how many of each swim, backed by water_pool_prefs. onStart
 * reads count keys, bought flags and titles into arrays indexed by row, builds one adapter map per
 * row and wires row clicks. A click either sends an unbought row to the store or opens a
 * ChoiceDialog, whose pick comes back to saveCreatureNumber. MyTab.context must be set before
 * onStart, and every array and the row list are rebuilt on each onStart.
 */
package com.drarevan.lwp.purewater.setting;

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

/**
 * Page 2 of the main list: how many frogs, turtles and gold turtles swim (0-3 each). A creature
 * not bought in the store shows the buy badge and its row opens the store.
 */
public class FrogTurtleFragment extends Fragment {
    public final String prefsName = "water_pool_prefs";
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    /**
     * countKeys, bought and titles run in parallel by list position: 0 frog, 1 turtle, 2 gold
     * turtle.
     */
    private String[] countKeys;
    private boolean[] bought;
    private String[] titles;
    /**
     * saveCreatureNumber edits these maps in place, so this must be the same list the adapter was
     * built with.
     */
    List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
    private View rootView;
    private ListView listView;
    private ChoiceDialog dialog;

    private void handleItemClick(View v, int position) {
        // showTab(-1) falls to its default branch, which selects the store tab.
        if (!bought[position]) {
            MyTab.showTab(-1, false);
            return;
        }
        dialog = new ChoiceDialog(MyTab.context, this, 0, 0);
        // The item index equals the count, so picking index 2 stores "2".
        String[] counts = {"0", "1", "2", "3"};
        // The count is stored as a string. An unset key reads as "0", which checks the first item.
        int current = Integer.parseInt(prefs.getString(countKeys[position], "0"));
        // The row position is passed as which, so the pick comes back for the same row.
        dialog.showChoiceDialog(titles[position], counts, current, position);
    }

    protected void saveCreatureNumber(int which, int value) {
        // Example: a pick of 3 on the turtle row (1) writes "3" under the turtle count key and
        // sets that row's subtext to "3".
        prefsEditor.putString(countKeys[which], String.valueOf(value));
        prefsEditor.commit();
        items.get(which).put("subtext", String.valueOf(value));
        // Redraws the visible rows from the adapter's maps, which now hold the new subtext.
        listView.invalidateViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.list_view, container, false);
        return rootView;
    }

    @Override
    public void onStart() {
        prefs = MyTab.context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        countKeys = new String[]{getString(R.string.key_frog_number_key),
                getString(R.string.key_turtle_number_key), getString(R.string.key_gold_turtle_number_key)};
        // The flags default to false, so with nothing bought all three rows show the buy badge and
        // open the store.
        bought = new boolean[]{prefs.getBoolean(getString(R.string.buy_frog_key), false),
                prefs.getBoolean(getString(R.string.buy_turtle_key), false),
                prefs.getBoolean(getString(R.string.buy_gold_turtle_key), false)};
        titles = new String[]{getString(R.string.item_frog), getString(R.string.item_turtle),
                getString(R.string.item_gold_turtle)};
        int[] previews = {R.drawable.frog_pack, R.drawable.turtle_pack, R.drawable.giant_turtle_pack};

        listView = (ListView) rootView.findViewById(R.id.list_view);
        items = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < titles.length; i++) {
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("text", titles[i]);
            // An unbought row shows the availability text in place of its count.
            item.put("subtext", bought[i] ? prefs.getString(countKeys[i], "0") : getString(R.string.description_creature_available));
            item.put("image", bought[i] ? R.drawable.right_arrow : R.drawable.buy);
            item.put("imagePreview", previews[i]);
            items.add(item);
        }
        SimpleAdapter adapter = new SimpleAdapter(getActivity(), items, R.layout.fragment2,
                new String[]{"text", "subtext", "image", "imagePreview"},
                new int[]{R.id.text, R.id.subtext, R.id.image, R.id.image_preview});
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                handleItemClick(view, position);
            }
        });
        super.onStart();
    }
}
