/*
 * Shows a Baidu map centred on a shop passed in as the "trade" parcelable, with a popup offering
 * directions or a phone call. onCreate initialises BMapManager with the key before inflating the
 * layout, then initData registers a location listener that writes each fix into
 * SharedStatic.localUser as decimal-degree strings; the compass button and route search later read
 * those strings back. Coordinates become the map's integer microdegrees by multiplying by 1e6. The
 * driving route is requested through MKSearch and drawn as an overlay by MySearchListener, and
 * onDestroy stops location updates before tearing the manager down.
 */
package home.activity;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.zjtelecom.lenjoy.R;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKGeocoderAddressComponent;
import com.baidu.mapapi.MKLocationManager;
import com.baidu.mapapi.MKPlanNode;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKSuggestionResult;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;
import com.baidu.mapapi.Overlay;
import com.baidu.mapapi.RouteOverlay;
import com.baidu.mapapi.TransitOverlay;

import common.consts.SharedStatic;
import common.ui.activity.BaseMapActivity;
import common.util.LenjoyUtil;

import home.adapter.TradeOverlayItem;
import home.model.Trade;

import java.util.List;

public class MapActivity extends BaseMapActivity implements View.OnClickListener {

    private BMapManager bmMap;
    private MapView mapView = null;
    private MapController mMapController;
    private MKLocationManager manager;
    /**
     * The position most recently centred on; set from the trade, from each location fix and from
     * the stored coordinates, and used as the route start.
     */
    private GeoPoint point = null;
    private View tvBreak;
    private TextView home_map_compass;

    private MyLocationOverlay mLocationOverlay = null;
    private LocationListener location_listener = new LocationListener() {

        @Override
        public void onLocationChanged(Location location) {
            if (location != null) {
                // Degrees are scaled to microdegrees and truncated, e.g. 30.25 becomes 30250000;
                // they are saved back divided by 1e6 as strings.
                MapActivity.this.point = new GeoPoint((int) (location.getLatitude() * 1e6),
                        (int) (location.getLongitude() * 1e6));
                SharedStatic.localUser.putString("latitude",
                        String.valueOf(MapActivity.this.point.getLatitudeE6() / 1e6));
                SharedStatic.localUser.putString("longitude",
                        String.valueOf(MapActivity.this.point.getLongitudeE6() / 1e6));
            }
        }
    };
    /**
     * Current zoom level, tracked locally from 15 and changed by one per button press.
     */
    int zoom = 15;
    private Trade mTrade;
    private View popView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bmMap = new BMapManager(this);
        // The map manager is created and initialised with the key from resources before the layout
        // holding the MapView is set.
        bmMap.init(getString(R.string.home_home_map_key), null);
        setContentView(R.layout.home_map);
        initView();
        initData();
    }

    private void initView() {
        mapView = (MapView) findViewById(R.id.home_mapsview);
        tvBreak = findViewById(R.id.common_title_return_imgview);
        ((TextView) findViewById(R.id.common_title_name_tv)).setText(getString(R.string.home_home_item_help_title));
        home_map_compass = (TextView) findViewById(R.id.home_map_compass);
        home_map_compass.setOnClickListener(this);
        tvBreak.setOnClickListener(this);
        findViewById(R.id.home_map_here_ico_zoom).setOnClickListener(this);
        findViewById(R.id.home_map_here_ico_narrow).setOnClickListener(this);
    }

    private void initData() {
        super.initMapActivity(bmMap);
        List<Overlay> lists = mapView.getOverlays();
        // Starts from an empty overlay list so that only the location overlay and then the trade
        // marker are added.
        lists.clear();
        manager = bmMap.getLocationManager();
        // enable both location providers
        manager.enableProvider(0);
        manager.enableProvider(1);
        manager.requestLocationUpdates(location_listener);
        
        mLocationOverlay = new MyLocationOverlay(this, mapView);
        mapView.getOverlays().add(mLocationOverlay);
        mLocationOverlay.enableMyLocation();

        // The manager starts only after the location listener and overlay are set up.
        bmMap.start();
        mMapController = mapView.getController();
        mMapController.setZoom(zoom);
        Intent intent = getIntent();
        if (intent != null) {
        	Bundle b = intent.getExtras();
	        if (b != null) {
	        	// mTrade is set only here; the popup, the call button and the route search all
	        	// read it.
	        	mTrade = b.getParcelable("trade");
	            // A missing coordinate is parsed as "0", so it becomes 0.0.
	            double latiude = Double.parseDouble(mTrade.latitude == null ? "0"
	                    : mTrade.latitude) * 1e6;
	            double longitude = Double.parseDouble(mTrade.longitude == null ? "0"
	                    : mTrade.longitude) * 1e6;
	            // Equal values, as when both coordinates are missing and both are 0, skip the
	            // marker and popup, leaving the map at its default centre.
	            if (longitude != latiude) {
	                point = new GeoPoint((int) latiude, (int) longitude);
	                mMapController.animateTo(point);
	                // getPopView runs first, creating the popup and adding it to the map, then
	                // removeOverlay leaves only the location overlay before the marker is added.
	                Overlay overlay = new TradeOverlayItem(mTrade,mapView,getResources().getDrawable(R.drawable.home_map_here_ico),getPopView());
	                List<Overlay> list = removeOverlay();
					list.add(overlay);
					// The popup is re-anchored at the trade's point and shown.
					mapView.updateViewLayout(popView, new MapView.LayoutParams(
							MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT,
							point, 81));
					popView.setVisibility(View.VISIBLE);
	                mapView.invalidate();
	            }
	        }
        }
    }

    /**
     * 初始化地理位置详情
     */
    private View getPopView() {
		// The popup is inflated once, added to the MapView with no geo point, and reused; its text
		// comes from mTrade on that first call only.
		if (popView == null) {
			popView = LayoutInflater.from(this).inflate(R.layout.trade_info, null);
			popView.findViewById(R.id.home_map_dialog_close).setOnClickListener(this);
			((TextView) popView.findViewById(R.id.common_dialog_id_title)).setText(mTrade.name);
			((TextView) popView.findViewById(R.id.common_dialog_id_message_add)).setText("地址:"+mTrade.address);
			((TextView) popView.findViewById(R.id.common_dialog_id_message_time)).setText("营业时间:"+mTrade.businessHours);
			popView.findViewById(R.id.common_dialog_id_positiveButton).setOnClickListener(this);
			popView.findViewById(R.id.common_dialog_id_negativeButton).setOnClickListener(this);
			mapView.addView(popView,new MapView.LayoutParams(
					MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT,
					null, 80));
		}
		return popView;
	}

	/**
	 * Walks the list backwards so a removal never shifts an index still to be checked, dropping
	 * everything but the location overlay; the live list is returned so callers add to it.
	 */
	private List<Overlay> removeOverlay() {
		List<Overlay> listOver =  mapView.getOverlays();
		for (int i = listOver.size() - 1; i >= 0; i--) {
			if (mLocationOverlay != listOver.get(i)) {
				listOver.remove(i);
			}
		}
		return listOver;
	}

	/**
	 * The start is the stored device position, or, when the stored values are equal, as with none
	 * stored, whatever point already holds, which is the trade position from initData. The end is
	 * the trade's position; both ends use the same city name, and the result arrives later in
	 * MySearchListener.
	 */
	private void getdrivingload() {
        MKSearch mMKSearch = new MKSearch();
        mMKSearch.init(bmMap , new MySearchListener());
        MKPlanNode start = new MKPlanNode();
        double latiude = Double.parseDouble(SharedStatic.localUser.getString("latitude") == null ? "0"
                : SharedStatic.localUser.getString("latitude"));
        double longitude = Double.parseDouble(SharedStatic.localUser.getString("longitude") == null ? "0"
                : SharedStatic.localUser.getString("longitude"));
        if (longitude != latiude) {
            point = new GeoPoint((int) (latiude * 1e6), (int) (longitude * 1e6));
        }
        start.pt = point;
        mMapController.setCenter(start.pt);
        MKPlanNode end = new MKPlanNode();
        end.pt = new GeoPoint((int) (Double.parseDouble(mTrade.latitude) * 1e6), (int) (Double.parseDouble(mTrade.longitude) * 1e6));
        mMKSearch.setDrivingPolicy(0);  
        mMKSearch.drivingSearch("杭州", start, "杭州", end);
        mapView.invalidate();
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            
            // Directions: hides the popup and starts the driving route search.
            case R.id.common_dialog_id_positiveButton:
            	if(popView!=null){
            		popView.setVisibility(View.GONE);
            	}
            	getdrivingload();
            	break;
            case R.id.common_dialog_id_negativeButton:
                // Dials only when the trade has a contact number; otherwise a toast is shown.
                if (!TextUtils.isEmpty(mTrade.contactNumber)) {
                    LenjoyUtil.dial(this,mTrade.contactNumber);
                }else{
                so("号码为空，请选择其他方式!");
                }
                break;
            case R.id.common_title_return_imgview:
                onBackPressed();
                break;
            case R.id.home_map_compass:
                // 指南针
                double latiude = Double.parseDouble(SharedStatic.localUser.getString("latitude") == null ? "0"
                        : SharedStatic.localUser.getString("latitude"));
                double longitude = Double.parseDouble(SharedStatic.localUser.getString("longitude") == null ? "0"
                        : SharedStatic.localUser.getString("longitude"));
                // Recentres on the stored device position; nothing moves when the two stored
                // values are equal.
                if (longitude != latiude) {
                    point = new GeoPoint((int) (latiude * 1e6), (int) (longitude * 1e6));
                    mMapController.animateTo(point);
                    mapView.invalidate();
                }
                break;
            
            case R.id.home_map_here_ico_zoom:
            	// Zooming in stops at the map's maximum level.
            	if(zoom<mapView.getMaxZoomLevel()){
            		++zoom;
            		mMapController.setZoom(zoom);
            	}else{
            		so("已经最大了");
            	}
                break;
            case R.id.home_map_here_ico_narrow:
            	// Zooming out is allowed while zoom is at least 10, so 10 goes to 9, and at 9 only
            	// the toast appears.
            	if(zoom>=10){
            		--zoom;
            		mMapController.setZoom(zoom);
            	}else{
            		so("已经最小了");
            	}
                break;
            case R.id.home_map_dialog_close:
                if(popView!=null){
            		popView.setVisibility(View.GONE);
            	}
                break;

            default:
                break;
        }
    }

    /**
     * Shows a short toast with the given text.
     */
    private void so(String text){
    	Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }
    
    @Override
    protected boolean isRouteDisplayed() {
        return false;
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Location display and updates are stopped before the manager is stopped and destroyed;
        // nulling bmMap makes a second call skip this block.
        if (bmMap != null) {
            mLocationOverlay.disableMyLocation();
            manager.removeUpdates(location_listener);
            bmMap.stop();
            bmMap.destroy();
            bmMap = null;
        }
        mapView = null;
        super.onDestroy();
    }
    
    /**
     * Driving, transit and walking results each add the first plan as an overlay; the driving and
     * transit handlers also redraw the map, and the other callbacks do nothing.
     */
    public class MySearchListener implements MKSearchListener {
        @Override
        public void onGetAddrResult(MKAddrInfo result, int iError) {
            MKGeocoderAddressComponent addressComponents = result.addressComponents;
        }

        @Override
        public void onGetDrivingRouteResult(MKDrivingRouteResult result, int iError) {
            if (result != null) {
                RouteOverlay routeOverlay = new RouteOverlay(MapActivity.this , mapView);
                // 此处仅展示一个方案作为示例
                routeOverlay.setData(result.getPlan(0).getRoute(0));
                mapView.getOverlays().add(routeOverlay);
                mapView.invalidate();
            }
        }

        @Override
        public void onGetPoiResult(MKPoiResult result, int type, int iError) {
        }

        @Override
        public void onGetTransitRouteResult(MKTransitRouteResult result, int iError) {
            if (result != null) {
                TransitOverlay routeOverlay = new TransitOverlay(MapActivity.this , mapView);
                // 此处仅展示一个方案作为示例
                routeOverlay.setData(result.getPlan(0));
                mapView.getOverlays().add(routeOverlay);
                mapView.invalidate();
            }
        }

        @Override
        public void onGetWalkingRouteResult(MKWalkingRouteResult result, int iError) {
            if (result != null) {

                RouteOverlay routeOverlay = new RouteOverlay(MapActivity.this , mapView);
                // Unlike the driving and transit handlers, this adds the overlay without calling
                // invalidate.
                routeOverlay.setData(result.getPlan(0).getRoute(0));
                mapView.getOverlays().add(routeOverlay);
            }
        }


        @Override
        public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {
        }

        @Override
        public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1) {
        }

        @Override
        public void onGetPoiDetailSearchResult(int arg0, int arg1) {
        }

        @Override
        public void onGetRGCShareUrlResult(String url, int i) {
        }

    }


}
