package com.oppo.LockScreenGlassBoard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.Settings;
import android.provider.Telephony;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class PhoneStateTest extends KeyguardHarness {
	/** Answers like the phone's call log and message providers: rows with their type, new and read columns. */
	public static class PhoneProvider extends ContentProvider {
		private SQLiteDatabase rows;

		@Override
		public boolean onCreate() {
			rows = SQLiteDatabase.create(null);
			rows.execSQL("CREATE TABLE rows (type INTEGER, new INTEGER, read INTEGER)");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			return rows.query("rows", projection, selection, args, null, null, sortOrder);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			rows.insert("rows", null, values);
			getContext().getContentResolver().notifyChange(uri, null);
			return uri;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}
	}

	private void insert(Uri uri, int count, int type, int isNew, int read) {
		ContentValues values = new ContentValues();
		values.put("type", type);
		values.put("new", isNew);
		values.put("read", read);
		for (int i = 0; i < count; i++) {
			activity.getContentResolver().insert(uri, values);
		}
	}

	@Test
	public void missedCallsAndUnreadMessagesFollowTheProviders() throws InterruptedException {
		for (String authority : new String[] { CallLog.AUTHORITY, "sms", "mms" }) {
			Robolectric.setupContentProvider(PhoneProvider.class, authority);
		}
		insert(CallLog.Calls.CONTENT_URI, 2, CallLog.Calls.MISSED_TYPE, 1, 0);
		insert(CallLog.Calls.CONTENT_URI, 1, CallLog.Calls.MISSED_TYPE, 0, 0);
		insert(CallLog.Calls.CONTENT_URI, 1, CallLog.Calls.INCOMING_TYPE, 1, 0);
		board.show();
		waitFor(() -> " 2".equals(text(R.id.event)));
		assertEquals(View.VISIBLE, find(R.id.lockscreen_msphone).getVisibility());
		assertEquals(" 2", text(R.id.event));
		assertEquals(View.INVISIBLE, find(R.id.lockscreen_mssms).getVisibility());

		insert(Telephony.Sms.Inbox.CONTENT_URI, 99, 0, 0, 0);
		insert(Telephony.Sms.Inbox.CONTENT_URI, 3, 0, 0, 1);
		insert(Telephony.Mms.Inbox.CONTENT_URI, 1, 0, 0, 0);
		waitFor(() -> " 99+".equals(text(R.id.eventone)));
		assertEquals(View.VISIBLE, find(R.id.lockscreen_mssms).getVisibility());
		assertEquals(" 99+", text(R.id.eventone));

		board.hide();
		assertEquals(View.INVISIBLE, find(R.id.lockscreen_msphone).getVisibility());
		assertEquals(View.INVISIBLE, find(R.id.event).getVisibility());
		assertEquals(View.INVISIBLE, find(R.id.eventone).getVisibility());
	}

	@Test
	public void theClockFollowsTheHourSetting() {
		Settings.System.putString(activity.getContentResolver(), Settings.System.TIME_12_24, "24");
		board.getKeyguardUpdateMonitorCallback().onTimeChanged(null);
		String shown = text(R.id.locksreen_hour1) + text(R.id.locksreen_hour2) + ":"
				+ text(R.id.locksreen_minute1) + text(R.id.locksreen_minute2);
		assertEquals(new SimpleDateFormat("HH:mm", Locale.US).format(new Date()), shown);
		assertEquals(View.GONE, find(R.id.locksreen_am_pm).getVisibility());

		Settings.System.putString(activity.getContentResolver(), Settings.System.TIME_12_24, "12");
		board.getKeyguardUpdateMonitorCallback().onTimeChanged(null);
		shown = text(R.id.locksreen_hour1) + text(R.id.locksreen_hour2) + ":"
				+ text(R.id.locksreen_minute1) + text(R.id.locksreen_minute2) + " " + text(R.id.locksreen_am_pm);
		assertEquals(new SimpleDateFormat("hh:mm a", Locale.US).format(new Date()), shown);
		assertEquals(View.VISIBLE, find(R.id.locksreen_am_pm).getVisibility());
	}

	@Test
	public void theDateFollowsThePhonesDateFormat() {
		board.show();
		idle(1000);
		Object shownTexture = ReflectionHelpers.getField(renderer(), "mFrontTexture");
		Settings.System.putString(activity.getContentResolver(), Settings.System.DATE_FORMAT, "yyyy-MM-dd");
		board.getKeyguardUpdateMonitorCallback().onTimeChanged(null);
		assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()), text(R.id.date));
		assertEquals(new SimpleDateFormat("EEEE, MMMM d", Locale.US).format(new Date()) + "  ", board.getDate());
		idle(100);
		assertNotNull(shownTexture);
		assertNotSame(shownTexture, ReflectionHelpers.getField(renderer(), "mFrontTexture"));
	}

	@Test
	public void theSimLineShowsTheOperatorsOrNoService() {
		board.show();
		assertEquals(View.VISIBLE, find(R.id.siminfo).getVisibility());
		assertEquals("No service", text(R.id.siminfo));

		SubscriptionManager subscriptions = activity.getSystemService(SubscriptionManager.class);
		shadowOf(subscriptions).setActiveSubscriptionInfos(
				SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).buildSubscriptionInfo(),
				SubscriptionInfoBuilder.newBuilder().setId(2).setSimSlotIndex(1).buildSubscriptionInfo());
		TelephonyManager telephony = activity.getSystemService(TelephonyManager.class);
		String[] operators = { "Alpha", "Beta" };
		for (int subscription = 1; subscription <= 2; subscription++) {
			TelephonyManager slot = ReflectionHelpers.callConstructor(TelephonyManager.class,
					ReflectionHelpers.ClassParameter.from(android.content.Context.class, activity),
					ReflectionHelpers.ClassParameter.from(int.class, subscription));
			shadowOf(slot).setNetworkOperatorName(operators[subscription - 1]);
			shadowOf(telephony).setTelephonyManagerForSubscriptionId(subscription, slot);
		}
		board.show();
		assertEquals("Alpha  Beta", text(R.id.siminfo));

		board.onSimInfoChange("", "Beta");
		assertEquals("Beta", text(R.id.siminfo));
		board.onSimInfoChange(" ", null);
		assertEquals("No service", text(R.id.siminfo));
	}
}
