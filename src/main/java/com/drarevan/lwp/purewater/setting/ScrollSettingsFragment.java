/*
 * Shows the panning settings as a list of four mutually exclusive modes plus a speed row. onStart
 * builds the rows from stored flags, and taps on rows 0–3 go through savePanningMode. That method
 * writes one true flag and three false ones, then redraws the radio icons through refreshIcons.
 * Row 4 opens a three-way speed choice, and saveScrollSpeed stores it as "0", "1" or "2". prefs,
 * prefsEditor and listView are set in onStart, which must run before any click handling.
 */
package com.drarevan.lwp.purewater.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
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

public class ScrollSettingsFragment extends android.support.v4.app.Fragment{
	public final String prefsName="water_pool_prefs";
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;

	private int[] iconIds;
	/**
	 * Radio-button icons mark the selected panning mode; only one of rows 0–3 should show onIcon.
	 */
	private final int onIcon = android.R.drawable.radiobutton_on_background;
	private final int offIcon = android.R.drawable.radiobutton_off_background;
	private String[] titles, summaries;
	List<Map<String, Object>> items = new ArrayList<Map<String,Object>>();
	private View contentView;
	private ListView listView;

	private ChoiceDialog dialog;

	/**
	 * Label index equals the stored speed value: low "0", medium "1", high "2".
	 */
	private String[] getSpeedLabels(){
		String[] labels={getString(R.string.dialog_low),getString(R.string.dialog_medium),getString(R.string.dialog_high)}; return labels;
	}

	private void refreshIcons() {
		// Row order here must match the titles in onStart(); the homescreen default of true keeps one
		// mode marked on a fresh install.
		items.get(0).put("image", prefs.getBoolean("scroll_mode_stop", false)?onIcon:offIcon);//panning stopped
		items.get(1).put("image", prefs.getBoolean("scroll_mode_homescreen", true)?onIcon:offIcon);//home screen panning
		items.get(2).put("image", prefs.getBoolean("scroll_mode_gesture", false)?onIcon:offIcon);//interactive panning
		items.get(3).put("image", prefs.getBoolean("scroll_mode_auto", false)?onIcon:offIcon);//auto panning
		listView.invalidateViews();	
	}

	/**
	 * Rows 0–3 each pass a single true flag, so the four modes stay mutually exclusive.
	 */
	private void handleItemClick(View v,int position) {
		switch (position){
		case 0: //screen panning, stop.
			savePanningMode(true, false, false, false);
			break;

		case 1: //homescreen screen panning.
			savePanningMode(false, true, false, false);
			break;

		case 2: //interactive panning.
			savePanningMode(false, false, true, false);
			break;

		case 3: //Auto panning
			savePanningMode(false, false, false, true);
			break;

		case 4:
		{
			dialog=new ChoiceDialog(MyTab.context,this,0,1);
			String[] array=getSpeedLabels();
			// Any stored value other than "1" or "2", including the "0" default, preselects low
			// (0).
			String str=prefs.getString(getString(R.string.pref_scroll_speed_key), "0");
			int choice=0;
			if(str.equals("1")){
				choice=1;
			}else if(str.equals("2")){
				choice=2;
			}
			dialog.showChoiceDialog(titles[position],array,choice,position);
		}
		break;
		}
	}

	/**
	 * save panning mode to share preferences
	 */
	private void savePanningMode(boolean s,boolean h,boolean g, boolean a){
		// Writes through resource-string keys, while refreshIcons rereads the flags to redraw the
		// markers.
		prefsEditor.putBoolean(getString(R.string.pref_scroll_mode_stop_key), s);
		prefsEditor.putBoolean(getString(R.string.pref_scroll_mode_homescreen_key), h);
		prefsEditor.putBoolean(getString(R.string.pref_scroll_mode_gesture_key), g);
		prefsEditor.putBoolean(getString(R.string.pref_scroll_mode_auto_key), a);
		prefsEditor.commit();
		refreshIcons();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.list_view, container, false);
		return contentView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Maps 0 to "0", 1 to "1" and anything else to "2"; for example, which=5 stores "2".
	 */
	protected void saveScrollSpeed(int which) {
		if(which==0){
			prefsEditor.putString(getString(R.string.pref_scroll_speed_key), "0");		
		}else if(which==1){
			prefsEditor.putString(getString(R.string.pref_scroll_speed_key), "1");		
		}else{
			prefsEditor.putString(getString(R.string.pref_scroll_speed_key), "2");		
		}
		prefsEditor.commit();
	}

	@Override
	public void onStart() {
		prefs = MyTab.context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();

		// The first four icons reflect the stored mode flags; homescreen defaults to true. Row 4
		// always shows the arrow.
		iconIds=new int[]{ 
				(prefs.getBoolean("scroll_mode_stop", false)?onIcon:offIcon),
				(prefs.getBoolean("scroll_mode_homescreen", true)?onIcon:offIcon),
				(prefs.getBoolean("scroll_mode_gesture", false)?onIcon:offIcon),
				(prefs.getBoolean("scroll_mode_auto", false)?onIcon:offIcon),
				R.drawable.right_arrow,
		};
		titles=new String[]{
				getString(R.string.item_panning_mode0),
				getString(R.string.item_panning_mode1),
				getString(R.string.item_panning_mode2),
				getString(R.string.item_panning_mode3),
				getString(R.string.item_panning_speed)	
		};
		summaries= new String[]{
				getString(R.string.pref_scroll_mode0_summary),
				getString(R.string.pref_scroll_mode1_summary),
				getString(R.string.pref_scroll_mode2_summary),
				getString(R.string.pref_scroll_mode3_summary),
				getString(R.string.pref_scroll_speed_summary)
		};

		listView = (ListView) contentView.findViewById(R.id.list_view);
		items = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < iconIds.length; i++) {
			Map<String, Object> m = new HashMap<String, Object>();
			m.put("text", titles[i]);
			m.put("image", iconIds[i]);
			// The "subText" key here matches the from-array of this adapter below, which binds it
			// to R.id.subtext.
			m.put("subText", summaries[i]);
			items.add(m);
		}
		SimpleAdapter adapter = new SimpleAdapter(getActivity(),items, R.layout.fragment2,
				new String[] { "text","image", "subText"}, new int[] {  R.id.text,R.id.image,R.id.subtext }) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view= super.getView(position, convertView, parent);
				// Row 4's colour and clickable state depend on the auto flag, reread from prefs on
				// every bind. This is why invalidateViews in refreshIcons also updates it after a
				// mode change.
				if(position==4){
					TextView text = (TextView)view.findViewById(R.id.text);
					TextView subText= (TextView)view.findViewById(R.id.subtext);

					// Auto mode on gives black text and setClickable(false); any other mode gives
					// grey (170,170,170) and setClickable(true).
					if(prefs.getBoolean("scroll_mode_auto", false)){
						view.setClickable(false);
						text.setTextColor(Color.rgb(0, 0, 0));
						subText.setTextColor(Color.rgb(0, 0, 0));
					}else{
						view.setClickable(true);
						text.setTextColor(Color.rgb(170, 170, 170));
						subText.setTextColor(Color.rgb(170, 170, 170));
					}
				}
				return view;
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				handleItemClick(view,position);
			}
		});
		super.onStart();
		
	}
}
