// 替身：百度地图 SDK v2（未在 Maven Central 发布）。不绘制地图、不计算任何地图服务的结果，只记下并报告交给它的位置与路线。
// 记下 populate() 时子类给出的标记；onTap(int) 由点击第几个标记的调用方触发。
package com.baidu.mapapi;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private Drawable marker;
	private final List<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable marker) {
		this.marker = marker;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	protected final void populate() {
		items.clear();
		for (int i = 0; i < size(); i++) {
			items.add(createItem(i));
		}
	}

	public Item getItem(int i) {
		return items.get(i);
	}

	public Drawable getMarker() {
		return marker;
	}

	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}

	protected boolean onTap(int i) {
		return true;
	}

	/** 点击第 i 个标记（地图的触摸分发由调用方代替） */
	public boolean tap(int i) {
		return onTap(i);
	}
}
