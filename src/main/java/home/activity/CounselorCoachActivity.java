/*
 * Runs a tutoring sign-up screen for new subscribers. The user enters a tutor's number, the screen
 * reports it through sendECPCMD commands, and the registered event listeners turn each reply into
 * a status dialog that unlocks two buttons: claiming free data and installing a set of recommended
 * apps. The app list comes from a local box over HTTP when WifiBox reports a connection, and from
 * the server otherwise; download progress reaches the grid rows through a DownloadObserver. Most
 * state lives in shared fields (account, the static teacherState, the flags), so onCreate's call
 * order matters.
 */
package home.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.agnetty.core.AgnettyFutureListener;
import com.android.agnetty.core.AgnettyResult;
import com.android.agnetty.future.http.HttpFuture;
import com.android.agnetty.utils.DeviceUtil;
import com.android.zjtelecom.lenjoy.R;
import com.android.zjtelecom.lenjoy.pojo.Global;
import com.google.gson.Gson;

import common.data.dao.BasePreferenceDao;
import common.data.preference.LenjoyStatistics;
import common.download.DownloadAttachment;
import common.download.DownloadManager;
import common.download.DownloadObserver;
import common.download.DownloadType;
import common.logic.external.http.GetCallFlowHttpAction;
import common.logic.external.http.PostTeachPlowHttpAction;
import common.logic.external.http.PostTeachStateHttpAction;
import common.logic.external.http.QueryTeachStateHttpAction;
import common.system.OnECPEventListener;
import common.system.WifiBox;
import common.ui.activity.BaseActivity;
import common.ui.view.AsyncImageView;
import common.ui.view.CommonDialog;
import common.ui.view.CommonNetProgress;
import common.ui.view.ImageFileCache;
import common.util.CommonNetMgr;
import common.util.CommonNetMgr.NetCallback;
import common.util.CommonUtil;
import common.util.ECPSharedPreferencesUtil;
import common.util.ImageMemoryCache;
import common.util.LenjoyLog;
import common.util.LenjoyUtil;
import common.util.Util;
import common.consts.DefaultConsts;

import home.activity.AsyncAction.IsCanCallFlowHttpAction;
import home.activity.AsyncAction.QueryFlowAppHttpAction;
import home.model.BoxAppInfo;
import home.view.AppScoreView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the single click handler for the title back button, the tutor submit button, the
 * free-data button and the next/install button, all routed through onClick.
 */
public class CounselorCoachActivity extends BaseActivity implements OnClickListener {

	/**
	 * Per-account preference store, created at the end of initView with the account known at that
	 * moment; records whether free data may be claimed and whether it was claimed.
	 */
	private BasePreferenceDao prefDao;
	private GridView gridview;
	private BaseAdapter adapter;
	/**
	 * The next button; isInstallation rewrites its label to either the one-click install text or
	 * the finish text, depending on whether every listed package is installed.
	 */
	TextView next;
	ScrollView scrollview;
	/**
	 * Device IMEI read once in onCreate; case -100 of showPostDialog writes it into the offline
	 * teach_record preference.
	 */
	String imei;
	/**
	 * Overlay showing loading, failure and retry for the can-claim and claim-data requests; its
	 * positive button is rewired on every failure.
	 */
	private CommonNetProgress progress;
	/**
	 * Set true when the tutoring status is 1 or 2 and false when it is 0.
	 */
	private boolean teached = false;
	/**
	 * Receives DownloadManager callbacks and updates only FUDAO-typed attachments, locating each
	 * grid row through getItemView.
	 */
	private DownloadObserver observer;

	@SuppressWarnings({ "static-access", "unchecked" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Button labels are resolved once here; appDownloadClickListener builds its download label
		// from this value.
		download = getString(R.string.common_button_download);
		cancel = getString(R.string.common_button_cancel);
		imei = DeviceUtil.getImei(this);
		// Device model, sent as "type" with each tutor post and stored in the offline teach
		// record.
		phoneType = Build.MODEL;
		setContentView(R.layout.counselor_coach);
		// Listeners are registered before initView so they exist when initView sends its first
		// command, the counselor app query.
		registerEvent();
		initView();
		// Runs after initView because it writes into edPhone, which initView looks up, and it may
		// replace the account that initView took from Global.mPhone.
		getAccount();
		// Runs after getAccount because queryTeachState sends nothing while account is empty.
		initViewData();
		this.downloadMgr = DownloadManager.getInstance(this);
		observer = new DownloadObserver() {

			@Override
			public void onSuccess(DownloadAttachment attach) {
				if (attach.type == DownloadType.FUDAO) {
					// Records the finished app in the shared AppScoreView.downloadApps map, with
					// the name as both key and value; appDownloadClickListener checks this map to
					// decide whether a score bonus still applies.
					AppScoreView.downloadApps.put(attach.appName, attach.appName);
					// getItemView returns null when the row is scrolled off screen; the adapter
					// later rebuilds the row from DownloadManager.downloadMap when it is bound
					// again.
					View itemView = getItemView(attach);
					if (itemView != null) {
						ViewHolder holder = (ViewHolder) itemView.getTag();
						holder.appProgress.setVisibility(View.GONE);
						holder.appNameTxt.setText(attach.appName);
						holder.appNameTxt.setTextColor(Color.BLACK);
					}
				}
			}

			@Override
			public void onFailed(DownloadAttachment attach) {
				if (attach.type == DownloadType.FUDAO) {
					View itemView = getItemView(attach);
					if (itemView != null) {
						ViewHolder holder = (ViewHolder) itemView.getTag();
						holder.appNameTxt.setText(R.string.play_flow_fail);
						holder.appNameTxt.setTextColor(Color.RED);
					}
				}
			}

			@Override
			public void onDownloading(DownloadAttachment attach) {
				if (attach.type == DownloadType.FUDAO) {
					// Progress is drawn only while the URL is still a key in downloadMap, so
					// callbacks for attachments that have left the map do not touch the row.
					if (DownloadManager.downloadMap.containsKey(attach.url)) {
						View itemView = getItemView(attach);
						if (itemView != null) {
							ViewHolder holder = (ViewHolder) itemView.getTag();
							holder.appProgress.setVisibility(View.VISIBLE);
							holder.appProgress.setProgress(attach.progress);
							holder.appNameTxt.setText(attach.appName);
							holder.appNameTxt.setTextColor(Color.BLACK);
						}
					}
				}
			}

			@Override
			public void onDownload(DownloadAttachment attach) {
				if (attach.type != DownloadType.FUDAO) {

				}
			}

			@Override
			public void onDownloadEnd(DownloadAttachment attach) {
				if (attach.type == DownloadType.FUDAO) {
					LenjoyLog.e("back", "----------onDownloadEnd childIndex:" + attach.childIndex);
					View itemView = getItemView(attach);
					if (itemView != null) {
						ViewHolder holder = (ViewHolder) itemView.getTag();
						holder.appNameTxt.setText(attach.appName);
						holder.appNameTxt.setTextColor(Color.BLACK);
						holder.appProgress.setVisibility(View.GONE);
					}
				}
			}
		};
		downloadMgr.setDownloadObserver(observer);
		LenjoyStatistics stat = LenjoyStatistics.getInstance(this);
		// Increments a statistics counter once for each creation of this activity.
		stat.setHelp3GStat(stat.getHelp3GStat() + 1);

	}

	/**
	 * Sets the static downloaded flag, so later calls from appDownloadClickListener are skipped,
	 * and enables the next button.
	 */
	protected void refreshDisplay() {
		downloaded = true;
		next.setEnabled(downloaded);
	}

	TextView getFlow;
	/**
	 * Static, so the value carries over to later instances of this activity for the life of the
	 * process.
	 */
	private static boolean downloaded = false;

	private void initView() {
		// Both lists are created before any adapter is attached, because getCount reads appList
		// straight away.
		appList = new ArrayList<AppInfo>();
		boxAppList = new ArrayList<BoxAppInfo>();
		TextView tv = (TextView) findViewById(R.id.common_title_name_tv);
		tv.setText("新入网辅导");
		findViewById(R.id.common_title_return_imgview).setOnClickListener(this);
		progress = (CommonNetProgress) findViewById(R.id.home_play_flow_progress);
		gridview = (GridView) findViewById(R.id.app_list);
		adapter = new MyAdapter();
		// Provisional account; getAccount may replace it with the number from teacherState.
		account = Global.mPhone;
		// Picks the app source. With the box connected, queryBoxApps attaches a WifiAdapter when
		// its reply arrives. Otherwise MyAdapter is attached now with an empty list, and
		// queryFlowApplistener fills it later.
		if (WifiBox.isConnected(this)) {
			isWifiBox = true;
			queryBoxApps();
		} else {
			isWifiBox = false;
			Bundle bundle = new Bundle();
			bundle.putString("account", account);
			sendECPCMD(DefaultConsts.SERVICEACTION_QUERYCOUNSELORAPPS, QueryFlowAppHttpAction.class.getName(), bundle);
			gridview.setAdapter(adapter);
		}
		getFlow = (TextView) findViewById(R.id.home_get_flow_submit);
		next = (TextView) findViewById(R.id.home_play_flow_submit);
		getFlow.setOnClickListener(this);
		next.setOnClickListener(this);

		edTeacher = (EditText) findViewById(R.id.homt_counselor_ed);
		edPhone = (EditText) findViewById(R.id.home_counselor_phone);
		tvSubmit = (TextView) findViewById(R.id.home_counselor_submit);

		// The "tutoring" file holds the offline records written by showPostDialog(-100), plus the
		// isrecord and traffic flags.
		sp = getSharedPreferences("tutoring", MODE_PRIVATE);
		// teach_str is stored as "phone,teacher", so "A,B" puts A into edPhone and B into
		// edTeacher and locks both fields and the submit button. The code expects the comma that
		// case -100 always writes.
		String str = sp.getString("teach_str", "");
		if (!TextUtils.isEmpty(str)) {
			String[] strs = str.split(",");
			edTeacher.setText(strs[1]);
			edPhone.setText(strs[0]);
			edTeacher.setEnabled(false);
			edPhone.setEnabled(false);
			tvSubmit.setEnabled(false);
		}
		// Disabled until a status of 1 or 2, a dialog confirmation or a positive can-claim reply
		// enables it.
		getFlow.setEnabled(false);
		scrollview = (ScrollView) findViewById(R.id.home_counselor_scrollview);
		tvSubmit.setOnClickListener(this);

		prefDao = new BasePreferenceDao(this, account);

	}

	/**
	 * Maps teacherState to UI state. A null state or an empty status triggers a server query.
	 * Status 0 leaves the flow locked, 1 or 2 marks tutoring as recorded and unlocks both buttons,
	 * and 3, 5 and 6 show dialogs 101, 108 and 107. Any other number changes nothing. A status
	 * that is not numeric makes parseInt throw.
	 */
	private void initViewData() {
		if (teacherState != null) {
			// Also rejects the literal text "null", which can arrive as a value in place of a
			// missing number.
			if (!TextUtils.isEmpty(teacherState.TeacherPhone) && !"null".equalsIgnoreCase(teacherState.TeacherPhone)) {
				edTeacher.setText(teacherState.TeacherPhone);
			}
			if (TextUtils.isEmpty(teacherState.UserStatus)) {
				queryTeachState();
			} else {
				// trim lets a value padded with spaces, such as " 1 ", still parse.
				int tag = Integer.parseInt(teacherState.UserStatus.trim());

				if (tag == 0) {
					teached = false;
					tvSubmit.setText("辅导确认");

					getFlow.setEnabled(false);
					next.setEnabled(false);
				} else if (tag == 1 || tag == 2) {
					teached = true;

					// Redraws the grid so the rows reflect the unlocked state.
					adapter.notifyDataSetChanged();
					tvSubmit.setText("辅导已记录");
					tvSubmit.setEnabled(false);
					tvSubmit.setBackgroundResource(R.drawable.play_flow_btn_submit_pressed);
					edTeacher.setEnabled(false);
					edPhone.setEnabled(false);
					getFlow.setEnabled(true);
					next.setEnabled(true);
				} else if (tag == 3) {
					showPostDialog(101);
				} else if (tag == 5) {
					showPostDialog(108);
				} else if (tag == 6) {
					showPostDialog(107);
				}
			}

		} else {
			queryTeachState();
		}
	}

	private DownloadManager downloadMgr;
	private SharedPreferences sp;

	/**
	 * Stops at the first package that is not installed and sets the install label. An empty list
	 * passes the loop and returns true with the finish label.
	 */
	private boolean isInstallation(List<? extends BaseInfo> lists) {
		for (BaseInfo appInfo : lists) {
			if (!LenjoyUtil.checkAppInstalled(this, appInfo.packageName)) {
				next.setText("一键安装");
				return false;
			}
		}
		next.setText("完成3G辅导");
		return true;

	}

	private String download;
	EditText edPhone;

	/**
	 * Account priority is Global.mPhone, then teacherState.UserPhone. With neither available,
	 * account_safe is cleared and the phone field stays editable so the user can type a number for
	 * onClick to check.
	 */
	private void getAccount() {

		String temp = Global.mPhone;
		if (!TextUtils.isEmpty(temp)) {
			account = temp;
			edPhone.setText(account);
			edPhone.setEnabled(false);
		} else if (teacherState != null && !TextUtils.isEmpty(teacherState.UserPhone)) {
			account = teacherState.UserPhone;
			edPhone.setText(account);
			edPhone.setEnabled(false);
		} else {
			account_safe = false;
			edPhone.setEnabled(true);
		}

	}

	EditText edTeacher;
	TextView tvSubmit;
	private String cancel;
	String account;

	@Override
	protected void onRestart() {
		super.onRestart();
		if (commonDialog != null && commonDialog.isShowing()) {

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Coming back from the package installer, this check updates the next label to match what
		// is now installed.
		if (mAppInfos != null && mAppInfos.size() > 0) {
			isInstallation(mAppInfos);
		}
	}

	/**
	 * False when no phone number was known at start-up; it is sent with each tutor post, and the
	 * UPDATEUI_PHONE event sets it back to true.
	 */
	private boolean account_safe = true;
	/**
	 * Fixed in initView; decides which branch the next button takes in onClick.
	 */
	private boolean isWifiBox = false;

	private void registerEvent() {
		// Supplies the account once it becomes known, locks the phone field and asks for the
		// tutoring status again.
		registerECPEvent(DefaultConsts.UPDATEUI_PHONE, new OnECPEventListener() {
			@Override
			public void onEvent(int eventId, Bundle bundle) throws RemoteException {
				account_safe = true;
				account = bundle.getString("account");
				edPhone.setText(account);
				edPhone.setEnabled(false);
				queryTeachState();
			}
		});
		registerECPEvent(DefaultConsts.SERVICEACTION_POSTTEACHPLOW, new OnECPEventListener() {
			@Override
			public void onEvent(int eventId, Bundle bundle) throws RemoteException {
				// The "verifying" dialog from showPostDialog(1) must be dismissed first, because
				// showPostDialog does nothing while a dialog is showing.
				if (dialog != null)
					dialog.dismiss();
				if (dialog != null)
					dialog.cancel();
				if (bundle.getBoolean("ok")) {
					// On success the server code string drives the dialog. Every code except 110
					// takes the account from the phone field, which matters when the user typed it
					// in.
					int code = Integer.parseInt(bundle.getString("code"));
					if (code != 110) {
						account = edPhone.getText().toString();
					}
					showPostDialog(code);
				} else {
					// Short-circuit evaluation means parseInt runs only when the code is neither
					// empty nor "null". Every code except -100 shows dialog 105, and -100 shows
					// the offline-record dialog unless the form already says recorded.
					if (TextUtils.isEmpty(bundle.getString("code")) || "null".equalsIgnoreCase(bundle.getString("code"))
							|| Integer.parseInt(bundle.getString("code")) != -100) {
						showPostDialog(105);
					} else {
						if (!tvSubmit.getText().equals("辅导已记录")) {
							showPostDialog(-100);
						}
					}
				}
			}
		});
		registerECPEvent(DefaultConsts.SERVICEACTION_QUERY_TEACH_STATE, new OnECPEventListener() {
			@Override
			public void onEvent(int eventId, Bundle bundle) throws RemoteException {
				// Only a successful reply with code 100 is used; it builds a fresh state without
				// UserPhone. Any other reply leaves the screen unchanged.
				if (bundle.getBoolean("ok") && bundle.getInt("code") == 100) {
					teacherState = new QueryTeacherState();
					teacherState.UserStatus = bundle.getString("status");
					teacherState.TeacherPhone = bundle.getString("TeachPhone");
					initViewData();
				}
			}
		});
		// 判断当前是否可以领取免费流量
		registerECPEvent(DefaultConsts.UPDATEUI_ISCANCALLFLOW, isCanCallFlowlistener);
		// 获取流量并奖励
		registerECPEvent(DefaultConsts.UPDATEUI_GETCALLFLOW, getCallFlowlistener);

		registerECPEvent(DefaultConsts.UPDATEUI_QUERYCOUNSELORAPPS, queryFlowApplistener);

		registerECPEvent(DefaultConsts.UPDATEUI_DOWNLOADLIST_ICON, downloadIconListlistener);

	}

	/**
	 * The single status dialog; showPostDialog replaces it only when it is absent or hidden.
	 */
	Dialog dialog;

	private void queryTeachState() {
		// Nothing is sent without an account, so initViewData leaves the screen in its initial
		// state.
		if (!Util.isEmpty(account)) {
			Bundle b = new Bundle();
			b.putString("account", account);
			TelephonyManager mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			// getDeviceId needs the phone-state permission on Android.
			String imei = mTelephonyMgr.getDeviceId();
			b.putString("Imei", imei);
			sendECPCMD(326, QueryTeachStateHttpAction.class.getName(), b);
		}
	}

	/**
	 * Posts the tutor number for the current account; the reply arrives at the
	 * SERVICEACTION_POSTTEACHPLOW listener.
	 */
	private void postTeacher() {
		Bundle b = new Bundle();
		b.putString("account", account);
		b.putBoolean("account_safe", account_safe);
		b.putString("imsi", LenjoyUtil.getCurImsi(getApplicationContext()));
		b.putString("type", phoneType);
		b.putString("TeachPhone", edTeacher.getText().toString());
		sendECPCMD(DefaultConsts.SERVICEACTION_POSTTEACHPLOW, PostTeachPlowHttpAction.class.getName(), b);
	}

	/**
	 * Same request as postTeacher(), but for a number typed by the user, used by onClick when no
	 * account is known.
	 */
	private void postTeacher(String account) {
		Bundle b = new Bundle();
		b.putString("account", account);
		b.putBoolean("account_safe", account_safe);
		b.putString("imsi", LenjoyUtil.getCurImsi(getApplicationContext()));
		b.putString("type", phoneType);
		b.putString("TeachPhone", edTeacher.getText().toString());
		sendECPCMD(DefaultConsts.SERVICEACTION_POSTTEACHPLOW, PostTeachPlowHttpAction.class.getName(), b);
	}

	/**
	 * Marks the state as 2 in memory, reports type "3" and sets the counselor-coach flag when an
	 * account exists, and always opens the second step, even when nothing was sent.
	 */
	private void postTeacherState() {
		if (teacherState == null) {
			teacherState = new QueryTeacherState();
		}
		teacherState.UserStatus = "2";
		if (!TextUtils.isEmpty(account)) {
			Bundle b = new Bundle();
			b.putString("account", account);
			b.putString("type", "3");
			sendECPCMD(DefaultConsts.SERVICEACTION_POST_TEACHSTATE, PostTeachStateHttpAction.class.getName(), b);
			ECPSharedPreferencesUtil sp = new ECPSharedPreferencesUtil(this, account);
			sp.setCounselor_coach(true);
		}
		Intent intent = new Intent(this, CounselorStep2Activity.class);
		startActivity(intent);
	}

	/**
	 * Time of the last accepted click; onClick ignores clicks less than 1000 ms after it.
	 */
	long lastOnClick;

	// Shows the tutoring status dialog for the given result code
	private void showPostDialog(int tag) {
		// When a dialog is already showing, the call is ignored entirely, so callers that replace
		// a dialog must dismiss it first.
		if (dialog == null || !dialog.isShowing()) {
			dialog = null;
			dialog = new Dialog(this, R.style.Common_Dialog);
			dialog.getWindow().setGravity(Gravity.CENTER);
			dialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layout = inflater.inflate(R.layout.homt_counselor_coach_dialog, null);
			// Not cancelable, so only the positive button closes result dialogs; the spinner-only
			// dialogs (codes 1 and 2) close only when a listener dismisses them.
			dialog.setCancelable(false);

			TextView tv = (TextView) layout.findViewById(R.id.common_dialog_id_message);
			ProgressBar bar = (ProgressBar) layout.findViewById(R.id.progressbar_loading);
			TextView btn = (TextView) layout.findViewById(R.id.common_dialog_id_positiveButton);
			// The tag carries the code to the click handler below, which parses it back from its
			// string form.
			btn.setTag(tag);
			btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
					dialog.dismiss();
					// Every confirmation enables the free-data button, whatever the code.
					getFlow.setEnabled(true);
					switch (Integer.parseInt(v.getTag().toString())) {
					// 100 records status 1 and reruns initViewData to lock the form. -100 only
					// records the state, because showPostDialog(-100) has already locked the form.
					// 101, -1 and 102 mark coaching as done and close the screen, and 108 and 109
					// close it. Any other code only closes the dialog.
					case 100:
						if (teacherState == null) {
							teacherState = new QueryTeacherState();
						}
						teacherState.TeacherPhone = edTeacher.getText().toString().trim();
						teacherState.UserPhone = account;
						teacherState.UserStatus = "1";
						initViewData();
						break;
					case -100:
						if (teacherState == null) {
							teacherState = new QueryTeacherState();
						}
						teacherState.TeacherPhone = edTeacher.getText().toString().trim();
						teacherState.UserPhone = account;
						teacherState.UserStatus = "1";
						break;
					case 101:
					case -1:
					case 102:
						if (!TextUtils.isEmpty(account)) {
							ECPSharedPreferencesUtil sp = new ECPSharedPreferencesUtil(CounselorCoachActivity.this,
									account);
							sp.setCounselor_coach(true);
						}
						finish();
						break;
					case 108:
					case 109:
						finish();
						break;
					}
				}
			});

			String str = "";
			// Each code sets a message, and either a spinner with no button (codes 1 and 2) or a
			// button labelled OK; an unlisted code shows an empty message.
			switch (tag) {
			case 100:
				str = "验证成功!";
				bar.setVisibility(View.GONE);
				btn.setVisibility(View.VISIBLE);
				btn.setText("确定");
				break;
			case 101:
			case -1:
				str = "本辅导仅限新入网用户参加!";
				bar.setVisibility(View.GONE);
				btn.setVisibility(View.VISIBLE);
				btn.setText("确定");
				break;
			case 102:
				str = "本辅导仅限新入网用户参加!";
				bar.setVisibility(View.GONE);
				btn.setVisibility(View.VISIBLE);
				btn.setText("确定");
				break;
			case 103:

				str = "请求失败,请重试!";
				bar.setVisibility(View.GONE);
				btn.setVisibility(View.VISIBLE);
				btn.setText("确定");
				break;
			case 1:
				str = "辅导验证中,请稍候...";
				bar.setVisibility(View.VISIBLE);
				btn.setVisibility(View.GONE);
				break;
			case 2:
				str = "数据提交中,请稍候...";
				bar.setVisibility(View.VISIBLE);
				btn.setVisibility(View.GONE);
				break;
			case 105:
				str = "请输入正确的辅导员号码！";
				bar.setVisibility(View.GONE);
				btn.setVisibility(View.VISIBLE);
				btn.setText("确定");
				break;
			case 106:
				str = "今日辅导用户数已超额，请明日再试！";
				bar.setVisibility(View.GONE);
				btn.setVisibility(View.VISIBLE);
				btn.setText("确定");
				break;
			// Offline record: locks the form, saves teach_str as "phone,teacher" for initView to
			// restore, and writes teach_record as "imei,model,teacher" only when none exists yet.
			case -100:
				tvSubmit.setText("辅导已记录");
				tvSubmit.setEnabled(false);
				tvSubmit.setBackgroundResource(R.drawable.play_flow_btn_submit_pressed);
				edTeacher.setEnabled(false);
				edPhone.setEnabled(false);
				str = "您的辅导已记录，系统将在网络通畅时自动上传辅导数据";
				bar.setVisibility(View.GONE);
				btn.setVisibility(View.VISIBLE);
				btn.setText("确定");
				sp.edit().putString("teach_str", edPhone.getText().toString() + "," + edTeacher.getText().toString())
						.commit();
				String teach_record = sp.getString("teach_record", "");
				if (teach_record.equals("")) {
					sp.edit()
							.putString("teach_record",
									imei + "," + phoneType + "," + edTeacher.getText().toString())
							.commit();
				}
				LenjoyLog.i("back", "WIFI==========辅导纪录" + sp.getString("teach_record", ""));
				break;
			case 107:
				str = "本手机辅导用户数已超额，请联系流量经营管理员解锁。";
				bar.setVisibility(View.GONE);
				btn.setVisibility(View.VISIBLE);
				btn.setText("确定");
				break;
			case 108:
				str = "本手机辅导用户数已超额，请联系流量经营管理员解锁。";
				bar.setVisibility(View.GONE);
				btn.setVisibility(View.VISIBLE);
				btn.setText("确定");
				break;
			case 109:
				str = "本号码辅导用户数已超额，请联系流量经营管理员解锁。";
				bar.setVisibility(View.GONE);
				btn.setVisibility(View.VISIBLE);
				btn.setText("确定");
				break;
			case 110:
				str = "验证码错误,请重试!";
				bar.setVisibility(View.GONE);
				btn.setVisibility(View.VISIBLE);
				btn.setText("确定");
				break;
			}
			tv.setText(str);
			dialog.setContentView(layout);
			dialog.show();

		}
	}

	private OnECPEventListener isCanCallFlowlistener = new OnECPEventListener() {

		@Override
		public void onEvent(int eventId, Bundle bundle) throws RemoteException {
			// retcode 100 means the request itself succeeded, and then code 100 means free data
			// may be claimed. Any other code marks the benefit as already taken and disables the
			// button.
			int retcode = bundle.getInt("retcode");
			if (retcode == 100) {
				progress.setVisibility(View.GONE);
				scrollview.setVisibility(View.VISIBLE);
				if (bundle.getInt("code") == 100) {
					prefDao.setIsCanCallFlow(true);
					progress.setVisibility(View.GONE);
					getFlow.setEnabled(true);
				} else {
					prefDao.setIsCanCallFlow(false);
					prefDao.setIsGetFlow(true);
					getFlow.setEnabled(false);
				}
			} else {
				// -100 and other failures differ only in the message text; both offer a retry.
				if (retcode == -100) {
					progress.loadFail(R.string.common_net_progress_fail);
				} else {
					progress.loadFail(R.string.common_net_progress_retry);
				}
				progress.setPositiveButton(R.string.common_button_retry, new OnClickListener() {
					@Override
					public void onClick(View v) {
						CommonNetMgr mgr = CommonNetMgr.getInstance(CounselorCoachActivity.this);
						// The retry waits until CommonNetMgr reports a connection, then sends the
						// can-claim command again.
						mgr.start(new NetCallback() {
							@Override
							public void onConnected() {
								progress.loading(R.string.common_net_progress_loading);
								Bundle b = new Bundle();
								b.putString("account", account);
								sendECPCMD(DefaultConsts.SERVICEACTION_ISCANCALLFLOW, IsCanCallFlowHttpAction.class.getName(), b);
							}
						});
					}
				});
			}
		}
	};

	/**
	 * Holds Build.MODEL, set in onCreate.
	 */
	String phoneType;

	@Override
	@SuppressWarnings("static-access")
	public void onClick(View v) {
		// Debounce: two clicks within one second count once, across all buttons.
		if ((System.currentTimeMillis() - lastOnClick) < 1000) {
			return;
		}
		lastOnClick = System.currentTimeMillis();
		final CommonNetMgr mgr = CommonNetMgr.getInstance(CounselorCoachActivity.this);
		switch (v.getId()) {
		case R.id.home_counselor_submit:
			// The tutor number must be a mobile number and must differ from the account, so a
			// subscriber cannot name themselves.
			final String stredTeacher = edTeacher.getText().toString();
			if (LenjoyUtil.isMobileNum(stredTeacher)) {
				if (stredTeacher.equals(account)) {
					Toast.makeText(CounselorCoachActivity.this, "请输入辅导员号码!", Toast.LENGTH_SHORT).show();
					return;
				}
			} else {
				Toast.makeText(CounselorCoachActivity.this, "请输入辅导员号码!", Toast.LENGTH_SHORT).show();
				return;
			}
			// Without a known account, the typed phone must pass isCtcMobileNum and differ from
			// the tutor number; it is then posted through the overload that takes a number.
			if (TextUtils.isEmpty(account)) {
				final String stredPhone = edPhone.getText().toString();
				if (LenjoyUtil.isCtcMobileNum(stredPhone)) {
					if (stredTeacher.equals(stredPhone)) {
						Toast.makeText(CounselorCoachActivity.this, "请输入辅导员号码!", Toast.LENGTH_SHORT).show();
						return;
					}
				} else {
					Toast.makeText(CounselorCoachActivity.this, "请输入手机号码!", Toast.LENGTH_SHORT).show();
					return;
				}
				mgr.start(new NetCallback() {
					@Override
					public void onConnected() {
						// Shows the spinner dialog before posting; the post-result listener
						// dismisses it.
						showPostDialog(1);
						postTeacher(stredPhone);
					}
				});
			} else {
				mgr.start(new NetCallback() {
					@Override
					public void onConnected() {
						showPostDialog(1);
						postTeacher();
					}
				});
			}

			break;
		case R.id.common_title_return_imgview:
			this.finish();
			break;

		case R.id.home_get_flow_submit:
			SubmitForm();
			break;
		case R.id.home_play_flow_submit:
			// Box path. A null list means the box reply has not arrived or failed, so the click
			// does nothing. With all apps installed and the box still connected, the screen moves
			// on to WifiBoxAppActivity and sets isrecord.
			if (isWifiBox) {
				if (mAppInfos == null) {
					return;
				}
				if (isInstallation(mAppInfos)) {
					if (WifiBox.isConnected(getApplicationContext())) {
						Toast.makeText(getApplicationContext(), "辅导成功", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(getApplicationContext(), WifiBoxAppActivity.class);
						startActivity(intent);
						finish();
						sp.edit().putBoolean("isrecord", true).commit();
					} else {
						Toast.makeText(getApplicationContext(), "玩库WIFI盒子已断开，请连接", Toast.LENGTH_SHORT).show();
					}
				} else {
					runOnUiThread(new Runnable() {
						public void run() {
							for (int x = 0; x < mAppInfos.size(); x++) {
								WifiAppInfo appInfo = (WifiAppInfo) mAppInfos.get(x);
								if (!LenjoyUtil.checkAppInstalled(CounselorCoachActivity.this, appInfo.packageName)) {
									// An APK already in the write path is installed directly;
									// otherwise a FUDAO download is queued with childIndex set to
									// the list position so the observer can find the row.
									File file = new File(CommonUtil.getWritePath(apkFileName(appInfo.name)));
									if (file.exists()) {
										LenjoyUtil.installApk(CounselorCoachActivity.this,
												CommonUtil.getWritePath(apkFileName(appInfo.name)));
									} else {// 下载
										DownloadAttachment attach = new DownloadAttachment();
										attach.appID = appInfo.appId;
										attach.url = appInfo.downurl;
										attach.type = DownloadType.FUDAO;
										attach.appName = appInfo.name;
										attach.packageName = appInfo.packageName;
										attach.fileSize = appInfo.fileSize;
										attach.childIndex = x;
										attach.path = CommonUtil.getWritePath(apkFileName(appInfo.name));
										downloadMgr.download(attach);

									}
								}
							}
						}
					});
				}
				return;// 一键安装wifibox推送的应用
			}
			// flag turns 1 on the first press that finds missing apps, so a second press goes on
			// to postTeacherState even if some apps are still missing.
			if (flag == 1 || isInstallation(appList)) {
				postTeacherState();
			} else {
				runOnUiThread(new Runnable() {
					public void run() {
						// The first press starts the install pass and relabels the button so the
						// next press finishes the step.
						flag = 1;
						next.setText("完成3G辅导");
						for (int x = 0; x < appList.size(); x++) {
							AppInfo appInfo = appList.get(x);
							if (!LenjoyUtil.checkAppInstalled(CounselorCoachActivity.this, appInfo.packageName)) {
								File file = new File(CommonUtil.getWritePath(apkFileName(appInfo.appName)));
								if (file.exists()) {
									LenjoyUtil.installApk(CounselorCoachActivity.this,
											CommonUtil.getWritePath(apkFileName(appInfo.appName)));
								} else {// 下载
									DownloadAttachment attach = new DownloadAttachment();
									attach.appID = appInfo.appID;
									attach.url = appInfo.appUrl;
									attach.type = DownloadType.FUDAO;
									attach.appName = appInfo.appName;
									attach.childIndex = x;
									attach.path = CommonUtil.getWritePath(apkFileName(appInfo.appName));
									downloadMgr.download(attach);

								}
							}
						}
					}
				});
			}
			break;
		}
	}

	/**
	 * Shows loading. Without an account it shows the deferred-grant message, and OK marks the data
	 * as claimed locally and sets traffic to "1". With an account it sends the claim command with
	 * empty select fields.
	 */
	private void SubmitForm() {
		progress.setVisibility(View.VISIBLE);
		progress.loading(R.string.common_net_progress_loading);
		if (TextUtils.isEmpty(account)) {
			progress.loadCenterFail("数据已记录，网络通畅时系统将自动发放免费流量");
			progress.setPositiveButton(R.string.common_button_ok, new OnClickListener() {
				@Override
				public void onClick(View v) {
					progress.setVisibility(View.GONE);
					prefDao.setIsGetFlow(true);
					getFlow.setEnabled(false);
					sp.edit().putString("traffic", "1").commit();
					LenjoyLog.i("back", "WIFI===========记录领取流量");
				}
			});
		} else {
			Bundle bundle = new Bundle();
			bundle.putString("account", account);
			bundle.putString("select1", "");
			bundle.putString("select2", "");
			bundle.putString("select3", "");
			sendECPCMD(DefaultConsts.SERVICEACTION_GETCALLFLOW, GetCallFlowHttpAction.class.getName(), bundle);
		}
	}

	private OnECPEventListener getCallFlowlistener = new OnECPEventListener() {

		@Override
		public void onEvent(int eventId, Bundle bundle) throws RemoteException {
			// retcode 100 always marks the claim as done and disables the button; code 100 shows
			// the success toast and any other code the already-claimed toast.
			int retcode = bundle.getInt("retcode");
			if (retcode == 100) {
				progress.setVisibility(View.GONE);
				prefDao.setIsGetFlow(true);
				getFlow.setEnabled(false);
				int code = bundle.getInt("code");
				if (code == 100) {
					CommonUtil.showLongToast(CounselorCoachActivity.this, R.string.play_flow_activity_su_form);
				} else {
					CommonUtil.showLongToast(CounselorCoachActivity.this, "新用户福利不能重复领取哦，请继续完成以下操作！");
				}
			} else if (retcode == -100) {
				progress.loadCenterFail("数据已记录，网络通畅时系统将自动发放免费流量");
				progress.setPositiveButton(R.string.common_button_ok, new OnClickListener() {
					@Override
					public void onClick(View v) {
						progress.setVisibility(View.GONE);
						prefDao.setIsGetFlow(true);
						getFlow.setEnabled(false);
						sp.edit().putString("traffic", "1").commit();
						LenjoyLog.i("back", "WIFI===========记录领取流量");
					}
				});

			} else {

				// Other failures re-enable the button, and retry runs SubmitForm again once the
				// network is up.
				getFlow.setEnabled(true);
				progress.loadFail("对不起，流量领取失败，请重试！");
				progress.setPositiveButton(R.string.common_button_retry, new OnClickListener() {

					@Override
					public void onClick(View v) {
						CommonNetMgr mgr = CommonNetMgr.getInstance(CounselorCoachActivity.this);
						mgr.start(new NetCallback() {
							@Override
							public void onConnected() {
								SubmitForm();
							}
						});
					}
				});
			}
		}
	};

	/**
	 * 获取推荐应用
	 */

	private OnECPEventListener queryFlowApplistener = new OnECPEventListener() {
		@Override
		public void onEvent(int eventId, Bundle bundle) throws RemoteException {
			int retcode = bundle.getInt("retcode");
			// Failed replies are ignored, so the grid stays empty or keeps its previous list.
			if (retcode == 100) {
				String appDatas = bundle.getString("result");
				getItemInfos(appDatas);
				adapter.notifyDataSetChanged();
			}
		}
	};

	private ArrayList<AppInfo> appList;
	ArrayList<BoxAppInfo> boxAppList;

	/**
	 * Grid adapter for the server list; each row mirrors the DownloadManager.downloadMap entry
	 * under the app's URL.
	 */
	private class MyAdapter extends BaseAdapter {
		private DownloadType appType = DownloadType.FUDAO;

		@Override
		public int getCount() {
			return appList.size();
		}

		@Override
		public Object getItem(int position) {
			return appList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LinearLayout.inflate(CounselorCoachActivity.this, R.layout.play_flow_app_wifi_item, null);
				holder = new ViewHolder();
				holder.appDetialLl = (LinearLayout) convertView.findViewById(R.id.play_flow_app_child_item);
				holder.appNameTxt = (TextView) convertView.findViewById(R.id.play_flow_app_child_name);
				holder.wifiIconImg = (AsyncImageView) convertView.findViewById(R.id.play_flow_app_child_icon);
				holder.appProgress = (ProgressBar) convertView.findViewById(R.id.play_flow_app_child_progressbar);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			AppInfo info = (AppInfo) getItem(position);
			LenjoyUtil.createAppKey(info.appUrl, -1, position);
			DownloadAttachment attach = DownloadManager.downloadMap.get(info.appUrl);

			holder.info = info;
			holder.fatherIndex = -1;
			holder.position = position;
			holder.downloadType = appType.getValue();
			holder.appType = appType;
			// Status 0 or 1 is drawn as in progress with the bar, 3 as failed in red, and anything
			// else, or no entry, as the plain name without a bar.
			if (attach != null && (attach.status == 0 || attach.status == 1)) {
				holder.appNameTxt.setTextColor(Color.BLACK);
				holder.appNameTxt.setText(info.appName);
				holder.appProgress.setVisibility(View.VISIBLE);
				holder.appProgress.setProgress(attach.progress);
			} else if (attach != null && attach.status == 3) {
				holder.appNameTxt.setTextColor(Color.RED);
				holder.appNameTxt.setText(R.string.play_flow_fail);
				holder.appProgress.setVisibility(View.VISIBLE);
				holder.appProgress.setProgress(attach.progress);
			} else {
				holder.appNameTxt.setTextColor(Color.BLACK);
				holder.appNameTxt.setText(info.appName);
				holder.appProgress.setVisibility(View.GONE);
			}
			holder.wifiIconImg.setImageURI(Uri.parse(info.appIcon));

			return convertView;
		}
	}

	/**
	 * Whole megabytes, truncated: 5767168 bytes gives 5.5, which becomes "5M".
	 */
	private String generateDownloadText(AppInfo info) {
		return (int) (info.appSize / 1024.0f / 1024.0f) + "M";
	}

	/**
	 * getName keeps only the last path part, so "a/b" becomes "b.apk" and the file stays directly
	 * in the write directory.
	 */
	private static String apkFileName(String appName) {
		return new File(appName + ".apk").getName();
	}

	/**
	 * Grid children exist only for visible rows, so the absolute index is shifted by the first
	 * visible position; getChildAt returns null for a row out of view.
	 */
	private View getItemView(DownloadAttachment attach) {
		View itemView = gridview.getChildAt(attach.childIndex - gridview.getFirstVisiblePosition());
		return itemView;
	}

	private class AppInfo extends BaseInfo {
		/**
		 * Keeps "-1" when the server entry has no APPID key.
		 */
		public String appID = "-1";
		public String appIcon;
		public String appName;
		public int appStar;
		public int appSize;
		public int downCount;
		public String appUrl;
		public int appScore;
	}

	/**
	 * Row view cache stored as each grid row's tag; both adapters fill it, and the observer reads
	 * it back.
	 */
	class ViewHolder {
		public int fatherIndex;
		public AppInfo info;
		public int position;
		public TextView appNameTxt;
		public TextView appDownloadTxt;
		public ImageView appIconImg;
		public TextView appStarBar;
		public ProgressBar appProgress;
		public LinearLayout appDetialLl;
		public int downloadType;
		public DownloadType appType;

		public AsyncImageView wifiIconImg;
	}

	/**
	 * Set to 1 by the first non-box install pass; see the next-button branch in onClick.
	 */
	private int flag = 0;

	private OnClickListener appDownloadClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			final ViewHolder holder = (ViewHolder) v.getTag();
			final AppInfo info = holder.info;
			final String path = CommonUtil.getWritePath(apkFileName(info.appName));
			// A hidden bar means no download is in progress, so the click starts one; a visible
			// bar means the click cancels it.
			if (holder.appProgress.getVisibility() == View.GONE) {// 去下载还是取消
				CommonNetMgr mgr = CommonNetMgr.getInstance(CounselorCoachActivity.this);
				mgr.start(new NetCallback() {
					@Override
					public void onConnected() {
						holder.appNameTxt.setVisibility(View.VISIBLE);
						holder.appStarBar.setVisibility(View.GONE);
						holder.appProgress.setVisibility(View.VISIBLE);
						holder.appProgress.setProgress(0);
						holder.appDownloadTxt.setText(R.string.common_button_cancel);
						DownloadAttachment attach = new DownloadAttachment();
						attach.appName = info.appName;
						attach.fatherIndex = holder.fatherIndex;
						attach.childIndex = holder.position;
						attach.url = info.appUrl;
						attach.type = holder.appType;
						attach.path = path;
						attach.score = info.appScore;
						attach.packageName = info.packageName;
						attach.icon = info.appIcon;
						downloadMgr.download(attach);
						// Only the first download started in this process enables the next button,
						// since the flag is static.
						if (!downloaded) {
							refreshDisplay();
						}
					}
				});
			} else {
				holder.appNameTxt.setText(info.appName);
				holder.appNameTxt.setTextColor(Color.BLACK);
				holder.appStarBar.setVisibility(View.VISIBLE);
				holder.appStarBar.setText(generateDownloadText(info));
				holder.appProgress.setVisibility(View.GONE);
				DownloadAttachment attach = new DownloadAttachment();
				// An app already in downloadApps earns no bonus; otherwise the label shows the
				// score, for example "(+5" followed by the points text for a score of 5.
				if (AppScoreView.downloadApps.containsKey(info.appName)) {
					holder.appDownloadTxt.setText(download);
					attach.score = 0;
				} else {
					holder.appDownloadTxt.setText(download + "(+" + info.appScore + "分)");
					attach.score = info.appScore;
				}
				attach.appName = info.appName;
				attach.fatherIndex = holder.fatherIndex;
				attach.childIndex = holder.position;
				attach.url = info.appUrl;
				attach.type = holder.appType;
				downloadMgr.cancel(attach);
			}
		}
	};
	CommonDialog commonDialog;

	/**
	 * Rebuilds appList from a JSON array string; an empty input leaves the list as it was. Any
	 * exception, such as a missing key, stops the loop and skips isInstallation, so entries parsed
	 * before the failure remain in the list.
	 */
	private void getItemInfos(String appDatas) {
		if (Util.isNotEmpty(appDatas)) {
			appList.clear();
			String suffix = LenjoyUtil.getAppUrlSuffix(this);
			try {
				JSONArray objArray = new JSONArray(appDatas);
				int length = objArray.length();
				for (int i = 0; i < length; i++) {
					AppInfo info = new AppInfo();
					JSONObject obj = objArray.getJSONObject(i);
					info.appIcon = obj.getString("APPICON");
					info.appName = obj.getString("APPNAME");
					info.appStar = obj.getInt("APPSTAR");
					info.appSize = obj.getInt("APPSIZE");
					info.downCount = obj.getInt("DOWNCOUNT");
					info.packageName = obj.optString("PACKAGENAME");
					String url = obj.getString("APPURL");
					// Only URLs with this fixed store prefix get the per-device suffix from
					// getAppUrlSuffix.
					if (url.startsWith("http://a.appstore.example")) {
						info.appUrl = url + suffix;
					} else {
						info.appUrl = url;
					}
					if (obj.has("APPID")) {
						info.appID = obj.getString("APPID");
					}
					info.appScore = obj.getInt("SCORE");
					appList.add(info);
				}
				isInstallation(appList);
			} catch (Exception e) {
				LenjoyLog.e("back", e.getMessage(), e);
			}
		}
	}

	private OnECPEventListener downloadIconListlistener = new OnECPEventListener() {

		@Override
		public void onEvent(int arg0, Bundle bundle) throws RemoteException {

			bundle.getInt("app_download_fatherindex");
			// Only the child index is used to find the row; rows out of view are skipped.
			int childIndex = bundle.getInt("app_download_childindex");

			DownloadType appType = DownloadType.valueOf(bundle.getInt("app_download_type"));
			if (appType == DownloadType.FUDAO) {
				View itemView = gridview.getChildAt(childIndex - gridview.getFirstVisiblePosition());
				if (itemView != null) {
					String iconname = bundle.getString("app_name");
					ImageView appIcon = (ImageView) itemView.findViewById(R.id.play_flow_app_child_icon);
					ImageMemoryCache imageChche = ImageMemoryCache.getInstance();
					String file = CommonUtil.getWritePath(iconname);
					// The icon is read from the write path under the app name; a file that cannot
					// be decoded leaves the row's icon unchanged.
					Bitmap bm = BitmapFactory.decodeFile(file);
					if (bm != null) {
						appIcon.setBackgroundDrawable(new BitmapDrawable(bm));
						imageChche.put(iconname, bm);
					}
				}

			}
		}
	};

	/**
	 * Null until the box reply is parsed, and reset to null when the first parse fails; the next
	 * button checks for null.
	 */
	private List<WifiAppInfo> mAppInfos;

	private void queryBoxApps() {
		// Fixed box endpoint; the reply is UTF-8 JSON whose "data" array holds one app object per
		// entry.
		final String url = "http://203.0.113.8/android_control.php?method=getAppList&ctId=A1";
		new HttpFuture.Builder(this, "GET").setUrl(url).setListener(new AgnettyFutureListener() {
			@Override
			public void onComplete(final AgnettyResult result) {
				super.onComplete(result);
				byte[] attach = (byte[]) result.getAttach();
				// An empty reply only shows a toast and leaves mAppInfos unchanged.
				if (attach == null) {
					Toast.makeText(CounselorCoachActivity.this, "null", Toast.LENGTH_SHORT).show();
				} else {
					mAppInfos = new ArrayList<WifiAppInfo>();
					try {
						String context = new String(attach, "UTF-8");
						Gson gson = new Gson();
						JSONObject json = new JSONObject(context);
						JSONArray array = json.getJSONArray("data");

						int count = array.length();
						// Caps the list at six entries: a nine-entry reply shows six.
						if (count >= 6) {
							count = 6;
						}
						for (int i = 0; i < count; i++) {
							String appJson = array.getString(i);
							// Gson fills WifiAppInfo by matching JSON keys to field names.
							WifiAppInfo wifiApp = gson.fromJson(appJson, WifiAppInfo.class);
							mAppInfos.add(wifiApp);
						}

						WifiAdapter wifi = new WifiAdapter();
						gridview.setAdapter(wifi);
						wifi.notifyDataSetChanged();
						isInstallation(mAppInfos);
					} catch (JSONException e) {
						LenjoyLog.d("back", e.getMessage(), e);
						// Resetting the list only while no adapter is attached keeps an adapter
						// from a previous successful load pointing at a list.
						if (gridview.getAdapter() == null) {
							mAppInfos = null;
						}
					} catch (Exception e) {
						LenjoyLog.d("back", e.getMessage(), e);
						if (gridview.getAdapter() == null) {
							mAppInfos = null;
						}
					}
				}
			}
		}).create().execute();
	}

	/**
	 * Same row logic as MyAdapter, but keyed by downurl, and the icon view gets the shared memory
	 * and file caches.
	 */
	private class WifiAdapter extends BaseAdapter {
		private DownloadType appType = DownloadType.FUDAO;

		@Override
		public int getCount() {
			return mAppInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return mAppInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LinearLayout.inflate(CounselorCoachActivity.this, R.layout.play_flow_app_wifi_item, null);
				holder = new ViewHolder();
				holder.appDetialLl = (LinearLayout) convertView.findViewById(R.id.play_flow_app_child_item);
				holder.appNameTxt = (TextView) convertView.findViewById(R.id.play_flow_app_child_name);
				holder.wifiIconImg = (AsyncImageView) convertView.findViewById(R.id.play_flow_app_child_icon);
				holder.wifiIconImg.setMemoryCache(ImageMemoryCache.getInstance());
				holder.wifiIconImg.setFileCache(ImageFileCache.getInstance());
				holder.appProgress = (ProgressBar) convertView.findViewById(R.id.play_flow_app_child_progressbar);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			WifiAppInfo info = (WifiAppInfo) getItem(position);
			DownloadAttachment attach = DownloadManager.downloadMap.get(info.downurl);
			holder.fatherIndex = -1;
			holder.position = position;
			holder.downloadType = appType.getValue();
			holder.appType = appType;
			if (attach != null && (attach.status == 0 || attach.status == 1)) {
				holder.appNameTxt.setTextColor(Color.BLACK);
				holder.appNameTxt.setText(info.name);
				holder.appProgress.setVisibility(View.VISIBLE);
				holder.appProgress.setProgress(attach.progress);
			} else if (attach != null && attach.status == 3) {
				holder.appNameTxt.setTextColor(Color.RED);
				holder.appNameTxt.setText(R.string.play_flow_fail);
				holder.appProgress.setVisibility(View.VISIBLE);
				holder.appProgress.setProgress(attach.progress);
			} else {
				holder.appNameTxt.setTextColor(Color.BLACK);
				holder.appNameTxt.setText(info.name);
				holder.appProgress.setVisibility(View.GONE);
			}
			holder.wifiIconImg.setImageURI(Uri.parse(info.icon));

			return convertView;
		}
	}

	/**
	 * Common base for both app types, so isInstallation can check packageName for either list.
	 */
	private class BaseInfo {

		public String packageName;
	}

	/**
	 * Mirror of one box app JSON object; only downurl, icon, name, appId, fileSize and packageName
	 * are read here.
	 */
	public class WifiAppInfo extends BaseInfo {
		public String appId;

		public int fileSize;

		public String fileSizeStr;

		public String downurl;

		public String icon;

		public String name;

		public String version;

		public String vcode;

		public String tagId;

		public String rating;

		public String appDesc;

	}

	/**
	 * UserStatus holds the numeric string that initViewData interprets; UserPhone is set only by
	 * getAccount's callers and the dialog's confirm handler.
	 */
	public static class QueryTeacherState {
		String UserPhone;
		String UserStatus;
		String TeacherPhone = null;
	}

	/**
	 * Static, so the state survives the activity being recreated in the same process, and a new
	 * instance reads it in getAccount and initViewData.
	 */
	public static QueryTeacherState teacherState;
	/**
	 * Content view inflated for the current status dialog.
	 */
	View layout = null;

}
