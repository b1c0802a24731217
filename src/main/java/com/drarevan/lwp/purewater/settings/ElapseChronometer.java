/*
 * A Chronometer that counts down to a daily time of day given by three integer attributes: hours,
 * minutes and seconds. It works out the time left from the local clock. On each tick it decrements
 * its own counters and replaces the chronometer's text with the countdown.
 */
package com.drarevan.lwp.purewater.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.format.Time;
import android.util.AttributeSet;
import android.widget.Chronometer;

import com.drarevan.purewater.full.R;

public class ElapseChronometer extends Chronometer {
	private int hours;
	private int minutes;
	private int seconds;
	private int startHours;
	private int startMinutes;
	private int startSeconds;
	
	boolean tickEnabled = false;
	
	public ElapseChronometer(Context context) {
		super(context);
	}
	
	public ElapseChronometer(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		TypedArray styleValue = context.obtainStyledAttributes(attrs, R.styleable.ElapseChronometer);
		// The attributes are read by index 0, 1 and 2, so their order in the styleable must be
		// hours, minutes, seconds; missing ones default to 0.
		startHours = styleValue.getInteger(0, 0);
		startMinutes = styleValue.getInteger(1, 0);
		startSeconds = styleValue.getInteger(2, 0);
		
		computeRemaining();
		setupTickListener();
	
		styleValue.recycle();
	}
	
	private void computeRemaining() {
		Time now = new Time();
		now.setToNow();
		
		long targetSeconds = startHours * 3600 + startMinutes * 60 + startSeconds;
		long nowSeconds = (now.hour * 3600 + now.minute * 60) + now.second;
		
		long result;
		// When the target time has already passed today, a full day is added. For example, a
		// target of 01:00:00 (3600) at 23:00:00 (82800) gives 3600 - 82800 + 86400 = 7200, which
		// is 2:00:00.
		if (targetSeconds >= nowSeconds)
			result = targetSeconds - nowSeconds;
		else
			result = targetSeconds - nowSeconds + 24 * 60 * 60;
		
		hours = (int)(result / 3600);
		minutes = (int)((result % 3600) / 60);
		seconds = (int)((result % 3600) % 60);
	}
	
	private void setupTickListener() {
		this.setOnChronometerTickListener(new OnChronometerTickListener() {
			@Override
			public void onChronometerTick(Chronometer chronometer) {
				// Borrows from the next unit when a counter reaches zero. When all three are zero,
				// nothing changes, so the display stays at 00:00.
				if (seconds > 0)
					seconds--;
				else {
					if (minutes > 0) {
						minutes--;
						seconds = 59;
					} else {
						if (hours > 0) {
							hours--;
							seconds = 59;
							minutes = 59;
						}
					}
				}
				
				String fixMinutes = (minutes < 10) ? "0" : "";
				String fixSeconds = (seconds < 10) ? "0" : "";
				// Hours appear only when above zero, and minutes and seconds are padded to two
				// digits. For example, 1 h 5 m 3 s shows "1:05:03", and 0 h 5 m 3 s shows "05:03".
				ElapseChronometer.this.setText((hours > 0 ? hours + ":" : "") + fixMinutes + minutes + ":" + fixSeconds + seconds);
			}
		});
	}
	
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);

		//reset the timer whenever needs to be shown
		computeRemaining();
	}
}
