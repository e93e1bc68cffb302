/*
 * Keeps one integer, PhoneState, in the "app_box" preferences, which are opened with
 * MODE_MULTI_PROCESS so other processes of the app reopening the file can read it. getPhoneState
 * returns 0 until a value is saved.
 */
package common.data.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * 该类为框内的所有数据内容
 */
public class LenjoyBox {
	private SharedPreferences preference;
	private static LenjoyBox instance = null;

	public static LenjoyBox getInstance(Context context) {
		instance = new LenjoyBox(context);
		return instance;
	}

	private LenjoyBox(Context context) {
		this.preference = context.getSharedPreferences("app_box",
				Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
	}
	public void setPhoneState(int state) {
		Editor editor = preference.edit();
		editor.putInt("PhoneState", state);
		editor.commit();
	}
	
	
	public int getPhoneState() {
		// Returns 0 when nothing has been saved yet.
		return  preference.getInt("PhoneState", 0);
	}
}
