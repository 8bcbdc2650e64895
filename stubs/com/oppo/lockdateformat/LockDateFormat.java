/* Stand-in for the com.oppo.lockdateformat library, which can't be had: the date format the phone is set to. */
package com.oppo.lockdateformat;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;

import java.util.Locale;

public class LockDateFormat {
	private static Context sContext;

	public LockDateFormat(Context context) {
		sContext = context;
	}

	public static String getDateFormatString() {
		String format = Settings.System.getString(sContext.getContentResolver(), Settings.System.DATE_FORMAT);
		if (TextUtils.isEmpty(format)) {
			format = DateFormat.getBestDateTimePattern(Locale.getDefault(), "EEEEMMMMd");
		}
		return format;
	}
}
