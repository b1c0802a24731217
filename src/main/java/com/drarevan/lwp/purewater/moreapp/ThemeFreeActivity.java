/*
 * Lists five theme descriptions and lets the user pick one of the two free themes, returning its
 * name to the caller; any other row opens the full-version prompt instead. onCreate builds one
 * MoreAppItem per description, keyed "0" to "4". populateList binds these items through
 * ThemeAdapter with the theme_free_row layout.
 */
package com.drarevan.lwp.purewater.moreapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.drarevan.lwp.purewater.FullVersionClickListener;
import com.drarevan.purewater.full.R;

import java.util.ArrayList;
import java.util.List;

public class ThemeFreeActivity extends Activity implements
		AdapterView.OnItemClickListener {
	private ListView listView;
	private List items = new ArrayList();
	/**
	 * The order matters because rows follow this array, so theme03 is listed second and theme02
	 * third.
	 */
	private int[] descriptionIds = { R.string.full_version_desc_theme01,
			R.string.full_version_desc_theme03,
			R.string.full_version_desc_theme02,
			R.string.full_version_desc_theme04,
			R.string.full_version_desc_theme05, };
	/**
	 * onItemClick indexes this array by item id, so its order must match the first two
	 * descriptions above.
	 */
	private String[] themeNames = { "theme01", "theme03" };

	public void populateList() {
		ThemeAdapter adapter = new ThemeAdapter(this,
				R.layout.theme_free_row, items);
		listView.setAdapter(adapter);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_app_list);
		listView = (ListView) findViewById(R.id.moreAppList);
		listView.setOnItemClickListener(this);
		MoreAppItem item;

		// The bound of 5 must match the length of descriptionIds.
		for (int i = 0; i < 5; i++) {
			item = new MoreAppItem();
			item.setKey(Integer.toString(i));
			item.setTitle(getString(descriptionIds[i]));
			items.add(item);
		}
		populateList();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if (id < 2) {
			Intent result = new Intent();
			// The caller receives the theme name under the "result" extra, so id 1 returns
			// "theme03".
			result.putExtra("result", themeNames[(int) id]);
			setResult(RESULT_OK, result);
			finish();
		} else {
			AlertDialog.Builder lBuilder = new AlertDialog.Builder(this);
			FrameLayout fl = (FrameLayout) view
					.findViewById(R.id.fullVersionScroller);
			View textEntryView = getLayoutInflater().inflate(
					R.layout.full_version, fl, false);
			lBuilder.setView(textEntryView);
			fl = (FrameLayout) view.findViewById(R.id.fullVersionTitle);
			View title = getLayoutInflater().inflate(
					R.layout.full_version_title, fl, false);
			lBuilder.setCustomTitle(title);
			lBuilder.setPositiveButton(R.string.full_version_getnow,
					new FullVersionClickListener(this));
			lBuilder.setNegativeButton(R.string.full_version_getnext,
					null);
			Dialog dlg = lBuilder.create();
			dlg.show();
		}
	}

}
