package com.oppo.LockScreenGlassBoard;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.util.Locale;

public class Utils {
	private static final String TAG = "Utils";
	private static final String VERSION = "1.0";

	public static void printVersion() {
		Log.i(TAG, "LockScreenGlassBoard version " + VERSION);
	}

	public static boolean isQcomPlt(Context context) {
		return Build.HARDWARE.toLowerCase(Locale.US).contains("qcom")
				|| Build.BOARD.toLowerCase(Locale.US).startsWith("msm");
	}
}
