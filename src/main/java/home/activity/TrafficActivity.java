/*
 * Shows this month's data or call-time usage and the remaining phone balance, on a data tab and a
 * balance tab. onCreate picks one of two modes by whether Global.mPhone is empty. With no phone,
 * the tabs are hidden and the page offers an SMS-based calibration: a command fetched from a
 * server is sent by a tagged background task, and calibration events reset the button. With a
 * phone, the chosen tab is restored, and tariff and free-resource queries are sent as ECP commands
 * whose events fill the resource list. The usage figures always come from LenjoyTrafficList
 * through initData, which runs on every resume and on every tariff-query event.
 */
package home.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.agnetty.core.AgnettyFuture;
import com.android.agnetty.core.AgnettyFutureListener;
import com.android.agnetty.core.AgnettyManager;
import com.android.agnetty.core.AgnettyResult;
import com.android.agnetty.future.http.HttpFuture;
import com.android.agnetty.future.local.LocalFuture;
import com.android.agnetty.utils.DeviceUtil;
import com.android.zjtelecom.lenjoy.R;
import com.android.zjtelecom.lenjoy.handler.SendSmsCmdHandler;
import com.android.zjtelecom.lenjoy.pojo.Global;
import com.umeng.analytics.MobclickAgent;

import common.consts.SharedStatic;
import common.data.preference.InformationOperator;
import common.data.preference.LenjoyStatistics;
import common.data.preference.LenjoyTab;
import common.data.preference.LenjoyTrafficList;
import common.logic.external.http.QueryFreeResHttpAction;
import common.logic.external.http.QueryFreeResHttpAction.FreeResBean;
import common.logic.external.http.QueryTariffHttpAction;
import common.system.OnECPEventListener;
import common.ui.activity.BaseActivity;
import common.ui.view.CommonDialog;
import common.util.CommonNetMgr;
import common.util.LenjoyLog;
import common.util.Util;
import common.consts.DefaultConsts;

import home.handler.GetInfoRegCmdHandler;
import home.view.ProgressWheel;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 流量和费用查询页面
 * 
 * 
 */

public class TrafficActivity extends BaseActivity implements OnClickListener {
	/**
	 * Checking either button fires the group listener in onCreate, which swaps the two layouts and
	 * stores the choice.
	 */
	private RadioButton trafficTab;
	private RadioButton fareTab;
	private LinearLayout fareLayout;
	private LinearLayout trafficLayout;

	/**
	 * These values match the path segments "0" and "1" read from the launch URI, and the ints
	 * stored through LenjoyTab.setTrafficTab.
	 */
	private final static int TRAFFIC_TAB = 0;
	private final static int FARE_TAB = 1;

	/**
	 * Used to pick the initially checked tab only in the phone mode; in the no-phone mode the tab
	 * bar is hidden and this keeps its default.
	 */
	private int currTab = TRAFFIC_TAB;

	/**
	 * 话费
	 */
	private TextView fareTotalTxt;

	/**
	 * 流量: 总量
	 */
	private TextView trafficTotalTxt;
	/**
	 * 已用
	 */
	private TextView trafficUsedTxt;

	private TextView progress_number;
	private ProgressWheel pw_two;

	/**
	 * Used as a SimpleDateFormat pattern, so the letters MM, dd, HH and mm become the current
	 * month, day, hour and minute as two-digit numbers, and the non-ASCII characters pass through
	 * as literal text.
	 */
	private static final String FARE_DESC = "以上数据截止MM月dd日HH:mm,供参考，实际以每月出帐为准！";
	/** 话费描述 */
	private TextView trafficFareDescTxt;

	/** 套餐列表 */
	private ViewGroup layoutTcList;

	/**
	 * Created and registered only in the phone mode, so it stays null otherwise; onDestroy checks
	 * for that before unregistering.
	 */
	private ShareTrafficSmsReceiver receiver;

	/**
	 * Shows the calibration state: one label when nothing is saved for this IMSI, another when
	 * data is saved, and a third while a calibration runs.
	 */
	private TextView trafficControlTxt;

	/**
	 * Opens the web traffic page in the phone mode and starts calibration otherwise; it is
	 * disabled while a calibration runs so a second one cannot be started.
	 */
	private View home_traffic_shop_layout;

	private TextView home_traffic_traffic_total_text;
	private TextView home_traffic_traffic_total_text_dw;
	private TextView home_traffic_traffic_used_text;
	private TextView home_traffic_traffic_used_text_dw;
	private TextView home_traffic_month_left_dw;
	private TextView home_traffic_month_left;

	/**
	 * 流量计费套餐
	 */
	private static ArrayList<FreeResBean> freeResources = new ArrayList<FreeResBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Increments a stored visit counter on every creation, including recreation after a
		// configuration change.
		setContentView(R.layout.home_traffic_activity);

		LenjoyStatistics statistics = LenjoyStatistics.getInstance(this);
		int traiffStat = statistics.getTraiffStat();
		traiffStat++;
		statistics.setTraiffStat(traiffStat);

		View retureTxt = (View) findViewById(R.id.common_title_return_imgview);
		Intent intent = getIntent();
		if (intent != null) {
			String eventType = intent.getStringExtra("eventType");
			if (!TextUtils.isEmpty(eventType)) {
				MobclickAgent.onEvent(TrafficActivity.this, eventType);
				LenjoyLog.i("back", "TrafficNotificationClick-----");
			}
			// When set, leaving through the return button or Back opens HomeActivity before
			// finishing.
			startHome = intent.getBooleanExtra("STARTHOME", false);
		}
		retureTxt.setOnClickListener(this);

		settingButton = (ImageView) findViewById(R.id.imageView_explain);
		settingButton.setImageResource(R.drawable.traffic_setting_icon);
		settingButton.setOnClickListener(this);

		tabLayout = (View) findViewById(R.id.tag_layout);
		tabGroup = (RadioGroup) findViewById(R.id.radio_group);
		trafficTab = (RadioButton) findViewById(R.id.home_traffic_traffic_tab);
		fareTab = (RadioButton) findViewById(R.id.home_traffic_fare_tab);

		fareLayout = (LinearLayout) findViewById(R.id.home_traffic_fare_root);
		trafficLayout = (LinearLayout) findViewById(R.id.home_traffic_traffic_root);
		// Only the fare root is hidden here; from then on, checking a tab toggles both layouts.
		fareLayout.setVisibility(View.GONE);

		tab = LenjoyTab.getInstance(TrafficActivity.this);
		// Each change also persists the tab index through LenjoyTab, as 0 for the data tab and 1
		// for the balance tab.
		tabGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.home_traffic_traffic_tab) {
					currTab = TRAFFIC_TAB;
					tab.setTrafficTab(0);
					fareLayout.setVisibility(View.GONE);
					trafficLayout.setVisibility(View.VISIBLE);
				} else {
					currTab = FARE_TAB;
					tab.setTrafficTab(1);
					fareLayout.setVisibility(View.VISIBLE);
					trafficLayout.setVisibility(View.GONE);
				}
			}
		});

		TextView headTxt = (TextView) findViewById(R.id.common_title_name_tv);
		headTxt.setText(getString(R.string.home_home_item_phonefare_title));
		String mPhone = Global.mPhone;
		pw_two = (ProgressWheel) findViewById(R.id.progressBarTwo);
		progress_number = (TextView) findViewById(R.id.progress_number);
		trafficControlTxt = (TextView) findViewById(R.id.home_traffic_control);
		home_traffic_shop_layout = (View) findViewById(R.id.home_traffic_shop_layout);
		home_traffic_shop_layout.setOnClickListener(this);
		// Registered in both modes so that initData reruns whenever a tariff query completes,
		// including one started from onActivityResult.
		registerECPEvent(DefaultConsts.SERVICEACTION_QUERY_TARIFF,
				queryTariffIconListener);
		// No phone: local mode with calibration; the settings button is shown and no network query
		// is sent, so the list placeholder added by initFareView stays.
		if (Util.isEmpty(mPhone)) {
			settingButton.setVisibility(View.VISIBLE);
			tabLayout.setVisibility(View.GONE);
			initFareView();
			initTrafficView();

			String imsi = DeviceUtil.getImsi(this);
			InformationOperator dataSet = InformationOperator.getInstance(this);
			dataSet = dataSet.load(imsi);
			if (dataSet.isEmpty) {
				trafficControlTxt.setText("开启校准");
			} else {
				trafficControlTxt.setText("一键校准");
			}
			// A task still registered under the SendSmsCmdHandler tag means a calibration from an
			// earlier visit is running; sendSmsCmd uses the same tag, so the label and the
			// disabled state line up with it.
			AgnettyFuture future = AgnettyManager.getInstance(this)
					.getFutureByTag(
							SendSmsCmdHandler.class.getCanonicalName());
			if (future != null) {
				trafficControlTxt.setText("正在校准");
				home_traffic_shop_layout.setEnabled(false);
			}
			registerECPEvent(
					DefaultConsts.UPDATEUI_CALIBRATION_COMPLETE,
					calibrationCompleteListener);
			registerECPEvent(DefaultConsts.UPDATEUI_CALIBRATION_FAILED,
					calibrationFailedListener);
		} else {
			// Every segment is checked and the last "0" or "1" wins; other segments are ignored.
			// For example, a path of /a/0/1 selects FARE_TAB.
			if (intent != null) {
				Uri uri = intent.getData();
				if (uri != null && uri.getScheme().equalsIgnoreCase("wanku")) {
					List<String> paths = uri.getPathSegments();
					if (paths != null) {
						for (String path : paths) {
							if (path.equals("0")) {
								currTab = TRAFFIC_TAB;
							} else if (path.equals("1")) {
								currTab = FARE_TAB;
							}
						}
					}
				}
			}
			// Checking the button fires the group listener, which shows the matching layout and
			// stores the choice.
			if (currTab == TRAFFIC_TAB) {
				trafficTab.setChecked(true);
			} else {
				fareTab.setChecked(true);
			}
			settingButton.setVisibility(View.GONE);
			initFareView();
			initTrafficView();
			receiver = new ShareTrafficSmsReceiver();
			IntentFilter filter = new IntentFilter(
					ShareTrafficSmsReceiver.ACTION);
			registerReceiver(receiver, filter);
			registerECPEvent(DefaultConsts.SERVICEACTION_QUERY_FREE_RES,
					queryFreeResListener);
			// Tariff query with type 0, then the free-resource query for this phone; their results
			// arrive through queryTariffIconListener and queryFreeResListener.
			Bundle extras = new Bundle();
			extras.putInt("type", 0);
			sendECPCMD(DefaultConsts.SERVICEACTION_QUERY_TARIFF,
					QueryTariffHttpAction.class.getName(), extras);
			Bundle extras2 = new Bundle();
			extras2.putString("account", mPhone);
			sendECPCMD(DefaultConsts.SERVICEACTION_QUERY_FREE_RES,
					QueryFreeResHttpAction.class.getName(), extras2);
		}
	}

	@Override
	protected void onResume() {
		// Redraws from the stored traffic list each time the page returns to the foreground, for
		// example after calibration or settings.
		super.onResume();
		initData();
	}

	/**
	 * 查询流量计费
	 */
	private OnECPEventListener queryFreeResListener = new OnECPEventListener() {

		// Expects a "Body" array of objects, each with five string fields. Any missing key or
		// non-numeric total or used value jumps to errRetry, even partway through, which can leave
		// freeResources partly filled. For example, a total of "100", used "30.5" and unit "M"
		// show "100.0M" and "69.5M".
		@Override
		public void onEvent(int businessCode, Bundle extras)
				throws RemoteException {
			boolean requestOk = extras.getBoolean("ok");
			if (requestOk) {
				String jsonStr = extras.getString("data");
				LenjoyLog.i("back",
						"===========activity queryFreeRes jsonStr:" + jsonStr);
				try {
					JSONObject root = new JSONObject(jsonStr);
					JSONArray rewardArray = root.getJSONArray("Body");
					freeResources.clear();
					for (int index = 0; index < rewardArray.length(); index++) {
						JSONObject reward = rewardArray.getJSONObject(index);
						FreeResBean bean = new FreeResBean();
						bean.setFreeResType(reward.getString("freeResType"));
						bean.setFreeResName(reward.getString("freeResName"));
						bean.setFreeResTotal(reward.getString("freeResTotal"));
						bean.setFreeResUsed(reward.getString("freeResUsed"));
						bean.setResUnit(reward.getString("resUnit"));
						freeResources.add(bean);
					}

					// Removes the loading placeholder added by initFareView or errRetry before the
					// rows are added.
					layoutTcList.removeAllViews();

					// 优惠套餐列表
					for (int index = 0; index < freeResources.size(); index++) {
						FreeResBean bean = freeResources.get(index);
						View view = View.inflate(
								getApplicationContext(),
								R.layout.traffic_fare_item,
								null);

						float freeResTotal = Float.parseFloat(bean
								.getFreeResTotal());
						float freeResUsed = Float.parseFloat(bean
								.getFreeResUsed());
						// Can be negative when the used amount exceeds the total; the row then
						// shows it with a minus sign.
						float resLeft = freeResTotal - freeResUsed;

						final NumberFormat currFormat = new DecimalFormat(
								"#0.0");
						TextView name = (TextView) view
								.findViewById(R.id.free_res_name);
						name.setText(bean.getFreeResName());
						TextView total = (TextView) view
								.findViewById(R.id.free_res_total);
						total.setText(currFormat.format(Double
								.parseDouble(bean.getFreeResTotal()))
								+ bean.getResUnit());
						TextView left = (TextView) view
								.findViewById(R.id.free_res_left);
						left.setText(currFormat.format(resLeft)
								+ bean.getResUnit());

						layoutTcList.addView(view);
					}

					// Stamps the description with the current time, only after every row was
					// built.
					SimpleDateFormat currTime = new SimpleDateFormat(
							FARE_DESC);
					trafficFareDescTxt.setText(currTime.format(new Date()));
				} catch (Exception e) {
					e.printStackTrace();
					errRetry();
				}
			} else {
				errRetry();
			}
		}
	};

	/**
	 * Replaces the list with the placeholder layout, its progress view hidden and its retry view
	 * shown. A retry click puts in a fresh placeholder and resends the query, reading the account
	 * from SharedStatic.user rather than Global.mPhone, with an empty string when there is no
	 * user.
	 */
	private void errRetry() {
		layoutTcList.removeAllViews();
		View view = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.home_traffic_query_dlg,
				null);
		layoutTcList.addView(view);
		view.findViewById(R.id.traffic_progressbar_login).setVisibility(
				View.GONE);
		RelativeLayout retry = (RelativeLayout) view
				.findViewById(R.id.traffic_progressbar_retry);
		retry.setVisibility(View.VISIBLE);
		retry.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				layoutTcList.removeAllViews();
				View view = LayoutInflater.from(getApplicationContext())
						.inflate(
								R.layout.home_traffic_query_dlg,
								null);
				layoutTcList.addView(view);
				String mPhone = null;
				if (SharedStatic.user == null) {
					mPhone = "";
				} else {
					mPhone = SharedStatic.user.getString("account");
				}
				Bundle extras = new Bundle();
				extras.putString("account", mPhone);
				sendECPCMD(DefaultConsts.SERVICEACTION_QUERY_FREE_RES,
						QueryFreeResHttpAction.class.getName(), extras);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Opens HomeActivity first when the page was launched with STARTHOME, as onBackPressed
			// also does.
			case R.id.common_title_return_imgview:
				if (startHome) {
					Intent intent = new Intent(this, HomeActivity.class);
					startActivity(intent);
				}
				finish();
				break;
			case R.id.imageView_explain:
				Intent intent = new Intent(TrafficActivity.this,
						TrafficSettingActivity.class);
				// Request code 93; a result of 151 from the settings page triggers the reset path
				// in onActivityResult.
				startActivityForResult(intent, 93);
				break;
			case R.id.home_traffic_shop_layout:
				// In local mode with nothing saved for this IMSI, the user picks a package first
				// (request 92), and calibration starts from onActivityResult; otherwise it starts
				// at once.
				if (Util.isEmpty(Global.mPhone)) {
					String imsi = DeviceUtil.getImsi(this);
					InformationOperator dataSet = InformationOperator
							.getInstance(this);
					dataSet = dataSet.load(imsi);
					if (dataSet.isEmpty) {
						intent = new Intent(this, TrafficPackagesActivity.class);
						startActivityForResult(intent, 92);
					} else {
						oneKeyLoading(dataSet);
					}
				} else {
					// Opens the web traffic page only after CommonNetMgr reports a connection, and
					// the phone is checked again inside the callback.
					CommonNetMgr instance = CommonNetMgr.getInstance(TrafficActivity.this);
					instance.start(new CommonNetMgr.NetCallback() {

						@Override
						public void onConnected() {
							String phone = Global.mPhone;
							if (!TextUtils.isEmpty(phone)) {
								Intent intent = new Intent(
										getApplicationContext(),
										WebTrafficActivity.class);
								startActivity(intent);
							}
						}
					});
				}
				break;
		}
	}

	/**
	 * Marks calibration as running, then either fetches the SMS command from the server or uses
	 * the one cached for this IMSI. Completion or failure of the SMS task itself is reported later
	 * by the calibration events.
	 */
	private void oneKeyLoading(final InformationOperator dataSet) {
		trafficControlTxt.setText("正在校准");
		home_traffic_shop_layout.setEnabled(false);
		final String imsi = DeviceUtil.getImsi(this);
		String notices = dataSet.getInfoRegCmd(imsi);
		// No cached command: it is sent only after the server answers, and on a request error the
		// label and button are restored.
		if (TextUtils.isEmpty(notices)) {
			new HttpFuture.Builder(this, "POST")
					.setUrl("http://203.0.113.10:8080/wanku/client_api.htm").setData(dataSet)
					.setHandler(GetInfoRegCmdHandler.class)
					.setListener(new AgnettyFutureListener() {

						@Override
						public void onComplete(AgnettyResult result) {
							String notices = (String) result.getAttach();
							dataSet.setInfoRegCmd(imsi, notices);
							sendSmsCmd(notices);
						}

						@Override
						public void onException(AgnettyResult result) {
							trafficControlTxt.setText("一键校准");
							home_traffic_shop_layout.setEnabled(true);
						}
					}).execute();
		} else {
			// Cached command: the server call only refreshes the cache in the background and has
			// no error listener, so a failure leaves the old command in place.
			new HttpFuture.Builder(this, "POST")
					.setUrl("http://203.0.113.10:8080/wanku/client_api.htm").setData(dataSet)
					.setHandler(GetInfoRegCmdHandler.class)
					.setListener(new AgnettyFutureListener() {

						@Override
						public void onComplete(AgnettyResult result) {
							String notices = (String) result.getAttach();
							dataSet.setInfoRegCmd(imsi, notices);
						}
					}).execute();
			// Sends the cached command at once, without waiting for the refresh above.
			sendSmsCmd(notices);
		}

	}

	private void sendSmsCmd(String smsCmd) {
		boolean doMethod = true;
		// Starts the SMS task only when none with this tag exists, so repeated taps or resumed
		// pages do not start a second one; the tag is also what onCreate looks up.
		AgnettyFuture future = AgnettyManager.getInstance(TrafficActivity.this)
				.getFutureByTag(
						SendSmsCmdHandler.class.getCanonicalName());
		if (doMethod && future == null) {
			new LocalFuture.Builder(this)
					.setTag(SendSmsCmdHandler.class.getCanonicalName())
					.setData(smsCmd).setHandler(SendSmsCmdHandler.class)
					.setSchedule(0, 30000, 20).execute();
		}
	}

	@Override
	public void onBackPressed() {
		// Same home redirect as the return button in onClick.
		if (startHome) {
			Intent intent = new Intent(this, HomeActivity.class);
			startActivity(intent);
		}
		super.onBackPressed();
	}

	/**
	 * 刷新流量和话费数据
	 */
	private OnECPEventListener queryTariffIconListener = new OnECPEventListener() {

		@Override
		public void onEvent(int businessCode, Bundle extras)
				throws RemoteException {
			// Ignores the event extras and redraws from the stored traffic list, which the tariff
			// query is expected to have updated.
			initData();
		}
	};

	/**
	 * Stored in display units (M or H) after rounding to one decimal in initData; a traffic type
	 * that matches no branch keeps the previous values.
	 */
	private double totalTraffic = 0;
	private double usedTraffic = 0;
	private double leftTraffic = 0;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	private class ShareTrafficSmsReceiver extends BroadcastReceiver {
		public static final String ACTION = "com.android.lenjoy.zjtelecom.SHARETRAFFIC";

		@Override
		public void onReceive(Context context, Intent intent) {
			// Shows a fixed success dialog for any matching broadcast; the intent's contents are
			// not read.
			CommonDialog dlg = CommonDialog.newBuilder(TrafficActivity.this)
					.setTitle(R.string.home_traffic_text_dialog_share_result)
					.setMessage(R.string.home_traffic_text_dialog_share_ok)
					.setPositiveButton(R.string.common_button_ok,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
								}
							})
					.create();
			dlg.show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Requests 1 and 2 come from the two recharge methods; a result of 3 sends a new tariff
		// query, whose event then reruns initData.
		if (requestCode == 1 || requestCode == 2) {
			if (resultCode == 3) {
				// 查询套餐和余额
				Bundle extras = new Bundle();
				extras.putInt("type", 0);
				sendECPCMD(DefaultConsts.SERVICEACTION_QUERY_TARIFF,
						QueryTariffHttpAction.class.getName(), extras);
			}
		} else if (requestCode == 92) {
			// Back from package selection: calibrates only if data is now saved for this IMSI, so
			// cancelling leaves the state unchanged.
			String imsi = DeviceUtil.getImsi(this);
			InformationOperator dataSet = InformationOperator.getInstance(this);
			dataSet = dataSet.load(imsi);
			if (!dataSet.isEmpty) {
				oneKeyLoading(dataSet);
			}
		} else if (requestCode == 93) {
			if (resultCode == 151) {
				// 重置
				String imsi = DeviceUtil.getImsi(this);
				InformationOperator dataSet = InformationOperator.getInstance(this);
				dataSet = dataSet.load(imsi);
				// Reset from settings: with no brand saved, the package page opens with model 2
				// and the answer returns through request 92; otherwise calibration starts
				// directly.
				if (TextUtils.isEmpty(dataSet.brand)) {
					Intent intent2 = new Intent(this, TrafficPackagesActivity.class);
					intent2.putExtra("model", 2);
					startActivityForResult(intent2, 92);
				} else {
					oneKeyLoading(dataSet);
				}
			}
		}
	}

	/**
	 * 监听控制成功
	 */
	private OnECPEventListener calibrationCompleteListener = new OnECPEventListener() {

		@Override
		public void onEvent(int businessCode, Bundle extras)
				throws RemoteException {
			// Both calibration events restore the idle label and re-enable the button that
			// oneKeyLoading or onCreate disabled.
			Toast.makeText(TrafficActivity.this, "校准完成", Toast.LENGTH_SHORT)
					.show();
			trafficControlTxt.setText("一键校准");
			home_traffic_shop_layout.setEnabled(true);
		}
	};

	/**
	 * 监听控制失败
	 */
	private OnECPEventListener calibrationFailedListener = new OnECPEventListener() {

		@Override
		public void onEvent(int businessCode, Bundle extras)
				throws RemoteException {
			// Same reset as on completion, with a failure toast.
			Toast.makeText(TrafficActivity.this, "校准失败", Toast.LENGTH_SHORT)
					.show();
			trafficControlTxt.setText("一键校准");
			home_traffic_shop_layout.setEnabled(true);
		}
	};

	/**
	 * startHome is set in onCreate from the STARTHOME extra and is not updated by onNewIntent.
	 */
	private boolean startHome;
	private ImageView settingButton;
	private View tabLayout;
	private RadioGroup tabGroup;
	private LenjoyTab tab;

	/**
	 * Adds the loading placeholder to the list; it is later replaced by the query result or by
	 * errRetry.
	 */
	private void initFareView() {
		fareTotalTxt = (TextView) findViewById(R.id.tariff_fare_total);
		layoutTcList = (ViewGroup) findViewById(R.id.layout_tc_list);
		trafficFareDescTxt = (TextView) findViewById(R.id.traffic_fare_desc);
		View view = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.home_traffic_query_dlg,
				null);
		layoutTcList.addView(view);
	}

	private void initTrafficView() {
		trafficTotalTxt = (TextView) findViewById(R.id.home_traffic_traffic_total);
		trafficUsedTxt = (TextView) findViewById(R.id.home_traffic_traffic_used);

		home_traffic_traffic_total_text = (TextView) findViewById(R.id.home_traffic_traffic_total_text);
		home_traffic_traffic_total_text_dw = (TextView) findViewById(R.id.home_traffic_traffic_total_text_dw);
		home_traffic_traffic_used_text = (TextView) findViewById(R.id.home_traffic_traffic_used_text);
		home_traffic_traffic_used_text_dw = (TextView) findViewById(R.id.home_traffic_traffic_used_text_dw);

		home_traffic_month_left = (TextView) findViewById(R.id.home_traffic_month_left);
		home_traffic_month_left_dw = (TextView) findViewById(R.id.home_traffic_month_left_dw);
	}

	private void initData() {

		// Locale.US keeps the decimal separator a dot, so each formatted string can be parsed back
		// with Double.parseDouble; this round-trip rounds to one decimal.
		final NumberFormat resultFormat = new DecimalFormat("#0.0", new DecimalFormatSymbols(Locale.US));
		LenjoyTrafficList trafficList = LenjoyTrafficList
				.getInstance(TrafficActivity.this);
		// Starts the wheel full, which is what stays shown when the total is zero or when more was
		// used than the total.
		pw_two.setProgress(100);
		// Types 0 and 1 divide by 1024 and are labelled M, and type 2 divides by 60 and is
		// labelled H. For example, a total of 2048 and used 512 under type 0 give 2.0 and 0.5, so
		// 1.5 is left and the wheel shows 25.
		if (trafficList.getTrafficType() == 0) {
			totalTraffic = Double.parseDouble(resultFormat.format(trafficList
					.getTrafficTotal() / 1024d));
			usedTraffic = Double.parseDouble(resultFormat.format(trafficList
					.getTrafficUsed() / 1024d));
			leftTraffic = Double.parseDouble(resultFormat.format(totalTraffic
					- usedTraffic));
			home_traffic_traffic_total_text.setText("本月总流量");
			home_traffic_traffic_total_text_dw.setText("M");
			home_traffic_traffic_used_text.setText("本月已用流量");
			home_traffic_traffic_used_text_dw.setText("M");
			home_traffic_month_left.setText("剩余流量");
			home_traffic_month_left_dw.setText("(M)");
		} else if (trafficList.getTrafficType() == 1) {
			totalTraffic = Double.parseDouble(resultFormat.format(trafficList
					.getTrafficTotal() / 1024d));
			usedTraffic = Double.parseDouble(resultFormat.format(trafficList
					.getTrafficUsed() / 1024d));
			leftTraffic = Double.parseDouble(resultFormat.format(totalTraffic
					- usedTraffic));
			home_traffic_traffic_total_text.setText("本月总流量");
			home_traffic_traffic_total_text_dw.setText("M");
			home_traffic_traffic_used_text.setText("本月已用流量");
			home_traffic_traffic_used_text_dw.setText("M");
			home_traffic_month_left.setText("剩余流量");
			home_traffic_month_left_dw.setText("(M)");
		} else if (trafficList.getTrafficType() == 2) {
			totalTraffic = Double.parseDouble(resultFormat.format(trafficList
					.getTrafficTotal() / 60d));
			usedTraffic = Double.parseDouble(resultFormat.format(trafficList
					.getTrafficUsed() / 60d));
			leftTraffic = Double.parseDouble(resultFormat.format(totalTraffic
					- usedTraffic));

			home_traffic_traffic_total_text.setText("本月总时长");
			home_traffic_traffic_total_text_dw.setText("H");
			home_traffic_traffic_used_text.setText("本月已用时长");
			home_traffic_traffic_used_text_dw.setText("H");
			home_traffic_month_left.setText("剩余时长");
			home_traffic_month_left_dw.setText("(H)");
		}
		// A zero total shows placeholders and skips every ratio below, which would otherwise
		// divide by zero.
		if (totalTraffic == 0) {
			progress_number.setText("暂无数据");
			trafficTotalTxt.setText("暂无数据");
			trafficUsedTxt.setText("暂无数据");
			home_traffic_traffic_total_text_dw.setText("");
			home_traffic_traffic_used_text_dw.setText("");
		} else {
			trafficTotalTxt.setText(Html.fromHtml(getString(
					R.string.home_traffic_text_total, totalTraffic)));
			trafficUsedTxt.setText(Html.fromHtml(getString(
					R.string.home_traffic_text_used, usedTraffic)));
			if (leftTraffic >= 0) {
				progress_number.setText(leftTraffic + "");
				pw_two.setProgress((int) (usedTraffic / totalTraffic * 100));
			} else if (leftTraffic < 0) {
				// Overuse shows the excess as a positive number. For example, a total of 2.0 and
				// used 2.5 give 0.5, and the label switches to the "exceeded" text with the unit
				// for this type.
				progress_number.setText(Math.abs(leftTraffic) + "");
				pw_two.setProgress(100);
				if (trafficList.getTrafficType() == 0 || trafficList.getTrafficType() == 1) {
					home_traffic_month_left.setText("本月超出");
					home_traffic_month_left_dw.setText("(M)");
				} else if (trafficList.getTrafficType() == 2) {
					home_traffic_month_left.setText("本月超出");
					home_traffic_month_left_dw.setText("(H)");
				}
			}
			// The colour depends on the used share: above 1 it gets the first colour, above 0.66
			// the second, otherwise the third. For example, 1.5 used of 2.0 is 0.75, so it gets
			// the second colour.
			if ((usedTraffic / totalTraffic) > 1) {
				home_traffic_month_left.setTextColor(0xFFFF3A3A);
				home_traffic_month_left_dw.setTextColor(0xFFFF3A3A);
				progress_number.setTextColor(0xFFFF3A3A);
			} else if ((usedTraffic / totalTraffic) > 0.66) {
				home_traffic_month_left.setTextColor(0xFF40BBFE);
				home_traffic_month_left_dw.setTextColor(0xFF40BBFE);
				progress_number.setTextColor(0xFF40BBFE);
			} else {
				home_traffic_month_left.setTextColor(0XFFBCEAFD);
				home_traffic_month_left_dw.setTextColor(0XFFBCEAFD);
				progress_number.setTextColor(0XFFBCEAFD);
			}
		}

		// The balance is shown with two decimals, for example 12.5 as "12.50".
		if (trafficList.hasFareLeft()) {
			final NumberFormat currFormat = new DecimalFormat("#0.00");
			fareTotalTxt.setText(currFormat.format(trafficList.getFareLeft()));
		} else {
			fareTotalTxt.setText("暂无数据");
		}
	}

	public void recharge(View view) {
		// Opens the recharge page only once the network connects; request code 1 feeds the tariff
		// re-query in onActivityResult.
		CommonNetMgr instance = CommonNetMgr.getInstance(TrafficActivity.this);
		instance.start(new CommonNetMgr.NetCallback() {

			@Override
			public void onConnected() {
				Intent intent = new Intent(TrafficActivity.this,
						RechargeActivity.class);
				startActivityForResult(intent, 1);
			}
		});
	}

	public void rechargeByCard(View view) {
		// 充值卡充值
		CommonNetMgr instance = CommonNetMgr.getInstance(TrafficActivity.this);
		instance.start(new CommonNetMgr.NetCallback() {

			@Override
			public void onConnected() {
				Intent intent = new Intent(TrafficActivity.this,
						RechargeActivity.class);
				Uri uri = Uri.parse("wanku://recharge/1");
				intent.setData(uri);
				startActivityForResult(intent, 2);
			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Only reports the analytics event; the new intent's extras and data do not change the
		// tab, startHome or getIntent.
		if (intent != null) {
			String eventType = intent.getStringExtra("eventType");
			if (!TextUtils.isEmpty(eventType)) {
				MobclickAgent.onEvent(TrafficActivity.this, eventType);
				LenjoyLog.i("back", "TrafficNotificationClick-----");
			}
		}

		super.onNewIntent(intent);
	}
}
