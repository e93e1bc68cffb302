/*
 * Holds the splash-screen state in the "splash" preferences: an int flag, an end-date string and a
 * full-screen image URL. Each setter commits at once. reset returns all three to their unset
 * defaults: 0, "0" and "".
 */
package common.data.preference;

import android.content.Context;
import android.content.SharedPreferences;

import common.util.Util;

/**
 * 该类为开机欢迎页面的全部信息
 */
public class LenjoySplash {
	private SharedPreferences preference;
	private static LenjoySplash instance = null;
	
	public static LenjoySplash getInstance(Context context){
		instance = new LenjoySplash(context);
		return instance;
	}
	
	private LenjoySplash(Context context){
		this.preference = context.getSharedPreferences("splash",Context.MODE_PRIVATE);
	}
	
	/**
	 * 保存是否是开机页
	 * @param m
	 */
	public void setIsSplash(int m){
		preference.edit().putInt("splash_issplash", m).commit();
	}
	
	/**
	 * 获取是否是开机页
	 * @return
	 */
	public int getIsSplash(){
		// Returns 0 when the flag was never set, the same value reset writes.
		return preference.getInt("splash_issplash", 0);
	}
	
	/**
	 * 保存图片要展示的最后时间
	 * @param e
	 */
	public void setEndDate(String e){
		// An empty or missing end date is stored as "0", so it matches the getter's default for an
		// unset key.
		if(Util.isEmpty(e)){
			e = "0";
		}
		preference.edit().putString("splash_enddate", e).commit();
	}
	
	/**
	 * 获取图片要展示的最后时间
	 * @return
	 */
	public String getEndDate(){
		return preference.getString("splash_enddate", "0");
	}
	
	/**
	 * 保存全屏图片的url
	 * @param u
	 */
	public void setImgUrl(String u){
		preference.edit().putString("splash_imgurl", u).commit();
	}
	
	/**
	 * 获取全屏图片的url
	 * @return
	 */
	public String getImgUrl(){
		return preference.getString("splash_imgurl", "");
	}
	
	/**
	 * 重置所有缓存值
	 */
	public void reset(){
		// Writes three keys with three separate commits. The empty string passed to setEndDate is
		// stored as "0".
		setIsSplash(0);
		setEndDate("");
		setImgUrl("");
	}
}
