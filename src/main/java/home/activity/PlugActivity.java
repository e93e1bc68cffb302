/*
 * Shows a grid of tiles and turns each tap into a screen, a web page or a toast, depending on the
 * tile's id and on connection or account state. On creation it restores the unread-mail count and
 * login URL saved in the "app_info" preferences, so the grid can draw at once. Every resume then
 * repeats a POST whose JSON reply overwrites both values in memory and on disk and refreshes the
 * adapter. Creation also asks for the tutoring state and stores the reply in the static
 * CounselorCoachActivity.teacherState, which later decides whether tile 0 opens the tutoring
 * screen.
 */
package home.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.agnetty.core.AgnettyFutureListener;
import com.android.agnetty.core.AgnettyResult;
import com.android.agnetty.future.http.HttpFuture;
import com.android.zjtelecom.lenjoy.R;
import com.android.zjtelecom.lenjoy.handler.QueryMailHandler;
import com.umeng.analytics.MobclickAgent;

import common.consts.SharedStatic;
import common.data.preference.LenjoyBox;
import common.data.preference.LenjoyStatistics;
import common.logic.external.http.QueryTeachStateHttpAction;
import common.system.BoxEntry;
import common.system.LenjoyIntentMgr;
import common.system.OnECPEventListener;
import common.system.WifiBox;
import common.ui.activity.BaseActivity;
import common.ui.view.CommonDialog;
import common.util.CommonNetMgr;
import common.util.ECPSharedPreferencesUtil;
import common.util.LenjoyUtil;
import common.consts.DefaultConsts;

import home.adapter.PlugAdapter;
import home.model.Plug;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class PlugActivity extends BaseActivity implements
		View.OnClickListener,AdapterView.OnItemClickListener{
	GridView gv;
	PlugAdapter adapter;
	/**
	 * Count handed to the adapter; it is seeded from preferences in init and replaced by each
	 * reply that parses.
	 */
	private int newMailTotalCount;
	/**
	 * Address opened by tile 3; while it is empty that tile falls back to a fixed site.
	 */
	private String loginUrl;
	private SharedPreferences sp;
	/**
	 * Kept in a field so the dialog's own button listener can reach the instance it belongs to.
	 */
	CommonDialog commonDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_plug);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		BoxEntry.clear();
		// Runs on every return to this screen, not only after creation, so the count is refreshed
		// each time the user comes back.
		query189MailAccount();
	}

	private void init() {
		((TextView) findViewById(R.id.common_title_name_tv)).setText("更多");
		findViewById(R.id.common_title_return_imgview).setOnClickListener(this);

		gv = (GridView) findViewById(R.id.home_plug_item);
		// Mode 0 is MODE_PRIVATE; the defaults of 0 and an empty string apply until a server reply
		// has been saved once.
		sp = getSharedPreferences("app_info", 0);
		newMailTotalCount = sp.getInt("newMailTotalCount", 0);
		loginUrl = sp.getString("loginUrl", "");
		adapter = new PlugAdapter(this, newMailTotalCount);
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(this);
		
		// Runs once per creation of this screen, unlike the mail query in onResume.
		queryTeachState();
	}
	
	private void query189MailAccount() {
		new HttpFuture.Builder(this, "POST")
		.setUrl("http://203.0.113.29:8080/wanku/client_api.htm")
		.setHandler(QueryMailHandler.class)
		.setListener(new AgnettyFutureListener() {
			
			@Override
			public void onComplete(AgnettyResult result) {
				super.onComplete(result);
				// A null attachment and a literal "200" string are both skipped, leaving the
				// current count and URL untouched.
				if(result.getAttach() != null){
					String json = (String) result.getAttach();
					if(!json.equals("200")){
						try {
							JSONObject body = new JSONObject(json);
							// A missing or mistyped key throws JSONException, which is only
							// logged, so the saved preferences keep their old values.
							newMailTotalCount = body.getInt("newMailTotalCount");
							loginUrl = body.getString("loginUrl");
							// commit writes synchronously, so the next init reads the new values
							// even if the process dies soon after.
							sp.edit().putInt("newMailTotalCount", newMailTotalCount).commit();
							sp.edit().putString("loginUrl", loginUrl).commit();
							// The adapter keeps its own copy of the count, so it must be updated
							// before notifyDataSetChanged redraws the grid.
							adapter.setNewMailTotalCount(newMailTotalCount);
							adapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
		}}).execute();		
	}

	private void queryTeachState() {
		// teacherState is static, so once any screen has stored a state the request is skipped for
		// the rest of the process; it is also skipped while no user is logged in.
		if (CounselorCoachActivity.teacherState == null
				&& SharedStatic.user != null){
			String temp = SharedStatic.user.getString("account");
			if(!TextUtils.isEmpty(temp)) {
				String account = temp;
				Bundle b = new Bundle();
				b.putString("account", account);
				TelephonyManager mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE); 
				String imei = mTelephonyMgr.getDeviceId();
				b.putString("Imei",imei);
				// The listener is registered before the command is sent. Only a reply with ok true
				// and code 100 creates the state; any other reply leaves teacherState null, so the
				// next creation of this screen asks again.
				registerECPEvent(DefaultConsts.SERVICEACTION_QUERY_TEACH_STATE, new OnECPEventListener() {
					
					@Override
					public void onEvent(int eventCode, Bundle data) throws RemoteException {
						if (data.getBoolean("ok")) {
							if(data.getInt("code") ==  100) {
								CounselorCoachActivity.teacherState = new CounselorCoachActivity.QueryTeacherState();
								CounselorCoachActivity.teacherState.UserStatus =  data.getString("status");
								CounselorCoachActivity.teacherState.TeacherPhone =  data.getString("TeachPhone");
							}
						}
					}
				});
				sendECPCMD(326,
						QueryTeachStateHttpAction.class.getName(), b);		
			}
		} 	
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Final copies so the anonymous callbacks below can capture the tapped tile.
		final int po = position;
		final Plug plug = adapter.getItem(po);
		if(plug.id == 2){
			if(WifiBox.isConnected(this)){
			Intent intent = new Intent(this,WifiBoxAppActivity.class);
			startActivity(intent);
			}else{
				Toast.makeText(this, "玩库WIFI盒子已断开，请连接", Toast.LENGTH_SHORT).show();
			}
		}else if(plug.id == 1){
			int state = LenjoyBox.getInstance(this).getPhoneState();
			// Any positive phone state counts as connected; zero or a negative value shows a toast
			// instead.
			if(state > 0){
				Intent intent = new Intent(this,BoxAppActivity.class);
				startActivity(intent);
			}else{
				Toast.makeText(this, "玩库盒子已断开，连接后重试", Toast.LENGTH_SHORT).show();
			}
		}else if(plug.id == 0){
		CommonNetMgr mar = CommonNetMgr.getInstance(this);
		mar.start(new CommonNetMgr.NetCallback() {
			@Override
			public void onConnected() {
				if (plug.id == 0) {
					int type = LenjoyUtil.getImsiType(PlugActivity.this);
					// IMSI types 2 and 3 get the not-supported dialog; every other type goes on to
					// the eligibility checks.
					if(type == 3 || type == 2) {
						CommonDialog.Builder builder = CommonDialog
								.newBuilder(PlugActivity.this)
								.setTitle("提示")
								.setMessage(R.string.home_not_ctc_fail);
						builder.setNegativeButton(
								R.string.common_button_ok,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int which) {
										commonDialog.cancel();
									}
								});
						commonDialog = builder.create();
						commonDialog.show();
					}
					else {
						// A null user and an empty account are treated alike: only the device-wide
						// "isrecord" flag in the "tutoring" preferences decides.
						String account = SharedStatic.user == null ? null
								: SharedStatic.user.getString("account");
						SharedPreferences sp = getSharedPreferences("tutoring", 0);
						if (TextUtils.isEmpty(account)) {
							if (sp.getBoolean("isrecord", false)) {
								Toast.makeText(
										PlugActivity.this,
										"本辅导仅限新入网用户参加，请返回首页!",
										Toast.LENGTH_SHORT).show();
							} else {
								Intent inten = new Intent(PlugActivity.this,
										CounselorCoachActivity.class);
								startActivity(inten);
							}
						} else {
							ECPSharedPreferencesUtil util = new ECPSharedPreferencesUtil(
									PlugActivity.this, account);
							// With an account, either the per-account flag or the device-wide flag
							// blocks entry. Otherwise the cached teacher state decides, and if it
							// was never fetched the screen opens anyway.
							if (util.isCounselor_coach()
									|| sp.getBoolean("isrecord", false)) {
								Toast.makeText(PlugActivity.this,
										"本辅导仅限新入网用户参加，请返回首页!",
										Toast.LENGTH_SHORT).show();
							}
							else if (CounselorCoachActivity.teacherState != null) {
									// Statuses "2", "3", "5" and "6" all show the same refusal
									// toast; any other status, including null, opens the tutoring
									// screen, so "1" opens it.
									if ("2".equals(CounselorCoachActivity.teacherState.UserStatus)) {
										Toast.makeText(PlugActivity.this,
												"本辅导仅限新入网用户参加，请返回首页!",
												Toast.LENGTH_SHORT).show();
									} else if ("3".equals(CounselorCoachActivity.teacherState.UserStatus)) {
										Toast.makeText(PlugActivity.this,
												"本辅导仅限新入网用户参加，请返回首页!",
												Toast.LENGTH_SHORT).show();
									} else if ("5".equals(CounselorCoachActivity.teacherState.UserStatus)) {
										Toast.makeText(PlugActivity.this,
												"本辅导仅限新入网用户参加，请返回首页!",
												Toast.LENGTH_SHORT).show();
									}	else if ("6".equals(CounselorCoachActivity.teacherState.UserStatus)) {
										Toast.makeText(PlugActivity.this,
												"本辅导仅限新入网用户参加，请返回首页!",
												Toast.LENGTH_SHORT).show();
									} else {
										Intent inten = new Intent(
												PlugActivity.this,
												CounselorCoachActivity.class);
										startActivity(inten);
									}
								
							} else {
								Intent inten = new Intent(PlugActivity.this,
										CounselorCoachActivity.class);
								startActivity(inten);
							}
						}
					}
				}
			}
		});
		}else if(plug.id == 3){
			CommonNetMgr mar = CommonNetMgr.getInstance(this);
			mar.start(new CommonNetMgr.NetCallback() {
				@Override
				public void onConnected() {
				// Uses the saved or freshly received login URL, or the fixed site when that is
				// empty.
				Intent intent = LenjoyIntentMgr
				.getWebPushIntent(PlugActivity.this,
				PlugActivity.this.getString(R.string.emil_title), TextUtils.isEmpty(loginUrl) ?
						"http://wap.189.cn": loginUrl, PlugActivity.this
						.getString(R.string.home_home_title), null,
				null, null, null);
				PlugActivity.this.startActivity(intent);
				}
			});
		}else if(plug.id == 4){
		CommonNetMgr mar = CommonNetMgr.getInstance(this);
		mar.start(new CommonNetMgr.NetCallback() {
			@Override
			public void onConnected() {
				Intent intent = new Intent(PlugActivity.this,Home3GHelpActivity.class);
				startActivity(intent);
				MobclickAgent.onEvent(PlugActivity.this, "enter3GHelp");
			}
		});
		}else if(plug.id == 5){
			CommonNetMgr mar = CommonNetMgr.getInstance(this);
			mar.start(new CommonNetMgr.NetCallback() {

				@Override
				public void onConnected() {
					// The device model is URL-encoded so spaces or symbols in it cannot break the
					// query string.
					Intent intent = LenjoyIntentMgr.getWebPushIntent(
							PlugActivity.this,
							getString(R.string.home_forum_title),
							"http://forum.example/lenjoy/index.php/route/index/?type="
									+ URLEncoder.encode(android.os.Build.MODEL),
							getString(R.string.home_home_title), null, null,
							null, null);

					PlugActivity.this.startActivity(intent);
					LenjoyStatistics stat = LenjoyStatistics
							.getInstance(PlugActivity.this);
					// A locally stored visit counter is incremented alongside the analytics event.
					stat.setForumStat(stat.getForumStat() + 1);
					MobclickAgent.onEvent(PlugActivity.this, "enterForum");
				}
			});
	}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The back arrow is the only view wired to this listener.
		if (id == R.id.common_title_return_imgview) {
			finish();
		}

	}
}
