/*
 * Places one marker for a Trade on a Baidu map and manages a popup view tied to it. Each map tap
 * first hides the popup, and a tap that hits the marker anchors the popup at the marker's point,
 * shows it and pans the map there.
 */
package home.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;

import home.model.Trade;

/**
 * Map overlay with a single trade marker that shows a popup view when tapped.
 */
public class TradeOverlayItem extends ItemizedOverlay<OverlayItem> {

	private View popView;
	private OverlayItem layItem;
	private Trade trade;
	private MapView mapView;

	public TradeOverlayItem(Trade trade, MapView mapView, Drawable makerImage,
			View popView) {
		super(makerImage);
		this.trade = trade;
		this.mapView = mapView;
		this.popView = popView;
		// The latitude and longitude strings become microdegrees, e.g. "30.25" gives 30250000.
		GeoPoint geopoint = new GeoPoint((int) (Float.parseFloat(trade.latitude) * 1E6),
				(int) (Float.parseFloat(trade.longitude) * 1E6));
		this.layItem = new OverlayItem(geopoint, trade.name, null);
		// populate reads size and createItem, so it has to run after layItem is set.
		populate();
	}

	@Override
	protected OverlayItem createItem(int position) {
		return layItem;
	}

	@Override
	public int size() {
		return 1;
	}

	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		if (popView != null) {
			popView.setVisibility(View.GONE);
		}
		return super.onTap(p, mapView);
	}

	@Override
	protected boolean onTap(int i) {
		GeoPoint geoPoint = layItem.getPoint();
		// 81: anchored at bottom, horizontally centered
		MapView.LayoutParams lp = new MapView.LayoutParams(-2, -2, geoPoint,
				81);
		mapView.updateViewLayout(popView, lp);
		popView.setVisibility(View.VISIBLE);
		mapView.getController().animateTo(geoPoint);
		return super.onTap(i);
	}
}
