/*
 * Runs a recharge screen with two tabs. The online tab loads denominations from a service and
 * posts an order. The card tab submits up to five 18-character card secrets for a target number.
 * Requests go out through sendECPCMD, and results come back to four OnECPEventListener fields
 * registered in onCreate; each hides the shared progress view and then updates the grid, a dialog
 * or cached state. The target-number field is filtered to digits and length-capped by its first
 * digit, and a watcher classifies the number as it is typed. Recharge records are cached in
 * SharedPreferences and redrawn from that cache at start and after each successful query.
 */
package home.activity;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.zjtelecom.lenjoy.R;
import com.android.zjtelecom.lenjoy.pojo.Global;

import common.consts.SharedStatic;
import common.data.dao.BasePreferenceDao;
import common.data.preference.LenjoyStatistics;
import common.logic.external.http.QueryRechargeRecordsHttpAction;
import common.logic.external.http.recharge.CardPrepaidHttpAction;
import common.logic.external.http.recharge.GetCallsHttpAction;
import common.logic.external.http.recharge.GetOrderHttpAction;
import common.system.OnECPEventListener;
import common.ui.activity.BaseActivity;
import common.ui.view.CommonDialog;
import common.ui.view.CommonNetProgress;
import common.ui.view.MyGridView;
import common.util.CommonNetMgr;
import common.util.LenjoyLog;
import common.util.LenjoyUtil;
import common.util.Util;
import common.consts.DefaultConsts;

import home.model.GoodInfo;
import home.view.CommDialog;
import home.view.RechargeListPopWindow;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: RechargeActivity
 * @Description: 充值中心
 */
public class RechargeActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Root containers of the two tabs; only the one matching currTab is visible at a time.
	 */
	private ViewGroup onlineLayout;
	private ViewGroup cardLayout;
	private TextView onlineTxtTab;
	private TextView cardTxtTab;
	private static final int ONLINE_TAB = 0;
	private static final int CARD_TAB = 1;
	/**
	 * Selected tab, ONLINE_TAB or CARD_TAB. initPublic sets it from the launch Intent and onClick
	 * changes it; it starts as ONLINE_TAB when the Intent carries no path segments.
	 */
	private int currTab = 0;
	private int colorGray;
	private int colorBlue;
	
	private LinearLayout numberRoot;
	private TextView messageTxt;

	/**
	 * Read from BasePreferenceDao in initPublic. A value of 0 sends the user to
	 * RechargeByWebActivity instead of showing the online tab, both at start and on a later tab
	 * click.
	 */
	private int hCode;

	
	private EditText rechargePhone;
	
	//充值
	private MyGridView rechargeAmount;
	private TextView priceTxt;
	/**
	 * Denominations shown in the grid. getCallsListneer refills it and MyAdapter reads it.
	 */
	private List<GoodInfo> data;
	private MyAdapter adapter;
	/**
	 * Index into data of the selected denomination. getView uses it to restore the highlight and
	 * price on rebind, and postOrder uses it to pick the product.
	 */
	private int checkedPosition;

	//充值记录
	private View rechargeRecordLayout;
	private View recordMoreIcon;
	private ViewGroup rechargeRecordList;
	/**
	 * The "app_info" preferences, which hold the last successful record query under
	 * "recharge_record_list".
	 */
	private SharedPreferences appInfoPreference;
	
	//11888充值
	private Button post11888Btn;
	private LinearLayout cardListLayout;
	
	private CommonNetProgress progress;//加载UI
	/**
	 * Maps number to display label, built lazily by getNumberMaps and handed to
	 * RechargeListPopWindow.
	 */
	private HashMap<String, String> numberMaps = new HashMap<String, String>();

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views must be bound before the listeners are registered, because each listener touches
		// fields that initView assigns.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge_activity);
		
		initView();
		// Each event tag is paired with the listener that handles the result of the matching
		// sendECPCMD action.
		this.registerECPEvent(DefaultConsts.UPDATEUI_GETCALLS, getCallsListneer);
		this.registerECPEvent(DefaultConsts.UPDATEUI_GETORDER, getOrderListener);
		this.registerECPEvent(DefaultConsts.UPDATEUI_CARD_PREPAID, cardPrepaidListener);
		this.registerECPEvent(DefaultConsts.UPDATEUI_QUERY_RECHARGE_RECORDS, queryRechargeRecordsListener);
	}
	
	private final void initCallsList() {
		// Set before the network call so that switching back to the online tab later does not
		// start a second load.
		isCallsInited = true;
		CommonNetMgr netMgr = CommonNetMgr.getInstance(this);
		netMgr.start(new CommonNetMgr.NetCallback() {
			
			@Override
			public void onConnected() {
				// When the service is not yet available, the send is postponed 2000 ms; otherwise
				// it runs on the next loop pass.
				int delay = 0;
				if (application.getService() == null) {
					delay = 2000;
				}
				new Handler().postDelayed(new Runnable() {					
					@Override
					public void run() {
						progress.loading(R.string.common_net_progress_loading);
						progress.setVisibility(View.VISIBLE);
						// The delayed runnable can fire after the screen is closing, so the
						// command is skipped in that case.
						if (!isFinishing()) {
							sendECPCMD(DefaultConsts.SERVICEACTION_GET_CALLS, GetCallsHttpAction.class.getName());
						}
					}
				}, delay);
			}
		});
	}
	
	
	

	@Override
	protected void onResume() {
		super.onResume();
		
		// Runs on every resume, so the record list refreshes after returning from the order
		// screen. The reply lands in queryRechargeRecordsListener.
		sendECPCMD(DefaultConsts.SERVICEACTION_QUERY_RECHARGE_RECORDS, QueryRechargeRecordsHttpAction.class.getName());
	}

	/**
	 * @Title: initView
	 * @Description: 初始化控件
	 */
	private final void initView() {
		// Tab text colours, applied to the selected and unselected tab labels in initPublic and
		// onClick.
		colorGray = this.getResources().getColor(R.color.common_color_gray);
		colorBlue = this.getResources().getColor(R.color.common_color_white);
		initPublic();
		initOnline();
		initByCard();
		initRecord();
	}

	/**
	 * @Title: initPublic
	 * @Description: 初始化公共控件
	 */
	private final void initPublic() {
		//初始化标题栏
		View titleView = this.findViewById(R.id.common_title_return_imgview);
		// The back arrow is routed through onClick, which finishes the activity.
		titleView.setOnClickListener(this);
		
		TextView title = (TextView) this.findViewById(R.id.common_title_name_tv);
		title.setText(getString(R.string.home_recharge));
		
		progress = (CommonNetProgress) this.findViewById(R.id.recharge_progress);
		
		//初始化标签
		onlineTxtTab = (TextView) this.findViewById(R.id.recharge_tab_online_txt);
		onlineTxtTab.setOnClickListener(this);
		cardTxtTab = (TextView) this.findViewById(R.id.recharge_tab_card_txt);
		cardTxtTab.setOnClickListener(this);
		onlineLayout = (ViewGroup) this.findViewById(R.id.home_recharge_online_layout_root);
		cardLayout = (ViewGroup) this.findViewById(R.id.home_recharge_card_layout_root);
		
		String phone = Global.mPhone;
		// The preferences are scoped to the logged-in account, so hCode is per account.
		BasePreferenceDao baseDao = new BasePreferenceDao(this, SharedStatic.user.getString("account"));
		hCode = baseDao.getHCode();
		
		Intent intent = getIntent();
		if (intent != null) {
			Uri data = intent.getData();
			List<String> params = null;
			if(data != null) {
				params = data.getPathSegments();
			}
			
			// Only the last path segment counts, because each loop pass overwrites currTab. For a
			// URI whose path ends in "/1" the card tab is chosen; any other final segment selects
			// the online tab.
			if (params != null) {
				for (String str : params) {
					if (str.equals("1")) {
						currTab = CARD_TAB;
					} else {
						currTab = ONLINE_TAB;
					}
				}
			}
		}
		
		// With hCode 0, an online-tab request switches to the web recharge screen and finishes
		// this one. A card-tab request stays here.
		if (hCode == 0) {
			//代表不是电信用户
			if (currTab == ONLINE_TAB) {
				currTab = CARD_TAB;
				startActivity(new Intent(this, RechargeByWebActivity.class));
				this.finish();
			}
		}
		
		
		// Only the online tab triggers the denomination load at start; the card tab defers it
		// until the user switches tabs.
		if (currTab == ONLINE_TAB) {
			cardLayout.setVisibility(View.GONE);
			cardTxtTab.setTextColor(this.colorGray);
			onlineTxtTab.setTextColor(this.colorBlue);
			onlineTxtTab.setBackgroundResource(R.drawable.home_traffic_online_recharge_blue);
			cardTxtTab.setBackgroundResource(R.drawable.home_traffic_cdkey_recharge_white);
			initCallsList();
		} else {
			onlineLayout.setVisibility(View.GONE);
			cardTxtTab.setTextColor(this.colorBlue);
			onlineTxtTab.setTextColor(this.colorGray);
			onlineTxtTab.setBackgroundResource(R.drawable.home_traffic_online_recharge_white);
			cardTxtTab.setBackgroundResource(R.drawable.home_traffic_cdkey_recharge_blue);
		}

		this.findViewById(R.id.home_recharge_add_choice).setOnClickListener(this);
		numberRoot = (LinearLayout) this.findViewById(R.id.recharge_phone_root);
		messageTxt = (TextView) this.findViewById(R.id.recharge_phone_message_txt);
		rechargePhone = (EditText) this.findViewById(R.id.recharge_phone);
		// Only afterTextChanged does work. It rewrites the hint under the field on every edit.
		rechargePhone.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String phoneNum = s.toString();
				if (Util.isEmpty(phoneNum)) {
					messageTxt.setText("仅支持电信用户，固话请加区号。");
					messageTxt.setTextColor(getResources().getColor(R.color.common_color_gray));
				} else {
					// Anything not starting with 0 or 1 is rejected outright. Numbers starting
					// with 0 are treated as 12-digit landlines and numbers starting with 1 as
					// 11-digit mobiles.
					if (!phoneNum.startsWith("0") && !phoneNum.startsWith("1")) {
						messageTxt.setText("输入不正确,请重新输入");
						messageTxt.setTextColor(getResources().getColor(R.color.common_color_red));
					} else {
						// The asset check only runs once the full 12 digits are present, because
						// isCtcPhoneNum reads substrings up to index 8.
						if (phoneNum.startsWith("0") && phoneNum.length() == 12) {
							if (isCtcPhoneNum(phoneNum)) {
								messageTxt.setText("浙江电信固话用户，可充值。");
								messageTxt.setTextColor(getResources().getColor(R.color.common_color_gray));
							} else {
								messageTxt.setText("非浙江电信固话用户，暂不支持充值。");
								messageTxt.setTextColor(getResources().getColor(R.color.common_color_red));
							}
						} else if (phoneNum.startsWith("1") && phoneNum.length() == 11) {
							if (LenjoyUtil.isCtcMobileNum(phoneNum)) {
								messageTxt.setText("电信手机用户，可充值。");
								messageTxt.setTextColor(getResources().getColor(R.color.common_color_gray));
							} else {
								messageTxt.setText("非电信手机用户，暂不支持充值。");
								messageTxt.setTextColor(getResources().getColor(R.color.common_color_red));
							}
						} else {
							// Covers partial input such as "0123" or "1234". These get a neutral
							// grey hint rather than an error.
							messageTxt.setText("请输入11位手机号码，或12位固话号码。");
							messageTxt.setTextColor(getResources().getColor(R.color.common_color_gray));
						}
					}
				}
			}
		});
		
		//只允许输入数字，并按首位限制手机号11位、固话12位
		InputFilter onlyNum = new InputFilter() {			
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				// Returning null tells the EditText to keep the source unchanged; a returned
				// string replaces the inserted text.
				CharSequence text = null;
				try {
					text = source.subSequence(start, end);
					// Strips every non-digit. For example, pasting "123-4567-8901" becomes
					// "12345678901".
					String newStr = text.toString().replaceAll("[^\\d]", "");
					
					char c = 0;
					// When inserting at the start, the first new digit decides the cap. Otherwise
					// the existing first character decides it.
					if (dstart == 0) {
						if (newStr.length() > 0) {
							c = newStr.charAt(0);
						}
					} else {
						c = dest.charAt(0);
					}
					
					// Counts the characters that remain after the replaced range is removed. The
					// cap for the insert is then 12 or 11 minus this count.
					int hasl = dest.length() - (dend - dstart);
					// Worked example: the field is empty, and "12345678901234" is pasted. c is
					// '1', hasl is 0 and the 14 digits exceed 11, so "12345678901" is returned.
					// With dest "0123" and 8 more digits typed at the end, the limit is 12-4=8,
					// and all 8 are kept.
					if (c == '0') {
						if (newStr.length() >= (12 - hasl)) {
							return newStr.substring(0, 12 - hasl);
						}
					} else if (c == '1') {
						if (newStr.length() >= (11 - hasl)) {
							return newStr.substring(0, 11 - hasl);
						}
					}
					// With no cap hit, the filter only intervenes when digits were actually
					// removed. Any other first digit leaves the length unlimited.
					if (!newStr.equals(text.toString())) {
						return newStr;
					}
				} catch (Exception e) {
					LenjoyLog.w("back", e.getMessage(), e);
				}
				return null;
			}
		};
		// setText below goes through this filter and the watcher, so the prefilled number is
		// cleaned and classified too.
		rechargePhone.setFilters(new InputFilter[]{onlyNum});
		rechargePhone.setText(phone);
		// Places the cursor after the prefilled number.
		Spannable spanText = rechargePhone.getText();  
		Selection.setSelection(spanText, spanText.length());
	}

	/**
	 * Parsed once from the asset and reused. It stays null if reading or parsing fails, and then
	 * every landline check returns false.
	 */
	private JSONObject hcodeJSON;
	/**
	 * 判断是否是电信的固定电话
	 */
	private final boolean isCtcPhoneNum(String phoneNum) {
		// Expects a 12-digit string starting with 0, which the watcher guarantees before calling.
		boolean b = false;
		// Lines are concatenated without separators, so the asset must parse as one JSON object
		// once joined.
		if (hcodeJSON == null) {
			StringBuffer buff = new StringBuffer();
			BufferedReader br = null;
	    	try {
	    		InputStream is;
	    		is = getAssets().open("ctc_gh_hcode.js");
	    		InputStreamReader isr = new InputStreamReader(is);
	    		br = new BufferedReader(isr);
	    		String line;
	    		while ((line = br.readLine()) != null) {
	    			buff.append(line);
	    		}
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    	} finally {
	    		if (br != null) {
	    			try {
	    				br.close();
	    			} catch (Exception e) {
	    				e.printStackTrace();
	    			}
	    		}
	    	}
	    	
	    	try {
				hcodeJSON = new JSONObject(buff.toString());
			} catch (JSONException e) {
				
				e.printStackTrace();
			}
		}
		if (hcodeJSON != null) {
			// Worked example: for "012345678901", oc is "0123", oCode1 is ",456," and oCode2 is
			// ",4567,". The number matches if the entry stored under "0123" contains either
			// comma-wrapped code.
			String oc = phoneNum.substring(0, 4);
			String oCode1 = "," + phoneNum.substring(4, 7) + ",";
			String oCode2 = "," + phoneNum.substring(4, 8) + ",";
			// optString with a null fallback yields null for an unknown prefix, so the number is
			// not matched.
			String hCodes = hcodeJSON.optString(oc, null);
			if (hCodes != null) {
				// The comma wrapping stops a short code from matching inside a longer one. For
				// example, ",456," does not match inside ",4567,".
				if (hCodes.contains(oCode1) || hCodes.contains(oCode2)) {
					b = true;
				}
			}
		}
		return b;
	}
	
	/**
	 * @Title: initOnline
	 * @Description: 初始化在线充值
	 */
	private final void initOnline() {
		// Builds an empty grid first; rows appear only after getCallsListneer fills data and
		// notifies the adapter.
		rechargeAmount = (MyGridView) findViewById(R.id.recharge_amount);
		priceTxt = (TextView) findViewById(R.id.home_recharge_price_txt);
		checkedPosition = 0;
		data = new ArrayList<GoodInfo>();
		adapter = new MyAdapter();
		rechargeAmount.setAdapter(adapter);
		rechargeAmount.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only children currently attached to the grid are reset. Rows rebound later rely
				// on checkedPosition in getView.
				final int c = rechargeAmount.getChildCount();
		         for(int i = 0; i < c; i++){
		        	 TextView box = (TextView) rechargeAmount.getChildAt(i).findViewById(R.id.recharge_item_goodname);
		             box.setEnabled(false);
		             box.setTextColor(getResources().getColor(R.color.common_color_gray));

		         }
				 TextView box = (TextView) view.findViewById(R.id.recharge_item_goodname);
		         box.setEnabled(true);
		         box.setTextColor(getResources().getColor(R.color.home_traffic_color_blue));
		         GoodInfo goodInfo = (GoodInfo)adapter.getItem(position);
				 priceTxt.setText(goodInfo.getPrice());
				 // Stored so that getView and postOrder see the new choice.
				 checkedPosition = position;
			}
		});
	}
	
	/**
	 * @Title: initByCard
	 * @Description: 初始化卡密充值
	 */
	private final void initByCard() {
		// The post button goes through onClick into post11888.
		post11888Btn = (Button) findViewById(R.id.recharge_bycard_post_order);
		post11888Btn.setOnClickListener(this);

		cardListLayout = (LinearLayout) findViewById(R.id.recharge_bycard_list_layout);
		View itemView = findViewById(R.id.recharge_bycard_item_layout);

		// The layout's first row starts as the add row. Its tag points back to the row, which
		// cardListItemOnClick needs to find its position.
		ImageButton addButton = (ImageButton)itemView.findViewById(R.id.recharge_add_item_btn);
		addButton.setOnClickListener(cardListItemOnClick);
		addButton.setTag(itemView);
	}
	
	/**
	 * @Title: initRecord
	 * @Description: 充值记录
	 */
	private final void initRecord() {
		// Both views are handled in onClick: one toggles the record panel and the other opens a
		// view Intent.
		findViewById(R.id.home_recharge_record_more_btn).setOnClickListener(this);
		findViewById(R.id.home_recharge_record_list_more).setOnClickListener(this);
		rechargeRecordLayout = findViewById(R.id.home_recharge_record_layout);
		recordMoreIcon = findViewById(R.id.home_recharge_record_more_icon);
		rechargeRecordList = (ViewGroup)findViewById(R.id.home_recharge_record_list);
		// The panel starts collapsed even when cached records exist.
		rechargeRecordLayout.setVisibility(View.GONE);
		// Draws the last cached records immediately, before onResume's query returns.
		appInfoPreference = getSharedPreferences("app_info", Context.MODE_PRIVATE);
		String recordJSONData = appInfoPreference.getString("recharge_record_list", null);
		this.loadRecordList(recordJSONData);
	}
	
	private final void loadRecordList(String recordJSONData) {
		// A null or empty string leaves whatever rows are already shown.
		if (!Util.isEmpty(recordJSONData)) {
			// Old rows are cleared before the new ones are added, so each call fully replaces the
			// list.
			rechargeRecordList.removeAllViews();
			try {
				// Each element needs orderType, opTime and objPhone. A missing one throws, stops
				// the loop and leaves the rows added so far. amount and orderSeq fall back to "0"
				// and "".
				JSONArray records = new JSONArray(recordJSONData);
				for (int i = 0; i < records.length(); i++) {
					JSONObject rechargeRecord = records.getJSONObject(i);
					int orderType = rechargeRecord.getInt("orderType");
					String amount = rechargeRecord.optString("amount", "0");
					String orderSeq = rechargeRecord.optString("orderSeq", "");
					String opDate = rechargeRecord.getString("opTime");
					String phone = rechargeRecord.getString("objPhone");
					
					// The view ids do not match the local names: the item_phone view shows
					// objPhone, the item_date view shows opTime and the item_type view shows the
					// order kind.
					View view = LinearLayout.inflate(this, R.layout.recharge_record_item, null);
					rechargeRecordList.addView(view);
					TextView date = (TextView) view.findViewById(R.id.recharge_record_item_phone);
					TextView type = (TextView) view.findViewById(R.id.recharge_record_item_date);
					TextView orderTxt = (TextView) view.findViewById(R.id.recharge_record_item_type);
					TextView content = (TextView) view.findViewById(R.id.recharge_record_item_content);
					
					date.setText(phone);
					type.setText(opDate);
					// orderType 1 shows the amount in yuan. Every other type is shown as a card
					// entry with its orderSeq.
					if (orderType == 1) {
						orderTxt.setText("在线充值");
						content.setText(amount + "元");
					} else {
						orderTxt.setText("卡密");
						
						// A comma-separated orderSeq is shown one entry per line, so "A,B" becomes
						// two lines.
						orderSeq = orderSeq.replaceAll(",", "\n");
						content.setText(orderSeq);
					}
				}
			} catch (Exception e) {
				LenjoyLog.e("back", e.getMessage(), e);
			}
		}
	}
	
	//是否加载过
	private boolean isCallsInited = false;
	//在线充值面额列表监听和业务处理
	private OnECPEventListener getCallsListneer = new OnECPEventListener() {

		@Override
		public void onEvent(int event_action_tag, Bundle bundle) throws RemoteException {
			// A retcode of 100 is treated as success. Any other value shows the retry state.
			final int retcode = bundle.getInt("retcode");
			if (retcode == 100) {
				//隐藏进度条
				progress.setVisibility(View.GONE);
				// The result is a JSON array of objects. Each object needs hcid, goodName and
				// amount, or parsing stops with the list only partly rebuilt.
				String results = bundle.getString("result");
				
				try {
					JSONArray ary =  new JSONArray(results);
					// An empty array leaves the previous denominations in place rather than
					// clearing the grid.
					if (ary.length() != 0) {
						// Old entries are dropped before refilling, so repeated loads do not
						// duplicate denominations.
						if (!data.isEmpty()) {
							data.clear();
						}
						for(int i = 0; i < ary.length(); i++) {
							JSONObject jsonObject = ary.getJSONObject(i);
							GoodInfo goodInfo = new GoodInfo();
							goodInfo.hcid = jsonObject.getString("hcid");
							String goodName = jsonObject.getString("goodName");
							goodInfo.setGoodName(goodName);
							
							goodInfo.amount = jsonObject.getLong("amount");
							data.add(goodInfo);
						}
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			else {
				// On failure the progress view stays visible, with a retry button that reconnects
				// and resends the same command.
				progress.loadFail(R.string.common_net_progress_retry);
				progress.setPositiveButton(R.string.common_button_retry, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CommonNetMgr netMgr = CommonNetMgr.getInstance(RechargeActivity.this);
						netMgr.start(new CommonNetMgr.NetCallback() {
							
							@Override
							public void onConnected() {
								progress.loading(R.string.common_net_progress_loading);
								sendECPCMD(DefaultConsts.SERVICEACTION_GET_CALLS, GetCallsHttpAction.class.getName());
							}
						});
					}
				});
			}
		}
	};
	
	//获取充值订单监听和业务处理
	private OnECPEventListener getOrderListener = new OnECPEventListener() {

		@Override
		public void onEvent(int event, Bundle bundle) throws RemoteException {
			//隐藏进度条
			if ("GetOrderHttpAction".equals(bundle.getString("event_action"))) {
				// The action name is checked first, so only the order action's replies reach this
				// point; it hides progress and re-enables the view with id recharge_post_order.
				progress.setVisibility(View.GONE);
				findViewById(R.id.recharge_post_order).setEnabled(true);
				// On retcode 100, the raw result is passed to RechargeOrderActivity. Its result
				// code is handled in onActivityResult with request code 1.
				final int retcode = bundle.getInt("retcode");
				if (retcode == 100) {
					String results = bundle.getString("result");
					Intent intent = new Intent(RechargeActivity.this,RechargeOrderActivity.class);
					intent.putExtra("order", results);
					startActivityForResult(intent, 1);
				}else {
					// On failure, the server's result text is shown as the message, with a generic
					// fallback when it is empty.
					String message = bundle.getString("result");
					if (Util.isEmpty(message)) message = "订单生成失败，请重试！";
					Dialog dialog = CommDialog.newBuilder(RechargeActivity.this).setMessage(message).setIcon(R.drawable.kuc_03).setNegativeButton(R.string.common_button_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create();
					dialog.show();
				}
			}
		}
	};
	
	//11888充值监听
	private OnECPEventListener cardPrepaidListener = new OnECPEventListener() {
		
		@Override
		public void onEvent(int tag, Bundle data) throws RemoteException {
			// Progress is hidden and the post button re-enabled on every reply, reversing what
			// post11888 did.
			progress.setVisibility(View.GONE);
			post11888Btn.setEnabled(true);
			int code = data.getInt("retcode");

			// The fail and success lists hold card secrets, and userTel is the target number sent
			// with the request.
			ArrayList<String> failList = data.getStringArrayList("fail_list");
			ArrayList<String> successList = data.getStringArrayList("success_list");
			String objPhone = data.getString("userTel");
			
			CommonDialog.Builder builder = CommonDialog.newBuilder(RechargeActivity.this);

			builder.setTitle(R.string.home_traffic_recharge_by_card)
					.setContentView(R.layout.recharge_over_bycard_dialog)
			       .setNegativeButton(R.string.common_button_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		        View contentView = builder.getContentView();
		        View successLayout = contentView.findViewById(R.id.recharge_bycard_success_layout);
		        View failLayout = contentView.findViewById(R.id.recharge_bycard_fail_layout);
				// With at least one success, the records are re-queried so the list shows the new
				// entry.
				if (!successList.isEmpty()) {
					sendECPCMD(DefaultConsts.SERVICEACTION_QUERY_RECHARGE_RECORDS, QueryRechargeRecordsHttpAction.class.getName());
					String phoneNum = Global.mPhone;
					// When the target is the user's own number, result code 3 is set so the caller
					// learns of the top-up once this screen closes.
					if (objPhone.equals(phoneNum)) {
						RechargeActivity.this.setResult(3);
					}
					
					String msg = "";
					// With retcode 100 the message includes the returned fee; otherwise only the
					// success count is shown.
					if (code == 100) {
						double phoneFee = data.getDouble("phoneFee");
						// Two decimals are always shown. For example, phoneFee 5.5 becomes "5.50",
						// wrapped in a red font tag for Html.fromHtml.
						NumberFormat df = new DecimalFormat( "#0.00" );
						
						String fFee = "<font color='#FF0000'>" + df.format(phoneFee) + "</font>";
						msg = getResources().getString(R.string.home_traffic_recharge_bycard_success_msg, successList.size(), fFee);
					} else {
						msg = getResources().getString(R.string.home_traffic_recharge_bycard_nofee_msg, successList.size());
					}

					TextView titleTxt = (TextView) successLayout.findViewById(R.id.recharge_bycard_success_title);
					titleTxt.setText(Html.fromHtml(msg));
				} else {
					successLayout.setVisibility(View.GONE);
				}

				// Each failed secret is listed on its own line, and a retry button is offered.
				if (!failList.isEmpty()) {
					String msg = getResources().getString(R.string.home_traffic_recharge_bycard_fail_msg, failList.size());
					TextView title = (TextView) failLayout.findViewById(R.id.recharge_bycard_fail_title);
					title.setText(msg);
					
					TextView contentTxt = (TextView) failLayout.findViewById(R.id.recharge_bycard_fail_list);
					msg = TextUtils.join("\n", failList);
					contentTxt.setText(msg);
					
					builder.setPositiveButton("马上重试", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// The card rows are rebuilt from the failed secrets only. Successful
							// ones are dropped so they are not submitted again.
							cardListLayout.removeAllViews();
							int size = failList.size();
							for (int i = 0; i < size; i++) {
								String psw = failList.get(i);
								// addCardItem inserts at index 0, so the rows end up in reverse
								// order. The last secret becomes the top row and keeps the add
								// button. For example, [A,B,C] gives rows C,B,A with C as the add
								// row.
								addCardItem(psw, (i+1) == size);
							}
							// Resubmits straight away through onClick, which runs post11888 with
							// the same target number.
							post11888Btn.performClick();
						}
					});
					
					builder.setNegativeButton("下次再充", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
				} else {
					failLayout.setVisibility(View.GONE);
				}
	        	
				builder.create().show();
		}
	};
	
	//获取充值记录监听
	private OnECPEventListener queryRechargeRecordsListener = new OnECPEventListener() {
		@Override
		public void onEvent(int tag, Bundle data) throws RemoteException {
			// Only a retcode of 100 updates the cache and list. Failures keep the previous
			// records.
			int retcode = data.getInt("retcode");
			if (retcode == 100) {
				String recordJSON = data.getString("result");

				// The raw result is cached so that initRecord can redraw it on the next start.
				SharedPreferences.Editor editor = appInfoPreference.edit();
				editor.putString("recharge_record_list", recordJSON);
				editor.commit();
				loadRecordList(recordJSON);
			}
		}
	};
	
	//卡密输入框的增加/删除按钮监听
	private View.OnClickListener cardListItemOnClick = new View.OnClickListener() {
		
		public void onClick(View v) {
			// The tag, set when the row was created, is the row that owns the clicked button.
			View selRowView = (View) v.getTag();
			int index = cardListLayout.indexOfChild(selRowView);
			// Only the top row acts as the add button. Every other row's button removes that row.
			if (index == 0) {
				// At most five rows are allowed. With five present, clicking the top button does
				// nothing.
				if (cardListLayout.getChildCount() < 5) {
					View imgBtn = selRowView.findViewById(R.id.recharge_add_item_btn);
					ImageButton delBtn = (ImageButton)imgBtn;
					//将增加按钮变成删除按钮
					delBtn.setImageResource(R.drawable.home_recharge_contacts_remove);
					// The old top row now shows the remove icon, and the new row inserted at index
					// 0 becomes the add row. For example, one row becomes two, with the lower one
					// removable.
					addCardItem();
				}
			} else {
				cardListLayout.removeView(selRowView);
			}
		}
	};
	
	/**
	 * @Title: addCardItem
	 * @Description: 增加卡密输入框
	 */
	private void addCardItem() {
		View newChild = LinearLayout.inflate(this, R.layout.home_recharge_card_item, null);
		// Inserted at the top so that the add button always stays on the first row.
		cardListLayout.addView(newChild, 0);
		
		ImageButton addBtn = (ImageButton)newChild.findViewById(R.id.recharge_add_item_btn);
		addBtn.setOnClickListener(cardListItemOnClick);
		addBtn.setTag(newChild);
		
		EditText passwordTxt = (EditText) newChild.findViewById(R.id.recharge_password_11888);
		// Moves focus to the new empty row for typing.
		passwordTxt.requestFocus();
	}

	/**
	* @Title: addCardItem
	* @Description: 增加已填入卡密的输入框
	* @param password 卡密
	* @param top 是否为最上面一行（保留增加按钮）
	*/
	private void addCardItem(String password, boolean top) {
		// Used by the retry path. The caller decides which row keeps the add icon through the top
		// flag.
		View newChild = LinearLayout.inflate(this, R.layout.home_recharge_card_item, null);
		cardListLayout.addView(newChild, 0);
		
		ImageButton addBtn = (ImageButton)newChild.findViewById(R.id.recharge_add_item_btn);
		addBtn.setOnClickListener(cardListItemOnClick);
		addBtn.setTag(newChild);
		// Rows other than the final top one get the remove icon, matching what cardListItemOnClick
		// expects of non-first rows.
		if (!top) {
			addBtn.setImageResource(R.drawable.home_recharge_contacts_remove);
		}
		
		EditText passwordTxt = (EditText) newChild.findViewById(R.id.recharge_password_11888);
		passwordTxt.setText(password);
	}
	
	/**
	 * @Title: post11888
	 * @Description: 卡密充值
	 */
	public void post11888(View v) {
		// The counter is incremented before validation, so rejected attempts are also counted.
		LenjoyStatistics stat = LenjoyStatistics.getInstance(this);
		stat.setFare11888Stat(stat.getFare11888Stat() + 1);
				
		// Only emptiness is checked here. The watcher's classification does not block submission.
		String objPhone = rechargePhone.getText().toString().trim();
		if (TextUtils.isEmpty(objPhone)) {
			ShowMessage("请输入正确的手机号码!");
	    	return;
		}
		
		ArrayList<String> passwords = new ArrayList<String>();
		View child;
		EditText passwordTxt;
		String password;
		// Every row must hold an 18-character secret that does not repeat an earlier row. The
		// first bad row gets focus, a toast explains why and nothing is sent.
		for (int i = 0; i < cardListLayout.getChildCount(); i++) {
			child = cardListLayout.getChildAt(i);
			passwordTxt = (EditText) child.findViewById(R.id.recharge_password_11888);
			password = passwordTxt.getText().toString().trim();
			
			if (password.length() == 18) {
				if (passwords.contains(password)) {
					passwordTxt.requestFocus();
					ShowMessage("卡密输入重复!");
					return;
				}
				passwords.add(password);
			} else {
				passwordTxt.requestFocus();
				ShowMessage("请输入正确的卡密!");
				return;
			}
		}
		
		String userPhone = Global.mPhone;
		Bundle bundle = new Bundle();
		bundle.putStringArrayList("passwords", passwords);
		bundle.putString("objPhone", objPhone);
		bundle.putString("userPhone", userPhone);
		// A fresh key is generated for each submission, including retries.
		bundle.putString("task_key", generateTaskKey());

		// The reply is delivered to cardPrepaidListener.
		sendECPCMD(DefaultConsts.SERVICEACTION_CARD_PREPAID, CardPrepaidHttpAction.class.getName(), bundle );
		
		progress.setVisibility(View.VISIBLE);
		progress.loading("充值中，请稍候……");
		// Disabled to prevent double submission until cardPrepaidListener re-enables it.
		post11888Btn.setEnabled(false);
	}
	
	private final String generateTaskKey() {
		// The key joins the current time in milliseconds, an underscore and a random integer from
		// 0 to 999. For example, a clock of 5000 with a random value of 0.4275 gives "5000_427".
		return System.currentTimeMillis() + "_" + ((int)(Math.random() * 1000));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LenjoyLog.i("back", "recharge  onActivityResult"+resultCode);
		// The result codes come from the order screen started with request code 1. Codes 1 and 2
		// just close this screen. Code 3 is passed on to this screen's caller before closing.
		if(resultCode == 1 || resultCode == 2) {
			finish();
		}
		if (resultCode == 3) {
			setResult(resultCode);
			finish();
		}
	}
	
	/**
	 * @Title: postOrder
	 * @Description: 充值中心在线充值
	 * @param v
	 * @throws JSONException
	 */
	public void postOrder(View v) throws JSONException {
		
		LenjoyLog.d("back", "postOrder--------");
		// Only emptiness is checked, as in post11888.
		String objPhone = rechargePhone.getText().toString().trim();
		if (TextUtils.isEmpty(objPhone)) {
			ShowMessage("请输入正确的手机号码!");
			return;
		}
		
    	if(checkedPosition != -1) {
    		// getItem returns null for an out-of-range index. When no denominations are loaded
    		// yet, position 0 yields null and nothing is sent.
    		GoodInfo info = (GoodInfo)adapter.getItem(checkedPosition);
    		if(info != null) {
    			LenjoyLog.d("back",info.getAmountName());
    			// The device id goes into the request under "imei", next to the product hcid,
    			// target number and own number.
    			TelephonyManager mTelephonyMgr=(TelephonyManager)getSystemService(TELEPHONY_SERVICE);
    			String deviceid =mTelephonyMgr.getDeviceId();
    			String userTel = Global.mPhone;
    			Bundle bundle = new Bundle();
    			bundle.putString("hcid", info.hcid);
    			bundle.putString("imei", deviceid);
    			bundle.putString("phoneNum", objPhone);
    			bundle.putString("userTel", userTel);
    			
    			// The reply is delivered to getOrderListener.
    			sendECPCMD(DefaultConsts.SERVICEACTION_GET_ORDER, GetOrderHttpAction.class.getName(), bundle );
    			progress.setVisibility(View.VISIBLE);
    			progress.loading(R.string.common_net_progress_loading);
    			// The clicked view stays disabled until getOrderListener re-enables
    			// recharge_post_order.
    			v.setEnabled(false);
    		}
    	}
	}

	
	private void ShowMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.common_title_return_imgview:
				this.finish();
			    break;
			case R.id.recharge_bycard_post_order:
				post11888(v);
				break;
			case R.id.recharge_tab_online_txt:
				// The click is ignored when this tab is already selected.
				if (currTab == CARD_TAB) {
					// With hCode 0, the web recharge screen opens and this screen stays on the
					// card tab.
					if (hCode == 0) {
						startActivity(new Intent(this, RechargeByWebActivity.class));
						return;
					}
					currTab = ONLINE_TAB;
					onlineTxtTab.setBackgroundResource(R.drawable.home_traffic_online_recharge_blue);
					cardTxtTab.setBackgroundResource(R.drawable.home_traffic_cdkey_recharge_white);
					onlineTxtTab.setTextColor(this.colorBlue);
					cardTxtTab.setTextColor(this.colorGray);
					onlineLayout.setVisibility(View.VISIBLE);
					cardLayout.setVisibility(View.GONE);
					// The denominations load only once per activity; later switches reuse the
					// grid.
					if (!isCallsInited) {
						initCallsList();
					}
				}
			    break;
			case R.id.recharge_tab_card_txt:
				// Switching to the card tab needs no network call.
				if (currTab == ONLINE_TAB) {
					currTab = CARD_TAB;
					onlineTxtTab.setBackgroundResource(R.drawable.home_traffic_online_recharge_white);
					cardTxtTab.setBackgroundResource(R.drawable.home_traffic_cdkey_recharge_blue);
					cardTxtTab.setTextColor(this.colorBlue);
					onlineTxtTab.setTextColor(this.colorGray);
					cardLayout.setVisibility(View.VISIBLE);
					onlineLayout.setVisibility(View.GONE);
				}
				break;
			case R.id.home_recharge_add_choice:
				showChoice();
				break;
			case R.id.home_recharge_record_more_btn:
				// Toggles the record panel, and its arrow icon to match.
				if (rechargeRecordLayout.getVisibility() == View.GONE) {
					rechargeRecordLayout.setVisibility(View.VISIBLE);
					recordMoreIcon.setBackgroundResource(R.drawable.traiff_more_up);
				} else {
					rechargeRecordLayout.setVisibility(View.GONE);
					recordMoreIcon.setBackgroundResource(R.drawable.traiff_more_down);
				}
				break;
			case R.id.home_recharge_record_list_more:
				Intent recordIntent = new Intent(Intent.ACTION_VIEW);
		        Uri date2 = Uri.parse("wanku://expertonline/1");
		        recordIntent.setData(date2);
		        startActivity(recordIntent);
				break;
		}
	}

	/**
	 * @Title: showChoice
	 * @Description: (添加联系人)
	 */
	private void showChoice() {
		// Contacts are read once and then reused. If none qualify, the map is rebuilt on each
		// open.
		if (numberMaps.isEmpty()) {
			getNumberMaps();
		}
		
		// Choosing an entry sets the number field, which runs the input filter and the watcher.
		RechargeListPopWindow.CallBack callBack = new RechargeListPopWindow.CallBack() {

			@Override
			public void onCall(String phoneNumber) {
				rechargePhone.setText(phoneNumber);
				
			}
		};
		RechargeListPopWindow popWindow = new RechargeListPopWindow(this, numberMaps, callBack);
		popWindow.show(numberRoot);
	}
	
	private void getNumberMaps() {
		// Column 0 is the display name and column 1 the number, as the getString indexes below
		// rely on.
		String[] PHONES_PROJECTION = new String[] { 
				Phone.DISPLAY_NAME, 
				Phone.NUMBER
			};
        //得到ContentResolver对象
        ContentResolver cr = getContentResolver();
        
        Cursor cursor;
        
        //查询通讯录中的电话号码
		cursor = cr.query(Phone.CONTENT_URI, PHONES_PROJECTION, null, null, null);
		// Phone contacts are read first, then SIM entries. Any number already present is skipped,
		// so the first label found for it wins.
		String number, name;
		try {
			if(cursor != null){
			    while(cursor.moveToNext()){
			        number = cursor.getString(1);
			        // The duplicate check uses the raw number, before any "+86" prefix is removed.
			        if (Util.isEmpty(number) || numberMaps.containsKey(number)) {
						continue;
					}
			        // Only the leading "+86" is removed. For example, "+8612345678901" becomes
			        // "12345678901".
			        if (number.startsWith("+86")) {
			        	number = number.substring(3);//去掉国家代码
			        }
			        // Only numbers that LenjoyUtil.isMobileNum accepts are kept from phone
			        // contacts. A contact without a name is labelled with its own number.
			        if (LenjoyUtil.isMobileNum(number)) {//是否是手机号码
				        name = cursor.getString(0);
				        if (Util.isNotEmpty(name)) {
				        	numberMaps.put(number, name);
				        } else {
				        	numberMaps.put(number, number);
						}
					}
			    }
			}
		} catch (Exception e1) {
		} finally {
			// Any exception while reading is swallowed, keeping the entries already added. The
			// cursor is closed either way.
			if (cursor != null) {
				cursor.close();
			}
		}
        
		//查询SIM卡中的联系人
		Uri uriIcc = Uri.parse("content://icc/adn");
		// SIM entries are queried with the same projection. Unlike phone contacts, they are kept
		// without stripping a prefix or checking the number format.
		cursor = cr.query(uriIcc, PHONES_PROJECTION, null, null,	null);
		try {
			if(cursor != null){
			    while(cursor.moveToNext()){
			        number = cursor.getString(1);
			        if (Util.isEmpty(number) || numberMaps.containsKey(number)) {
						continue;
					}
				        name = cursor.getString(0);
				        if (Util.isNotEmpty(name)) {
				        	numberMaps.put(number, name);
				        } else {
				        	numberMaps.put(number, number);
						}
			    }
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	/**
	 * @Title: MyAdapter
	 * @Description: 适配器
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The grid shows exactly the current entries of data.
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			// Out-of-range positions return null, which postOrder uses to skip sending.
			if(position >= 0 && position < data.size())
			     return data.get(position);
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so the highlight and price must be reapplied for every bind.
			if(convertView == null) {
				convertView = LinearLayout.inflate(RechargeActivity.this, R.layout.recharge_amount_list_item, null);
			}
			
			GoodInfo gi = (GoodInfo)getItem(position);
			TextView goodNameView = (TextView) convertView.findViewById(R.id.recharge_item_goodname);
			goodNameView.setText(gi.getAmountName() +" 元");
			
			// Only the row at checkedPosition is coloured blue and updates the price text, so the
			// price follows the selection even after the grid rebinds.
			if(checkedPosition == position) {//意思是被选中了。
				goodNameView.setEnabled(false);
				goodNameView.setTextColor(getResources().getColor(R.color.home_traffic_color_blue));
				priceTxt.setText(gi.getPrice());
			} else {
				goodNameView.setEnabled(true);
				goodNameView.setTextColor(getResources().getColor(R.color.common_color_gray));
			}
			goodNameView.setEnabled(checkedPosition != position ? false : true);
			
			return convertView;
		}
		
	}

}
