/*
 * Lists six scene themes and saves the one picked; every theme after the first two needs a single
 * in-app purchase. onCreate reads the stored "buyTheme" flag, fills the list and attaches the
 * banner unless buyAnyItem is set. It then starts billing setup, which queries owned items once
 * setup succeeds. Picking a free or unlocked theme writes "pref_scene_theme", returns it as the
 * "result" extra and finishes. Any other pick starts a purchase, and either the inventory query or
 * a finished purchase can set the flags and restart the activity.
 */
package com.drarevan.lwp.purewater.moreapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.vendor.sdk.billing.util.AdActivityHandler;
import com.vendor.sdk.billing.util.BillingResult;
import com.vendor.sdk.billing.util.BillingInventory;
import com.vendor.sdk.billing.util.BillingPurchase;
import com.ads.mediation.AdBase;
import com.ads.mediation.AdCallback;
import com.ads.mediation.AdLifecycle;
import com.ads.mediation.BottomBannerAd;
import com.drarevan.lwp.purewater.SettingsActivity;
import com.drarevan.purewater.full.R;

import java.util.ArrayList;
import java.util.List;

public class ThemeActivity extends Activity implements AdapterView.OnItemClickListener,AdCallback {
	private ListView themeList;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	private List<MoreAppItem> themes = new ArrayList<MoreAppItem>();
	private AdActivityHandler billingHelper;
	private String logTag = "LiveWallPaperSettings";

    /**
     * Static, so one banner object is reused and reattached for each new instance in the same
     * process.
     */
    private static BottomBannerAd adView;
    private AdLifecycle adHelper;
	/**
	 * Theme titles in display order, which must match themeKeys and ThemeAdapter's icons; for
	 * example, row 1 uses theme03 in all three.
	 */
	private int [] descriptionIds ={
			R.string.full_version_desc_theme01,
			R.string.full_version_desc_theme03,
			R.string.full_version_desc_theme02,
			R.string.full_version_desc_theme04,
			R.string.full_version_desc_theme05,
			R.string.full_version_desc_theme06
    };
	private String[] themeKeys = {
			"theme01",
			"theme03",
			"theme02",
			"theme04",
			"theme05",
			"theme06"
    };
	/**
	 * Replaces this instance with a fresh one so onCreate rereads the committed flags and the list
	 * redraws with the new unlock state.
	 */
	void restartActivity() {
		Intent intent = new Intent(getBaseContext(), ThemeActivity.class);
		startActivity(intent);
		finish();
		logBilling("InAppBilling", "update Setting Ui after purchasing\n");
	}

    /**
     * Empty body, so every billing message routed here is discarded.
     */
    void logBilling(String tag, String message) {
    }
    
    void reportError(String message) {
    	showErrorDialog(message);
    }
    
    void showErrorDialog(String message) {
    	AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
    	dialogBuilder.setMessage(message);
    	dialogBuilder.setTitle(getString(R.string.billingerrortitle));
    	dialogBuilder.setInverseBackgroundForced(true);
    	dialogBuilder.setNeutralButton("OK", null);
    	AlertDialog alertDialog = dialogBuilder.create();
    	
    	alertDialog.show();
    }
    
    boolean verifyPurchase(BillingPurchase p) {
        return true;
    }
	
	public void showThemeList()
	{
		ThemeAdapter adapter = new ThemeAdapter(this,
				R.layout.theme_free_row, themes);
			
		themeList.setAdapter(adapter);
	}
    /**
     * A helper that is not ready gets an error dialog instead of a purchase attempt, and an
     * IllegalStateException from launching becomes a retry message instead of a crash.
     */
    public void launchPurchaseFlow(String sku, int requestCode, String pubKey) {
        Log.d(logTag, "Upgrade button clicked; launching purchase flow for upgrade.");

        if (!billingHelper.isReady()) {
        	reportError(getString(R.string.connectToGoogleBillingFail));
            return;
        }
        if (billingHelper != null) {
        	billingHelper.endAsync();
        	try {
        		billingHelper.launchPurchaseFlow(this, sku, requestCode, purchaseListener, pubKey);
    		} catch (IllegalStateException e) {
    			reportError("Please retry a few seconds!");
    		}
        }
    }
    
 // Listener that's called when we finish querying the items we own
    AdActivityHandler.QueryInventoryFinishedListener inventoryListener = new AdActivityHandler.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(BillingResult result, BillingInventory inventory) {
            logBilling("InAppBilling", "get purchased items from service  result = " + result);
            // Returns early once onDestroy has disposed of and cleared the helper.
            if (billingHelper == null)  return;

            // Is it a failure?
            if (result.isFailure()) {
            	logBilling("InAppBilling", "get purchased items from service failed !!!!");
            	return;
            }
            // buySuc is set only when an owned purchase is found while the in-memory buyTheme flag
            // is still false, so the restart happens once per newly seen purchase; the stored
            // "buyTheme" flag is written in both cases.
            boolean buySuc = false;
            //buyTheme
            BillingPurchase buyTurtle = inventory.getPurchase(getString(R.string.SKU_theme));
            
            if (buyTurtle != null && verifyPurchase(buyTurtle)) {
            	logBilling("InAppBilling", "User has bought Turtle alreadly" + buyTurtle);
            	
            		prefsEditor.putBoolean("buyTheme",true);
            		prefsEditor.commit();
           		
            		if (!SettingsActivity.buyTheme) {
            			buySuc = true;
            		}
            }
            // After the restart, onCreate reloads buyTheme as true, so the next inventory query
            // does not restart again.
            if (buySuc) {
            	prefsEditor.putBoolean("buyAnyItem",true);
        		prefsEditor.commit();
        		restartActivity();
            }
        }
    };

    
    // Callback for when a purchase is finished
    AdActivityHandler.PurchaseFinishedListener purchaseListener = new AdActivityHandler.PurchaseFinishedListener() {
        @Override
        public void onPurchaseFinished(BillingResult result, BillingPurchase purchase) {
            logBilling("InAppBilling", "Purchase finished: " + result + ", purchase: " + purchase);
            if (billingHelper == null) return;

           if (result.isFailure()) {
        	   logBilling("InAppBilling", "Item Purchaseing error result = " + result);
            	return;
            }            
            if (!verifyPurchase(purchase)) {
        	   logBilling("InAppBilling", "Item Purchaseing authenticity verification failed ! \n");
               reportError(getString( R.string.errorPurchasing) + getString(R.string.authenticityverificationfailed));
               return;
            }

            logBilling("InAppBilling", "Purchase successful.");
            // Only the theme SKU sets "buyTheme", while any successful purchase sets "buyAnyItem".
            if (purchase.getSku().equals(getString(R.string.SKU_theme))) {
        		prefsEditor.putBoolean("buyTheme",true);
        		prefsEditor.commit();
            }

    		prefsEditor.putBoolean("buyAnyItem",true);
    		prefsEditor.commit();
    		restartActivity();
        }
    };
    

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		// Gives the billing helper the first chance at the result, and only results it does not
		// handle reach the default handling. Once the helper is null, nothing is passed on at all.
		if (billingHelper != null) {
			if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
				super.onActivityResult(requestCode, resultCode, data);
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState ) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.theme_free_list);
		
		themeList = (ListView)findViewById(R.id.themeFreeList);
		themeList.setOnItemClickListener(this);
		prefs = getSharedPreferences("water_pool_prefs",
				Context.MODE_PRIVATE);
		// Loads the unlock state that onItemClick and ThemeAdapter read. buyAnyItem is not reread
		// here, so the ad check below uses whatever value SettingsActivity already holds.
		SettingsActivity.buyTheme = prefs.getBoolean("buyTheme",false);
		// One editor serves the whole activity, shared by item clicks and both billing listeners.
		prefsEditor = prefs.edit();		
		
		// Six entries, matching descriptionIds, themeKeys and ThemeAdapter's six icons.
		for(int i = 0;i<6;i++)
		{
			MoreAppItem item = new MoreAppItem();
			item.setKey(Integer.toString(i));
			item.setTitle(getString(descriptionIds[i]));
			themes.add(item);
		}
		
		showThemeList();
		
		if (!SettingsActivity.buyAnyItem) {
		    if(adView == null){
		        adView = new BottomBannerAd(getApplicationContext(), getString(R.string.banner_apid), AdBase.SIZE_BANNER);
		    }
		    adView.attachToActivity(this);
		    // The banner is placed in the list's parent view group.
		    adView.setContainer((ViewGroup)themeList.getParent());
		}

		// initiate billing
		billingHelper = new AdActivityHandler(getApplicationContext(), getString(R.string.inappbilling_base64EncodedPublicKey));
        // Setup finishes asynchronously; the inventory query starts only after a successful
        // result, and is skipped if onDestroy has already cleared the helper.
        billingHelper.startSetup(new AdActivityHandler.SetupFinishedListener() {
			@Override
			public void onSetupFinished(BillingResult result) {
				if (!result.isSuccess()) {
					return;
				}
				if (billingHelper != null) {
                    billingHelper.queryInventory(inventoryListener);
				}
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Clearing the helper makes any billing listener that is still pending return early, since
		// each one checks for null.
		if (billingHelper != null) {
			billingHelper.dispose();
			billingHelper = null;
		}
		if (!SettingsActivity.buyAnyItem && adHelper != null) {
            adHelper.reload();
        }
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long packageId) {
		//The first two themes are free in trial
		if(SettingsActivity.buyTheme)
		{
    		// For an ArrayAdapter the item id equals the row position, so tapping row 3 stores and
    		// returns "theme04".
    		prefsEditor.putString("pref_scene_theme",themeKeys[(int)packageId]);
    		prefsEditor.commit();
    		Intent intent = new Intent();
    		intent.putExtra("result", themeKeys[(int)packageId]);
    		setResult(RESULT_OK, intent);
    		finish();
		}
		else {
	        // Rows 0 and 1 ("theme01" and "theme03") are free; any other row starts the theme
	        // purchase with request code 10003.
	        if (packageId < 2) { //free, no purchase needed
        		prefsEditor.putString("pref_scene_theme",themeKeys[(int)packageId]);
        		prefsEditor.commit();
        		Intent intent = new Intent();
        		intent.putExtra("result", themeKeys[(int)packageId]);
        		setResult(RESULT_OK, intent);
        		finish();
			}
			else{
				launchPurchaseFlow(getString(R.string.SKU_theme), 10003, getString(R.string.inappbilling_payload));
			}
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
