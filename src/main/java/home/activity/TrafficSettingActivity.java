/*
 * Shows a summary of the traffic package, home region, used traffic and calibration switch, and
 * opens TrafficPackagesActivity in mode 1 or mode 2 to edit the first two. onResume reloads the
 * stored settings so that edits appear on return. A successful mode-1 edit, or a change to used
 * traffic from the correction dialog, refreshes the traffic notification.
 */
package home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.agnetty.utils.DeviceUtil;
import com.android.zjtelecom.lenjoy.R;

import common.data.preference.InformationOperator;
import common.data.preference.LenjoyOnline;
import common.data.preference.LenjoyTrafficList;
import common.ui.activity.BaseActivity;
import common.util.LenjoyUtil;

import home.view.CorrectDialog;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class TrafficSettingActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Filled with city (or province when the city is empty), carrier and brand.
	 */
	private static final String PROVINCE_CITY_BRUND = "%s - %s - %s";
	/**
	 * Filled with whole megabytes and the start day.
	 */
	private static final String PACKAGE_START = "总流量：%dM 开始日：%s号";
	
	private InformationOperator ios;
	private String imsi;
	private LenjoyTrafficList list;
	
	private TextView item1Data;
	private TextView item2Data;
	private TextView item3Data;
	private CheckBox item4Data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_traffic_setting);
		
		ios = InformationOperator.getInstance(this);
		imsi = DeviceUtil.getImsi(this);
		list = LenjoyTrafficList.getInstance(this);
		
		View backTxt = findViewById(R.id.common_title_return_imgview);
		backTxt.setOnClickListener(this);
		((TextView)findViewById(R.id.common_title_name_tv)).setText("流量设置");
		
		findViewById(R.id.traffic_setting_item1).setOnClickListener(this);
		findViewById(R.id.traffic_setting_item2).setOnClickListener(this);
		findViewById(R.id.traffic_setting_item3).setOnClickListener(this);
		findViewById(R.id.traffic_setting_item4).setOnClickListener(this);
		findViewById(R.id.traffic_setting_checkbox).setOnClickListener(this);
		
		item1Data = (TextView) findViewById(R.id.item1_data);
		item2Data = (TextView) findViewById(R.id.item2_data);
		item3Data = (TextView) findViewById(R.id.item3_data);
		item4Data = (CheckBox) findViewById(R.id.traffic_setting_checkbox);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume so that values saved by TrafficPackagesActivity appear after
		// returning to this screen.
		ios = ios.load(imsi);
		initView();
	}
	
	private void initView() {
		// Integer division drops the fraction, so 1536 shows as 1M, and any total under 1024
		// counts as not set.
		int allFlow = list.getTrafficTotal() / 1024;
		if(allFlow > 0 && !TextUtils.isEmpty(ios.startDay)){
			item1Data.setText(String.format(PACKAGE_START, allFlow, ios.startDay));
		}else{
			item1Data.setText("未设置");
		}
		
		if(!TextUtils.isEmpty(ios.brand)){
			String str = !TextUtils.isEmpty(ios.city) ? ios.city : ios.province;
			item2Data.setText(String.format(PROVINCE_CITY_BRUND, str, ios.operators, ios.brand));
		}else{
			item2Data.setText("未设置");
		}
		
		NumberFormat flowFormatter = new DecimalFormat("#0.0");
		// Shows one decimal place, e.g. 1536 stored units becomes "1.5M".
		item3Data.setText(flowFormatter.format(list.getTrafficUsed() / 1024.0) + "M");
		
		LenjoyOnline online = LenjoyOnline.getInstance(this);
		item4Data.setChecked(online.getIsCalibrationTraffic());
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.traffic_setting_item1:
			Intent it = new Intent(this, TrafficPackagesActivity.class);
			it.putExtra("model", 1);
			// Request 101 is the only request whose result is checked in onActivityResult.
			startActivityForResult(it, 101);
			break;
		case R.id.traffic_setting_item2:
			Intent it2 = new Intent(this, TrafficPackagesActivity.class);
			it2.putExtra("model", 2);
			// Started without a result, so a region edit does not refresh the notification.
			startActivity(it2);
			break;
		case R.id.traffic_setting_item3:
			new CorrectDialog(this, new CorrectDialog.OneKeyOnClickListener() {
				@Override
				public void onClick(View v) {
					// Passes result code 151 back to whoever started this activity, then closes
					// it.
					setResult(151);
	        		finish();
				}

				@Override
				public void onSetTrafficUsed() {
					NumberFormat flowFormatter = new DecimalFormat("#0.0");
					item3Data.setText(flowFormatter.format(list.getTrafficUsed() / 1024.0) + "M");
					// 更新通知栏中的流量信息
                    updateNotification();
				}
			}).show();
			break;
		case R.id.traffic_setting_item4:
			// Tapping the row flips the checkbox itself and then stores the new state.
			item4Data.toggle();
			LenjoyOnline.getInstance(this).setIsCalibrationTraffic(item4Data.isChecked());
			break;
		case R.id.traffic_setting_checkbox:
			LenjoyOnline online = LenjoyOnline.getInstance(this);
			// A tap on the checkbox has already flipped it, so only the new state is stored.
			online.setIsCalibrationTraffic(item4Data.isChecked());
			break;
		case R.id.common_title_return_imgview:
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a mode-1 save, which changes the total, reports RESULT_OK here.
		if(requestCode == 101 && resultCode == RESULT_OK){
			// 更新通知栏中的流量信息
            updateNotification();
		}
	}
	
	/**
	 * 更新通知栏中的流量信息
	 */
	private void updateNotification() {
		LenjoyUtil.showTrafficNotification(this);
	}

}
