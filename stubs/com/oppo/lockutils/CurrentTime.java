/* Stand-in for the com.oppo.lockutils library, which can't be had: the lock screen's date text. */
package com.oppo.lockutils;

import android.content.Context;
import android.text.format.DateFormat;

import java.util.Date;

public class CurrentTime {
	private final Context mContext;
	private final int mPatternId;
	private String mPattern;

	public CurrentTime(Context context, int patternId) {
		mContext = context;
		mPatternId = patternId;
	}

	public void setTimeFormat() {
		mPattern = mContext.getString(mPatternId);
	}

	public String getCurrentDate() {
		return formatForLockScreen(mPattern, new Date(), true).toString();
	}

	public static CharSequence formatForLockScreen(String pattern, Date date, boolean forLockScreen) {
		return DateFormat.format(pattern, date);
	}
}
