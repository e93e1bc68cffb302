/*
 * Holds SMS-related counters in the "sms" preferences: an int stored as sms_date plus two counts,
 * sms_times and sms_phone_times. The counts default to 0. getSmsDate falls back to today's date as
 * a yyyyMMdd integer when nothing is stored.
 */
package common.data.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.format.DateFormat;

public class LenjoySms {
	private SharedPreferences preference;
	private static LenjoySms instance = null;

	public static LenjoySms getInstance(Context context) {
		instance = new LenjoySms(context);
		return instance;
	}

	private LenjoySms(Context context) {
		this.preference = context.getSharedPreferences("sms",
				Context.MODE_PRIVATE);
	}
	/**
	 * Stores the argument under sms_date, the same key getSmsDate reads.
	 */
	public void setSmsDate(int hour) {
		Editor editor = preference.edit();
		editor.putInt("sms_date", hour);
		editor.commit();
	}
	
	
	public int getSmsDate() {
		// Formats the current time as eight digits (yyyyMMdd) and parses them to an int, which
		// fits comfortably within int range.
		int nowDay = Integer.valueOf(DateFormat.format("yyyyMMdd",
				System.currentTimeMillis()).toString());
		// Today's number is the default only when sms_date was never saved.
		return  preference.getInt("sms_date", nowDay);
	}
	public int getSmsTimes() {
		return  preference.getInt("sms_times", 0);
	}
	public void setSmsTimes(int times) {
		Editor editor = preference.edit();
		editor.putInt("sms_times", times);
		editor.commit();
	}
	
	public int getPhoneTimes() {
		return  preference.getInt("sms_phone_times", 0);
	}
	public void setPhoneTimes(int times) {
		Editor editor = preference.edit();
		editor.putInt("sms_phone_times", times);
		editor.commit();
	}
}
