/*
 * Shows a fixed list of seven other apps and opens the store page of the app the user taps. Each
 * row is built from a title, description and package-name string resource. onCreate fills the item
 * list from appIds three entries at a time and hands it to MoreAppAdapter. onItemClick reads the
 * package straight from appIds by row position, so row order and triple order must match. Unless
 * the "buyAnyItem" flag is set, a bottom banner is attached, and the AdLifecycle received through
 * accept follows the activity's pause, resume and destroy.
 */
package com.drarevan.lwp.purewater.moreapp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ads.mediation.AdBase;
import com.ads.mediation.AdCallback;
import com.ads.mediation.AdLifecycle;
import com.ads.mediation.BottomBannerAd;
import com.drarevan.lwp.purewater.SettingsActivity;
import com.drarevan.purewater.full.R;

import java.util.ArrayList;
import java.util.List;

public class MoreAppActivity extends Activity implements AdapterView.OnItemClickListener,AdCallback {
	private ListView appList;
	private SharedPreferences prefs;
	private List<MoreAppItem> items = new ArrayList<MoreAppItem>();

    /**
     * Static, so one banner object is created per process and reattached to each new instance
     * instead of being rebuilt.
     */
    private static BottomBannerAd adView;

	private RelativeLayout adLayout;
	private AdLifecycle adHelper;

    /**
     * Flat table of triples (title, description, package) in display order; row i uses indices
     * i*3, i*3+1 and i*3+2, so row 2 reads entries 6, 7 and 8.
     */
    private int [] appIds ={
		R.string.more_app_01_title,
		R.string.more_app_01_desc,
		R.string.more_app_01_pkg,

		R.string.more_app_07_title,
		R.string.more_app_07_desc,
		R.string.more_app_07_pkg,

		R.string.more_app_03_title,
		R.string.more_app_03_desc,
		R.string.more_app_03_pkg,

		R.string.more_app_06_title,
		R.string.more_app_06_desc,
		R.string.more_app_06_pkg,

		R.string.more_app_04_title,
		R.string.more_app_04_desc,
		R.string.more_app_04_pkg,

		R.string.more_app_05_title,
		R.string.more_app_05_desc,
		R.string.more_app_05_pkg,

		R.string.more_app_02_title,
		R.string.more_app_02_desc,
		R.string.more_app_02_pkg,
    };
	
	public void populateList()
	{
		MoreAppAdapter adapter = new MoreAppAdapter(this,
				R.layout.more_app_row, items);
			
		appList.setAdapter(adapter);
	}

	@Override
	public void onCreate(Bundle savedInstanceState ) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_app_list);
		
		appList = (ListView)findViewById(R.id.moreAppList);
		appList.setOnItemClickListener(this);
		
		// The bound 7 matches the seven triples here and the seven icons in MoreAppAdapter; adding
		// an app means changing all three together.
		for(int i = 0;i<7;i++)
		{
			MoreAppItem item = new MoreAppItem();
			item.setKey(Integer.toString(i));
			item.setTitle(getString(appIds[i*3]));
			item.setDescription(getString(appIds[i*3+1]));
			item.setPackageName(getString(appIds[i*3+2]));
			items.add(item);
		}
		populateList();
		prefs = getSharedPreferences("water_pool_prefs",
				Context.MODE_PRIVATE);
		// Reloads the stored purchase flag into the shared static, which the ad checks here and in
		// the lifecycle methods below read.
		SettingsActivity.buyAnyItem = prefs.getBoolean("buyAnyItem",false);
		
		if (!SettingsActivity.buyAnyItem) {
		    if(adView == null){
		        adView = new BottomBannerAd(getApplicationContext(), getString(R.string.banner_apid), AdBase.SIZE_BANNER);
		    }
		    adView.attachToActivity(this);
	        
	        adLayout = (RelativeLayout) findViewById(R.id.moreAppLayout);
	        adView.setContainer(adLayout);
		}
	}
	
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // adHelper stays null until accept is called, so the ad lifecycle calls are skipped until
        // then.
        if (!SettingsActivity.buyAnyItem && adHelper != null) {
            adHelper.reload();
        }
    }

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long packageId) {
		// Position maps to the package entry of its triple; tapping row 1 builds the URI from
		// appIds[5].
		Uri uri = Uri.parse("market://details?id=" + getString(appIds[position*3+2]));
		Intent i = new Intent(Intent.ACTION_VIEW, uri);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(i);
		} catch (ActivityNotFoundException anfe) {
			anfe.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		 if (!SettingsActivity.buyAnyItem && adHelper != null) {
			 adHelper.pause();
		 }
	}

	@Override
	protected void onResume() {
		super.onResume();
		 if (!SettingsActivity.buyAnyItem && adHelper != null) {
			 adHelper.show();
		 }
	}

    /**** AdCallback ****/
    @Override
    public void accept(Object arg) {
        // Stores the ad lifecycle object; passing any other type throws ClassCastException.
        adHelper = (AdLifecycle)arg;
    }
}
