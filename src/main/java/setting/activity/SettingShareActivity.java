/*
 * Sends the SMS text passed in the intent extra "smsContent" to a list of phone numbers the user
 * builds. Numbers come from typing or from a popup of contacts, and each shows as a button in a
 * grid that removes it when tapped. Sharing sends the text to every number through SmsManager with
 * one broadcast PendingIntent. The registered receiver handles the sent results: on the first OK
 * it toasts, reports the comma-joined numbers to the server and finishes. numbers is shared by the
 * adapter, the popup and the receiver, while numberMaps maps phone to display name and is filled
 * lazily from the phone's contacts and the SIM.
 */
package setting.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.zjtelecom.lenjoy.R;

import common.logic.external.http.SendSmsHttpAction;
import common.ui.activity.BaseActivity;
import common.ui.view.MyGridView;
import common.util.CommonUtil;
import common.util.LenjoyUtil;
import common.util.Util;
import common.consts.DefaultConsts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import setting.view.SharedItem;
import setting.view.SharedListPopWindow;

public class SettingShareActivity extends BaseActivity implements View.OnClickListener {
	
	
	/**
	 * Chosen recipients in display order; the grid adapter reads it directly and the popup
	 * receives the same list.
	 */
	private ArrayList<SharedItem> numbers = new ArrayList<SharedItem>();
	/**
	 * Phone number to display name, filled by getNumberMaps and used for button labels and the
	 * popup.
	 */
	private HashMap<String, String> numberMaps = new HashMap<String, String>();
	private MyGridView numberGrid;
	private NumberAdapter adapter;
	private LinearLayout numberRoot;
	private EditText numberEdt;
	private SharedBraoadcastReceiver receiver;
	private String smsContent;
	/**
	 * Set on the first OK broadcast, so the toast and server report happen once, even though every
	 * sent message fires a broadcast.
	 */
	private boolean status = false;//是否发短信成功

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_share_activity);
		
		//title
		View btnBack = findViewById(R.id.common_title_return_imgview);
		btnBack.setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.common_title_name_tv);
		title.setText(getString(R.string.settings_share));
		
		//分享了解短信内容
		smsContent = getIntent().getStringExtra("smsContent");
		TextView smsTxt = (TextView) findViewById(R.id.settings_share_smscontent);
		smsTxt.setText(smsContent);
		
		numberGrid = (MyGridView) findViewById(R.id.settings_share_numbers);
		adapter = new NumberAdapter();
		numberGrid.setAdapter(adapter);
		
		numberRoot = (LinearLayout) findViewById(R.id.settings_share_phone_root);
		
		numberEdt = (EditText) findViewById(R.id.settings_share_phone_number);
		
		ImageView addImg = (ImageView) findViewById(R.id.settings_share_add_more);
		addImg.setOnClickListener(this);
		
		findViewById(R.id.settings_share_share).setOnClickListener(this);
		
		findViewById(R.id.settings_share_add_choice).setOnClickListener(this);
		
		// Registered here and unregistered in onDestroy, so the receiver lives as long as the
		// activity.
		receiver = new SharedBraoadcastReceiver();
		IntentFilter intentFilter = new IntentFilter(SharedBraoadcastReceiver.ACTION);
		registerReceiver(receiver, intentFilter);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_title_return_imgview:
			finish();
			break;
		case R.id.settings_share_add_more:
			addNumber();
			break;
		case R.id.settings_share_add_choice:
			showChoice();
			break;
		case R.id.settings_share_share:
			shareSms();
			break;
		default:
			break;
		}
	}
	
	private void addNumber() {
		// Checks run in order: empty, not a mobile number, already added. Only input passing all
		// three is added, and the field is cleared.
		String number = numberEdt.getText().toString().trim();
		if(!Util.isNotEmpty(number)) {
			CommonUtil.showToast(SettingShareActivity.this, "请输入分享的手机号码。");
		} else if(!LenjoyUtil.isMobileNum(number)) {
			CommonUtil.showToast(SettingShareActivity.this, "该号码不是有效的手机号码。");
		} else if(isContain(number)) {
			CommonUtil.showToast(SettingShareActivity.this, "该号码已经被添加。");
		} else {
			numberEdt.setText("");
			adapter.addNumber(number);
		}
	}
	
	private void shareSms() {
		if(numbers.size() == 0) {
			CommonUtil.showToast(SettingShareActivity.this, "请添加分享的手机号码。");
		} else {
			SmsManager smsManager = SmsManager.getDefault();
			// One PendingIntent with request code 0 serves every message, so each sent part fires
			// the same ACTION broadcast.
			PendingIntent mPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, new Intent(SharedBraoadcastReceiver.ACTION), 0);
			for(SharedItem item : numbers) {
				// Text longer than 70 characters is split by divideMessage and each part is sent
				// as its own message, so one recipient can trigger several broadcasts.
				if(smsContent.length() > 70) {
					List<String> content = smsManager.divideMessage(smsContent);
					for(String body : content) {
						smsManager.sendTextMessage(item.phone, null, body, mPendingIntent, null);
					}
				} else {
					smsManager.sendTextMessage(item.phone, null, smsContent, mPendingIntent, null);
				}
			}
		}
	}
	
	
	private class NumberAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return numbers.size();
		}

		@Override
		public Object getItem(int position) {
			// Items are looked up in numbers directly, so getItem and getItemId are not used for
			// identity.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final SharedItem item = numbers.get(position);
			// A new Button is built on every call and convertView is ignored.
			Button view = new Button(SettingShareActivity.this);
			view.setText(item.name);
			view.setHeight(50);
			view.setTextSize(16f);
			view.setTextColor(Color.BLACK);
			view.setBackgroundResource(R.drawable.common_edit_photo_select_bg);
			view.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// Removes this exact item by reference and redraws the grid.
					numbers.remove(item);
					adapter.notifyDataSetChanged();
				}
			});
			return view;
		}
		
		public void addNumber(String number) {
			SharedItem item = new SharedItem();
			// The button shows the contact name when the number is known, otherwise the number
			// itself.
			if(numberMaps.containsKey(number)) {
				item.phone = number;
				item.name = numberMaps.get(number);
			} else {
				item.phone = number;
				item.name = number;
			}
			numbers.add(item);
			notifyDataSetChanged();
		}
	}
	
	private void showChoice() {
		// Contacts are loaded only while the map is empty, so an empty result is queried again on
		// the next open.
		if(numberMaps.isEmpty()) {
			getNumberMaps();
		}
		SharedListPopWindow.CallBack callback = new SharedListPopWindow.CallBack(){
			@Override
			public void onCall() {
				adapter.notifyDataSetChanged();
			}
		};
		SharedListPopWindow popWindow = new SharedListPopWindow(this, numberMaps, numbers,callback);
		popWindow.show(numberRoot);
	}
	
	private void getNumberMaps(){
		// The cursor columns follow this order: index 0 is the name and index 1 is the number.
		String[] PHONES_PROJECTION = new String[] { Phone.DISPLAY_NAME, Phone.NUMBER };
		 
        // 获取手机联系人
        Cursor cursor = getContentResolver().query(Phone.CONTENT_URI, PHONES_PROJECTION, null, null, null);
 
        try {
	        if (cursor != null) {
	            while (cursor.moveToNext()) {
	            	String phone = cursor.getString(1);
	            	// The duplicate check uses the raw number, but the key stored is the one after
	            	// any prefix is stripped.
	            	if(!Util.isEmpty(phone) && !numberMaps.containsKey(phone)) {
	            		// A leading "+86" is dropped before the mobile-number check, so such a
	            		// number is stored in its shorter form.
	            		if(phone.startsWith("+86")) {
	            			phone = phone.substring(3);
	            		}
	            		if(LenjoyUtil.isMobileNum(phone)) {
	            			String name = cursor.getString(0);
		            		if(Util.isNotEmpty(name)) {
		            			numberMaps.put(phone, name);
		            		} else {
		            			numberMaps.put(phone, phone);
		            		}
	            		}
	            	}
	            }
	        }
        } catch (Exception e) {
        	if (cursor != null) {
                cursor.close();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        
        // A second pass reads the SIM phone book; these numbers are stored without prefix
        // stripping or the mobile-number check.
        Uri uri = Uri.parse("content://icc/adn");
        cursor = getContentResolver().query(uri, PHONES_PROJECTION, null, null, null);
        try {
        	if (cursor != null) {
        		while (cursor.moveToNext()) {
	            	String phone = cursor.getString(1);
	            	if(!Util.isEmpty(phone) && !numberMaps.containsKey(phone)) {
        				String name = cursor.getString(0);
	            		if(Util.isNotEmpty(name)) {
	            			numberMaps.put(phone, name);
	            		} else {
	            			numberMaps.put(phone, phone);
	            		}
	            	}
        		}
        	}
        } catch (Exception e) {
        	if (cursor != null) {
                cursor.close();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
	}
	
	/**
	 * Linear search of the chosen numbers by exact string match.
	 */
	public boolean isContain(String number) {
		boolean flag = false;
		for (SharedItem item : numbers) {
			if(number.equals(item.phone)) {
				flag = true;
				break;
			}
		}
		return flag;
	}
	
	private class SharedBraoadcastReceiver extends BroadcastReceiver {
		public static final String ACTION = "com.android.zjtelecom.ACTION_SHAREDSMS";

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(ACTION)) {
				// getResultCode carries the result the SMS send attached to this broadcast.
				switch (getResultCode())
	            {
	                case Activity.RESULT_OK:
	                    //发送成功后的跳转操作
	                	if(!status) {
	                		status = true;
	                		CommonUtil.showToast(SettingShareActivity.this, "分享成功!");
	                		//接口
	                		Bundle data = new Bundle();
	                		// Joins the numbers with commas and sends the request on the last one;
	                		// for example, A, B and C become "A,B,C". With an empty list nothing
	                		// is sent.
	                		String shared_phones = "";
	                		int length = numbers.size();
	                		for(int i=0; i<length; i++) {
	                			if(i == length -1) {
	                				shared_phones = shared_phones + numbers.get(i).phone;
	                				data.putString("shared_phones", shared_phones);
	                				sendECPCMD(DefaultConsts.SERVICEACTION_SEND_SHARED_SMS, SendSmsHttpAction.class.getName(), data);
	                			} else {
	                				shared_phones = shared_phones + numbers.get(i).phone + ",";
	                			}
	                		}
	                	}
	                    break;
	                default:
	                    break;
	            }
				// Runs for every broadcast with this action whatever its result code, so the first
				// report closes the screen.
				finish();
			}
		}
	}
	
}
