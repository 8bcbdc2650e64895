/*
 * Stand-in for the com.oppo.lockutils library, which can't be had: only what the plug-in calls,
 * done through Android's own providers and services.
 */
package com.oppo.lockutils;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.Telephony;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

public class OppoLockUtils {
	public interface IUpdateListener {
		void onUnreadSmsChanged();

		void onUnreadPhoneCallChanged();

		void onSimInfoChange(String operator1, String operator2);
	}

	private static OppoLockUtils sInstance;
	private final Context mContext;
	private IUpdateListener mListener;
	private boolean mWatching = false;

	private final ContentObserver mCallObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
		@Override
		public void onChange(boolean selfChange) {
			if (mListener != null) {
				mListener.onUnreadPhoneCallChanged();
			}
		}
	};

	private final ContentObserver mMessageObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
		@Override
		public void onChange(boolean selfChange) {
			if (mListener != null) {
				mListener.onUnreadSmsChanged();
			}
		}
	};

	private OppoLockUtils(Context context) {
		mContext = context;
	}

	public static synchronized OppoLockUtils getOppoLockUtils(Context context) {
		if (sInstance == null || sInstance.mContext != context) {
			sInstance = new OppoLockUtils(context);
		}
		return sInstance;
	}

	public void setUpdateListener(IUpdateListener listener) {
		mListener = listener;
	}

	public int getMissedCallCount() {
		return count(CallLog.Calls.CONTENT_URI, CallLog.Calls.TYPE + " = ? AND " + CallLog.Calls.NEW + " = ?",
				String.valueOf(CallLog.Calls.MISSED_TYPE), "1");
	}

	public int getNewSmsCount() {
		return count(Telephony.Sms.Inbox.CONTENT_URI, Telephony.Sms.READ + " = ?", "0");
	}

	public int getNewMmsCount() {
		return count(Telephony.Mms.Inbox.CONTENT_URI, Telephony.Mms.READ + " = ?", "0");
	}

	private int count(Uri uri, String selection, String... args) {
		try (Cursor cursor = mContext.getContentResolver().query(uri, null, selection, args, null)) {
			return cursor == null ? 0 : cursor.getCount();
		}
	}

	public void onResume() {
		if (!mWatching) {
			mContext.getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, true, mCallObserver);
			mContext.getContentResolver().registerContentObserver(Telephony.Sms.CONTENT_URI, true, mMessageObserver);
			mContext.getContentResolver().registerContentObserver(Telephony.Mms.CONTENT_URI, true, mMessageObserver);
			mWatching = true;
		}
	}

	public void onPause() {
		mContext.getContentResolver().unregisterContentObserver(mCallObserver);
		mContext.getContentResolver().unregisterContentObserver(mMessageObserver);
		mWatching = false;
	}

	public void requestUpdateSiminfo() {
		if (mListener != null) {
			mListener.onSimInfoChange(operatorName(0), operatorName(1));
		}
	}

	private String operatorName(int slot) {
		SubscriptionManager subscriptions = mContext.getSystemService(SubscriptionManager.class);
		SubscriptionInfo info = subscriptions.getActiveSubscriptionInfoForSimSlotIndex(slot);
		if (info == null) {
			return "";
		}
		TelephonyManager telephony = mContext.getSystemService(TelephonyManager.class)
				.createForSubscriptionId(info.getSubscriptionId());
		String name = telephony.getNetworkOperatorName();
		return name == null ? "" : name;
	}

	public void setRinterMode(boolean silent, boolean vibrate) {
		AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		if (!silent) {
			audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		} else {
			audioManager.setRingerMode(vibrate ? AudioManager.RINGER_MODE_VIBRATE : AudioManager.RINGER_MODE_SILENT);
		}
	}
}
