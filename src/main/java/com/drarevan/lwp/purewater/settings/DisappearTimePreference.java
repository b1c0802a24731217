/*
 * A preference row that cannot be clicked and shows a countdown. It builds its widget from
 * disappear_time_preference, sets the title and description text, and starts the ElapseChronometer
 * found in that layout.
 */
package com.drarevan.lwp.purewater.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarevan.purewater.full.R;

@SuppressLint("NewApi")
public class DisappearTimePreference extends Preference {
	private View view;
	private Context context;
	private ElapseChronometer timer;
	private TextView titleView;
	private TextView summaryView;
	
	public DisappearTimePreference(Context context) {
		super(context);
		
		this.context = context;
	}
	
	public DisappearTimePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.context = context;
	}
	
	/**
	 * The empty override stops taps from running the default preference click handling.
	 */
	@Override
	public void onClick() {
	}
	
	@Override
	protected View onCreateView(ViewGroup parent) {
		setWidgetLayoutResource(R.layout.disappear_time_preference);
		
		view = super.onCreateView(parent);
		
		titleView = (TextView)view.findViewById(R.id.elapseInfoTitle);
		titleView.setText(R.string.item_disappear_time_title);
		
		summaryView = (TextView)view.findViewById(R.id.elapseInfoSummer);
		summaryView.setText(R.string.item_disappear_time_desc);
		
		// The layout must contain an ElapseChronometer with this id. The timer is started again
		// each time the row's view is built.
		timer = (ElapseChronometer)view.findViewById(R.id.timerecordergiftfish1);
		timer.start();
		
		return view;
	}
}
