// 替身：百度地图 SDK v2（未在 Maven Central 发布）。不绘制地图、不计算任何地图服务的结果，只记下并报告交给它的位置与路线。
package com.baidu.mapapi;

public class GeoPoint {
	private int latitudeE6;
	private int longitudeE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		this.latitudeE6 = latitudeE6;
		this.longitudeE6 = longitudeE6;
	}

	public int getLatitudeE6() {
		return latitudeE6;
	}

	public int getLongitudeE6() {
		return longitudeE6;
	}

	@Override
	public String toString() {
		return "GeoPoint(" + latitudeE6 / 1e6 + "," + longitudeE6 / 1e6 + ")";
	}
}
