package com.oppo.LockScreenGlassBoard;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.keyguard.base.ViewMediatorCallback;

import java.util.Calendar;

public class OppoDigitalLockSreenClock extends LinearLayout {
	private final TextView mHour1;
	private final TextView mHour2;
	private final TextView mMinute1;
	private final TextView mMinute2;
	private final TextView mAmPm;
	private LockScreenView mUpdateView;
	private ViewMediatorCallback mViewMediatorCallback;

	public OppoDigitalLockSreenClock(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.oppo_digital_locksreen_clock, this, true);
		mHour1 = (TextView) findViewById(R.id.locksreen_hour1);
		mHour2 = (TextView) findViewById(R.id.locksreen_hour2);
		mMinute1 = (TextView) findViewById(R.id.locksreen_minute1);
		mMinute2 = (TextView) findViewById(R.id.locksreen_minute2);
		mAmPm = (TextView) findViewById(R.id.locksreen_am_pm);
		updateTime();
	}

	public void updateTime() {
		Calendar calendar = Calendar.getInstance();
		boolean is24Hour = DateFormat.is24HourFormat(getContext());
		int hour = calendar.get(is24Hour ? Calendar.HOUR_OF_DAY : Calendar.HOUR);
		if (!is24Hour && hour == 0) {
			hour = 12;
		}
		int minute = calendar.get(Calendar.MINUTE);
		mHour1.setText(String.valueOf(hour / 10));
		mHour2.setText(String.valueOf(hour % 10));
		mMinute1.setText(String.valueOf(minute / 10));
		mMinute2.setText(String.valueOf(minute % 10));
		mAmPm.setText(calendar.get(Calendar.AM_PM) == Calendar.AM ? R.string.am : R.string.pm);
		mAmPm.setVisibility(is24Hour ? View.GONE : View.VISIBLE);
	}

	public void setUpdateView(LockScreenView updateView) {
		mUpdateView = updateView;
	}

	public void setViewMediatorCallback(ViewMediatorCallback callback) {
		mViewMediatorCallback = callback;
	}
}
