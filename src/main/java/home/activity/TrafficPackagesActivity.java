/*
 * Edits the traffic-package settings (total traffic and billing start day) and the home region,
 * carrier and brand for the current SIM's IMSI. onCreate reads the "model" extra to hide one
 * section, starts loading the region and carrier lists, and fills the views from the stored
 * settings. When nothing is stored for the IMSI, the settings are filled with IMSI-based defaults
 * or from a server query. The picker dialogs write directly into the shared ios object and its
 * labels, and save() converts the typed total to stored units and writes everything back.
 */
package home.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.agnetty.core.AgnettyFutureListener;
import com.android.agnetty.core.AgnettyResult;
import com.android.agnetty.future.http.HttpFuture;
import com.android.agnetty.future.local.LocalFuture;
import com.android.agnetty.utils.DeviceUtil;
import com.android.zjtelecom.lenjoy.R;

import common.data.preference.InformationOperator;
import common.data.preference.LenjoyTrafficList;
import common.ui.activity.BaseActivity;
import common.util.LenjoyLog;

import home.handler.LoadOperatorsBrandHandler;
import home.handler.LoadProvinceCityHandler;
import home.handler.QueryInformationOperatorHandler;
import home.model.Brand;
import home.model.City;
import home.model.Operators;
import home.model.Province;
import home.view.TrafficChoiceDialog;

import java.util.List;

import org.json.JSONObject;

/** 流量套餐页面 */
public class TrafficPackagesActivity extends BaseActivity implements View.OnClickListener{
	
	// 当前模式： 0 全部设置界面（含套餐和归属地）， 1 流量套餐界面，2 归属地设置界面
	private int model = 0;
	private View taoCanLayout;
	private View guiShuDiLayout;
	private EditText allFlowETxt;
	private EditText startETxt;
	
	private View cityLayout;
	private View operatorsLayout;
	private View brandLayout;
	private TextView cityTxt;
	private TextView operatorsTxt;
	private TextView brandTxt;
	
	/**
	 * Holds the traffic total, stored at 1024 units per megabyte.
	 */
	private LenjoyTrafficList list;
	/**
	 * Shared settings object: initData fills it, the dialogs change it in place, and save() writes
	 * it.
	 */
	private InformationOperator ios;
	/**
	 * Key for loading and saving ios; it is empty when there is no SIM, and that case takes the
	 * default branch in initData.
	 */
	private String imsi;
	
	/**
	 * Created in initData, so initData must run before the listener is attached in onCreate, or
	 * null would be passed.
	 */
	private TextWatcher startETxtWatcher;
	
	/**
	 * Both lists stay null until their LocalFuture in loadJSONData completes, and the dialogs that
	 * need them return early until then.
	 */
	private List<Province> provinces;
	private List<Operators> operators;
	
	private TrafficChoiceDialog provinceDialog;
	private TrafficChoiceDialog cityDialog;
	private TrafficChoiceDialog operatorsDialog;
	private TrafficChoiceDialog brandDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_traffic_packages);
		initData();
		
		View backTxt = findViewById(R.id.common_title_return_imgview);
		backTxt.setOnClickListener(this);
		taoCanLayout = findViewById(R.id.taocan);
		guiShuDiLayout = findViewById(R.id.guishudi);
		allFlowETxt = (EditText) findViewById(R.id.all_flow);
		startETxt = (EditText) findViewById(R.id.start_day);
		
		cityLayout = findViewById(R.id.city);
		operatorsLayout = findViewById(R.id.operators);
		brandLayout = findViewById(R.id.brand);
		cityLayout.setOnClickListener(this);
		operatorsLayout.setOnClickListener(this);
		brandLayout.setOnClickListener(this);
		startETxt.addTextChangedListener(startETxtWatcher);
		
		cityTxt = (TextView) findViewById(R.id.guishudi_city);
		operatorsTxt = (TextView) findViewById(R.id.guishudi_operators);
		brandTxt = (TextView) findViewById(R.id.guishudi_brand);
		findViewById(R.id.button).setOnClickListener(this);
		
		// 初始化界面
		{
			String title = "";
			Intent it = getIntent();
			if(it != null){
				// A missing extra gives 0. Any value other than 1 or 2 falls to the default case
				// and keeps both sections visible.
				model = it.getIntExtra("model", 0);
			}
			switch(model){
			default: 
				title = "流量套餐";
				break;
			case 1:
				title = "套餐设置";
				guiShuDiLayout.setVisibility(View.GONE);
				break;
			case 2:
				title = "归属地设置";
				taoCanLayout.setVisibility(View.GONE);
				break;
			}
			((TextView)findViewById(R.id.common_title_name_tv)).setText(title);
		}
		
		loadJSONData();
		// Setting the start-day text here passes the stored value through the watcher attached
		// above.
		initView();
	}
	
	private void initView() {
		// The stored total is 1024 times the megabyte figure, and the fraction is kept,
		// e.g. 1536 shows as 1.5.
		allFlowETxt.setText(list.getTrafficTotal() / 1024.0 + "");
		startETxt.setText(ios.startDay);
		
		String showTxt = ios.province;
		// The label reads "province/city", or the province alone when the city is empty, as after
		// picking a province with one city.
		if(!TextUtils.isEmpty(ios.city))
			showTxt += ("/" + ios.city);
		cityTxt.setText(showTxt);
		operatorsTxt.setText(ios.operators);
		brandTxt.setText(ios.brand);
	}

	private void initData(){
		list = LenjoyTrafficList.getInstance(this);
		ios = new InformationOperator(this);
		imsi = DeviceUtil.getImsi(this);
		// Replaces ios with whatever load returns for this IMSI, and isEmpty on that result
		// decides below whether defaults or a server query fill it.
		ios = ios.load(imsi);
		
		if(TextUtils.isEmpty(imsi)){// 没有sim卡
			if (ios.isEmpty) {// 如果没有保存过数据初始化默认数据
				setDefaultInformationOperator(imsi);
			}
		}else if(ios.isEmpty){
			// Queries the region by IMSI with 500 ms connect and read timeouts. Either callback
			// fills ios and redraws the views, but the values stay only in memory until save()
			// calls ios.save.
			new HttpFuture.Builder(this, "POST")
        	.setConnectionTimeout(500)     
            .setReadTimeout(500)
        	.setData(imsi)
        	.setUrl("http://203.0.113.10:8080/wanku/client_api.htm")
        	.setHandler(QueryInformationOperatorHandler.class)
        	.setListener(new AgnettyFutureListener() {
        		
        		@Override
        		public void onComplete(AgnettyResult result) {
        			String jsonRst = (String) result.getAttach();
        			try {
        				JSONObject object=new  JSONObject (jsonRst);
        				// Keys missing from the reply fall back to these defaults. A parse failure
        				// uses the defaults chosen from the IMSI, and the view is refreshed either way.
        				ios.province = object.optString("province", "北京");
        				ios.city = object.optString("city", "北京");
        				ios.operators = object.optString("company", "中国电信");
        				ios.brand = object.optString("brand", "电信");
        				// The start day and flow counters are reset here rather than taken from
        				// the reply.
        				ios.startDay = "1";
        				ios.allFlow = "0";
        				ios.usedFlow = "0";
        			} catch (Exception e) {
        				LenjoyLog.e("error", e.getMessage(), e);
        				setDefaultInformationOperator(imsi);
        			}
                    initView();
        		}
        		
        		@Override
        		public void onException(AgnettyResult result) {
        			// Any request failure uses the same IMSI-based defaults as a parse failure.
        			setDefaultInformationOperator(imsi);
        			initView();
        		}
        	})
        	.execute()
        	;
		}
		
		startETxtWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Limits the text to a day of the month from 1 to 31: a first digit outside 1-3 is
				// removed, a second digit above 1 after a leading 3 is removed, and anything past
				// two characters is cut, so "35" becomes "3" and "129" becomes "12".
				if(s.length() == 0)
					return;
				if(s.length() == 1){
					char c1 = s.charAt(0);
					if(c1 < '1' || c1 > '3'){
						s.delete(0, 1);
					}
				}else if(s.length() == 2){
					char c1 = s.charAt(0);
					char c2 = s.charAt(1);
					if(c1 == '3' && c2 > '1'){
						s.delete(1, 2);
					}
				}else if(s.length() > 2){
					s.delete(2, s.length());
				}
			}
		};
	}
	
	/**
	 * 系统设置中默认的用户归属地
	 * @param imsi
	 */
	private void setDefaultInformationOperator(String imsi) {
		// Sets the region, start day and counters to fixed defaults, then picks carrier and brand
		// from the IMSI. An empty IMSI, or one that matches neither DeviceUtil check, gets the
		// same carrier as the final else.
		ios.allFlow = "0";
		ios.usedFlow = "0";
		ios.province = "北京";
		ios.city = "北京";
		ios.startDay = "1";
		
		if(TextUtils.isEmpty(imsi)){
			ios.operators = "中国电信";
			ios.brand = "电信";
		}else if (DeviceUtil.isCMCC(imsi)) {
			ios.operators = "中国移动";
			ios.brand = "动感地带";
		} else if (DeviceUtil.isCUC(imsi)) {
			ios.operators = "中国联通";
			ios.brand = "联通3G/4G";
		} else {
			ios.operators = "中国电信";
			ios.brand = "电信";
		}
	}
	
	@Override
	public void onClick(View v) {
		// Ids are matched only against views whose listener was set to this activity in onCreate.
		switch(v.getId()){
		case R.id.city:
			showProvinceDialog();
			break;
		case R.id.operators:
			showOperatorsDialog();
			break;
		case R.id.brand:
			showBrandDialog();
			break;
		case R.id.button:
			save();
			break;
		case R.id.common_title_return_imgview:
			finish();
			break;
		}
	}
	
	/**
	 * 显示省份列表
	 */
	private void showProvinceDialog() {
		// Returns silently if the province list has not finished loading.
		if(provinces == null)
			return;
		int checkedItem = 0;
		final String[] arrProvince = new String[provinces.size()];
		for (int i = 0; i < arrProvince.length; i++) {
			arrProvince[i] = provinces.get(i).name;
			// The stored province is pre-selected, or the first entry if no name matches.
			if(arrProvince[i].equals(ios.province))
				checkedItem = i;
		}
		provinceDialog = new TrafficChoiceDialog.Builder(this)
								   .setTitle("选择省份")
								   .setData(arrProvince)
								   .setSelectItem(checkedItem)
								   .setOnCancelButtonListener(new DialogInterface.OnClickListener() {
									   @Override
									   public void onClick(DialogInterface dialog,int which) {
									   }
								   })
								   .setListItemListener(new TrafficChoiceDialog.IListItem() {
									   @Override
									   public void onItemClick(int mSelectItem) {
										   ios.province = arrProvince[mSelectItem];
										   List<City> citys = provinces.get(mSelectItem).sub;
										   // A province with several cities goes on to the city
										   // picker. Otherwise the city is cleared and the label
										   // shows only the province.
										   if(citys.size() > 1)
											   showCityDialog(citys);
										   else{
											   ios.city = "";
											   cityTxt.setText(ios.province);
										   }
										   provinceDialog.dismiss();
									   }
								   }).create();
		provinceDialog.show();
	}
	
	/**
	 * 显示城市列表
	 */
	private void showCityDialog(List<City> citys) {
		int checkedItem = 0;
		final String[] arrCity = new String[citys.size()];
		for (int i = 0; i < arrCity.length; i++) {
			arrCity[i] = citys.get(i).name;
			if(arrCity[i].equals(ios.city))
				checkedItem = i;
		}
		// Commits the pre-selected city before the user chooses, so cancelling still leaves
		// ios.city consistent with the new province. A city from the old province that is not in
		// this list falls back to index 0.
		ios.city = arrCity[checkedItem];
		cityDialog = new TrafficChoiceDialog.Builder(this)
								   .setTitle("选择城市")
								   .setData(arrCity)
								   .setSelectItem(checkedItem)
								   .setOnCancelButtonListener(new DialogInterface.OnClickListener() {
									   @Override
									   public void onClick(DialogInterface dialog,int which) {
										   cityTxt.setText(ios.province + "/" + ios.city);
									   }
								   })
								   .setListItemListener(new TrafficChoiceDialog.IListItem() {
									   @Override
									   public void onItemClick(int mSelectItem) {
										   ios.city = arrCity[mSelectItem];
										   cityTxt.setText(ios.province + "/" + ios.city);
										   cityDialog.dismiss();
									   }
								   }).create();
		cityDialog.show();
	}
	
	/**
	 * 显示运营商列表
	 */
	private void showOperatorsDialog() {
		// Returns silently if the carrier list has not finished loading.
		if(operators == null)
			return;
		int checkedItem = 0;
		final String[] arrOperators = new String[operators.size()];
		for (int i = 0; i < arrOperators.length; i++) {
			arrOperators[i] = operators.get(i).name;
			if(arrOperators[i].equals(ios.operators))
				checkedItem = i;
		}
		operatorsDialog = new TrafficChoiceDialog.Builder(this)
								   .setTitle("选择运营商")
								   .setData(arrOperators)
								   .setSelectItem(checkedItem)
								   .setOnCancelButtonListener(new DialogInterface.OnClickListener() {
									   @Override
									   public void onClick(DialogInterface dialog,int which) {
									   }
								   })
								   .setListItemListener(new TrafficChoiceDialog.IListItem() {
									   @Override
									   public void onItemClick(int mSelectItem) {
										   ios.operators = arrOperators[mSelectItem];
										   operatorsTxt.setText(ios.operators);
										   operatorsDialog.dismiss();
										   Operators operator = operators.get(mSelectItem);
										   // Changing carrier resets the brand to the new
										   // carrier's first brand, so the stored brand always
										   // belongs to the stored carrier.
										   ios.brand = operator.sub.get(0).name;
										   brandTxt.setText(ios.brand);
									   }
								   }).create();
		operatorsDialog.show();
	}
	
	/**
	 * 显示品牌列表
	 */
	private void showBrandDialog() {
		if(operators == null)
			return;
		List<Brand> brands = null;
		// Brands come from the carrier whose name equals ios.operators. With no match, the toast
		// asks the user to pick a carrier first.
		for (Operators o : operators) {
			if(o.name.equals(ios.operators)){
				brands = o.sub;
				break;
			}
		}
		if(brands == null){
			Toast.makeText(this, "请选择运营商", Toast.LENGTH_SHORT).show();
			return;
		}
		
		int checkedItem = 0;
		final String[] arrBrands = new String[brands.size()];
		for (int i = 0; i < arrBrands.length; i++) {
			arrBrands[i] = brands.get(i).name;
			if(arrBrands[i].equals(ios.brand))
				checkedItem = i;
		}
		brandDialog = new TrafficChoiceDialog.Builder(this)
								   .setTitle("选择品牌")
								   .setData(arrBrands)
								   .setSelectItem(checkedItem)
								   .setOnCancelButtonListener(new DialogInterface.OnClickListener() {
									   @Override
									   public void onClick(DialogInterface dialog,int which) {
									   }
								   })
								   .setListItemListener(new TrafficChoiceDialog.IListItem() {
									   @Override
									   public void onItemClick(int mSelectItem) {
										   ios.brand = arrBrands[mSelectItem];
										   brandTxt.setText(ios.brand);
										   brandDialog.dismiss();
									   }
								   }).create();
		brandDialog.show();
	}
	
	
	/**
	 * 保存设置的数据
	 */
	private void save() {
		String allFlow = allFlowETxt.getText().toString();
		int flow = 0;
		try {
			// Converts megabytes to stored units and truncates, e.g. "1.5" becomes 1536. Text that
			// does not parse leaves flow at 0 and logs the error.
			flow = (int) (Double.parseDouble(allFlow) * 1024);
		} catch (Exception e) {
			LenjoyLog.e("error", e.getMessage(), e);
		}
		String startDay = startETxt.getText().toString();
		
		// Modes 0 and 1 save the total and start day and report RESULT_OK. Mode 2 saves only the
		// region, carrier and brand held in ios and sets no result.
		switch(model){
		default:
			list.setTrafficTotal(flow);
			ios.startDay = startDay;
			ios.save(imsi);
			setResult(RESULT_OK);
			finish();
			break;
		case 1:
			list.setTrafficTotal(flow);
			ios.startDay = startDay;
			ios.save(imsi);
			setResult(RESULT_OK);
			finish();
			break;
		case 2:
			ios.save(imsi);
			finish();
			break;
		}
	}

	/** 加载归属地数据 */
	private void loadJSONData() {
		// Each LocalFuture assigns its list on completion. No order between the two is assumed,
		// since each dialog checks only the list it needs.
		new LocalFuture.Builder(this)
		.setHandler(LoadProvinceCityHandler.class)
		.setListener(new AgnettyFutureListener() {
			@Override
			public void onComplete(AgnettyResult result) {
				provinces = (List<Province>) result.getAttach();
			}
		})
		.execute();
		
		new LocalFuture.Builder(this)
		.setHandler(LoadOperatorsBrandHandler.class)
		.setListener(new AgnettyFutureListener() {
			@Override
			public void onComplete(AgnettyResult result) {
				operators = (List<Operators>) result.getAttach();
			}
		})
		.execute();
	}
}
