/*
 * Lists nearby business halls or repair points and lets the user browse them by city or by current
 * location, with one tab for each kind. The Baidu map SDK supplies location fixes, which are
 * stored as latitude/longitude strings in SharedStatic.localUser. The first fix fires an automatic
 * location query. Each query is sent through sendECPCMD to an async HTTP action, and every reply
 * is funnelled into listener(cmd, b), which appends pages to searchList and refreshes the adapter.
 * The state shared by the tab, scroll and dialog handlers is searchList, currentPag,
 * isServiceSearch, isCitySearch and the scroll state fields.
 */
package home.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.zjtelecom.lenjoy.R;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKLocationManager;

import common.consts.SharedStatic;
import common.system.OnECPEventListener;
import common.ui.activity.BaseMapActivity;
import common.ui.view.CommonDialog;
import common.util.CommonNetMgr;
import common.consts.DefaultConsts;

import home.activity.AsyncAction.QueryMaintenanceByCityHttpAction;
import home.activity.AsyncAction.QueryMaintenanceByLocationHttpAction;
import home.activity.AsyncAction.QueryTradeByCityHttpAction;
import home.activity.AsyncAction.QueryTradeByLocationHttpAction;
import home.adapter.NearCounselingAdapter;
import home.model.Trade;

import java.util.ArrayList;

/**
 * Map-based activity that also serves as the list's item-click handler, so a tap on a row opens
 * that entry on MapActivity.
 */
public class Home3gNearActivity extends BaseMapActivity implements
		AdapterView.OnItemClickListener {
	private View vBack;
	private TextView  tvSet;
	private View vArrow;
	private View vOk;
	private TextView tvCount;
	private ListView lvList;
	private View vLoad;
	
	private TextView tvSearchYyt,tvSearchWxd;
	private NearCounselingAdapter adapter;
	private boolean isServiceSearch; //false:营业厅     true:维修点
	
	
	/**
	 * Next page to request, starting at 1; it advances only when a reply for exactly this page
	 * arrives, and every new search resets it to 1.
	 */
	private int currentPag = 1;
	private BMapManager bmMap; // 地图管理
	private MKLocationManager manager;
	/**
	 * Set on the first location fix so only that fix triggers an automatic query; later fixes just
	 * refresh the stored coordinates.
	 */
	private boolean isSearch; // 去重复
	/**
	 * Last fix in microdegrees, as built by location_listener.
	 */
	private GeoPoint point = null;
	
	private boolean isCitySearch; // 是否按城市查询(下拉加载时据此选择查询方式)
	private String selectCity;
	/**
	 * City names from the resource array; the dialog shows them in order, and select indexes into
	 * them.
	 */
	private String selectCitys[];
	
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The map manager is created and initialised with the key before initData passes it to
		// initMapActivity; isServiceSearch is read before findViews because the title and
		// placeholder texts depend on it.
		super.onCreate(savedInstanceState);
		bmMap = new BMapManager(Home3gNearActivity.this);
		bmMap.init(this.getString(R.string.home_home_map_key), null);
		setContentView(R.layout.home_3g_near);
		isServiceSearch = getIntent().getBooleanExtra("search_type", false);//获得页面(营业厅或者维修点)
		findViews();
		initData();
		
		// Loaded here and read only later, by the city dialog and its click handler.
		this.selectCitys = this.getResources().getStringArray(R.array.home_search_select_citys);
		this.selectCity = selectCitys[0];
	}
	
	 /**
	  * Hands the manager to the base map activity, enables location providers 0 and 1, and
	  * registers location_listener; the first fix it delivers starts the search.
	  */
	 private void initData() {
		super.initMapActivity(bmMap);
		manager = bmMap.getLocationManager();
		manager.enableProvider(0);
		manager.enableProvider(1);
		manager.requestLocationUpdates(location_listener);
		bmMap.start();
	} 

	/**
	 * Shared reply handler for all four queries. A retcode 100 page is kept only if its PageSize
	 * equals currentPag and its kind matches the open tab. For example, with currentPag 1, a reply
	 * for page 1 with 30 entries fills the list to 30 and moves currentPag to 2; a second reply
	 * for page 1 is then dropped, as is a reply for the tab the user just left.
	 */
	private void listener(int cmd, Bundle b) {
		if(cmd == 283||cmd == 284){//查找营业厅消息
			int retct = b.getInt("retcode");
			// Retcode 103 shows a different toast depending on whether anything is listed yet:
			// none found at all, or no further pages.
			if (103 == retct) {
				if(searchList==null||searchList.size()==0){
					showTos("附近没有营业厅!");
				}else {
					showTos("没有更多营业厅了哎..");
				}
			} else if (100 == retct) {
				int pag = b.getInt("PageSize");
				if(pag==currentPag && !isServiceSearch){
					ArrayList<Trade> array = getArrayTrade(b);
					searchList.addAll(array);
					adapter.onRefreshAdapter(searchList);
					// The city label is replaced by the first returned entry's city, except for
					// cmd 284 replies.
					if (cmd != 284) { // 按经纬度查询
						Trade trade = array.get(0);
						tvSet.setText(trade.city);
					}
					// Advanced only after the page is appended, so the next scroll request asks
					// for the following page.
					currentPag++;
				}
			} else {
				showTos("查询营业厅错误!");
			}
			
			// The count label follows the open tab, not the kind of reply, so it always matches
			// the list being shown.
			if(isServiceSearch){//true 为维修点
				tvCount.setText(String.format("维修点信息：共%d条", searchList.size()));
			}else {//false营业厅
				tvCount.setText(String.format("营业厅信息：共%d条", searchList.size()));
			}
			
			// Hides the loading view and resets scroll to loadover, which lets the scroll state
			// machine arm itself again for the next page.
			vLoad.setVisibility(View.GONE);
			lvList.setVisibility(View.VISIBLE);
			 scroll = loadover;
		} else if(cmd == 293||cmd == 292){//查询维修点消息
			int retct = b.getInt("retcode");
			if (103 == retct) {
				if(searchList==null||searchList.size()==0){
					showTos("附近没有维修点!");
				}else {
					showTos("没有更多维修点了哎..");
				}
			} else if (100 == retct) {
				int pag = b.getInt("PageSize");
				if(pag==currentPag && isServiceSearch){
					ArrayList<Trade> array = getArrayTrade(b);
					searchList.addAll(array);
					adapter.onRefreshAdapter(searchList);
					if (cmd != 292) { // 按经纬度查询
						Trade trade = array.get(0);
						tvSet.setText(trade.city);//设置当前城市为查询城市
					}
					currentPag++;
				}
			} else {
				showTos("查询维修点错误!");
			}
			
			if(isServiceSearch){//true 为维修点
				tvCount.setText(String.format("维修点信息：共%d条", searchList.size()));
			}else {//false营业厅
				tvCount.setText(String.format("营业厅信息：共%d条", searchList.size()));
			}

			vLoad.setVisibility(View.GONE);
			lvList.setVisibility(View.VISIBLE);
			 scroll = loadover;
		}
		// For cmd 283 and 293 with more than one listed entry, the label is set again from the
		// first item of the whole list rather than from the newest page.
		if((cmd == 293||cmd == 283)&&searchList!=null&&searchList.size()>1){
			Trade	trade = searchList.get(0);
				tvSet.setText(trade.city);//设置当前城市为查询城市
		}
	}
	
	/**
	 * Binds the views and picks the title and placeholder texts from isServiceSearch. The
	 * placeholder strings written here are compared literally in the confirm handler, so both
	 * places must change together.
	 */
	private void findViews(){
		vBack = findViewById(R.id.common_title_return_imgview);//返回
		tvSet = (TextView) findViewById(R.id.home_3g_near_set);//城市选择
		vArrow = findViewById(R.id.home_3g_near_arrow);//城市选择按钮
		vOk = findViewById(R.id.home_3g_near_ok);//确定
		tvCount = (TextView) findViewById(R.id.home_3g_near_count);//数量
		lvList = (ListView) findViewById(R.id.home_3g_near_list);//列表控件
		vLoad = findViewById(R.id.home_3g_near_load);//加载界面
		tvSearchYyt = (TextView) findViewById(R.id.home_search_yyt);//点击页面的营业厅栏目
		tvSearchWxd = (TextView) findViewById(R.id.home_search_wxd);//点击页面的维修点栏目
		adapter = new NearCounselingAdapter(Home3gNearActivity.this);
		lvList.setAdapter(adapter);
		
		((TextView) findViewById(R.id.common_title_name_tv)).setText(this.getString(R.string.home_3g_near_title));//页面标题
		if(isServiceSearch){
			((TextView) findViewById(R.id.common_title_name_tv)).setText("附近维修点");//页面标题
			tvSet.setText("按照地域查询维修点");
			tvCount.setText("维修点信息:加载中");
		}else {
			((TextView) findViewById(R.id.common_title_name_tv)).setText("附近营业厅");//页面标题
			tvSet.setText("按照地域查询营业厅");
			tvCount.setText("营业厅信息:加载中");
		}
		
		
		vBack.setOnClickListener(clickListener);
		tvSet.setOnClickListener(clickListener);
		vArrow.setOnClickListener(clickListener);
		vOk.setOnClickListener(clickListener);
		lvList.setOnItemClickListener(this);
		lvList.setOnScrollListener(onscrollListener);
		tvSearchWxd.setOnClickListener(clickListener);
		tvSearchYyt.setOnClickListener(clickListener);
	}
	
	
	/**
	 * Location query for business halls with a 50000 radius. Clearing isCitySearch makes scroll
	 * paging repeat a location query. The coordinates are the strings stored by location_listener,
	 * and the reply listener is registered under the action id before the command is sent.
	 */
	private void tradeByLocation(int pag) {
		isCitySearch = false;
		Bundle b = new Bundle();
		b.putString("Radius", "50000");
		b.putInt("PageSize", pag);//当前页面
		b.putInt("Limit", 30);//个数
		b.putString("Longitude", SharedStatic.localUser.getString("longitude"));
		b.putString("Latitude", SharedStatic.localUser.getString("latitude"));
		registerECPEvent(DefaultConsts.SERVICEACTION_QUERY_TRADE_BY_LOCATION, listener);
		sendECPCMD(DefaultConsts.SERVICEACTION_QUERY_TRADE_BY_LOCATION, QueryTradeByLocationHttpAction.class.getName(), b);
	}

	/**
	 * City query for business halls. Setting isCitySearch makes the next scroll page use tvSet's
	 * text as the city again.
	 */
	private void tradeBycity(String city ,int pag) {
		isCitySearch = true;
		Bundle b = new Bundle();
		b.putString("City", city);
		b.putInt("PageSize", pag);
		b.putInt("Limit", 30);
		registerECPEvent(DefaultConsts.SERVICEACTION_QUERY_TRADE_BY_CITY, listener1);
		sendECPCMD(DefaultConsts.SERVICEACTION_QUERY_TRADE_BY_CITY, QueryTradeByCityHttpAction.class.getName(), b);
	}

	/**
	 * Location query for repair points; its radius is 5000, a tenth of the business-hall radius.
	 */
	private void maintenanceByLocation(int pag) {
		isCitySearch = false;
		Bundle b = new Bundle();
		b.putString("Radius", "5000");
		b.putInt("PageSize", pag);
		b.putInt("Limit", 30);
		b.putString("Longitude", SharedStatic.localUser.getString("longitude"));
		b.putString("Latitude", SharedStatic.localUser.getString("latitude"));
		registerECPEvent(DefaultConsts.SERVICEACTION_QUERY_MAINTENANCE_BY_LOCATION, listener2);
		sendECPCMD(DefaultConsts.SERVICEACTION_QUERY_MAINTENANCE_BY_LOCATION, QueryMaintenanceByLocationHttpAction.class.getName(), b);
	}

	/**
	 * City query for repair points, registered with listener3 and otherwise built like
	 * tradeBycity.
	 */
	private void maintenanceBycity(String city ,int pag) {
		isCitySearch = true ;
		Bundle b = new Bundle();
		b.putString("City", city);
		b.putInt("PageSize",pag);
		b.putInt("Limit", 30);
		registerECPEvent(DefaultConsts.SERVICEACTION_QUERY_MAINTENANCE_BY_CITY, listener3);
		sendECPCMD(DefaultConsts.SERVICEACTION_QUERY_MAINTENANCE_BY_CITY, QueryMaintenanceByCityHttpAction.class.getName(), b);
	}

	/**
	 * All four listener objects only forward to listener(cmd, b); which branch runs is decided
	 * there by cmd and isServiceSearch.
	 */
	private OnECPEventListener listener = new OnECPEventListener() {
		
		@Override
		public void onEvent(int cmd, Bundle paramBundle) throws RemoteException {
			Home3gNearActivity.this.listener(cmd, paramBundle);
		}
	};
	// 按城市查询营业厅
	private OnECPEventListener listener1 = new OnECPEventListener() {

		@Override
		public void onEvent(int cmd, Bundle paramBundle) throws RemoteException {
			Home3gNearActivity.this.listener(cmd, paramBundle);

		}
	};
    
	// 按经纬度查询维修点
	private OnECPEventListener listener2 = new OnECPEventListener() {
		
		@Override
		public void onEvent(int cmd, Bundle paramBundle) throws RemoteException {
			Home3gNearActivity.this.listener(cmd, paramBundle);
		}
	};
	
		// 按城市查询维修点
	private OnECPEventListener listener3 = new OnECPEventListener() {

		@Override
		public void onEvent(int cmd, Bundle paramBundle) throws RemoteException {
			Home3gNearActivity.this.listener(cmd, paramBundle);

		}
	};
	
	/**
	 * Only shows the loading view; listener hides it again when a reply arrives.
	 */
	private void searchIng(){
		vLoad.setVisibility(View.VISIBLE);
	}
	

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The position is copied to a final local so the network callback can read it later.
		final int index = arg2;
		if(searchList!=null&&searchList.size()>0){
			final CommonNetMgr mgr = CommonNetMgr.getInstance(Home3gNearActivity.this);
			mgr.start(new CommonNetMgr.NetCallback() {
				@Override
				public void onConnected() {
					// Runs only once CommonNetMgr reports a connection; the tapped Trade is passed
					// to MapActivity as the "trade" extra.
					Trade t = searchList.get(index);
					if(t!=null){
						Intent intent = new Intent(Home3gNearActivity.this,MapActivity.class);
						intent.putExtra("trade", t);
						startActivity(intent);
					}
				}
			});
		}
	}
	
	  private View.OnClickListener clickListener = new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	            switch (v.getId()) {
	                case R.id.common_title_return_imgview:
	                    Home3gNearActivity.this.finish();
	                    break;
	                    
	                // Does something only when switching away from repair points; tapping the tab
	                // that is already open leaves the list untouched.
	                case R.id.home_search_yyt:
	                	if(isServiceSearch){//点击时在维修点列表，设置为营业厅列表
	                		adapter.clearAll();
		                	searchList.clear();
		                	searchIng();
		                	isServiceSearch = false;
		                	currentPag =1;
		                	
		                	// A tab switch always restarts with a location query at page 1,
		                	// whatever city was shown before.
		                	tradeByLocation(currentPag);
	                	}
	                	
	                	
	                	break;
	                case R.id.home_search_wxd:
		                	// Mirror of the business-hall case: clears the list and adapter, shows
		                	// loading and restarts paging at 1.
		                	if(!isServiceSearch){//点击时在营业厅列表，设置为维修点列表
		                		adapter.clearAll();
		                		searchList.clear();
		                		searchIng();
		                		currentPag =1;
		                		maintenanceByLocation(currentPag);
		                		isServiceSearch = true;
		                	}
	                	
	                	break;
	                // The city label and its arrow both open the city dialog, once a network
	                // connection is reported.
	                case R.id.home_3g_near_set:
	                case R.id.home_3g_near_arrow:
	                	final CommonNetMgr mgr = CommonNetMgr.getInstance(Home3gNearActivity.this);
	                	mgr.start(new CommonNetMgr.NetCallback() {
	                		
	                		@Override
	                		public void onConnected() {
	                			showDialog_of_city();
	                		}
	                	});
	                	
	                    break;
	                case R.id.home_3g_near_ok:
	                	final CommonNetMgr mgrs = CommonNetMgr.getInstance(Home3gNearActivity.this);
	                	mgrs.start(new CommonNetMgr.NetCallback() {
	                		
	                		@Override
	                		public void onConnected() {
	                			// The label still holding either placeholder text means no city
	                			// has been picked yet.
	                			String text = tvSet.getText().toString();
			                	if("按照地域查询维修点".equals(text)||"按照地域查询营业厅".equals(text)){
			                		showTos("请点击选择所查城市!");
			                	}else{
			                		// A confirmed city starts a fresh search: page 1, cleared
			                		// adapter and list, and the loading view shown.
			                		currentPag =1;
			                		adapter.clearAll();
			                		searchList.clear();
			                		searchIng();
			                		
			                		if(isServiceSearch){
			                			maintenanceBycity(text ,1);
			                		}else {
			                			tradeBycity(tvSet.getText().toString(),1);
			                		}
			                		
			                	}
	                		} 
	                		});
	                	break;
	                	}
	        }
	    };
	    /**
	     * Index of the tapped city; if the clicked id matches no case, the previous value is
	     * reused.
	     */
	    private int select = 0;
	    /**
	     * Maps the eleven city entries to indexes 0 to 10, writes that city into tvSet, where the
	     * confirm button and scroll paging read it, and closes the dialog.
	     */
	    private View.OnClickListener cityClickListener = new View.OnClickListener() {
	    	
	        @Override
	        public void onClick(View v) {
	            switch (v.getId()) {
	            case R.id.city_coach_1:
	                select = 0;
	                break;
	            case R.id.city_coach_2:
	            	select = 1;
	                break;
	            case R.id.city_coach_3:
	            	select = 2;
	          	
	                break;
	            case R.id.city_coach_4:
	            	select = 3;
	            
	                break;
	            case R.id.city_coach_5:
	            	select = 4;
	            
	                break;
	            case R.id.city_coach_6:
	            	select = 5;
	            	
	                break;
	            case R.id.city_coach_7:
	            	select = 6;
	            	
	                break;
	            case R.id.city_coach_8:
	            	select = 7;
	            	
	                break;
	            case R.id.city_coach_9:
	            	select = 8;
	            	
	                break;
	            case R.id.city_coach_10:
	            	select = 9;
	            
	                break;
	            case R.id.city_coach_11:
	            	select = 10;
	            	
	                break;
	            }
	            tvSet.setText(selectCitys[select]);
	            citydialog.dismiss(); 
	        }
	    };
	    /**
	     * Kept as a field so cityClickListener and the close button can dismiss it; every opening
	     * of the dialog replaces it with a new one.
	     */
	    Dialog citydialog;
	    // 点击切换城市的页面
	    public void showDialog_of_city() {
	        // 引入窗口配置文件
	        LayoutInflater inflater = LayoutInflater.from(this);
	        // A new layout and dialog are built on every call, so no selection state survives
	        // between openings except select.
	        LinearLayout layout = (LinearLayout) inflater.inflate(
	                R.layout.entity_coach_city_select, null);
	        // 创建城市选择窗口
	        citydialog = new Dialog(this, R.style.network_dialog);
	        // 设置窗口内容
	        citydialog.setContentView(layout);
	        
	        // The close button dismisses the dialog without changing tvSet.
	        ImageButton seclet_title = (ImageButton) layout.findViewById(R.id.seclet_city_off);
			seclet_title.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					citydialog.dismiss();
					
				}
			});

	        // The dialog is shown before the listeners are attached; the taps they handle can only
	        // come after this call returns.
	        citydialog.show();
	        //按钮id
	        TextView city_coach_1 = (TextView)layout. findViewById(R.id.city_coach_1);
	        TextView city_coach_2 =(TextView) layout.findViewById(R.id.city_coach_2);
	        TextView city_coach_3 = (TextView)layout.findViewById(R.id.city_coach_3);
	        TextView city_coach_4 = (TextView)layout.findViewById(R.id.city_coach_4);
	        TextView city_coach_5 = (TextView)layout.findViewById(R.id.city_coach_5);
	        TextView city_coach_6 = (TextView)layout.findViewById(R.id.city_coach_6);
	        TextView city_coach_7 = (TextView)layout.findViewById(R.id.city_coach_7);
	        TextView city_coach_8 = (TextView)layout.findViewById(R.id.city_coach_8);
	        TextView city_coach_9 = (TextView)layout.findViewById(R.id.city_coach_9);
	        TextView city_coach_10 = (TextView)layout.findViewById(R.id.city_coach_10);
	        TextView city_coach_11 =(TextView)layout.findViewById(R.id.city_coach_11);
	        //设置监听
	        city_coach_1.setOnClickListener(cityClickListener);
	        city_coach_2.setOnClickListener(cityClickListener);
	        city_coach_3.setOnClickListener(cityClickListener);
	        city_coach_4.setOnClickListener(cityClickListener);
	        city_coach_5.setOnClickListener(cityClickListener);
	        city_coach_6.setOnClickListener(cityClickListener);
	        city_coach_7.setOnClickListener(cityClickListener);
	        city_coach_8.setOnClickListener(cityClickListener);
	        city_coach_9.setOnClickListener(cityClickListener);
	        city_coach_10.setOnClickListener(cityClickListener);
	        city_coach_11.setOnClickListener(cityClickListener);
	        // Child 0 of the layout is skipped, so selectCitys[0] labels child 1, selectCitys[1]
	        // labels child 2, and so on.
	        for (int i = 0; i < selectCitys.length; i++) ((TextView) layout.getChildAt(i + 1)).setText(selectCitys[i]);//城市名
	       
	    }
	  /**
	   * Scroll states: loadover is idle, Bottom and toBottom are the first and second
	   * bottom-reached callbacks, and loaddata means a page request is in flight.
	   */
	  int Bottom = 1;
	  int toBottom = 2;
	  int loaddata =3;
	  int loadover = 4;
	  /**
	   * Starts idle; listener sets it back to loadover after every reply.
	   */
	  int scroll = loadover;
	/**
	 * 监听向下滑动
	 */
	private AbsListView.OnScrollListener onscrollListener = new AbsListView.OnScrollListener() {
			
			// Fires a page request only when the state has reached toBottom and scrolling stops (0
			// is SCROLL_STATE_IDLE). It switches to loaddata first so further stops cannot send
			// the request twice.
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if(scroll==toBottom && scrollState==0){
					scroll = loaddata;
					vLoad.setVisibility(View.VISIBLE);
					// The next page uses the same query kind as the current list, taken from
					// isServiceSearch and isCitySearch.
					if(isServiceSearch){
						if(isCitySearch){
							maintenanceBycity(tvSet.getText().toString(),currentPag);//按城市查询维修点
						}else {
							maintenanceByLocation(currentPag) ;//按经纬度查询维修点
						}
					
					}else{
						if(isCitySearch){
							tradeBycity(tvSet.getText().toString(),currentPag);//按城市查询营业厅
						}else {
							tradeByLocation(currentPag) ;//按经纬度查询营业厅
						}
					}
				}
			}
			
			// The last row is visible when total minus first equals visible; for example, 30 - 25
			// = 5 with 5 visible rows. It takes two such callbacks to move loadover to Bottom and
			// then to toBottom.
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if(totalItemCount-firstVisibleItem == visibleItemCount){
					if(scroll==loadover){
						scroll = Bottom;
					}else if(scroll==Bottom){
						scroll = toBottom;
					}
				}else if(scroll!=loaddata){
					scroll = loadover;
				}
			}
		};
	/**
	 * *************************************************** 定位监听
	 ***************************************************/
	private LocationListener location_listener = new LocationListener() {

		// The fix is converted to integer microdegrees and back, so the stored strings keep at
		// most six decimals; for example, 30.1234567 becomes 30123456 and then "30.123456".
		@Override
		public void onLocationChanged(Location arg0) {
			if (arg0 != null) {
				point = new GeoPoint((int) (arg0.getLatitude() * 1E6),
						(int) (arg0.getLongitude() * 1E6));
				SharedStatic.localUser.putString("latitude", String.valueOf(point.getLatitudeE6()/1E6));
				SharedStatic.localUser.putString("longitude", String.valueOf(point.getLongitudeE6()/1E6));
				Log.i("LHH", String.valueOf(point.getLatitudeE6()/1E6));
				Log.i("LHH", String.valueOf(point.getLongitudeE6()/1E6));
				// Only the first fix starts a query at page 1 for the open tab; later fixes just
				// update the stored coordinates.
				if(isSearch) return ;
				isSearch = true;
				currentPag =1;
				if(isServiceSearch){
            		maintenanceByLocation(1) ;
            	}else{
            		tradeByLocation(1) ;//按经纬度查询营业厅
            	}
			}
			
		}
	};

	
	/**
	 * Location updates are removed before the manager is stopped and destroyed; nulling bmMap
	 * makes a second call skip the whole block.
	 */
	@Override
    protected void onDestroy() {
        if (bmMap != null) {
        	manager.removeUpdates(location_listener);
            bmMap.stop();
            bmMap.destroy();
            bmMap = null;
        }
        super.onDestroy();
    }

	

	/**
	 * No route is displayed on this map screen.
	 */
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
	
	/**
	 * Shows a short toast with the given text.
	 */
	private void showTos(String toast_None_Net) {
		Toast.makeText(this, toast_None_Net, Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * Accumulated results across pages. listener appends to it, the adapter is refreshed from it,
	 * the count labels use its size, and item clicks index into it. Every new search clears it.
	 */
	private ArrayList<Trade> searchList = new ArrayList<Trade>();
	

	/**
	 * Rebuilds Trade objects from parallel string arrays in the reply bundle, with one Trade per
	 * index. The count comes from the company array, so the other arrays are read at the same
	 * indexes. A null bundle returns null.
	 */
	private  ArrayList<Trade> getArrayTrade(Bundle b) {
		if (b == null)
			return null;
		ArrayList<Trade> array = new ArrayList<Trade>();
		Trade trade;
		String[] company = b.getStringArray("company");
		String[] name = b.getStringArray("name");
		String[] address = b.getStringArray("address");
		String[] businessHours = b.getStringArray("businessHours");
		String[] contactNumber = b.getStringArray("contactNumber");
		String[] longitude = b.getStringArray("longitude");
		String[] latitude = b.getStringArray("latitude");
		String[] city = b.getStringArray("city");
		String[] distance =  b.getStringArray("distance");
		for (int i = 0; i < company.length; i++) {
			trade = new Trade();
			trade.address = address[i];
			trade.company = company[i];
			trade.name = name[i];
			trade.businessHours = businessHours[i];
			trade.contactNumber = contactNumber[i];
			trade.longitude = longitude[i];
			trade.latitude = latitude[i];
			trade.city = city[i];
			trade.distance = distance[i];
			array.add(trade);
		}
		return array;
	}
		/**
		 * Builds a dialog in which cancel only dismisses, while OK dismisses and then opens the
		 * system location-source settings screen.
		 */
		private	 void showGPRSDialog(){
			CommonDialog dialog = CommonDialog.newBuilder(Home3gNearActivity.this)
			.setTitle(R.string.common_open_gps_title)
			.setMessage(R.string.common_manual_open_gps)
			.setNegativeButton(R.string.common_button_cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			})
			.setPositiveButton(R.string.common_button_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					startActivity(intent); //此为设置完成后返回到获取界面 				
				}
			}).create();
			dialog.show();
			return;
		}
}
