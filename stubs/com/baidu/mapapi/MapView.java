// 替身：百度地图 SDK v2（未在 Maven Central 发布）。不绘制地图、不计算任何地图服务的结果，只记下并报告交给它的位置与路线。
// 一个不画地图的 FrameLayout：保存覆盖物、控制器（中心点、缩放）和按地理位置摆放的子视图。
package com.baidu.mapapi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController();

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public MapController getController() {
		return controller;
	}

	public int getMaxZoomLevel() {
		return 19;
	}

	public static class LayoutParams extends FrameLayout.LayoutParams {
		public GeoPoint point;
		public int align;

		public LayoutParams(int width, int height, GeoPoint point, int align) {
			super(width, height);
			this.point = point;
			this.align = align;
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof FrameLayout.LayoutParams;
	}
}
