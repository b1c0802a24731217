/*
 * Lists four fish number choices (5, 10, 15 and 20) as rows and keeps exactly one selected. Each
 * row's selection is stored as a boolean under "fishSettingNumber" plus its index, and the chosen
 * count goes under the fish number key. When nothing was bought, a static medium rectangle banner
 * is created once and placed in the list's parent. accept hands back an AdLifecycle that the
 * resume, pause and destroy callbacks use to show, pause or reload the ad.
 */
package com.drarevan.lwp.purewater.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ads.mediation.AdBase;
import com.ads.mediation.AdCallback;
import com.ads.mediation.AdLifecycle;
import com.ads.mediation.ViewBannerAd;
import com.app.billing.iab.util.IabHelper;
import com.drarevan.lwp.purewater.SettingsActivity;
import com.drarevan.purewater.full.R;

import java.util.ArrayList;
import java.util.List;

public class FishNumberSettingsActivity extends Activity implements AdapterView.OnItemClickListener, AdCallback {

	private IabHelper billingHelper;
	private List<SettingsItem> fishNumberItems = new ArrayList<SettingsItem>();
	private ListView listView;
	private ChestListAdapter adapter;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	private boolean firstRun = true;

	/**
	 * Item index i in the list and "fishSettingNumber" + i both refer to numberOptions[i], so
	 * these three must stay in the same order.
	 */
	private String[] numberOptions = { "5", "10", "15", "20" };
	/**
	 * Static, so one banner is reused by every instance of this activity.
	 */
	private static ViewBannerAd bannerAd;
	private AdLifecycle adCallback;

	public void populateAdapter() {
		adapter = new ChestListAdapter(this, R.layout.pottery_setting_row,
				fishNumberItems);
		listView.setAdapter(adapter);
	}

	@Override
	public void accept(Object obj) {
		this.adCallback = (AdLifecycle) obj;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent i) {

		if (billingHelper != null) {
			final boolean isHandled = billingHelper.handleActivityResult(requestCode,
					resultCode, i);

			if (!isHandled) {
				super.onActivityResult(requestCode, resultCode, i);
			}
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pottery_setting_list);
		listView = (ListView) findViewById(R.id.potterySettingList);
		listView.setOnItemClickListener(this);

		prefs = getSharedPreferences("water_pool_prefs",
				Context.MODE_PRIVATE);

		prefsEditor = prefs.edit();

		for (int i = 0; i < 4; i++) {
			SettingsItem item = new SettingsItem();
			item.setLabel(numberOptions[i]);
			// With nothing stored, only "5" (index 0) is marked. The visible flag is what marks a
			// row as selected.
			if (i == 0)
				item.setVisible(prefs.getBoolean("fishSettingNumber" + i, true));
			else
				item.setVisible(prefs.getBoolean("fishSettingNumber" + i, false));

			item.setEnabled(false);
			fishNumberItems.add(item);
		}

		populateAdapter();

		if (!SettingsActivity.buyAnyItem) {
			if (bannerAd == null) {
				bannerAd = new ViewBannerAd(getApplicationContext(),
						getString(R.string.banner_apid),
						AdBase.SIZE_MEDIUM_RECTANGLE);
			}
			bannerAd.attachToActivity(this);
			// The banner is placed in the ListView's parent, so that parent has to be a ViewGroup.
			bannerAd.setContainer((ViewGroup) this.listView.getParent());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (billingHelper != null) {
			billingHelper.dispose();
			billingHelper = null;
		}
		if (!SettingsActivity.buyAnyItem) {
			if (adCallback != null) {
				adCallback.reload();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		int i = 0;
		// Row views must carry a ChestListAdapter.ViewHolder tag; the adapter is expected to set
		// it.
		ChestListAdapter.ViewHolder holder = (ChestListAdapter.ViewHolder) view.getTag();
		// Tapping the row that is already checked changes nothing. For example, tapping position 2
		// sets fishSettingNumber2 to true and the other three to false, and stores "15" as the
		// fish number.
		if (!holder.checkBox.isChecked()) {
			for (i = 0; i < 4; i++) {
				if (i == position) {
					fishNumberItems.get(i).setVisible(true);
					prefsEditor.putBoolean("fishSettingNumber" + i, true);
					prefsEditor
							.putString(
									getString(R.string.pref_fish_number_key),
									numberOptions[position]);
				} else {
					fishNumberItems.get(i).setVisible(false);
					prefsEditor.putBoolean("fishSettingNumber" + i, false);
				}
			}

			// The items changed in place, so the rows are redrawn to update their check boxes.
			listView.invalidateViews();
			prefsEditor.commit();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		if (!SettingsActivity.buyAnyItem && adCallback != null) {
			// adCallback stays null until accept is called, so there is nothing to pause or show before then.
			adCallback.pause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!SettingsActivity.buyAnyItem && adCallback != null) {
			adCallback.show();
		}
	}
}
