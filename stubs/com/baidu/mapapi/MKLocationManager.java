// 替身：百度地图 SDK v2（未在 Maven Central 发布）。不绘制地图、不计算任何地图服务的结果，只记下并报告交给它的位置与路线。
// 把系统 LocationManager 已知的/新报告的位置转交给注册的监听器；系统不知道位置时，
// 用系统属性 lenjoy.location（"纬度,经度"，如 30.279,120.131）给出的位置。
package com.baidu.mapapi;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class MKLocationManager {
	/** 设备不知道位置时给出的位置："纬度,经度" */
	public static final String LOCATION_PROPERTY = "lenjoy.location";
	private final LocationManager system;
	private final List<LocationListener> listeners = new ArrayList<LocationListener>();
	private final List<String> providers = new ArrayList<String>();
	private boolean started;

	private final android.location.LocationListener forward = new android.location.LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			report(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	MKLocationManager(Context context) {
		system = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/** 0: GPS，1: 网络 */
	public boolean enableProvider(int provider) {
		String name = provider == 0 ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
		if (!providers.contains(name)) {
			providers.add(name);
		}
		return true;
	}

	public void requestLocationUpdates(LocationListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
		if (started) {
			reportLast();
		}
	}

	public void removeUpdates(LocationListener listener) {
		listeners.remove(listener);
	}

	public int getListenerCount() {
		return listeners.size();
	}

	void start() {
		if (started || system == null) {
			started = true;
			return;
		}
		started = true;
		for (String p : providers) {
			try {
				system.requestLocationUpdates(p, 0, 0, forward, Looper.getMainLooper());
			} catch (RuntimeException e) {
				// 无权限或无此提供者：只用已知位置
			}
		}
		reportLast();
	}

	void stop() {
		if (started && system != null) {
			try {
				system.removeUpdates(forward);
			} catch (RuntimeException e) {
			}
		}
		started = false;
	}

	private void reportLast() {
		if (system == null) {
			return;
		}
		for (String p : providers) {
			try {
				Location l = system.getLastKnownLocation(p);
				if (l != null) {
					report(l);
					return;
				}
			} catch (RuntimeException e) {
			}
		}
		String given = System.getProperty(LOCATION_PROPERTY);
		if (given != null && given.contains(",")) {
			Location l = new Location(LocationManager.GPS_PROVIDER);
			l.setLatitude(Double.parseDouble(given.substring(0, given.indexOf(',')).trim()));
			l.setLongitude(Double.parseDouble(given.substring(given.indexOf(',') + 1).trim()));
			l.setTime(System.currentTimeMillis());
			report(l);
		}
	}

	private void report(Location location) {
		for (LocationListener l : new ArrayList<LocationListener>(listeners)) {
			l.onLocationChanged(location);
		}
	}
}
