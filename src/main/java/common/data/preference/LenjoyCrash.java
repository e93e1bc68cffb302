/*
 * Records the details of the last crash (user phone number, phone model, manufacturer and log
 * text) as strings in the "crash" preferences. Each setter overwrites its key and commits
 * synchronously, so only the latest value of each field survives. Each getter returns "" when
 * nothing was saved.
 */
package common.data.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class LenjoyCrash {
	private SharedPreferences preference;
	private static LenjoyCrash instance = null;

	public static LenjoyCrash getInstance(Context context) {
		// Builds a new wrapper on every call, but all wrappers read and write the same "crash"
		// file.
		instance = new LenjoyCrash(context);
		return instance;
	}

	private LenjoyCrash(Context context) {
		this.preference = context.getSharedPreferences("crash",
				Context.MODE_PRIVATE);
	}

	// 保存崩溃用户的手机号
	public void setCrashUserPhone(String phone) {
		Editor editor = preference.edit();
		editor.putString("crash_user_phone", phone);
		editor.commit();
	}

	// 获取用户的手机号
	public String getCrashUserPhone() {
		return preference.getString("crash_user_phone", "");
	}

	// 保存用户手机型号
	public void setCrashPhoneModel(String model) {
		Editor editor = preference.edit();
		editor.putString("crash_phone_model", model);
		editor.commit();
	}

	// 获取用户手机型号
	public String getCrashPhoneModel() {
		return preference.getString("crash_phone_model", "");
	}

	// 保存用户手机内部设备名称
	public void setCrashPhoneManufacturer(String manu) {
		Editor editor = preference.edit();
		editor.putString("crash_phone_manufacturer", manu);
		editor.commit();
	}

	// 获取用户手机内部设备名称
	public String getCrashPhoneManufacturer() {
		return preference.getString("crash_phone_manufacturer", "");
	}

	// 保存崩溃时的时间以及原因
	public void setCrashLog(String str) {
		Editor editor = preference.edit();
		// Replaces any earlier log, so only one crash entry is kept.
		editor.putString("crash_log", str);
		editor.commit();
	}

	// 获取崩溃时的时间以及原因
	public String getCrashLog() {
		return preference.getString("crash_log", "");
	}

}
