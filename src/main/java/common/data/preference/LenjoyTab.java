/*
 * Saves the last chosen tab index for four screens in a private file named tab, one int key per
 * screen. When nothing was saved, the getters return 1 for the IM tab and 0 for the traffic, app
 * and order tabs.
 */
package common.data.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class LenjoyTab
{
	private SharedPreferences preference;
	private static LenjoyTab instance = null;
	
	public static LenjoyTab getInstance(Context application)
	{
		// The static field is replaced on every call, so it never acts as a cache; each caller
		// gets a new wrapper over the same file.
		instance = new LenjoyTab(application);
		return instance;
	}
	
	private LenjoyTab(Context application)
	{
		preference = application.getSharedPreferences("tab", Context.MODE_PRIVATE);
	}
	
	public void setTrafficTab(int tab)
	{
		SharedPreferences.Editor editor = preference.edit();
		editor.putInt("tab_traffic", tab);
		editor.commit();
	}
	
	public int getTrafficTab()
	{
		return preference.getInt("tab_traffic", 0);
	}
	

	public int getIMTab()
	{
		return preference.getInt("tab_im", 1);
	}

	public void setIMTab(int tab)
	{
		SharedPreferences.Editor editor = preference.edit();
		editor.putInt("tab_im", tab);
		editor.commit();
	}
	
	public int getAppTab()
	{
		return preference.getInt("tab_app", 0);
	}

	public void setAppTab(int tab)
	{
		SharedPreferences.Editor editor = preference.edit();
		editor.putInt("tab_app", tab);
		editor.commit();
	}
	
	public int getOrderTab()
	{
		return preference.getInt("tab_order", 0);
	}

	public void setOrderTab(int tab)
	{
		SharedPreferences.Editor editor = preference.edit();
		editor.putInt("tab_order", tab);
		editor.commit();
	}
}
