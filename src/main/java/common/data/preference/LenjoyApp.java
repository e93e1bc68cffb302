/*
 * Wraps the "app_pref" preferences as one string slot per key for cached list data and two peep
 * values. Each setter overwrites its key and commits synchronously, and each getter returns ""
 * when the key was never written. getInstance builds a new wrapper on every call and replaces the
 * static field, but every wrapper opens the same preferences file, so they all see the same data.
 */
package common.data.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class LenjoyApp {
	private SharedPreferences preference;
	private static LenjoyApp instance = null;

	public static LenjoyApp getInstance(Context context) {
		// A new object is created on each call, so the static field always holds the most recent
		// wrapper.
		instance = new LenjoyApp(context);
		return instance;
	}

	private LenjoyApp(Context context) {
		this.preference = context.getSharedPreferences("app_pref",
				Context.MODE_PRIVATE);
	}

	/**
	 * 保存今天好价的数据
	 * 
	 * @param date
	 */
	public void setMostInfos(String date) {
		// commit writes to disk before returning, so a getter called next sees the new value.
		Editor editor = preference.edit();
		editor.putString("most_infos", date);
		editor.commit();
	}

	/**
	 * 获取今天好价的详情
	 * 
	 * @return
	 */
	public String getMostInfos() {
		// The empty-string default means "nothing cached", which callers must handle the same as a
		// stored empty value.
		return preference.getString("most_infos", "");
	}

	/**
	 * 保存热门应用的数据
	 * 
	 * @param date
	 */
	public void setHotInfos(String date) {
		Editor editor = preference.edit();
		editor.putString("hot_infos", date);
		editor.commit();
	}

	/**
	 * 获取热门应用的详情
	 * 
	 * @return
	 */
	public String getHotInfos() {
		return preference.getString("hot_infos", "");
	}

	/**
	 * 保存赚钱应用的数据
	 * 
	 * @param date
	 */
	public void setEarnInfos(String date) {
		Editor editor = preference.edit();
		editor.putString("earn_infos", date);
		editor.commit();
	}

	/**
	 * 获取赚钱应用的详情
	 * 
	 * @return
	 */
	public String getEarnInfos() {
		return preference.getString("earn_infos", "");
	}

	/**
	 * 保存新面孔的数据
	 * 
	 * @param date
	 */
	public void setRisingInfos(String date) {
		Editor editor = preference.edit();
		editor.putString("rising_infos", date);
		editor.commit();
	}

	/**
	 * 获取新面孔的详情
	 * 
	 * @return
	 */
	public String getRisingInfos() {
		return preference.getString("rising_infos", "");
	}

	/**
	 * 保存应用分类的数据
	 * 
	 * @param date
	 */
	public void setCategoryInfos(String date) {
		Editor editor = preference.edit();
		editor.putString("category_infos", date);
		editor.commit();
	}

	/**
	 * 获取应用分类的详情
	 * 
	 * @return
	 */
	public String getCategoryInfos() {
		return preference.getString("category_infos", "");
	}

	/**
	 * 保存单个应用分类的数据
	 * 
	 * @param date
	 */
	public void setChildInfos(String date) {
		Editor editor = preference.edit();
		editor.putString("child_infos", date);
		editor.commit();
	}

	/**
	 * 获取单个应用分类的详情
	 * 
	 * @return
	 */
	public String getChildInfos() {
		return preference.getString("child_infos", "");
	}

	/**
	 * 安装应用页面
	 * 
	 * @param date
	 */
	public void setPeepApp(String date) {
		// Stored under peep_app, separate from peep_time below.
		Editor editor = preference.edit();
		editor.putString("peep_app", date);
		editor.commit();
	}

	/**
	 * 安装应用页面
	 * 
	 * @return
	 */
	public String getPeepApp() {
		return preference.getString("peep_app", "");
	}
	/**
	 * 安装应用页面
	 * 
	 * @param date
	 */
	public void setPeepTime(String date) {
		// The value is kept as a string exactly as given, with no parsing or format check.
		Editor editor = preference.edit();
		editor.putString("peep_time", date);
		editor.commit();
	}
	
	/**
	 * 安装应用页面
	 * 
	 * @return
	 */
	public String getPeepTime() {
		return preference.getString("peep_time", "");
	}
}
