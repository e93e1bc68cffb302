/*
 * Holds one category's id, name and url, builds a BoxWifiAppFragment whose arguments carry the id
 * under "CATEGORY_ID" and the url under "url", and starts an empty app list.
 */
package home.model.wifibox;

import android.os.Bundle;

import home.activity.BoxWifiAppFragment;

import java.util.ArrayList;

public class Category {

	public int id;

	public String name;

	public String url;

	public BoxWifiAppFragment fragment;

	public ArrayList<AppInfo> mAppInfos;

	public Category(int id, String name, String url) {
		this.id = id;
		this.name = name;
		this.url = url;

		this.fragment = new BoxWifiAppFragment();
		Bundle args = new Bundle();
		args.putInt("CATEGORY_ID", id);
		args.putString("url", url);
		fragment.setArguments(args);

		this.mAppInfos = new ArrayList<AppInfo>();
	}

}
