/*
 * Caches traffic data in a file named traffic_list opened in multi-process mode: strings for a
 * list, its date, history and a recommended item, int and float amounts, a timestamp and a
 * monthFirst value. Each setter commits one key at once, and each getter falls back to a fixed
 * default. Several method names differ from their keys, so the key literal pairs a setter with its
 * getter.
 */
package common.data.preference;

import android.content.Context;
import android.content.SharedPreferences;

import common.util.LenjoyLog;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LenjoyTrafficList
{
	private SharedPreferences preference;
	private static LenjoyTrafficList instance = null;
	
	public static LenjoyTrafficList getInstance(Context application)
	{
		// With MODE_MULTI_PROCESS, each getSharedPreferences call made through here lets Android
		// check whether another process changed the file and reload it.
		instance = new LenjoyTrafficList(application);
		return instance;
	}

	private LenjoyTrafficList(Context application)
	{
		preference = application.getSharedPreferences("traffic_list", Context.MODE_MULTI_PROCESS);
	}
	
	public void setTrafficListDate(String date)
	{
		SharedPreferences.Editor editor= preference.edit();
		editor.putString("traffic_list_lastdate", date);		
		editor.commit();
	}
	
	public String getTrafficListDate()
	{
		// Defaults to the string "0" rather than an empty string, so callers must treat "0" as
		// never set.
		return preference.getString("traffic_list_lastdate", "0");
	}

	public void setTrafficList(String list)
	{
		LenjoyLog.e("back", "============================setTrafficList:" + list);
		SharedPreferences.Editor editor= preference.edit();
		editor.putString("traffic_list_list", list);		
		editor.commit();
	}
	
	public String getTrafficList()
	{
		return preference.getString("traffic_list_list", "");
	}


	public void setTrafficHistory(String history)
	{
		SharedPreferences.Editor editor= preference.edit();
		editor.putString("traffic_history", history);		
		editor.commit();
	}
	
	public String getTrafficHistory()
	{
		return preference.getString("traffic_history", "");
	}
	
	public void setTrafficRecommendID(String history)
	{
		SharedPreferences.Editor editor= preference.edit();
		editor.putString("traffic_recommend_id", history);		
		editor.commit();
	}
	
	public String getTrafficRecommendID()
	{
		return preference.getString("traffic_recommend_id", "");
	}

	public void setTrafficRecommendName(String history)
	{
		SharedPreferences.Editor editor= preference.edit();
		editor.putString("traffic_recommend_name", history);		
		editor.commit();
	}
	
	public String getTrafficRecommendName()
	{
		return preference.getString("traffic_recommend_name", "");
	}

	
	public void setTrafficRecommendIcon(String history)
	{
		SharedPreferences.Editor editor= preference.edit();
		editor.putString("traffic_recommend_icon", history);		
		editor.commit();
	}
	
	public String getTrafficRecommendIcon()
	{
		return preference.getString("traffic_recommend_icon", "");
	}
	
	
	
	
	
	public void setTrafficValue(int value)
	{
		SharedPreferences.Editor editor= preference.edit();
		editor.putInt("traffic_value", value);		
		editor.commit();
	}
	
	public int getTrafficValue()
	{
		return preference.getInt("traffic_value", 0);
	}
	
	/**
	 * Stored under surplusCalls, while setTrafficUsed uses surplusFlow and setTrafficType uses
	 * consumedFlow.
	 */
	public void setTrafficTotal(int total)
	{
		SharedPreferences.Editor editor= preference.edit();
		editor.putInt("surplusCalls", total);		
		editor.commit();
	}
	
	public int getTrafficTotal()
	{
		return preference.getInt("surplusCalls", 0);
	}
	
	public void setTrafficUsed(int used)
	{
		SharedPreferences.Editor editor= preference.edit();
		editor.putInt("surplusFlow", used);		
		editor.commit();
	}
	
	public int getTrafficUsed()
	{
		return preference.getInt("surplusFlow", 0);
	}
	
	public void setTrafficType(int type)
	{
		SharedPreferences.Editor editor = preference.edit();
		editor.putInt("consumedFlow", type);
		editor.commit();
	}
	
	public int getTrafficType()
	{
		// Defaults to 1, unlike the other ints here, so an unset type reads as 1.
		return preference.getInt("consumedFlow", 1);
	}
	
	public void setFareLeft(float left)
	{
		SharedPreferences.Editor editor = preference.edit();
		LenjoyLog.d("back", "setFareLeft:" + left);
		editor.putFloat("consumedCalls", left);
		editor.commit();
	}
	
	/**
	 * If the key holds an int, getFloat throws ClassCastException and the catch reads it with
	 * getInt and widens it, e.g. a stored 25 returns 25.0. A value of any other type makes getInt
	 * throw too, and that exception leaves the method.
	 */
	public float getFareLeft()
	{
		float fare;
		try
		{
			fare = preference.getFloat("consumedCalls", 0);
		}
		catch(Exception e)
		{
			LenjoyLog.e("back", e.getMessage(), e);
			fare = preference.getInt("consumedCalls", 0);
		}
		return fare;
	}
	
	public boolean hasFareLeft()
	{
		// Tells an unset fare from a stored 0, which getFareLeft cannot, since both return 0.
		return preference.contains("consumedCalls");
	}
	
	public Date getTrafficTime()
	{
		Date tariffTime = null;
		String time = preference.getString("time", "");
		try
		{
			// The pattern must match setTrafficTime's and uses the default time zone; milliseconds
			// are dropped, so 10:05:30.750 reads back as 10:05:30.000.
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			tariffTime = df.parse(time);
		}
		catch(Exception ex)
		{
			// missing or unparsable time yields null
		}
		return tariffTime;
	}
	
	public void setTrafficTime(Date time)
	{
		// time must be non-null; formatting null throws NullPointerException before anything is
		// written.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SharedPreferences.Editor editor = preference.edit();
		editor.putString("time", df.format(time));
		editor.commit();
	}
	
	public int getMonthFirst()
	{
		// -1 marks the value as never set, distinct from a stored 0.
		return preference.getInt("monthFirst", -1);
	}
	
	public void setMonthFirst(int first)
	{
		SharedPreferences.Editor editor = preference.edit();
		editor.putInt("monthFirst", first);
		editor.commit();
	}
}
