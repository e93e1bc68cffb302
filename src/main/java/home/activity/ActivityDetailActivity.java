/*
 * Shows one activity entry, chosen by the id passed in the starting intent. For entries that need
 * a submission, it runs a two-step exchange with the background service. initData must run before
 * initView, because initView reads the loaded entry and the per-account preferences. When the
 * preferences record no claim yet, initView registers both reply listeners, asks whether the
 * account may claim, and keeps the submit button disabled until a positive reply comes. SubmitForm
 * then sends the claim, and getCallFlowlistener handles its result. Both listeners share the
 * progress view and the button, and both offer a retry that waits for a network connection.
 */
package home.activity;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.android.zjtelecom.lenjoy.R;

import common.consts.SharedStatic;
import common.data.dao.BaseActiveDao;
import common.data.dao.BasePreferenceDao;
import common.logic.external.http.GetCallFlowHttpAction;
import common.system.OnECPEventListener;
import common.ui.activity.BaseActivity;
import common.ui.view.AsyncImageView;
import common.ui.view.CommonNetProgress;
import common.util.CommonNetMgr;
import common.util.CommonUtil;
import common.util.ImageMemoryCache;
import common.util.LenjoyUtil;
import common.consts.DefaultConsts;

import home.activity.AsyncAction.IsCanCallFlowHttpAction;

public class ActivityDetailActivity extends BaseActivity {
	/**
	 * Intent extra key for the entry id; ActivityActivity puts the same literal "active_id".
	 */
	public static final String ACTIVE_ID = "active_id";

	private TextView tvTitle,tvDate,tvAuthor,tvDescript;
	private AsyncImageView imgView;
	private CommonNetProgress progress;
	private View btnSumbit;
	
	/**
	 * Account of the logged-in user, or empty when none is set; every request sends it.
	 */
	String mobile;
	BasePreferenceDao preferenceDao;
	BaseActiveDao activefDao;
	BaseActiveDao.ActiveInfo activeInfo;
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);
		
		mobile = SharedStatic.user == null ? "" : SharedStatic.user.getString("account");
		
		initData();
		initView();
	}
	private void initView() {
		View back = findViewById(R.id.common_title_return_imgview);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		TextView tv = (TextView) findViewById(R.id.common_title_name_tv);
		tv.setText(R.string.home_active_title);
		tvTitle = (TextView) findViewById(R.id.activity_title);
		tvTitle.setText(activeInfo.title);
		tvDate = (TextView) findViewById(R.id.activity_date);
		tvDate.setText(LenjoyUtil.getPubDate(activeInfo.createTime));
		tvAuthor = (TextView) findViewById(R.id.activity_author);
		tvAuthor.setText(activeInfo.author);
		tvDescript = (TextView) findViewById(R.id.activity_context);
		// The body is HTML. LinkMovementMethod makes its links tappable, and resetURLSpan is given
		// the title, account and device model for those links.
		tvDescript.setText(Html.fromHtml(activeInfo.content));
		tvDescript.setMovementMethod(LinkMovementMethod.getInstance());
		LenjoyUtil.resetURLSpan(tvDescript, this,getString(R.string.home_active_title),
				mobile, android.os.Build.MODEL);
		progress = (CommonNetProgress) findViewById(R.id.home_play_flow_progress);

		imgView = (AsyncImageView) findViewById(R.id.activity_img);
		imgView.setMemoryCache(ImageMemoryCache.getInstance());
		imgView.setImageResource(R.drawable.active_default_pic);
		Uri uri = Uri.parse(activeInfo.imgSrc);
		imgView.setImageURI(uri);

		
		btnSumbit = findViewById(R.id.btn_active);
		// actType "0" hides the button. Every other value, including null, shows it disabled until
		// a positive eligibility reply enables it.
		if ("0".equals(activeInfo.actType)) {//不需要提交
			btnSumbit.setVisibility(View.GONE);
		} else{//需要提交表单
			btnSumbit.setVisibility(View.VISIBLE);
			btnSumbit.setEnabled(false);
			// When the preferences already record a claim, no request is sent and the button stays
			// visible but disabled.
			if (!preferenceDao.IsGetFlow()) {// 判断是否已经领取流量，true已经领取，false未领取
				// Both listeners are registered before the query goes out, so its reply and any
				// later claim reply reach them.
				registerECPEvent(DefaultConsts.UPDATEUI_ISCANCALLFLOW
						, isCanCallFlowlistener);
				registerECPEvent(DefaultConsts.UPDATEUI_GETCALLFLOW
						, getCallFlowlistener);
				
				Bundle b = new Bundle();
				b.putString("account", mobile);
				sendECPCMD(DefaultConsts.SERVICEACTION_ISCANCALLFLOW
						, IsCanCallFlowHttpAction.class.getName(), b);
				progress.setVisibility(View.VISIBLE);
				progress.loading(R.string.common_net_progress_loading);
			}
			btnSumbit.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					SubmitForm();
				}
			});
		}

	}
	private void initData() {
		activefDao = new BaseActiveDao(getApplicationContext());
		int index = getIntent().getIntExtra(ACTIVE_ID, -1);
		if (index != -1) {
			activeInfo = activefDao.getData(index);
		}
		
		String s = SharedStatic.user == null ? "" : SharedStatic.user.getString("account");
		// Preferences are kept per account, so the flags read and written here belong to the
		// current user, or to the empty account when no user is set.
		preferenceDao = new BasePreferenceDao(getApplicationContext(),s);
	}

	private OnECPEventListener isCanCallFlowlistener = new OnECPEventListener() {

		@Override
		public void onEvent(int arg0, Bundle bundle) throws RemoteException {
			// retcode 100 means the request itself succeeded; only then is the separate "code"
			// field read.
			int code = bundle.getInt("retcode");
			if (code == 100) {
				progress.setVisibility(View.GONE);
				int retcode = bundle.getInt("code");
				if (retcode != 100) {// 100可领取流量，其他不可以领取流量
					// A refusal is stored as both not eligible and already claimed, so later
					// visits skip the query.
					preferenceDao.setIsCanCallFlow(false);
					preferenceDao.setIsGetFlow(true);
					btnSumbit.setEnabled(false);
				} else {
					preferenceDao.setIsCanCallFlow(true);
					progress.setVisibility(View.GONE);
					btnSumbit.setEnabled(true);
				}
			} else {
				progress.setVisibility(View.VISIBLE);
				// -100 and any other failure code only choose between two failure texts; both
				// offer the same retry.
				if (code == -100) {
					progress.loadFail(R.string.common_net_progress_fail);
				} else {
					progress.loadFail(R.string.common_net_progress_retry);
				}
				progress.setPositiveButton(R.string.common_button_retry,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								CommonNetMgr mgr = CommonNetMgr
										.getInstance(ActivityDetailActivity.this);
								// The retry resends the query only once CommonNetMgr reports a
								// connection, and it shows the loading state again.
								mgr.start(new CommonNetMgr.NetCallback() {
									@Override
									public void onConnected() {
										progress.loading(R.string.common_net_progress_loading);
										Bundle b = new Bundle();
										b.putString("account", mobile);
										sendECPCMD(
												DefaultConsts.SERVICEACTION_ISCANCALLFLOW,
												IsCanCallFlowHttpAction.class
														.getName(), b);
									}
								});
							}
						});
			}
		}
	};
	// 领取流量
	private OnECPEventListener getCallFlowlistener = new OnECPEventListener() {

		@Override
		public void onEvent(int arg0, Bundle bundle) throws RemoteException {
			int code = bundle.getInt("retcode");
			if (code == 100) {
				// On success the claimed flag is stored, so later visits skip the query and leave
				// the button disabled.
				progress.setVisibility(View.GONE);
				preferenceDao.setIsGetFlow(true);
				CommonUtil.showLongToast(
						ActivityDetailActivity.this,
						R.string.play_flow_activity_su_form);
				btnSumbit.setEnabled(false);
			} else {
				// The button is enabled again so the user can resubmit. The progress view, still
				// visible from SubmitForm, switches to the failure text.
				btnSumbit.setEnabled(true);
				if (code == -100) {
					progress.loadFail(R.string.common_net_progress_fail);
				} else {
					progress.loadFail("对不起，流量领取失败，请重试！");
				}
				progress.setPositiveButton(R.string.common_button_retry,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								CommonNetMgr mgr = CommonNetMgr
										.getInstance(ActivityDetailActivity.this);
								// Once connected, the retry resubmits the claim through
								// SubmitForm.
								mgr.start(new CommonNetMgr.NetCallback() {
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
	 * Sends the claim with the account and three empty select fields. The reply arrives in
	 * getCallFlowlistener, which initView registered.
	 */
	private void SubmitForm() {
		progress.setVisibility(View.VISIBLE);
		progress.loading(R.string.common_net_progress_loading);
		Bundle bundle = new Bundle();
		bundle.putString("account", mobile);
		bundle.putString("select1", "");
		bundle.putString("select2", "");
		bundle.putString("select3", "");
		sendECPCMD(DefaultConsts.SERVICEACTION_GETCALLFLOW
				, GetCallFlowHttpAction.class.getName(), bundle);
	}
	


}
