/*
 * Shows a screen for ordering and sharing data-traffic packages: it fills a scrolling order
 * history, a recommended package and tabbed package lists from values cached in LenjoyTrafficList,
 * then sends two query commands whose replies arrive through the OnECPEventListener fields and
 * redraw the same views. Ordering or sharing opens a CommonDialog, checks the typed number, waits
 * for CommonNetMgr to report a connection and then sends an order or share command. A successful
 * share reply is sent on by SMS, and ShareTrafficSmsReceiver, registered in onCreate and
 * unregistered in onDestroy, reports whether it went out. Failure replies offer a retry that
 * resends the same command.
 */
package home.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.RemoteException;
import android.telephony.SmsManager;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.zjtelecom.lenjoy.R;

import common.bean.ScreenUtil;
import common.consts.SharedStatic;
import common.data.preference.LenjoyStatistics;
import common.data.preference.LenjoyTab;
import common.data.preference.LenjoyTrafficList;
import common.logic.external.http.OrderedTrafficAction;
import common.logic.external.http.QueryTrafficHistoryAction;
import common.logic.external.http.QueryTrafficListAction;
import common.logic.external.http.ShareTrafficAction;
import common.system.OnECPEventListener;
import common.ui.activity.BaseActivity;
import common.ui.view.CommonDialog;
import common.util.CommonNetMgr;
import common.util.CommonUtil;
import common.util.LenjoyUtil;
import common.util.Util;
import common.consts.DefaultConsts;

import home.view.ScorllTextView;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrafficOrderActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Rotates through the ordered-package history entries; it gets a one-entry "none" array when
	 * there is no history.
	 */
	private ScorllTextView orderHistoryTxt;

	private TextView recommendNameTxt;

	/**
	 * Hidden when there is no recommended package ID, either at creation or when a history reply
	 * arrives with an empty ID.
	 */
	private Button recommendOrderBtn;

	private TextView trafficTips;

	private LinearLayout listTitleLayout;

	private LinearLayout listPackLayout;

	/**
	 * Persists the last chosen tab, so the same package tab is preselected the next time the list
	 * is built.
	 */
	private LenjoyTab tab;

	/**
	 * Index of the current tab in the TrafficInfo array; initTrafficPack reads it, so it must be
	 * set and clamped by initTrafficList first.
	 */
	private int selectedIndex;

	/**
	 * Kept in a field so onDestroy can unregister the same instance that onCreate registered.
	 */
	private ShareTrafficSmsReceiver receiver;

	/**
	 * Number typed in the last order dialog, kept so a retry after a failed order resends it; it
	 * is only set once the network connection callback runs.
	 */
	private String orderPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.home_traffic_order_activity);

		tab = LenjoyTab.getInstance(this);

		View backTxt = findViewById(R.id.common_title_return_imgview);
		backTxt.setOnClickListener(this);

		TextView title = (TextView) findViewById(R.id.common_title_name_tv);
		title.setText(getString(R.string.home_traffic_traffic_order));

		orderHistoryTxt = (ScorllTextView) findViewById(R.id.home_traffic_order_history);
		LenjoyTrafficList list = LenjoyTrafficList.getInstance(this);
		String orderedHistory = list.getTrafficHistory();
		if (Util.isNotEmpty(orderedHistory)) {
			// A history made only of commas splits to an empty array, for example "," gives length
			// 0, so the extra length check is needed to fall back to the "none" text.
			String[] histories = orderedHistory.split(",");
			if (histories.length != 0) {
				orderHistoryTxt.setTexts(histories);
			} else {
				orderHistoryTxt.setTexts(new String[] { getString(R.string.home_traffic_text_none) });
			}
		} else {
			orderHistoryTxt.setTexts(new String[] { getString(R.string.home_traffic_text_none) });
		}

		recommendNameTxt = (TextView) findViewById(R.id.traffic_order_recommend_name);
		String recommendName = list.getTrafficRecommendName();
		if (Util.isNotEmpty(recommendName)) {
			recommendNameTxt.setText(recommendName);
		}

		recommendOrderBtn = (Button) findViewById(R.id.traffic_order_recommend);
		recommendOrderBtn.setOnClickListener(this);
		// With no recommended ID the name is replaced by "none" even if a stored name was just
		// shown above.
		if (Util.isEmpty(list.getTrafficRecommendID())) {
			recommendOrderBtn.setVisibility(View.GONE);
			recommendNameTxt.setText(R.string.home_traffic_text_none);
		}

		trafficTips = (TextView) findViewById(R.id.traffic_order_traffic_tips);

		listTitleLayout = (LinearLayout) findViewById(R.id.traffic_order_traffic_list_title);
		listPackLayout = (LinearLayout) findViewById(R.id.traffic_order_traffic_list_pack);
		String trafficList = list.getTrafficList();
		// parseTrafficList returns null for empty or bad JSON, and initTrafficList then leaves the
		// tab and pack layouts untouched.
		TrafficInfo[] infos = parseTrafficList(trafficList);
		initTrafficList(infos);
		
		// Catches the broadcast fired by the SMS sent PendingIntent built in
		// sharedTrafficListener.
		receiver = new ShareTrafficSmsReceiver();
		IntentFilter filter = new IntentFilter(ShareTrafficSmsReceiver.ACTION);
		registerReceiver(receiver, filter);

		// Listeners are registered before the query commands below are sent, so each reply has a
		// handler to redraw the cached views.
		registerECPEvent(DefaultConsts.UPDATEUI_QUERY_TRAFFIC_HISTORY,
				orderedHistoryListener);
		registerECPEvent(DefaultConsts.UPDATEUI_ORDERED_TRAFFIC,
				orderedTrafficListener);
		registerECPEvent(DefaultConsts.UPDATEUI_QUERY_TRAFFIC_LIST,
				queryTrafficListListener);
		registerECPEvent(DefaultConsts.UPDATEUI_SHARE_TRAFFIC,
				sharedTrafficListener);

		sendECPCMD(DefaultConsts.SERVICEACTION_QUERY_TRAFFIC_HISTORY,
				QueryTrafficHistoryAction.class.getName());
		sendECPCMD(DefaultConsts.SERVICEACTION_QUERY_TRAFFIC_LIST,
				QueryTrafficListAction.class.getName());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_title_return_imgview:
			this.finish();
			break;

		case R.id.traffic_order_recommend:
			// The recommendation is read from the stored traffic list at click time, not from the
			// views the history listener updated.
			LenjoyTrafficList list = LenjoyTrafficList.getInstance(this);
			orderTraffic(list.getTrafficRecommendID(), list
					.getTrafficRecommendName());
			break;

		default:
			break;
		}
	}

	/**
	 * Opens the order confirmation dialog for one package; on OK it counts the order, checks the
	 * optional number and sends the order command once the network is connected.
	 */
	private void orderTraffic(final String trafficID, final String packName) {
		View view = LayoutInflater.from(this).inflate(
				R.layout.traffic_order_dialog, null);
		final EditText numberEdt = (EditText) view
				.findViewById(R.id.traffic_order_dialog_number);
		// The number field starts hidden, so a normal order sends an empty number; only the long
		// press below reveals it.
		numberEdt.setVisibility(View.GONE);
		TextView nameTxt = (TextView) view
				.findViewById(R.id.traffic_order_dialog_name);
		SharedStatic.user.getString("account");
		nameTxt.setText(getString(R.string.home_traffic_text_order_pack,
				packName));

		// a long press on the name reveals the optional number field
		nameTxt.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				numberEdt.setVisibility(View.VISIBLE);
				// Returning false leaves the long click unconsumed.
				return false;
			}
		});

		CommonDialog orderDialog = CommonDialog
				.newBuilder(this)
				.setTitle(R.string.home_traffic_text_dialog_order_title)
				.setContentView(view)
				.setPositiveButton(R.string.common_button_ok,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// count orders
								LenjoyStatistics stat = LenjoyStatistics
										.getInstance(TrafficOrderActivity.this);
								// The order counter goes up on every OK press, before the number
								// is checked, so rejected numbers are counted too.
								stat.setTrafficOrderStat(stat
										.getTrafficOrderStat() + 1);
								
								dialog.cancel();

								final String number = numberEdt.getText()
										.toString().trim();
								// An empty number passes; only a non-empty number that fails
								// LenjoyUtil.isMobileNum is rejected with a toast and no command.
								if (Util.isNotEmpty(number)
										&& !LenjoyUtil.isMobileNum(number)) {
									CommonUtil
											.showToast(
													TrafficOrderActivity.this,
													R.string.home_traffic_text_dialog_share_mobile);
								} else {
									CommonNetMgr mgr = CommonNetMgr
											.getInstance(TrafficOrderActivity.this);
									mgr.start(new CommonNetMgr.NetCallback() {

										@Override
										public void onConnected() {
											Bundle bundle = new Bundle();
											bundle.putString("traffic_id",
													trafficID);
											// Stored before sending so orderedTrafficListener can
											// reuse it when the user retries a failed order.
											orderPhone = number;
											bundle.putString("teacher_phone",
													number);
											sendECPCMD(
													DefaultConsts.SERVICEACTION_ORDERED_TRAFFIC,
													OrderedTrafficAction.class.getName(),
													bundle);
										}
									});
								}
							}
						}).setNegativeButton(R.string.common_button_cancel,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						}).create();
		orderDialog.show();
	}

	/**
	 * Opens the share dialog for one package; the recipient number is required and the share
	 * command is sent only after all checks pass and the network connects.
	 */
	private void shareTraffic(final String trafficID) {
		View view = LayoutInflater.from(this).inflate(
				R.layout.traffic_share_dialog, null);
		final EditText numberEdt = (EditText) view
				.findViewById(R.id.traffic_share_dialog_number);

		CommonDialog orderDialog = CommonDialog
				.newBuilder(this)
				.setTitle(R.string.home_traffic_text_dialog_share_title)
				.setContentView(view)
				.setPositiveButton(R.string.common_button_ok,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// count shares
								LenjoyStatistics stat = LenjoyStatistics
										.getInstance(TrafficOrderActivity.this);
								// Like the order counter, this counts every OK press, including
								// ones whose number is then rejected.
								stat.setTrafficShareStat(stat
										.getTrafficShareStat() + 1);
								
								dialog.cancel();

								final String number = numberEdt.getText()
										.toString().trim();
								// Checks run in this order and the first failure shows its toast
								// and stops: empty, not a mobile number, fails
								// LenjoyUtil.isCtcMobileNum, or equal to the signed-in account.
								if (!Util.isNotEmpty(number)) {
									CommonUtil
											.showToast(
													TrafficOrderActivity.this,
													R.string.home_traffic_text_dialog_share_empty);
								} else if (!LenjoyUtil.isMobileNum(number)) {
									CommonUtil
											.showToast(
													TrafficOrderActivity.this,
													R.string.home_traffic_text_dialog_share_mobile);
								} else if (!LenjoyUtil.isCtcMobileNum(number)) {
									CommonUtil
											.showToast(
													TrafficOrderActivity.this,
													R.string.home_traffic_text_dialog_share_ctc);
								} else if (number
										.equals(SharedStatic.user.get("account"))) {
									CommonUtil
											.showToast(
													TrafficOrderActivity.this,
													R.string.home_traffic_text_dialog_share_self);
								} else {
									CommonNetMgr mgr = CommonNetMgr
											.getInstance(TrafficOrderActivity.this);
									mgr.start(new CommonNetMgr.NetCallback() {

										@Override
										public void onConnected() {
											Bundle bundle = new Bundle();
											bundle.putString("traffic_id",
													trafficID);
											// The recipient goes under "traffic_share_user"; the
											// share reply later carries the id and this number
											// joined by a comma in "traffic_id".
											bundle.putString("traffic_share_user",number);
											sendECPCMD(
													DefaultConsts.SERVICEACTION_SHARE_TRAFFIC,
													ShareTrafficAction.class.getName(),
													bundle);
										}
									});
								}
							}
						}).setNegativeButton(R.string.common_button_cancel,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						}).create();
		orderDialog.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Matches the registerReceiver call in onCreate; the receiver must be unregistered once
		// the activity is gone.
		unregisterReceiver(receiver);
	}

	/**
	 * Rebuilds the tab buttons, one per TrafficInfo, then shows the packages of the selected tab;
	 * null or empty input returns at once and keeps whatever was shown before.
	 */
	private void initTrafficList(final TrafficInfo[] infos) {
		if (infos == null || infos.length == 0) {
			return;
		}
		selectedIndex = tab.getOrderTab();
		final int count = infos.length;
		// A saved tab beyond the current list falls back to the first; for example a saved index 3
		// with only 2 tabs gives 0.
		if (selectedIndex >= count) {
			selectedIndex = 0;
		}
		listTitleLayout.removeAllViews();
		for (int i = 0; i < count; i++) {
			final Button title = new Button(this);
			title.setText(infos[i].title);
			// The tag holds the tab index so the click handler can recover which tab was pressed.
			title.setTag(i);
			title.setSingleLine(false);
			title.setTextSize(14);
			title.setGravity(Gravity.CENTER);
			// Width WRAP_CONTENT with weight 1 shares the row evenly; the height is 45 scaled by
			// ScreenUtil.scaleDensity.
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					(int) (45 * ScreenUtil.scaleDensity), 1);
			listTitleLayout.addView(title, param);

			title.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Saves the new tab so it is restored next time, then repaints every tab
					// background before redrawing the packages.
					selectedIndex = (Integer) title.getTag();
					tab.setOrderTab(selectedIndex);
					for (int j = 0; j < count; j++) {
						if (j == selectedIndex) {
							// Backgrounds depend on position: first tab left, last tab right,
							// others center; with 3 tabs that is 0 left, 1 center, 2 right, and a
							// single tab gets left because index 0 is checked first.
							if (j == 0) {
								listTitleLayout
										.getChildAt(j)
										.setBackgroundResource(
												R.drawable.traffic_order_left_pressed);
							} else if (j == count - 1) {
								listTitleLayout
										.getChildAt(j)
										.setBackgroundResource(
												R.drawable.traffic_order_right_pressed);
							} else {
								listTitleLayout
										.getChildAt(j)
										.setBackgroundResource(
												R.drawable.traffic_order_center_pressed);
							}
						} else {
							if (j == 0) {
								listTitleLayout
										.getChildAt(j)
										.setBackgroundResource(
												R.drawable.traffic_order_left_normal);
							} else if (j == count - 1) {
								listTitleLayout
										.getChildAt(j)
										.setBackgroundResource(
												R.drawable.traffic_order_right_normal);
							} else {
								listTitleLayout
										.getChildAt(j)
										.setBackgroundResource(
												R.drawable.traffic_order_center_normal);
							}
						}
					}
					initTrafficPack(infos);
				}
			});

			// Same position rule as in the click handler, applied while building so the restored
			// tab starts pressed.
			if (i == selectedIndex) {
				if (i == 0) {
					title.setBackgroundResource(R.drawable.traffic_order_left_pressed);
				} else if (i == count - 1) {
					title.setBackgroundResource(R.drawable.traffic_order_right_pressed);
				} else {
					title.setBackgroundResource(R.drawable.traffic_order_center_pressed);
				}
			} else {
				if (i == 0) {
					title.setBackgroundResource(R.drawable.traffic_order_left_normal);
				} else if (i == count - 1) {
					title.setBackgroundResource(R.drawable.traffic_order_right_normal);
				} else {
					title.setBackgroundResource(R.drawable.traffic_order_center_normal);
				}
			}
		}
		initTrafficPack(infos);
	}

	/**
	 * Fills the pack list with one inflated row per package of infos[selectedIndex], each with its
	 * own share and order buttons.
	 */
	private void initTrafficPack(final TrafficInfo[] infos) {
		listPackLayout.removeAllViews();
		final TrafficPackage[] packs = infos[selectedIndex].packages;
		// With no packages the method returns before setting the tips, so trafficTips keeps the
		// text of the earlier tab.
		if (packs == null || packs.length == 0) {
			return;
		}
		LayoutInflater inflater = LayoutInflater.from(this);
		for (int i = 0; i < packs.length; i++) {
			final TrafficPackage pack = packs[i];

			View view = inflater.inflate(R.layout.traffic_order_item, null);
			listPackLayout.addView(view);

			TextView saveTxt = (TextView) view
					.findViewById(R.id.traffic_order_item_flowSize);
			// Shown as flowSize followed by "M", for example 100 gives "100M".
			saveTxt.setText(pack.flowSize + "M");

			TextView nameTxt = (TextView) view
					.findViewById(R.id.traffic_order_item_name);
			nameTxt.setText(pack.name);

			TextView priceTxt = (TextView) view
					.findViewById(R.id.traffic_order_item_price);
			// The price is cast to int, which drops the fraction, so 9.9 shows as 9, while the
			// sPrice below keeps its double value.
			priceTxt.setText(getString(R.string.home_traffic_text_price,
					(int) pack.price));
			
			TextView spriceTxt = (TextView) view.findViewById(R.id.traffic_order_item_sprice);
			spriceTxt.setText(getString(R.string.home_traffic_text_sprice,
					pack.sPrice));

			Button shareBtn = (Button) view
					.findViewById(R.id.traffic_order_item_share);
			// The share button appears only when the tab's isShare flag is exactly 1.
			if (infos[selectedIndex].isShare == 1) {
				shareBtn.setVisibility(View.VISIBLE);
			} else {
				shareBtn.setVisibility(View.GONE);
			}
			shareBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					shareTraffic(pack.trafficID);
				}
			});

			Button orderBtn = (Button) view
					.findViewById(R.id.traffic_order_item_order);
			orderBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					orderTraffic(pack.trafficID, pack.name);
				}
			});
		}
		// The tab's detail text is rendered as HTML through Html.fromHtml.
		trafficTips.setText(Html.fromHtml(infos[selectedIndex].desc));
	}

	/**
	 * Turns the JSON array text into TrafficInfo objects, one per element, each with a
	 * TrafficPackage array from its "list" field.
	 */
	private TrafficInfo[] parseTrafficList(String trafficList) {
		TrafficInfo[] infos = null;
		try {
			// An empty input skips parsing and returns null.
			if (Util.isNotEmpty(trafficList)) {
				JSONArray array = new JSONArray(trafficList);
				infos = new TrafficInfo[array.length()];
				for (int i = 0; i < array.length(); i++) {
					TrafficInfo info = new TrafficInfo();
					JSONObject obj = array.getJSONObject(i);
					info.title = obj.getString("title");
					info.desc = obj.getString("detail");
					info.isShare = obj.getInt("isShare");
					JSONArray childArray = obj.getJSONArray("list");
					info.packages = new TrafficPackage[childArray.length()];
					for (int j = 0; j < childArray.length(); j++) {
						TrafficPackage pack = new TrafficPackage();
						JSONObject childObj = childArray.getJSONObject(j);
						pack.trafficID = childObj.getString("orderPackage");
						pack.price = childObj.getDouble("price");
						pack.sPrice = childObj.getDouble("sprice");
						pack.name = childObj.getString("name");
						pack.content = childObj.getString("contenct");
						pack.flowSize = childObj.getInt("flowSize");
						info.packages[j] = pack;
					}
					infos[i] = info;
				}
			}
		} catch (Exception e) {
			infos = null;
		}
		return infos;
	}

	private class TrafficInfo {
		public String title;

		public String desc;

		public int isShare;

		public TrafficPackage[] packages;
	}

	private class TrafficPackage {
		public String trafficID;

		public String name;

		public String content;

		public int flowSize;

		public double price;
		
		public double sPrice;
	}
	
	/**
	 * Shows the share result once the SMS sent broadcast arrives; getResultCode is
	 * Activity.RESULT_OK when SmsManager reports the message as sent.
	 */
	private class ShareTrafficSmsReceiver extends BroadcastReceiver {
		
		public static final String ACTION = "com.android.lenjoy.zjtelecom.SHARETRAFFIC";

		@Override
		public void onReceive(Context context, Intent intent) {
			CommonDialog shareDialog = CommonDialog.newBuilder(TrafficOrderActivity.this)
					.setTitle(R.string.home_traffic_text_dialog_share_result)
					.setMessage(getResultCode() == Activity.RESULT_OK
							? R.string.home_traffic_text_dialog_share_ok
							: R.string.home_traffic_text_dialog_share_fail)
					.setPositiveButton(R.string.common_button_ok, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					}).create();
			shareDialog.show();
		}
	}

	/**
	 * Handles the history query reply: each value is applied only when present, and the recommend
	 * button is shown or hidden by the returned ID.
	 */
	private OnECPEventListener orderedHistoryListener = new OnECPEventListener() {

		@Override
		public void onEvent(int eventId, Bundle bundle) throws RemoteException {
			String orderedHistory = bundle.getString("traffic_history");
			// An empty history in the reply keeps the texts already shown, unlike onCreate, which
			// falls back to "none".
			if (Util.isNotEmpty(orderedHistory)) {
				String[] histories = orderedHistory.split(",");
				orderHistoryTxt.setTexts(histories);
			}

			String recommendName = bundle.getString("traffic_name");
			if (Util.isNotEmpty(recommendName)) {
				recommendNameTxt.setText(recommendName);
			}
			
			String recommendID = bundle.getString("traffic_id");
			if (Util.isEmpty(recommendID)) {
				recommendOrderBtn.setVisibility(View.GONE);
			} else {
				recommendOrderBtn.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * Handles the order reply: success shows a plain result dialog, anything else shows a failure
	 * dialog whose OK retries the same order.
	 */
	private OnECPEventListener orderedTrafficListener = new OnECPEventListener() {

		@Override
		public void onEvent(int eventId, Bundle bundle) throws RemoteException {
			int retcode = bundle.getInt("retcode");
			int code = bundle.getInt("code");
			final String trafficID = bundle.getString("traffic_id");
			// Copied now so the retry resends the number from the order that produced this reply.
			final String number = orderPhone;
			CommonDialog orderDialog;
			// Only when both retcode and code equal 100 is the success dialog shown.
			if (retcode == 100 && code == 100) {
				orderDialog = CommonDialog
						.newBuilder(TrafficOrderActivity.this)
						.setTitle(R.string.home_traffic_text_dialog_order_result)
						.setMessage(R.string.home_traffic_text_dialog_order_ok)
						.setPositiveButton(R.string.common_button_ok,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.cancel();
									}
								}).create();
				orderDialog.show();
			} else {
				orderDialog = CommonDialog
						.newBuilder(TrafficOrderActivity.this)
						.setTitle(R.string.home_traffic_text_dialog_order_result)
						.setMessage(R.string.home_traffic_text_dialog_order_fail)
						.setPositiveButton(R.string.common_button_ok,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.cancel();

										// The retry repeats orderTraffic's send path, with the
										// traffic ID from the reply bundle and the saved number.
										CommonNetMgr mgr = CommonNetMgr
												.getInstance(TrafficOrderActivity.this);
										mgr.start(new CommonNetMgr.NetCallback() {

											@Override
											public void onConnected() {
												Bundle bundle = new Bundle();
												bundle.putString("traffic_id",
														trafficID);
												bundle.putString("teacher_phone",
														number);
												sendECPCMD(
														DefaultConsts.SERVICEACTION_ORDERED_TRAFFIC,
														OrderedTrafficAction.class
																.getName(),
														bundle);
											}
										});
									}
								}).setNegativeButton(
								R.string.common_button_cancel,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.cancel();
									}
								}).create();
				orderDialog.show();
			}
		}
	};

	/**
	 * Handles the share reply: on success it texts the returned share URL to the recipient,
	 * otherwise it offers a retry of the share command.
	 */
	private OnECPEventListener sharedTrafficListener = new OnECPEventListener() {

		@Override
		public void onEvent(int eventId, Bundle bundle) throws RemoteException {
			int retcode = bundle.getInt("retcode");
			String url = bundle.getString("traffic_share_url");
			// The reply's "traffic_id" carries the id and recipient joined by a comma; for example
			// "A,B" gives trafficID "A" and number "B".
			String[] value = bundle.getString("traffic_id").split(",");
			final String trafficID = value[0];
			final String number = value[1];
			if (retcode == 100) {
				SmsManager sms = SmsManager.getDefault();
				Intent smsIntent = new Intent(ShareTrafficSmsReceiver.ACTION);
				// The sent PendingIntent broadcasts ShareTrafficSmsReceiver.ACTION once the SMS is
				// handed off, which opens the result dialog.
				PendingIntent sentPI = PendingIntent.getBroadcast(
						TrafficOrderActivity.this, 0, smsIntent, 0);
				// The message body is the URL from the reply, sent to the number parsed above with
				// no delivery intent.
				sms.sendTextMessage(number, null, url, sentPI, null);
			} else {
				CommonDialog shareDialog = CommonDialog
						.newBuilder(TrafficOrderActivity.this)
						.setTitle(R.string.home_traffic_text_dialog_share_result)
						.setMessage(R.string.home_traffic_text_dialog_share_fail)
						.setPositiveButton(R.string.common_button_ok,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.cancel();
										
										// The retry rebuilds the same bundle as shareTraffic from
										// the parsed id and number.
										CommonNetMgr mgr = CommonNetMgr
												.getInstance(TrafficOrderActivity.this);
										mgr.start(new CommonNetMgr.NetCallback() {

											@Override
											public void onConnected() {
												Bundle bundle = new Bundle();
												bundle.putString("traffic_id",
														trafficID);
												bundle.putString("traffic_share_user",number);
												sendECPCMD(
														DefaultConsts.SERVICEACTION_SHARE_TRAFFIC,
														ShareTrafficAction.class
																.getName(),
														bundle);
											}
										});
									}
								}).setNegativeButton(
								R.string.common_button_cancel,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.cancel();
									}
								}).create();
				shareDialog.show();
			}
		}
	};
	
	/**
	 * Rebuilds the tabs from the fresh list reply; if it fails to parse, initTrafficList returns
	 * early and the cached list stays on screen.
	 */
	private OnECPEventListener queryTrafficListListener = new OnECPEventListener() {

		@Override
		public void onEvent(int eventId, Bundle bundle) throws RemoteException {
			String trafficList = bundle.getString("traffic_list_list");
			TrafficInfo[] infos = parseTrafficList(trafficList);
			initTrafficList(infos);
		}
	};
}
