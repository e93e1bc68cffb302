// 替身：百度地图 SDK v2（未在 Maven Central 发布）。不绘制地图、不计算任何地图服务的结果，只记下并报告交给它的位置与路线。
// 驾车搜索不规划路线：把给它的起点、终点原样作为唯一一条“路线”交回监听器（在主线程上，如同服务应答）。
package com.baidu.mapapi;

import android.os.Handler;
import android.os.Looper;

public class MKSearch {
	private MKSearchListener listener;
	private int drivingPolicy;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
		return true;
	}

	public int setDrivingPolicy(int policy) {
		drivingPolicy = policy;
		return 0;
	}

	public int getDrivingPolicy() {
		return drivingPolicy;
	}

	public int drivingSearch(String startCity, final MKPlanNode start, String endCity, final MKPlanNode end) {
		if (listener == null || start == null || end == null || start.pt == null || end.pt == null) {
			return -1;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onGetDrivingRouteResult(new MKDrivingRouteResult(start, end), 0);
			}
		});
		return 0;
	}
}
