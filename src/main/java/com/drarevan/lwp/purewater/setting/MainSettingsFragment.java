/*
 * Shows the wallpaper's main settings menu as a list and runs the action for whichever row is
 * tapped. onCreateView inflates the layout; onStart then opens the "water_pool_prefs" store and
 * builds one row map per title, description and icon. It wires clicks to handleItemClick. Rows 0–6
 * switch to another tab, row 7 opens a performance choice and row 8 resets stored values. Rows 9
 * and 10 hand off to the store and the share sheet. applyPerformancePreset writes a preset's
 * values using the same 0–3 indices the performance dialog is opened with. The prefs, prefsEditor
 * and listView fields are set only in onStart, so every handler assumes onStart has already run.
 */
package com.drarevan.lwp.purewater.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.drarevan.purewater.full.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainSettingsFragment extends android.support.v4.app.Fragment {
	/**
	 * default values for preferences
	 */
	public final String prefsName="water_pool_prefs";
	/**
	 * Fish count that the reset row writes back, stored as a string like the other numeric
	 * preferences.
	 */
	private final String defaultFishNumber="10";
	private final boolean fishCustomEnabled=false;
	/**
	 * Number of fish slots the reset row clears, producing keys fish_01 through fish_05.
	 */
	private final int fishSlotCount = 5;
	private final String defaultTheme="theme02";
	private final int checkedIcon = android.R.drawable.checkbox_on_background;
	private final int uncheckedIcon = android.R.drawable.checkbox_off_background;

	/**
	 * Parallel arrays indexed by list position; iconIds, titles and descriptions must have the
	 * same length and order.
	 */
	private int[] iconIds;
	private String[] titles, descriptions;
	List<Map<String, Object>> items = new ArrayList<Map<String,Object>>();
	/**
	 * Opened fresh in every onStart; the editor is reused for every write in this fragment.
	 */
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;

	private Activity activity;
	private ChoiceDialog dialog;
	private View contentView;
	private ListView listView;

	/**
	 * refresh the option list
	 */
	private void refreshList() {
		// Redraws the visible rows from the current adapter data.
		listView.invalidateViews();
	}

	private void handleItemClick(View v,int position) {
		// A new dialog is built on every click, including rows that never show it.
		dialog=new ChoiceDialog(MyTab.context,this,0,0);
		String[] array;
		switch (position) {
		case 0: //fish option
		case 1: //fish feed option
		case 2: //frog & turtle option
		case 3: //theme & background option
		case 4:
		case 5:
		case 6:
			// Rows 0–6 each map to the tab with the same index.
			MyTab.showTab(position,true);
			break;

		case 7:
		{
			// The label order (high, medium, low, default) fixes the indices 0–3 used here and in
			// applyPerformancePreset.
			array=getPerformanceLabels(position);
			int current=0;
			// Checks the flags in the order high, battery saver, balanced; the first true flag
			// wins, and if none is set the dialog preselects "default" (3).
			if(prefs.getBoolean(getString(R.string.high_performance_key), false)){
				current=0;
			}else if(prefs.getBoolean(getString(R.string.battery_saver_performance_key), false)){
				current=2;
			}else if(prefs.getBoolean(getString(R.string.balanced_performance_key), false)){
				current=1;
			}else{
				current=3;
			}
			dialog.showChoiceDialog(titles[position],array,current,position);
		}
		break;

		case 8: //reset option
		{
			// Restores the whole stored configuration in one batch; nothing is saved until commit
			// below.
			prefsEditor.putBoolean("scroll_mode_stop", false);
			prefsEditor.putBoolean("scroll_mode_homescreen", true);
			prefsEditor.putBoolean("scroll_mode_gesture", false);
			prefsEditor.putBoolean("scroll_mode_auto", false);
			prefsEditor.putString("scroll_speed", "0");
			prefsEditor.putString(getString(R.string.pref_fish_number_key), defaultFishNumber);
			prefsEditor.putBoolean("pref_enable_fish_custom", fishCustomEnabled);
			// Example: i=0 writes "fish_01"="0" and "fish_01_size"="2"; i=4 writes "fish_05".
			for(int i=0;i<fishSlotCount;i++){
				prefsEditor.putString("fish_0"+(i+1), "0");
				prefsEditor.putString("fish_0"+(i+1)+"_size", "2");
			}
			prefsEditor.putString(getString(R.string.pref_scene_theme_key), defaultTheme);
			prefsEditor.putBoolean("pref_use_custom_bg", false);
			prefsEditor.putString(getString(R.string.key_frog_number_key), "0");
			prefsEditor.putString(getString(R.string.key_turtle_number_key), "0");
			prefsEditor.putString(getString(R.string.key_gold_turtle_number_key), "0");
			//environment 
			prefsEditor.putBoolean("pref_scene_show_shadow", false);
			prefsEditor.putBoolean("pref_scene_show_reflection", false);
			prefsEditor.putBoolean("pref_scene_show_leaf", true);
			prefsEditor.putBoolean("pref_performance_gyroscope_water", true);
			prefsEditor.putString("pref_scene_rain_speed", "0");
			prefsEditor.putString("pref_water_strength","0.01");
			prefsEditor.putString("pref_water_radius","2");
			prefsEditor.putBoolean("high_performance", false);
			prefsEditor.putBoolean("balanced_performance", false);
			prefsEditor.putBoolean("battery_saver_performance", false);
			// Leaves exactly one performance flag true, so the dialog in row 7 preselects index 3
			// after a reset.
			prefsEditor.putBoolean("default_performance", true);
			// commit writes synchronously before the list is redrawn and the toast is shown; its
			// boolean result is ignored.
			prefsEditor.commit();
			refreshList();

			Toast toast = Toast.makeText(MyTab.context, R.string.rest_ok, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		break;

		case 9:
		{ //rating
			// The market: scheme needs a store app to resolve; if none exists, the exception is
			// only logged and the tap does nothing visible.
			Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
		break;

		case 10:
		{ //share
			Intent intent = new Intent(android.content.Intent.ACTION_SEND); 
			intent.setType("text/plain"); 
			intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.pref_system_share)); 
			// Shares a plain-text web link to the app's store page, built from the running package
			// name.
			String appUrl = "https://play.google.com/store/apps/details?id=" + getActivity().getPackageName(); 
			intent.putExtra(Intent.EXTRA_TEXT, appUrl); 
			try {
				// The chooser lets the user pick any app that accepts text/plain.
				startActivity(Intent.createChooser(intent,getString(R.string.pref_system_share)));				
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
		break;

		case 11:
		{
			AlertDialog.Builder resultDialog = new AlertDialog.Builder(MyTab.context);
			// Shows the stored "consumeResult" text, or an empty message if it was never written;
			// this row exists only when the billing test entry is listed.
			resultDialog.setMessage(prefs.getString("consumeResult", ""));
			// The button does nothing extra; tapping it just closes the dialog.
			resultDialog.setPositiveButton("ok", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			});
			resultDialog.show();
		}
		break;
		default: 
		break;
		}
	}

	/**
	 * The index argument does not change the result; the array is the same for every row.
	 */
	private String[] getPerformanceLabels(int index) {
		return new String[]{getString(R.string.dialog_high_performance),getString(R.string.dialog_medium_performance),getString(R.string.dialog_low_performance),getString(R.string.dialog_default_performance)};
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept in a field because onStart looks up the ListView inside it.
		contentView =inflater.inflate(R.layout.list_view, container, false);
		return contentView;
	}

	/**
	 * Only which==7 writes anything. type selects the preset: 0 high, 1 balanced, 2 battery saver,
	 * any other value default. All four flags are cleared first so exactly one stays true.
	 * Example: type=1 sets balanced, shadow and reflection on, water strength "0.02", radius "3".
	 */
	protected void applyPerformancePreset(int which,int type) {
		switch (which){
		case 7:
			prefsEditor.putBoolean(getString(R.string.high_performance_key), false);
			prefsEditor.putBoolean(getString(R.string.balanced_performance_key), false);
			prefsEditor.putBoolean(getString(R.string.battery_saver_performance_key), false);
			prefsEditor.putBoolean(getString(R.string.default_performance_key), false);
			if(type==0){
				prefsEditor.putBoolean(getString(R.string.high_performance_key), true);
				prefsEditor.putBoolean("pref_scene_show_shadow", true);
				prefsEditor.putBoolean("pref_scene_show_reflection", true);
				prefsEditor.putBoolean("pref_scene_show_leaf", true);
				prefsEditor.putBoolean("pref_performance_gyroscope_water", true);
				prefsEditor.putString("pref_scene_rain_speed", "3");
				prefsEditor.putString("pref_water_strength","0.03");
				prefsEditor.putString("pref_water_radius","4");
			}else if(type==2){
				prefsEditor.putBoolean(getString(R.string.battery_saver_performance_key), true);
				prefsEditor.putBoolean("pref_scene_show_shadow", false);
				prefsEditor.putBoolean("pref_scene_show_reflection", false);
				prefsEditor.putBoolean("pref_scene_show_leaf", false);
				prefsEditor.putBoolean("pref_performance_gyroscope_water", false);
				prefsEditor.putString("pref_scene_rain_speed", "0");
				prefsEditor.putString("pref_water_strength","0.01");
				prefsEditor.putString("pref_water_radius","2");
			}else if(type==1){
				prefsEditor.putBoolean(getString(R.string.balanced_performance_key), true);
				prefsEditor.putBoolean("pref_scene_show_shadow", true);
				prefsEditor.putBoolean("pref_scene_show_reflection", true);
				prefsEditor.putBoolean("pref_scene_show_leaf", true);
				prefsEditor.putBoolean("pref_performance_gyroscope_water", true);
				prefsEditor.putString("pref_scene_rain_speed", "0");
				prefsEditor.putString("pref_water_strength","0.02");
				prefsEditor.putString("pref_water_radius","3");
			}else{
				prefsEditor.putBoolean(getString(R.string.default_performance_key), true);
				prefsEditor.putBoolean("pref_scene_show_shadow", false);
				prefsEditor.putBoolean("pref_scene_show_reflection", false);
				prefsEditor.putBoolean("pref_scene_show_leaf", true);
				prefsEditor.putBoolean("pref_performance_gyroscope_water", true);
				prefsEditor.putString("pref_scene_rain_speed", "0");
				prefsEditor.putString("pref_water_strength","0.01");
				prefsEditor.putString("pref_water_radius","2");
			}
			// Commits the flags and scene values together before redrawing the list.
			prefsEditor.commit();
			refreshList();
			break;
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException unless the host activity is a MyTab.
		this.activity = (MyTab)activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
	}

	@Override
	public void onStart() {
		// Records a screen view only when analytics is turned on.
		if(MyTab.analyticsEnabled){
			com.google.android.gms.analytics.Tracker t = ((AnalyticsSampleApp)getActivity().getApplication()).getTracker(AnalyticsSampleApp.TrackerId.APP_TRACKER);
			t.setScreenName("SettingsFragment");
			t.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
		}
		prefs = MyTab.context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();

		// Only row 7 (power manager) shows an arrow; a zero entry leaves the icon empty.
		iconIds=new int[]{ 
				0,0,0,0,0,0,0,
				R.drawable.right_arrow,
				0,0,0,0,
		};
		titles=new String[]{
				getString(R.string.item_koi_fish), 
				getString(R.string.item_feed_fish),
				getString(R.string.item_frog)+ " & "+getString(R.string.item_turtle),
				getString(R.string.item_theme_bg),
				getString(R.string.item_environment_title),
				getString(R.string.item_water_title),
				getString(R.string.pref_screen_panning),
				getString(R.string.item_power_manager),
				getString(R.string.item_reset),
				getString(R.string.pref_system_rate),
				getString(R.string.pref_system_share),
				"test billing consume result"
		};
		descriptions= new String[]{
				getString(R.string.description_fish),
				getString(R.string.description_fish_feed),
				getString(R.string.description_frog_turtle),
				getString(R.string.description_theme_background),
				getString(R.string.description_environment),
				getString(R.string.description_water),
				getString(R.string.description_screen_panning),
				getString(R.string.description_power_management),
				getString(R.string.description_reset_default),
				getString(R.string.pref_system_rate_summary),
				getString(R.string.pref_system_share_summary),
				""
		};
		listView = (ListView) contentView.findViewById(R.id.list_view);
		items = new ArrayList<Map<String, Object>>();
		int length=iconIds.length;
		// the billing test entry is last and only listed when enabled
		if(!MyTab.showBillingTest) length-=1;
		for (int i = 0; i < length; i++) {
			Map<String, Object> m = new HashMap<String, Object>();
			m.put("text", titles[i]);
			m.put("subtext", descriptions[i]);
			m.put("image", iconIds[i]);
			items.add(m);
		}
		// Binds map keys to views by position in the two arrays: "text" to R.id.text, "subtext" to
		// R.id.subtext and "image" to R.id.image.
		SimpleAdapter adapter = new SimpleAdapter(getActivity(),
				items, R.layout.fragment2,
				new String[] { "text","subtext","image"},
				new int[] { R.id.text,R.id.subtext,R.id.image }){
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// The row's action runs before the analytics event is sent.
				handleItemClick(view,position);
				// analytics label of the clicked item
				String tag="";
				// Only rows 0, 2 and 3 get a label; every other row sends an empty label.
				switch(position){
				case 0:
					tag="Fish Tag";
					break;
				case 2:
					tag="Frog and Turtle Tag";
					break;
				case 3:
					tag="Theme and Bg Tag";
					break;
				}
				if(MyTab.analyticsEnabled){
					com.google.android.gms.analytics.Tracker t = ((AnalyticsSampleApp)getActivity().getApplication()).getTracker(AnalyticsSampleApp.TrackerId.APP_TRACKER);
					t.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory("Settings Items").setAction("Clicked").setLabel(tag).setValue(1L).build());					
				}
			}
		});
		super.onStart();
	}
}
