// 替身：百度地图 SDK v2（未在 Maven Central 发布）。不绘制地图、不计算任何地图服务的结果，只记下并报告交给它的位置与路线。
package com.baidu.mapapi;

public class OverlayItem {
	private GeoPoint point;
	private String title;
	private String snippet;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
		this.title = title;
		this.snippet = snippet;
	}

	public GeoPoint getPoint() {
		return point;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}
}
