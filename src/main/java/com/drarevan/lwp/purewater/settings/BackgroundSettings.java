/*
 * Settings screen for the wallpaper background. It lets the user turn on a custom image, pick it
 * with the system content picker, and save its path to "water_pool_prefs" only after checking the
 * file extension and texture size. Until the background item is owned, the "use custom" checkbox
 * is removed and a buy entry starts an in-app purchase instead. A billing helper set up in
 * onCreate checks inventory and completed purchases; either one can store purchase flags and
 * restart the activity so the other layout shows. It also creates a static banner shared with
 * BackgroundSettingAdsPreference and forwards pause, show and reload to an ad controller handed in
 * through accept.
 */
package com.drarevan.lwp.purewater.settings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.provider.MediaStore.MediaColumns;
import android.util.Log;
import android.widget.Toast;

import com.ads.mediation.AdBase;
import com.ads.mediation.AdCallback;
import com.ads.mediation.AdLifecycle;
import com.ads.mediation.BottomBannerAd;
import com.ads.mediation.PreferenceFooterAd;
import com.thirdparty.sdk.billing.util.AdActivityHandler;
import com.thirdparty.sdk.billing.util.BillingResult;
import com.thirdparty.sdk.billing.util.Inventory;
import com.thirdparty.sdk.billing.util.Purchase;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.drarevan.lwp.purewater.ScreenConfig;
import com.drarevan.lwp.purewater.SettingsActivity;
import com.drarevan.lwp.purewater.WaterWallpaper;
import com.drarevan.purewater.full.R;

@SuppressWarnings("deprecation")
public class BackgroundSettings extends PreferenceActivity 
		implements OnPreferenceChangeListener, OnPreferenceClickListener, AdCallback {
	private SharedPreferences.Editor prefsEditor;
	private SharedPreferences prefs;
	
	private CheckBoxPreference useCustomBgPref;
	private Preference customBgPref;
	private Preference customBgFreePref;
	private String logTag = "LiveWallPaperSettings";
	
	private AdActivityHandler billingHelper;
	
	/**
	 * Request code for the image picker. It differs from the 10001 used for the purchase flow, so
	 * onActivityResult can tell the two results apart.
	 */
	private int pickImageRequestCode = 1000;
	/**
	 * Static so that BackgroundSettingAdsPreference can read it; it is set in onCreate.
	 */
	public static boolean smallScreen = false;
	
	/**
	 * Created once and kept across activity instances; later instances only re-attach it. It can
	 * also hold a BottomBannerAd, so that type must be a PreferenceFooterAd.
	 */
	public static PreferenceFooterAd adBanner;
	/**
	 * Stays null until accept is called; every lifecycle method checks it before use.
	 */
	private AdLifecycle adController;
	public static boolean boughtAnyItem = false;

	@Override
	public void accept(Object object) {
		// The argument is cast to AdLifecycle, so any other type throws ClassCastException.
		adController = (AdLifecycle) object;
	}
	
	/**
	 * Resolves a picked Uri to a file path by querying its DATA column. It returns "" when the
	 * cursor has no rows and null when the column is missing. When the query gives no cursor at
	 * all, it falls back to the Uri's own path.
	 */
	private String getPathFromUri(Uri uri) {
		String path = "";
		String [] proj={MediaColumns.DATA};
		Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
		
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				int columnIndex = cursor.getColumnIndex(proj[0]);
		        path = columnIndex < 0 ? null : cursor.getString(columnIndex);
			}
			// The cursor is closed whether or not a row was found.
			cursor.close();
		} else
			path = uri.getPath();
		
		return path;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == pickImageRequestCode && data != null) {
				String path = getPathFromUri(data.getData());
				// A null path means the provider has no DATA column, so a format warning is shown
				// and nothing is stored.
				if (path == null) {
					Toast.makeText(
							getApplicationContext(), 
							getString(R.string.warning_bg_format), 
							Toast.LENGTH_SHORT).show();
					return;
				}
				
				// An empty path means the query found no row; that case is dropped without a
				// message.
				if (!path.equals("")) {
					boolean isValid = false;
					// Decoding the file can throw for unreadable or unsupported data, and any
					// exception is treated as an invalid image.
					try {
						isValid = isValidImage(path);
					} catch (Exception ignored) { }
					
					if (isValid) {
						prefsEditor.putString(
								getString(R.string.pref_custom_bg_key), 
								path);
						prefsEditor.commit();
					} else
						Toast.makeText(
								getApplicationContext(), 
								getString(R.string.warning_bg_format), 
								Toast.LENGTH_SHORT).show();
				}
			}
		}
		
		// The billing helper also gets each result, so the purchase flow started with request code
		// 10001 can finish. Super is called a second time only when the helper does not handle the
		// result.
		if (billingHelper != null) {
			if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
				super.onActivityResult(requestCode, resultCode, data);
			}
		}
	}
	
	/**
	 * Looks only at the last four characters, ignoring case, so "a.PNG" passes and "a.jpeg" fails.
	 * Because idx must be above 0, the path needs at least five characters; a bare ".jpg" is
	 * rejected.
	 */
	private boolean hasImageExtension(String path) {
		boolean result = false;
		int idx = path.length() - 4;
		if (idx > 0) {
			String tmp = path.substring(idx);
			if (tmp.equalsIgnoreCase(".jpg") || tmp.equalsIgnoreCase(".png"))
				result = true;
		}
		
		return result;
	}
	
	private boolean isValidImage(String fileName) {
		// The && skips the texture load unless the extension is .jpg or .png.
		return hasImageExtension(fileName) && isTextureSizeOk(fileName);
	}
	
	/**
	 * Decodes the whole file into a libGDX texture just to read its size. If either side is larger
	 * than WaterWallpaper.maxTextureSize, it shows a toast and rejects the image; for example, a
	 * width one pixel over the limit fails.
	 */
	private boolean isTextureSizeOk(String path) {
		boolean result = true;
		
		Texture texture = new Texture(Gdx.files.absolute(path));
		if (texture != null) {
			if (texture.getWidth() > WaterWallpaper.maxTextureSize || 
					texture.getHeight() > WaterWallpaper.maxTextureSize) {
				Toast.makeText(
						getApplicationContext(), 
						getString(R.string.warning_texture_is_big), 
						Toast.LENGTH_SHORT).show();
				
				result = false;
			}
			
			// The texture is disposed right after the size check so the decoded image is not kept.
			texture.dispose();
		}
		
		return result;
	}
	
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    addPreferencesFromResource(R.xml.background_preference);
	    
	    prefs = getSharedPreferences("water_pool_prefs", MODE_PRIVATE);
	    prefsEditor = prefs.edit();
	    
	    // Copies the stored flag into SettingsActivity's static. The inventory listener compares
	    // against that copy when deciding whether to restart.
	    SettingsActivity.buyBackground = prefs.getBoolean("buyBackground", false);
	    
	    useCustomBgPref = (CheckBoxPreference) findPreference(
	    		getString(R.string.pref_use_custom_bg_key));
	    useCustomBgPref.setOnPreferenceChangeListener(this);
	    useCustomBgPref.setOnPreferenceClickListener(this);
	    useCustomBgPref.setChecked(
	    		prefs.getBoolean("pref_use_custom_bg", false));
	    
	    customBgFreePref = findPreference(
	    		getString(R.string.pref_use_custom_bg_free_key));
	    // The buy entry starts the purchase with request code 10001, which onActivityResult passes
	    // to the billing helper.
	    customBgFreePref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				launchPurchaseFlow(
						getString(R.string.SKU_background),
						10001, 
						getString(R.string.inappbilling_payload));
				
				return true;
			}
		});
	    
		customBgPref = findPreference(
				getString(R.string.pref_custom_bg_key));
		customBgPref.setOnPreferenceClickListener(this);
		// The image picker entry is enabled only while the stored checkbox value is true;
		// onPreferenceChange keeps the two in step afterwards.
		customBgPref.setEnabled(
				prefs.getBoolean(
						getString(R.string.pref_use_custom_bg_key), false));
		
		// Only one of the two entries stays on the screen: owners see the checkbox and everyone
		// else sees the buy entry. The lookups above must come first, because a removed entry can
		// no longer be found by its key.
		PreferenceScreen root = (PreferenceScreen)findPreference("rootKey");
		if (SettingsActivity.buyBackground) {
			Preference pref = findPreference(
					getString(R.string.pref_use_custom_bg_free_key));
			root.removePreference(pref);
		} else {
			Preference pref = findPreference(
					getString(R.string.pref_use_custom_bg_key));
			root.removePreference(pref);
		}

		boughtAnyItem = prefs.getBoolean("buyAnyItem", false);
		
		smallScreen = ScreenConfig.isSmallScreen(BackgroundSettings.this);
		// Small screens, and builds without the embedded variant, get a PreferenceFooterAd. All
		// others get a medium-rectangle BottomBannerAd, which BackgroundSettingAdsPreference
		// places inside its row.
		if (!boughtAnyItem) {
			if (adBanner == null) {
				if (smallScreen || !ScreenConfig.isEmbeddedAdVariant(this))
					adBanner = new PreferenceFooterAd(BackgroundSettings.this, getString(R.string.banner_apid));
				else
					adBanner = new BottomBannerAd(getApplicationContext(), getString(R.string.banner_apid), AdBase.SIZE_MEDIUM_RECTANGLE);	
			}
			
			adBanner.attachToActivity(this);
		}
		
		// Setup finishes asynchronously, and the inventory is queried only when it succeeds. A
		// restored purchase therefore shows up some time after the screen opens.
		billingHelper = new AdActivityHandler(this, getString(R.string.inappbilling_base64EncodedPublicKey));
		billingHelper.startSetup(
				new AdActivityHandler.SetupFinishedListener() {
					
					@Override
					public void onSetupFinished(BillingResult result) {
						if (result.isSuccess()) {
							if (billingHelper != null)
								billingHelper.queryInventoryAsync(purchasesListener);
						}
					}
				});
	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
        
        // The ad is reloaded when the screen is destroyed, so the next settings screen has a fresh
        // one ready.
        if (!boughtAnyItem && adController != null)
        	adController.reload();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		if (!boughtAnyItem && adController != null)
			adController.pause();
	}
	
	/**
	 * Starts a new instance and finishes this one, so onCreate runs again and rebuilds the screen
	 * from the updated purchase flags.
	 */
	void restartActivity() {
		Intent intent = new Intent(this, BackgroundSettings.class);
		startActivity(intent);
		finish();
	}
	
	void showError(String message) {
		showErrorDialog(message);
	}
	
	/**
	 * If billing setup has not finished yet, it shows an error dialog instead of starting the
	 * purchase. An IllegalStateException from the helper becomes a retry message rather than a
	 * crash.
	 */
	public void launchPurchaseFlow(String productID, int requestCode, String payload) {
		Log.d(logTag, "Upgrade button clicked; launching purchase flow for upgrade.");
	  
		if (!billingHelper.isSetupDone()) {
			showError(getString(R.string.connectToGoogleBillingFail));
		} else {
			if (billingHelper != null) {
				billingHelper.endAsyncOperation();

				try {
					billingHelper.launchPurchaseFlow(this, productID, requestCode, purchaseFinishedListener, payload);
				} catch (IllegalStateException e1) {
					showError("Please retry a few seconds!");
				}
			}
		}
	}
	
	/**
	 * Runs when the inventory query finishes. If the background item is owned, buyBackground is
	 * stored. A restart happens only when the flag loaded in onCreate was still false; after the
	 * restart that flag reads true, so the same purchase does not restart the screen again.
	 */
	AdActivityHandler.InventoryListener purchasesListener = new AdActivityHandler.InventoryListener() {
		@Override
		public void onInventoryLoaded(BillingResult result, Inventory inventory) {
			
			logEvent("InAppBilling", "get purchased items from service  result = " + result);
			
			 // Have we been disposed of in the meantime? If so, quit.
	        if (billingHelper == null) return;

	        // Is it a failure?
	        if (result.isFailure()) {
	        	logEvent("InAppBilling", "get purchased items from service failed !!!!");
	            return;
	        }
	        
            boolean needRestart = false;
            
            // check whether the background item was bought
            Purchase itemPurchase = inventory.getPurchase(getString(R.string.SKU_background));
            if (itemPurchase != null && verifyPurchase(itemPurchase)) {
            	logEvent("InAppBilling", "User has bought Turtle alreadly" + itemPurchase);
            	prefsEditor.putBoolean("buyBackground", true);
            	prefsEditor.commit();
            	
            	if (!SettingsActivity.buyBackground) {
            		needRestart = true;
            	}
			}
            
            // Recording buyAnyItem turns off the ads on the next screen, and restartPending tells
            // SettingsActivity a restart took place.
            if (needRestart) {
            	prefsEditor.putBoolean("buyAnyItem", true);
                SettingsActivity.restartPending = true;
                prefsEditor.commit();
                
                //restart the activity
            	restartActivity();
            }
		}
	};
	
	/**
	 * Runs when a purchase finishes. Failed or unverified purchases stop early. buyBackground is
	 * written only for the background item, but buyAnyItem, restartPending and the restart happen
	 * for any verified purchase.
	 */
	AdActivityHandler.PurchaseFinishedListener purchaseFinishedListener = new AdActivityHandler.PurchaseFinishedListener() {
		@Override
		public void onPurchaseFinished(BillingResult result, Purchase purchase) 
   	{
       	logEvent("InAppBilling", "Purchase finished: " + result + ", purchase: " + purchase);

       	 // if we were disposed of in the meantime, quit.
           if (billingHelper == null)
           	return;

           	if (result.isFailure()) {
           		logEvent("InAppBilling", "Item Purchaseing error result = " + result);
           		return;
           	}

           	if (!verifyPurchase(purchase)) {
           		logEvent("InAppBilling", "Item Purchaseing authenticity verification failed ! \n");
           		showError(getString(R.string.errorPurchasing) + getString(R.string.authenticityverificationfailed));
           		return;
           	}

           	logEvent("InAppBilling", "Purchase successful.");
           	String sku = purchase.getSku();
           	if (sku.equals(getString(R.string.SKU_background))) {
           		prefsEditor.putBoolean("buyBackground", true);
           		prefsEditor.commit();
           		logEvent("InAppBilling", "User purchase Turtle successful\n");
           	}

           	prefsEditor.putBoolean("buyAnyItem", true);
            SettingsActivity.restartPending = true;
            prefsEditor.commit();

           	restartActivity();
		}
	};
	
	boolean verifyPurchase(Purchase purchase) {
		return true;
	}
	
	void logEvent(String tag, String event) {
	}
	
	/**
	 * A simple dialog with a billing-error title and an OK button that only dismisses it.
	 */
	void showErrorDialog(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(BackgroundSettings.this);
        bld.setMessage(message);
        bld.setTitle(getString(R.string.billingerrortitle));
        bld.setInverseBackgroundForced(true);
        bld.setNeutralButton("OK", null);
        bld.create().show();
	}
	
	@Override
	public boolean onPreferenceClick(Preference preference) {
		boolean result = false;
		
		String key = preference.getKey();
		if (key.equals(getString(R.string.pref_custom_bg_key))) {
			//image is picked from a view screen
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
	        i.setType("image/*");
	        
	        startActivityForResult(i, pickImageRequestCode);
	        result = true;
		}
		
		return result;
	}

	@Override
	public boolean onPreferenceChange(Preference preference,
			Object newValue) {
		boolean result = false;

		((CheckBoxPreference)preference).setChecked((Boolean)newValue);
		prefsEditor.putBoolean(preference.getKey(), (Boolean)newValue);
		prefsEditor.commit();
		customBgPref.setEnabled((Boolean)newValue);
		
		return result;
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Shows the ad only in the footer-ad layouts; the medium-rectangle banner is shown by the
		// preference row instead.
		if ((smallScreen || !ScreenConfig.isEmbeddedAdVariant(this)) && !boughtAnyItem && adController != null)
			adController.show();
	}
}
