// 替身：百度地图 SDK v2（未在 Maven Central 发布）。不绘制地图、不计算任何地图服务的结果，只记下并报告交给它的位置与路线。
// 位置由 MKLocationManager 从系统的 LocationManager 取得（即设备/测试给出的位置）。
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	private Context context;
	private MKLocationManager locationManager;
	private boolean started;

	public BMapManager(Context context) {
		this.context = context;
	}

	public boolean init(String key, Object generalListener) {
		locationManager = new MKLocationManager(context);
		return true;
	}

	public MKLocationManager getLocationManager() {
		return locationManager;
	}

	public boolean start() {
		started = true;
		if (locationManager != null) {
			locationManager.start();
		}
		return true;
	}

	public boolean stop() {
		started = false;
		if (locationManager != null) {
			locationManager.stop();
		}
		return true;
	}

	public void destroy() {
		stop();
		locationManager = null;
	}

	public boolean isStarted() {
		return started;
	}
}
