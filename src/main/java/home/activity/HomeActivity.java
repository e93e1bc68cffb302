/*
 * Runs the app's home screen: a list of feature entries with a header (coin balance, daily sign-in
 * button, rotating activity titles, online expert counts) and an add-plugin footer. onCreate
 * registers result listeners first and then sends service commands; each result comes back through
 * one of those listeners, which updates views and stored preferences. The activity list `actives`,
 * the entry list `apps` and `prefDao` are shared between these callbacks and the UI setup code.
 * onResume and onPause pair up the unread-message receiver and the two repeating handler tasks.
 * The class also checks for app updates, shows the update and download dialogs, and needs two back
 * presses to exit.
 */
package home.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.android.agnetty.core.AgnettyFutureListener;
import com.android.agnetty.core.AgnettyResult;
import com.android.agnetty.future.http.HttpFuture;
import com.android.zjtelecom.lenjoy.R;
import com.android.zjtelecom.lenjoy.handler.QueryIsShowHandler;
import com.android.zjtelecom.lenjoy.pojo.Global;
import com.android.zjtelecom.lenjoy.utils.SpUtil;
import com.baidu.android.pushservice.PushManager;
import com.umeng.analytics.MobclickAgent;

import common.bean.ScreenUtil;
import common.data.dao.BaseActiveDao;
import common.data.dao.BasePreferenceDao;
import common.data.preference.LenjoyOnline;
import common.data.preference.LenjoyStatistics;
import common.download.DownloadAttachment;
import common.download.DownloadManager;
import common.download.DownloadObserver;
import common.download.DownloadType;
import common.logic.external.http.AddUserScoreAction;
import common.logic.external.http.ApkUpdateHttpAction;
import common.logic.external.http.GetActiveListAction;
import common.logic.external.http.GetUserScoreAction;
import common.logic.external.http.PostStatisticsHttpAction;
import common.logic.external.http.QueryHCodeAction;
import common.logic.external.http.QuerySplashHttpAction;
import common.logic.external.http.QueryWelcomeAction;
import common.logic.external.http.SendCrashHttpAction;
import common.logic.external.http.UserAliveAction;
import common.logic.external.io.action.QueryOnlineExpertNumAction;
import common.system.LenjoyIntentMgr;
import common.system.LenjoyService;
import common.system.OnAsyncUIEventListener;
import common.system.OnECPEventListener;
import common.ui.activity.BaseActivity;
import common.ui.view.CommonDialog;
import common.util.CommonNetMgr;
import common.util.CommonUtil;
import common.util.LenjoyUtil;
import common.util.NetworkUtil;
import common.util.Util;
import common.consts.DefaultConsts;

import home.activity.AsyncUIAction.GetUnreadMsgAction;
import home.adapter.HomeAdapter;
import home.view.RewardDialog;
import home.view.SmsDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as the click listener for the settings and popup buttons, and as the ViewFactory that gives
 * the activity-title TextSwitcher its child views through makeView.
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener,
		ViewSwitcher.ViewFactory {

	/* 是否完成2秒内退出的判断 */
	private boolean isFinished = false;
	/**
	 * Main-thread handler shared by the back-press reset and the two self-reposting tasks; onPause
	 * removes both tasks from it.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Delay in milliseconds between rotations of the activity title in updateActiveTask.
	 */
	private int updateTime = 6000;
	private HomeAdapter adapter = null;
	private View btnEnterActive;

	private TextView update;
	private CommonDialog updateDialog;
	/**
	 * Set from the update result before showUpdateDialog reads it; the download dialog's cancel
	 * handler reads it again to decide whether to exit.
	 */
	private boolean isEnforce;
	/**
	 * Backs the HomeAdapter; the rate and help entries, when present, always sit at positions 2
	 * and 3.
	 */
	private List<HomeApp> apps;

	/**
	 * One list entry made of drawable and string resource ids plus an id; the ids used here are 0,
	 * 1, 2 (rate), 4 (help) and 5.
	 */
	public class HomeApp {
		public int image;
		public int title;
		public int content;
		public int id;

		public HomeApp(int image, int title, int content, int id) {
			this.image = image;
			this.title = title;
			this.content = content;
			this.id = id;
		}
	}

	private ListView homeList;
	private BasePreferenceDao prefDao;

	/* 相关广播接收器 */
	private ReceiverBroadcastReciver reciver;
	private OnAsyncUIEventListener getUnreadMsgListener;
	private OnECPEventListener receiveMsgEventListener;
	private OnECPEventListener apkUpdateEventListener;
	private PopupWindow popupWindow; // 图标弹出框

	private SharedPreferences accountSP;
	private OnECPEventListener getExpertNumListener;
	private int expertNum;
	private int helpNum;
	private String desc001;
	private String desc002;
	private String desc003;
	private SharedPreferences preference;
	private TextSwitcher txtSwitcher;
	private OnECPEventListener getActiveListEventListener;
	private BaseActiveDao activefDao;
	private TextView tvNewActive;
	private OnECPEventListener addUserScorelistener;
	private OnECPEventListener getUserScorelistener;
	private OnECPEventListener updatePhoneListener;
	private OnECPEventListener scoreChangGoodListener;
	private OnECPEventListener queryHCodeListener;
	private View aniStep1;
	private View aniStep2;
	private View aniStep3;
	private ImageView signTxt;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		reciver = new ReceiverBroadcastReciver();
		setContentView(R.layout.home_home_activity);
		// Preferences scoped to the current account; updatePhoneListener replaces this object when
		// the bound account changes.
		prefDao = new BasePreferenceDao(HomeActivity.this, Global.mAccount);
		preference = getSharedPreferences("app_info", MODE_PRIVATE);
		activefDao = new BaseActiveDao(application);
		accountSP = this.getSharedPreferences("account", MODE_PRIVATE);
		// Must run before the rest of onCreate, because building the header sets scoreTxt,
		// signTxt, txtSwitcher and the description strings that later calls use.
		initView();
		if (TextUtils.isEmpty(Global.mPhone)) {
			int ssoEnable = SpUtil.getSmsEnable(this);
			int imsiType = LenjoyUtil.getImsiType(this);
			// The SMS prompt appears only for an empty phone number, an IMSI type other than 2 or
			// 3, and a stored SMS flag of exactly 1.
			if (imsiType != 3 && imsiType != 2 && ssoEnable == 1) {
				showSmsDialog();
			}
		}
		// 此处恢复自动登录服务。
		SpUtil.setAutoLogin(this);
		// Listeners are registered before any command is sent, so a quick reply still finds its
		// handler.
		registerListeners(); // 开始监听
		sendECPCMD(DefaultConsts.UPDATEUI_SHOW_EXPER_NUM, QueryOnlineExpertNumAction.class.getName());
		sendECPCMD(DefaultConsts.SERVICEACTION_QUERY_SPLASH, QuerySplashHttpAction.class.getName());
		sendECPCMD(DefaultConsts.SERVICEACTION_SEND_CRASH_LOG, SendCrashHttpAction.class.getName());
		// Besides asking for an update check, this installs the download observer that later
		// drives the download dialog's progress.
		checkApkUpdate();
		// Fills actives from the local DAO; the initActiveTitle call made inside getHeaderView ran
		// while actives was still empty, so this later call is the one that shows the first title.
		setFiterList();
		initActiveTitle();
		// Score, online welcome, active list and alive reporting are requested only when an
		// account is known.
		if (Util.isNotEmpty(Global.mAccount)) {
			getOnlineRequest();
			LenjoyUtil.showTrafficNotification(this);
			Bundle bundle = new Bundle();
			bundle.putString("account", Global.mAccount);
			sendECPCMD(DefaultConsts.SERVICEACTION_GET_USER_SCORE, GetUserScoreAction.class.getName(), bundle);
			application.connect();
			getActiveRequest();
			userFeedback();
		}
		// 如果绑定号码的hcode 没有查询过，再查询一遍hcode
		if (prefDao.getHCode() == -1 && Util.isNotEmpty(Global.mPhone)) {
			sendECPCMD(DefaultConsts.SERVICEACTION_QUERY_HCODE,
					QueryHCodeAction.class.getName());

		}
		// 升级红点取值
		if (accountSP.getBoolean("update_3.5.0", false)) {
			update.setVisibility(View.VISIBLE);
		}
		// 查询是否显示评分和使用帮助项
		new HttpFuture.Builder(this, "POST")
				.setUrl("http://203.0.113.10:8080/wanku/client_api.htm")
				.setHandler(QueryIsShowHandler.class)
				.setListener(new AgnettyFutureListener() {
					@Override
					public void onComplete(AgnettyResult result) {
						super.onComplete(result);
						if (result.getAttach() != null) {
							int isShow = (Integer) result.getAttach();
							// isShow: 1- 显示; 0- 不显示
							if (isShow == 1) {
								// The entry at position 2 has id 2 only when the rate/help pair is
								// already in the list, so this check keeps the pair from being
								// inserted twice.
								if (apps.get(2).id != 2) {
									apps.add(
											2,
											new HomeApp(
													R.drawable.home_home_item_rate_normal,
													R.string.home_home_item_rate_title,
													R.string.home_home_item_rate_content,
													2));
									apps.add(
											3,
											new HomeApp(
													R.drawable.home_home_item_help_normal,
													R.string.home_home_item_help_title,
													R.string.home_home_item_help_content,
													4));
									adapter.notifyDataSetChanged();
								}
								// Saves the decision so initListData builds the list the same way
								// on the next launch.
								accountSP
										.edit()
										.putBoolean("home_app_help_isshow",
												true).commit();
							} else if (isShow == 0) {
								if (apps.get(2).id == 2) {
									// Position 3 is removed first; removing 2 first would shift
									// the help entry down to 2, and the second removal would then
									// delete the wrong item.
									apps.remove(3);
									apps.remove(2);
									adapter.notifyDataSetChanged();
								}
								accountSP
										.edit()
										.putBoolean("home_app_help_isshow",
												false).commit();
							}
						}
					}
				}).execute();
		/* 恢复百度推送 */
		if (!PushManager.isPushEnabled(this)) {
			PushManager.resumeWork(this);
		}
		/* 查询流量话费 */
		LenjoyService service = LenjoyService.getInstance();
		// The service singleton may not exist yet, in which case the tariff query is skipped.
		if (service != null) {
			service.postQueryTariff();
		}
	}

	private void initView() {
		update = (TextView) findViewById(R.id.update);
		homeList = (ListView) findViewById(R.id.home_home_id_list); // 首页列表的添加
		// Header and footer are added before setAdapter, which older Android versions require for
		// ListView headers.
		homeList.addHeaderView(getHeaderView(), null, false);
		homeList.addFooterView(getFooterView());
		apps = new ArrayList<HomeApp>();
		initListData();
		adapter = new HomeAdapter(this, apps); // 适配器
		homeList.setAdapter(adapter);
		// Shows the counts saved by the last getExpertNumListener result until a fresh value
		// arrives.
		expertNum = getSharedPreferences("tips",
				Context.MODE_PRIVATE).getInt("expertNum", 0);
		helpNum = getSharedPreferences("tips",
				Context.MODE_PRIVATE).getInt("helpNum", 0);
		// Depends on getHeaderView having already set desc001 to desc003; otherwise StringBuilder
		// would append the text "null".
		showExper();
		findViewById(R.id.home_home_id_questions).setOnClickListener(this);
		findViewById(R.id.home_home_id_question).setOnClickListener(this);
	}

	/**
	 * Rebuilds the entries in a fixed order: online, phone fare, optionally rate and help, then
	 * wallpaper. This keeps the rate/help pair at positions 2 and 3, which the remote show/hide
	 * logic relies on.
	 */
	private void initListData() {
		apps.clear();
		apps.add(new HomeApp(R.drawable.home_home_item_online_background,
				R.string.home_home_item_online_title,
				R.string.home_home_item_online_content, 0));
		apps.add(new HomeApp(R.drawable.home_home_item_fare_normal,
				R.string.home_home_item_phonefare_title,
				R.string.home_home_item_phonefare_content, 1));
		if (accountSP.getBoolean("home_app_help_isshow", false)) { // 考虑到隐藏和显示的情况
			apps.add(
					2,
					new HomeApp(R.drawable.home_home_item_rate_normal,
							R.string.home_home_item_rate_title,
							R.string.home_home_item_rate_content, 2));
			apps.add(
					3,
					new HomeApp(R.drawable.home_home_item_help_normal,
							R.string.home_home_item_help_title,
							R.string.home_home_item_help_content, 4));
		}
		apps.add(new HomeApp(R.drawable.home_home_item_wallpaper_normal,
				R.string.home_home_item_wallpaper_title,
				R.string.home_home_item_wallpaper_content, 5));
	}

	/**
	 * 提示自动发送短信的dialog
	 */
	private void showSmsDialog() {
		// Anonymous subclass that wires the dialog's two buttons and sets its texts through
		// setListener.
		SmsDialog s = new SmsDialog(HomeActivity.this) {

			@Override
			public void setListener(Button ex_confirm, Button cancel,
					TextView ex_conten) {
				ex_confirm.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
						Toast.makeText(HomeActivity.this, "发送短信", 0).show();
						// Confirm stores 3 and cancel stores 2; onCreate prompts only when the
						// value is 1, so either choice stops the dialog from appearing again.
						SpUtil.setSmsEnable(HomeActivity.this, 3);
					}
				});
				cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
						SpUtil.setSmsEnable(HomeActivity.this, 2);
					}
				});
				ex_confirm.setText("好的");
				cancel.setText("不要服务");
				ex_conten
						.setText("为了向您提供更精准的流量、话费管理服务，请允许我们自动发送一条短信给运营商。");
			}
		};

		s.show();
	}

	/**
	 * Joins the three header description strings with the two counts. For example, with expertNum
	 * 5 and helpNum 12 the text is desc001 + "5" + desc002 + "12" + desc003.
	 */
	private void showExper() {
		StringBuilder desc = new StringBuilder();
		desc.append(desc001).append(expertNum).append(desc002).append(helpNum).append(desc003);
		adapter.setTextContext(desc.toString());
		adapter.notifyDataSetChanged();
	}

	private View getHeaderView() {
		/* 首页头部,此处用了动画切换 */
		desc001 = getString(R.string.home_home_item_header_description_001);
		desc002 = getString(R.string.home_home_item_header_description_002);
		desc003 = getString(R.string.home_home_item_header_description_003);
		View header = LayoutInflater.from(this).inflate(
				R.layout.home_home_item_header, null);
		/* 签到成功，转动的图片 */
		aniStep1 = header.findViewById(R.id.step_1);
		// The three check-mark steps start hidden; aniRun, initAniStep and signedAniStep control
		// them afterwards.
		aniStep1.setVisibility(View.INVISIBLE);
		aniStep2 = header.findViewById(R.id.step_2);
		aniStep2.setVisibility(View.INVISIBLE);
		aniStep3 = header.findViewById(R.id.step_3);
		aniStep3.setVisibility(View.INVISIBLE);
		/* 当前积分 */
		scoreTxt = (TextView) header.findViewById(R.id.tv_score);
		signTxt = (ImageView) header.findViewById(R.id.btn_sigin);
		signTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Ignores rapid repeat taps so that two sign-in requests are not sent.
				if (!CommonUtil.isFastDoubleClick()) {
					// Starts the header tick animation through updateAniTask; addUserScorelistener
					// clears it when the result arrives.
					isSigning = true;
					CommonNetMgr mgr = CommonNetMgr.getInstance(HomeActivity.this);
					mgr.start(new CommonNetMgr.NetCallback() {
						@Override
						public void onConnected() {
							// With no logged-in user, the login screen opens instead of a sign-in
							// request being sent.
							if (Global.mUser == null) {
								Intent intent = LenjoyIntentMgr.getLoginIntent(HomeActivity.this);
								startActivity(intent);
							} else {
								Bundle bundle = new Bundle();
								bundle.putString("account", Global.mAccount);
								bundle.putInt("type", 0); // 签到
								sendECPCMD(DefaultConsts.SERVICEACTION_ADD_USER_SCORE, AddUserScoreAction.class.getName(), bundle);
								LenjoyStatistics stat = LenjoyStatistics.getInstance(HomeActivity.this);
								// Increments the locally stored daily sign-in counter and records
								// an analytics event.
								stat.setDailySignStat(stat.getDailySignStat() + 1);
								MobclickAgent.onEvent(HomeActivity.this, "signing");
							}
						}
					});
				}
			}
		});
		/* 如果数据没取到,就显示0进行填充 */
		if (!prefDao.IsGetUserScore()) {
			setScoreView(0);
		} else {
			setScoreView(prefDao.getUserScore());
		}
		/* textSwitcher和按钮,实现了动画切换相关的东西 */
		txtSwitcher = (TextSwitcher) header
				.findViewById(R.id.ts_active_title);
		// setFactory calls makeView to create the switcher's two child TextViews.
		txtSwitcher.setFactory(this);
		// New titles slide in from the top while the old title slides out upward.
		Animation in = AnimationUtils.loadAnimation(this, R.anim.slide_in_down);
		Animation out = AnimationUtils.loadAnimation(this, R.anim.slide_out_up);
		txtSwitcher.setInAnimation(in);
		txtSwitcher.setOutAnimation(out);
		initActiveTitle();
		btnEnterActive = header.findViewById(R.id.btn_active_enter);
		btnEnterActive.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!CommonUtil.isFastDoubleClick()) {
					startActivity(new Intent(application,
							ActivityActivity.class));
					MobclickAgent.onEvent(getApplicationContext(),
							"enterActiveList");
					// Opening the activity list clears the new-activity badge.
					updateNewActiveCount(0);
				}
			}
		});
		tvNewActive = (TextView) header
				.findViewById(R.id.home_home_item_id_point);
		// -1 asks updateNewActiveCount to count the entries flagged as new in actives.
		updateNewActiveCount(-1);
		return header;
	}

	private View getFooterView() {
		View footer = LayoutInflater.from(this).inflate(
				R.layout.home_home_item_footer, null);
		Button add = (Button) footer
				.findViewById(R.id.home_home_item_footer_id_add);// 添加插件按钮
		add.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!CommonUtil.isFastDoubleClick()) {
							Intent inten = new Intent(HomeActivity.this,
									PlugActivity.class);
							startActivity(inten);
						}
					}
				});
		return footer;
	}

	@Override
	public void onClick(View v) {
		// Same double-tap guard as the header buttons.
		if (!CommonUtil.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.home_home_id_questions:
				if (apkUpdateEventListener != null) {
					unregisterECPEvent(DefaultConsts.SERVICEACTION_APK_UPDATE);
				}
				startActivity(LenjoyIntentMgr.getSettingIntent(this));
				MobclickAgent.onEvent(this, "enterSetting");
				break;
			case R.id.home_home_id_question:
				// A new popup is built on every tap and anchored below the tapped view.
				initPopuptWindow();
				popupWindow.showAsDropDown(v);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Converts dp to pixels with rounding. For example, 10 dp at density 1.5 gives 10 × 1.5 + 0.5
	 * = 15.5, truncated to 15.
	 */
	public static int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	protected void initPopuptWindow() {
		View popupWindow_view = getLayoutInflater().inflate(
				R.layout.home_popup, null, false);
		// Half the screen width, content height, and focusable, so the popup takes focus while
		// open.
		popupWindow = new PopupWindow(popupWindow_view,
				ScreenUtil.screenWidth / 2, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background drawable is what lets a PopupWindow close on an outside touch or a back
		// press.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		RelativeLayout cyc = (RelativeLayout) popupWindow_view
				.findViewById(R.id.popup_cyc);
		RelativeLayout yyl = (RelativeLayout) popupWindow_view
				.findViewById(R.id.popup_yyl);
		RelativeLayout ttk = (RelativeLayout) popupWindow_view
				.findViewById(R.id.popup_ttk);

		cyc.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(),
						KuScoreMainActivity.class));
				MobclickAgent.onEvent(getApplicationContext(), "enterKzs");
				// Each option closes the popup after acting, so it does not stay open over the
				// screen it launched.
				popupWindow.dismiss(); // 跳完时关闭
			}
		});
		yyl.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(),
						ShakeActivity.class));
				MobclickAgent.onEvent(getApplicationContext(), "enterYyy");
				popupWindow.dismiss(); // 跳完之后关闭
			}
		});
		ttk.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Toast.makeText(getApplicationContext(), "即将开放",
						Toast.LENGTH_SHORT).show();
				popupWindow.dismiss();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// The first back press only arms the exit flag; a second press within 2000 ms calls
		// exitApp.
		if (isFinished) {
			exitApp();
		} else {
			isFinished = true;
			Toast.makeText(this, "再按一次返回键退出", Toast.LENGTH_SHORT).show();
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Disarms the exit flag once the 2-second window has passed.
					isFinished = false;
				}
			}, 2000);
		}

	}

	/**
	 * Any matching IM broadcast triggers a fresh unread-count query, whose result goes to
	 * getUnreadMsgListener.
	 */
	class ReceiverBroadcastReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			sendAsyncUICMD(DefaultConsts.UPDATEUI_GET_UNREAD_MSG, GetUnreadMsgAction.class.getName());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.android.zjtelecom.lenjoy.action.im.receive");
		// Priority 100 places this receiver ahead of lower-priority receivers for ordered
		// broadcasts of this action.
		intentFilter.setPriority(100);
		// Registered here and unregistered in onPause, so the receiver is active only while the
		// screen is in the foreground.
		registerReceiver(reciver, intentFilter);
		registerRevMsgListeners();
		sendAsyncUICMD(DefaultConsts.UPDATEUI_GET_UNREAD_MSG, GetUnreadMsgAction.class.getName());
		adapter.notifyDataSetChanged();
		// Both tasks repost themselves; onPause removes them, so they run only while the activity
		// is resumed.
		mHandler.postDelayed(updateActiveTask, updateTime);
		mHandler.postDelayed(updateAniTask, aniTime);
		/* 更新积分 */
		setScoreView(prefDao.getUserScore());

		/* 更新签到动画 */
		String signinDate = preference.getString("last_signin_date", null);
		String timeStmp = CommonUtil.getNowDate(); // 当前日期
		// Compares the stored sign-in date string with today's; a stored value equal to or greater
		// than today means today's sign-in is already done, so the button is disabled and all
		// ticks are shown.
		if (!TextUtils.isEmpty(signinDate) && signinDate.compareTo(timeStmp) >= 0) {
			signTxt.setEnabled(false);
			signedAniStep();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(reciver);
		mHandler.removeCallbacks(updateActiveTask);
		mHandler.removeCallbacks(updateAniTask);
	}

	private void registerListeners() {
		// Shows the unread-message count on the list adapter.
		getUnreadMsgListener = new OnAsyncUIEventListener() {
			@Override
			public void onEvent(int cmd, Bundle bundle) {
				int unreadCount = bundle.getInt("unread_count");
				adapter.setUnReadCount(unreadCount);
				adapter.notifyDataSetChanged();
			}
		};
		receiveMsgEventListener = new OnECPEventListener() { // 接收消息
			@Override
			public void onEvent(int cmd, Bundle bundle) {
				// An incoming IM event only triggers a new unread-count query; the count itself
				// arrives through getUnreadMsgListener.
				sendAsyncUICMD(DefaultConsts.UPDATEUI_GET_UNREAD_MSG, GetUnreadMsgAction.class.getName());
			}
		};
		apkUpdateEventListener = new OnECPEventListener() {

			@Override
			public void onEvent(int cmd, Bundle bundle) throws RemoteException {
				// 100 is the success code checked by every result listener in this class.
				int retcode = bundle.getInt("retcode");
				if (100 == retcode) {
					boolean isUpdate = bundle
							.getBoolean("isupdate");
					if (isUpdate) {
						String version = bundle
								.getString("ver");
						String url = bundle.getString("apkUrl");
						isEnforce = bundle
								.getBoolean("isEnforce");
						String updateContext = bundle
								.getString("updateContent");
						boolean bIncremental = bundle
								.getBoolean("isIncremental");
						// An available update turns on the red dot and saves the flag that
						// onCreate reads on the next launch, then shows the dialog; no update
						// clears both.
						update.setVisibility(View.VISIBLE); // 最新更新，让小红点亮
						SharedPreferences.Editor edit = accountSP.edit();
						edit.putBoolean("update_3.5.0", true);
						edit.commit();
						showUpdateDialog(version, url, updateContext,
								bIncremental);
					} else {
						update.setVisibility(View.INVISIBLE); // 去除小红点
						SharedPreferences.Editor edit = accountSP.edit();
						edit.putBoolean("update_3.5.0", false);
						edit.commit();
					}
				}
			}
		};

		getExpertNumListener = new OnECPEventListener() {
			@Override
			public void onEvent(int cmd, Bundle bundle) throws RemoteException {
				/* 从底层拿数据 */
				expertNum = bundle.getInt("expert_olnum", 0);
				helpNum = bundle.getInt("expert_helpnum", 0);
				/* 将该数据存储下来，先显示出来。 */
				getSharedPreferences("tips",
						Context.MODE_PRIVATE).edit()
						.putInt("expertNum", expertNum).commit();
				getSharedPreferences("tips",
						Context.MODE_PRIVATE).edit()
						.putInt("helpNum", helpNum).commit();
				showExper();
			}
		};

		getUserScorelistener = new OnECPEventListener() {
			@Override
			public void onEvent(int cmd, Bundle bundle) throws RemoteException {
				int retCode = bundle.getInt("retcode");
				// On success the score is shown and stored, the fetched flag is set so
				// getHeaderView stops falling back to 0, the downloaded-apps string is saved, and
				// offline data is posted.
				if (retCode == 100) {
					int score = bundle.getInt("get_score");// 直接在此处显示
					setScoreView(score);
					prefDao.setIsGetUserScore(true);
					prefDao.setUserScore(score); // 此处写了偏好
					String apps = bundle.getString("get_apps");
					prefDao.setDownloadApps(apps);
					application.postOffLineData();
				}
			}
		};

		addUserScorelistener = new OnECPEventListener() {
			@Override
			public void onEvent(int cmd, Bundle bundle) throws RemoteException {
				int retCode = bundle.getInt("retcode");
				if (retCode == 100) {
					// add_code decides whether the reward dialog appears; add_score is the new
					// balance and add_add_score the amount just added.
					int code = bundle.getInt("add_code");
					int score = bundle.getInt("add_score");
					final int scoreDay = bundle.getInt("scoreDay");
					setScoreView(score);
					int addScore = bundle.getInt("add_add_score");
					int type = bundle.getInt("add_type");
					// Type 0 is the daily sign-in sent by the header button.
					if (type == 0) {
						/* 签到成功 */
						if (code == 100) {
							RewardDialog r = new RewardDialog(HomeActivity.this, addScore, scoreDay);
							r.show();
						}
						// Disables the button, shows all ticks, stops the running animation, and
						// stores today's date and the added score for the check in onResume.
						signTxt.setEnabled(false);
						signedAniStep();
						isSigning = false;
						SharedPreferences.Editor editor = preference.edit();
						String timestamp = CommonUtil.getNowDate();
						editor.putString("last_signin_date", timestamp);
						editor.putInt("last_signin_score", addScore);
						editor.commit();
					}
				} else {
					// On failure the stored date decides the state: if today's sign-in is already
					// recorded the signed state stays; otherwise the button and ticks are reset so
					// the user can try again.
					String signinDate = preference.getString(
							"last_signin_date", null);
					String timeStmp = CommonUtil.getNowDate();
					if (!TextUtils.isEmpty(signinDate)
							&& signinDate.compareTo(timeStmp) >= 0) {// 已签到
						signTxt.setEnabled(false);
						signedAniStep();
						isSigning = false;
					} else {
						signTxt.setEnabled(true);
						initAniStep();
						isSigning = false;
					}
				}
			}
		};

		updatePhoneListener = new OnECPEventListener() {
			@Override
			public void onEvent(int cmd, Bundle bundle) throws RemoteException {
				String phone = bundle.getString("account");
				if (Util.isNotEmpty(phone)) {
					// Rebinds the preferences to the new account, then asks again for score,
					// active list and alive reporting; the score request sends the phone from the
					// event, while the other two send Global.mAccount.
					prefDao = new BasePreferenceDao(HomeActivity.this, phone);
					Bundle bundle1 = new Bundle();
					bundle1.putString("account", phone);
					sendECPCMD(DefaultConsts.SERVICEACTION_GET_USER_SCORE, GetUserScoreAction.class.getName(), bundle1);
					getActiveRequest();
					userFeedback();
				}
			}

		};

		scoreChangGoodListener = new OnECPEventListener() {

			@Override
			public void onEvent(int cmd, Bundle bundle) throws RemoteException {
				int retCode = bundle.getInt("retcode");
				if (retCode == 100) {
					// The body is JSON; a null body or parse failure leaves the display unchanged.
					String body = bundle.getString("data_body");
					if (body == null)
						return;
					JSONObject object;
					try {
						object = new JSONObject(body);
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}
					// LeaveScore becomes the new balance; optInt returns 0 when the key is absent.
					int leaveScore = object.optInt("LeaveScore");
					setScoreView(leaveScore);
					prefDao.setUserScore(leaveScore);
				}
			}
		};
		queryHCodeListener = new OnECPEventListener() {
			@Override
			public void onEvent(int cmd, Bundle bundle) throws RemoteException {
				bundle.getInt("hcode", 0);
			}
		};
		getActiveListEventListener = new OnECPEventListener() {
			@Override
			public void onEvent(int cmd, Bundle bundle) throws RemoteException {
				int retCode = bundle.getInt("retcode");
				if (100 == retCode) {
					// Records whether the list was empty before the reload, so the title is set
					// only for a first fill and a running rotation is left alone.
					boolean empty = actives.size() == 0 ? true : false;
					setFiterList();
					if (empty) {
						initActiveTitle();
					}
					// Recounts the new-activity badge from the reloaded list.
					updateNewActiveCount(-1);
				}
			}
		};

		// Each event id maps to one listener; the unread-count one goes through the async UI
		// channel, the rest through ECP events.
		registerECPEvent(DefaultConsts.UPDATEUI_IM_RECVIM, receiveMsgEventListener);
		registerECPEvent(DefaultConsts.UPDATEUI_SHOW_EXPER_NUM, getExpertNumListener);
		registerECPEvent(DefaultConsts.SERVICEACTION_APK_UPDATE, apkUpdateEventListener);
		registerECPEvent(DefaultConsts.UPDATEUI_GET_USER_SCORE, getUserScorelistener);
		registerECPEvent(DefaultConsts.UPDATEUI_ADD_USER_SCORE, addUserScorelistener);
		registerAsyncUIEvent(DefaultConsts.UPDATEUI_GET_UNREAD_MSG, getUnreadMsgListener);
		registerECPEvent(DefaultConsts.UPDATEUI_PHONE, updatePhoneListener);
		registerECPEvent(DefaultConsts.UPDATEUI_SCORE_CHANG_GOOD,
				scoreChangGoodListener);
		registerECPEvent(DefaultConsts.UPDATEUI_QUERY_HCODE, queryHCodeListener);
		registerECPEvent(DefaultConsts.UPDATEUI_GET_ACTIVE_LIST,
				getActiveListEventListener);
	}

	/**
	 * Called on each resume to re-register the IM receive listener.
	 */
	private void registerRevMsgListeners() {
		if (getUnreadMsgListener == null) {
			getUnreadMsgListener = new OnAsyncUIEventListener() {
				@Override
				public void onEvent(int cmd, Bundle bundle) {
					int unreadCount = bundle
							.getInt("unread_count");
					adapter.setUnReadCount(unreadCount);
					adapter.notifyDataSetChanged();
				}
			};
		}

		registerECPEvent(DefaultConsts.UPDATEUI_IM_RECVIM, receiveMsgEventListener);
	}

	/**
	 * Removes the IM receive listener registration if the listener was created.
	 */
	public void unregisterRevMsgListener() {
		if (receiveMsgEventListener != null) {
			unregisterECPEvent(DefaultConsts.UPDATEUI_IM_RECVIM);
		}
	}

	/**
	 * Sends the update check with the current account and installs the observer that updates the
	 * download dialog.
	 */
	private void checkApkUpdate() {
		Bundle bundle = new Bundle();
		bundle.putString("userAccount", Global.mAccount);
		sendECPCMD(DefaultConsts.SERVICEACTION_APK_UPDATE,
				ApkUpdateHttpAction.class.getName(), bundle);

		downloadMgr = DownloadManager.getInstance(this);
		observer = new DownloadObserver() {
			@Override
			public void onSuccess(DownloadAttachment attach) {
				// Only downloads of type SYSHOMEAPP, the app's own update package, affect this
				// screen; success closes the download dialog.
				if (attach.type == DownloadType.SYSHOMEAPP)
					downloadDialog.cancel();
			}

			@Override
			public void onFailed(DownloadAttachment attach) {
				if (attach.type == DownloadType.SYSHOMEAPP) {

				}
			}

			@Override
			public void onDownloading(DownloadAttachment attach) {
				if (attach.type == DownloadType.SYSHOMEAPP) {
					// progressBar and txtProgress are created by showDownloadDialog, which both
					// update paths call before starting the download.
					progressBar.setProgress(attach.progress);
					txtProgress.setText(String.format(
							getString(R.string.common_progress),
							String.valueOf(attach.progress))
							+ "%");
				}
			}

			@Override
			public void onDownload(DownloadAttachment attach) {
				if (attach.type == DownloadType.SYSHOMEAPP) {
				}
			}

			@Override
			public void onDownloadEnd(DownloadAttachment attach) {
				if (attach.type == DownloadType.SYSHOMEAPP) {
				}
			}
		};
		downloadMgr.setDownloadObserver(observer);
	}

	/**
	 * A forced update shows a single-button dialog whose cancel exits the app. An optional update
	 * is shown right away on wifi, and otherwise only once a stored skip counter has reached 3.
	 */
	private void showUpdateDialog(final String versionInfo, final String url,
			final String updateContext, final boolean bIncremental) {
		TextView txtMessage = new TextView(application);
		txtMessage.setText(Html.fromHtml(updateContext));
		txtMessage.setTextColor(Color.BLACK);
		// Padding of 8 and 16 density-scaled units around the HTML update notes.
		txtMessage.setPadding((int) (8 * ScreenUtil.scaleDensity),
				(int) (16 * ScreenUtil.scaleDensity),
				(int) (8 * ScreenUtil.scaleDensity),
				(int) (16 * ScreenUtil.scaleDensity));

		if (isEnforce) {
			updateDialog = CommonDialog
					.newBuilder(this)
					.setTitle(R.string.common_apkupdate_dialog_title)
					.setContentView(txtMessage)
					.setPositiveButton(R.string.common_update_update,
							new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									MobclickAgent.onEvent(HomeActivity.this,
											"updateOkClick");
									// An APK already on disk for this version is installed
									// directly; otherwise the download starts. For a forced
									// update, the app then exits.
									String path = CommonUtil
											.getWritePath("wanku_"
													+ versionInfo + ".apk");
									File file = new File(path);
									if (file.exists()) {
										LenjoyUtil.installApk(HomeActivity.this,
												path);
										exitApp();
									} else {
										showDownloadDialog(url);
										// For incremental updates the download is saved as a patch
										// file instead of the APK path.
										if (bIncremental)
											path = CommonUtil.getWritePath("wanku_z_"
													+ versionInfo + ".patch");
										DownloadAttachment attach = new DownloadAttachment();
										// Both indices are -1 for this download.
										attach.fatherIndex = -1;
										attach.childIndex = -1;
										attach.url = url;
										attach.type = DownloadType.SYSHOMEAPP;
										attach.path = path;
										attach.appName = "wanku3.5.0";
										downloadMgr.download(attach);
									}
								}
							}).create();
			updateDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							exitApp();
						}
					});
			updateDialog.show();
		} else {

			int type = NetworkUtil.getCurrentNetType(this);
			int wifi = 1;
			// Defaults to 3, so the first non-wifi check shows the dialog.
			int sp = accountSP.getInt("update_time3.5.0", 3);
			// Network type 1 is treated as wifi and always shows the dialog, with a wifi note
			// placed above the notes.
			if (type == wifi) {

				String content = "亲爱的，您现在正使用wifi，赶紧来更新玩库吧！<br><br>"
						+ updateContext;
				shoiw(versionInfo, url, bIncremental, content, "发现新版本");
			} else if (sp >= 3) {

				shoiw(versionInfo, url, bIncremental, updateContext, "发现新版本");
			} else {
				// Below 3 the dialog is skipped and the counter goes up. After a decline resets it
				// to 0, the next non-wifi checks store 1, 2 and 3 and show nothing, and the fourth
				// check shows the dialog again.
				accountSP.edit()
						.putInt("update_time3.5.0", sp + 1)
						.commit();
			}

		}
	}

	/**
	 * Builds the optional-update dialog. Declining or cancelling resets the skip counter to 0;
	 * accepting installs an existing APK or starts the download.
	 */
	private void shoiw(final String versionInfo, final String url,
			final boolean bIncremental, String updateContext, String title) {
		updateDialog = CommonDialog
				.newBuilder(this)
				.setTitle(title)
				.setMessage(Html.fromHtml(updateContext))

				.setNegativeButton(R.string.common_update_proposal,
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								SharedPreferences.Editor edit = accountSP
										.edit();
								// Resets the counter, so the next three non-wifi checks skip the
								// dialog.
								edit.putInt("update_time3.5.0", 0);
								edit.commit();
								dialog.cancel();
							}
						})
				.setPositiveButton(R.string.common_update_update,
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								MobclickAgent.onEvent(HomeActivity.this,
										"updateOkClick");
								dialog.dismiss();
								String path = CommonUtil.getWritePath("wanku_"
										+ versionInfo + ".apk");
								File file = new File(path);
								if (file.exists()) {
									LenjoyUtil.installApk(HomeActivity.this,
											path);
								} else {
									showDownloadDialog(url);
									if (bIncremental)
										path = CommonUtil.getWritePath("wanku_z_"
												+ versionInfo + ".patch");
									DownloadAttachment attach = new DownloadAttachment();
									attach.fatherIndex = -1;
									attach.childIndex = -1;
									attach.url = url;
									attach.type = DownloadType.SYSHOMEAPP;
									attach.path = path;
									attach.appName = "wanku_3.5.0";
									downloadMgr.download(attach);
								}
							}
						}).create(3);
		// Cancelling by back or an outside tap resets the counter the same way as the decline
		// button.
		updateDialog
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						SharedPreferences.Editor edit = accountSP.edit();
						edit.putInt("update_time3.5.0", 0);
						edit.commit();
					}
				});
		updateDialog.show();
	}

	/**
	 * Creates the progress views the download observer writes to, starting at 0%.
	 */
	private void showDownloadDialog(final String url) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.common_download_dialog, null);
		progressBar = (ProgressBar) layout
				.findViewById(R.id.common_download_progress);
		txtProgress = (TextView) layout.findViewById(R.id.common_progress);
		txtProgress.setText(String.format(
				getString(R.string.common_progress), String.valueOf(0))
				+ "%");
		downloadDialog = CommonDialog.newBuilder(this).setTitle("正在下载最新版本")
				.setContentView(layout).create();
		// An outside touch does not close it; only back cancels it.
		downloadDialog.setCanceledOnTouchOutside(false);
		downloadDialog
				.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						DownloadAttachment attach = new DownloadAttachment();
						attach.url = url;
						attach.type = DownloadType.SYSHOMEAPP;
						// The download is cancelled by url and type; for a forced update,
						// cancelling also exits the app.
						downloadMgr.cancel(attach);
						if (isEnforce) {
							exitApp();
						}
					}
				});
		downloadDialog.show();
	}

	private DownloadManager downloadMgr;
	private DownloadObserver observer;
	private CommonDialog downloadDialog;
	private ProgressBar progressBar;
	private TextView txtProgress;

	/**
	 * Cancels all downloads and sends the collected statistics before the activity finishes.
	 */
	private void exitApp() {
		DownloadManager.getInstance(this).cancelAll();
		sendECPCMD(DefaultConsts.SERVICEACTION_POST_STATISTICS,
				PostStatisticsHttpAction.class.getName());
		finish();
	}

	private void getOnlineRequest() {
		LenjoyOnline online = LenjoyOnline.getInstance(this);
		String timeStmp = CommonUtil.getNowDate();
		// The welcome query is sent at most once per date: only when the stored welcome date
		// differs from today's.
		if (!timeStmp.equals(online.getWelcomeDate())) {
			sendECPCMD(DefaultConsts.SERVICEACTION_SHOW_WELCOME,
					QueryWelcomeAction.class.getName());
		}
	}

	private void getActiveRequest() {
		Bundle bundle = new Bundle();
		bundle.putString("account", Global.mAccount);
		sendECPCMD(DefaultConsts.SERVICEACTION_GET_ACTIVE_LIST,
				GetActiveListAction.class.getName(), bundle);
	}

	private TextView scoreTxt;

	/**
	 * Skips the update while scoreTxt is null; getHeaderView assigns it. The score is shown in a
	 * red HTML font between fixed text.
	 */
	private final void setScoreView(int score) {
		if (scoreTxt != null) {
			StringBuilder desc = new StringBuilder();
			desc.append("亲爱的酷友,您拥有").append("<font color=#FF3737 size='30'> ")
					.append(score).append(" </font>").append("酷币");
			scoreTxt.setText(Html.fromHtml(desc.toString()));
		}
	}

	private void showInvalidDialog() {
		CommonDialog invalidDialog = CommonDialog
				.newBuilder(this)
				.setTitle(R.string.home_home_invalid_title)
				.setMessage(R.string.home_home_invalid_content)
				.setPositiveButton(R.string.common_button_ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								HomeActivity.this.finish();
							}
						}).create();
		// The dialog cannot be cancelled; only its OK button closes it, and that also finishes the
		// activity.
		invalidDialog.setCancelable(false);
		invalidDialog.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaches the observer that checkApkUpdate installed in onCreate.
		downloadMgr.removeDownloadObserver(observer);
	}

	/**
	 * Rotates the title every updateTime ms, but only when there is more than one activity, then
	 * reschedules itself.
	 */
	Runnable updateActiveTask = new Runnable() {
		@Override
		public void run() {
			if (actives.size() > 1)
				updateActiveTitle();
			mHandler.postDelayed(updateActiveTask, updateTime);
		}
	};
	/**
	 * Activities shown in the header, filled by setFiterList; the title rotation, the badge count
	 * and the active-list listener all read it.
	 */
	List<BaseActiveDao.ActiveInfo> actives = new ArrayList<BaseActiveDao.ActiveInfo>();
	/**
	 * Index of the title currently shown by the switcher.
	 */
	int i = 0;

	@Override
	public View makeView() {
		return View.inflate(this, R.layout.activity_title_item, null);
	}

	private void updateActiveTitle() {
		// Moves to the next index and wraps to 0. With 3 activities and i at 2, ++i gives 3, which
		// is above 2, so i becomes 0.
		i = ++i > (actives.size() - 1) ? 0 : i;
		txtSwitcher.setText(actives.get(i).title);
	}

	private void initActiveTitle() {
		// Sets the title without animation; with an empty list the switcher is left as it is.
		if (actives.size() > 0) {
			txtSwitcher.setCurrentText(actives.get(0).title);
		}
	}

	/**
	 * -1 counts the activities flagged as new; any other value is used as the count. A count of 0
	 * hides the badge.
	 */
	private void updateNewActiveCount(int count) {
		int newCount = 0;
		if (count == -1) {
			for (BaseActiveDao.ActiveInfo info : actives) {
				if (info.isNew) {
					newCount++;
				}
			}
		} else {
			newCount = count;
		}
		if (newCount == 0) {
			tvNewActive.setVisibility(View.INVISIBLE);
		} else {
			tvNewActive.setText("" + newCount);
			tvNewActive.setVisibility(View.VISIBLE);
		}
	}

	private void setFiterList() {
		List<BaseActiveDao.ActiveInfo> list = activefDao.getDataList();
		int i = 0;
		// Drops activities whose state is 3. The index is not advanced after a removal, because
		// the next item shifts into the same slot.
		while (i < list.size()) {
			BaseActiveDao.ActiveInfo info = list.get(i);
			if (info.states == 3) {
				list.remove(i);
				continue;
			}
			i++;
		}
		// The list is replaced in place because the repeating tasks and listeners hold this same
		// list object.
		actives.clear();
		actives.addAll(list);
	}

	// 首页中间打勾标志
	private int aniTime = 1000;
	/**
	 * True from a sign-in tap until its result; while true, updateAniTask steps the tick
	 * animation.
	 */
	private boolean isSigning = false;

	/**
	 * Each call shows one more tick, and the fourth call hides all three. At 1000 ms per tick, the
	 * cycle repeats every 4 seconds.
	 */
	public void aniRun() {
		if (aniStep1.getVisibility() == View.INVISIBLE) {
			aniStep1.setVisibility(View.VISIBLE);
		} else if (aniStep2.getVisibility() == View.INVISIBLE) {
			aniStep2.setVisibility(View.VISIBLE);
		} else if (aniStep3.getVisibility() == View.INVISIBLE) {
			aniStep3.setVisibility(View.VISIBLE);
		} else {
			aniStep1.setVisibility(View.INVISIBLE);
			aniStep2.setVisibility(View.INVISIBLE);
			aniStep3.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Unsigned state: all ticks hidden and enabled.
	 */
	public void initAniStep() {
		aniStep1.setVisibility(View.INVISIBLE);
		aniStep1.setEnabled(true);
		aniStep2.setVisibility(View.INVISIBLE);
		aniStep2.setEnabled(true);
		aniStep3.setVisibility(View.INVISIBLE);
		aniStep3.setEnabled(true);
	}

	/**
	 * Signed state: all ticks shown and disabled, which stops aniRun from cycling them.
	 */
	public void signedAniStep() {
		aniStep1.setVisibility(View.VISIBLE);
		aniStep1.setEnabled(false);
		aniStep2.setVisibility(View.VISIBLE);
		aniStep2.setEnabled(false);
		aniStep3.setVisibility(View.VISIBLE);
		aniStep3.setEnabled(false);
	}

	/**
	 * Ticks every aniTime ms and always reschedules itself; it animates only while a sign-in is
	 * pending.
	 */
	Runnable updateAniTask = new Runnable() {
		@Override
		public void run() {
			if (isSigning) {
				aniRun();
			}
			mHandler.postDelayed(updateAniTask, aniTime);
		}
	};

	/**
	 * Reports the current account as active to the service.
	 */
	public void userFeedback() {
		Bundle bundle = new Bundle();
		bundle.putString("account", Global.mAccount);
		sendECPCMD(DefaultConsts.SERVICEACTION_USER_ALIVE, UserAliveAction.class.getName(), bundle);
	}

}
