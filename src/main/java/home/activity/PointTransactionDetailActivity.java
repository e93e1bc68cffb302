/*
 * Shows one reward item passed in as JSON, lets the signed-in account redeem it for points, and
 * displays the server's outcome. onCreate parses the "good" extra into mData, builds the views,
 * sets the submit button from the locally cached score, and registers two event listeners. A tap
 * on submit waits for the network, then sends the redeem command; scoreChangGoodListener receives
 * the reply and branches on its retcode. The cached score in prefDao and the transactioned flag
 * are shared by the listeners and checkPoint, which together decide the submit button's label and
 * whether it is enabled.
 */
package home.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.zjtelecom.lenjoy.R;

import common.consts.SharedStatic;
import common.data.dao.BasePreferenceDao;
import common.logic.external.http.GetUserScoreAction;
import common.logic.external.http.ScoreChangGoodAction;
import common.system.OnECPEventListener;
import common.ui.activity.BaseActivity;
import common.ui.view.CommonDialog;
import common.ui.view.CommonNetProgress;
import common.util.CommonNetMgr;
import common.util.Util;
import common.consts.DefaultConsts;

import org.json.JSONException;
import org.json.JSONObject;

public class PointTransactionDetailActivity extends BaseActivity {
	
	private TextView goodNameTxt;
	private TextView goodDescTxt;
	private TextView phoneNumberTxt;
	private TextView submitTxt;
	private View unResultContent;
	private TextView unResultMsgTxt;
	private View resultContent;
	private TextView resultGoodNameTxt;
	private TextView resultCostScoreTxt;
	private TextView resultLeaveScoreTxt;
	private TextView libDescTxt;
	private TextView resultDescTxt;
	private CommonNetProgress progress;
	/**
	 * Stays null when the "good" extra is missing or is not valid JSON; in that case submit does
	 * nothing and checkPoint leaves the button as the layout defines it.
	 */
	private JSONObject mData;
	private BasePreferenceDao prefDao;
	/**
	 * Set on a successful redeem so that checkPoint labels the button "再次兑换" instead of the
	 * first-time label.
	 */
	private boolean transactioned = false;
	
	private View.OnClickListener submitListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mData != null) {
				final String mobile = SharedStatic.user.getString("account");
				final String goodID = mData.optString("GoodID");
				// Both values are needed by the server; if either is empty, a toast is shown and
				// no request is sent.
				if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(goodID)) {
					Toast.makeText(PointTransactionDetailActivity.this, "兑换条件不足", Toast.LENGTH_SHORT).show();
					return;
				}
				CommonNetMgr mgr = CommonNetMgr.getInstance(PointTransactionDetailActivity.this);
				// The command goes out only once CommonNetMgr reports a connection. Disabling the
				// button at that point stops a second tap from sending a duplicate request while
				// the reply is pending.
				mgr.start(new CommonNetMgr.NetCallback() {
					@Override
					public void onConnected() {
						Bundle bundle = new Bundle();
						bundle.putString("userPhone", mobile);
						bundle.putString("GoodID", goodID);
						sendECPCMD(DefaultConsts.SERVICEACTION_SCORE_CHANG_GOOD, ScoreChangGoodAction.class.getName(), bundle);
						submitTxt.setEnabled(false);
						progress.setVisibility(View.VISIBLE);
					}
				});
			}
		}
	};
	
	/**
	 * Receives the fresh score requested by the 101 branch. Only when retcode is 100 and the item
	 * costs more than that score does it store the score and keep the button disabled. Example:
	 * NeedScore 500 and get_score 300 cache 300. Otherwise nothing changes, so the button stays as
	 * the 101 branch left it.
	 */
	private OnECPEventListener getUserScorelistener = new OnECPEventListener() {
		
		@Override
		public void onEvent(int eventId, Bundle data) throws RemoteException {
			int returnCode = data.getInt("retcode");
			if (returnCode == 100) {
				if (mData != null) {
					int leaveScore = data.getInt("get_score");
					int costScore = mData.optInt("NeedScore");
					if (costScore > leaveScore) {
						prefDao.setUserScore(leaveScore);
						submitTxt.setText("积分不足");
						submitTxt.setEnabled(false);
					}
				}
			}
		}
	};
	private OnECPEventListener scoreChangGoodListener = new OnECPEventListener() {
		
		@Override
		public void onEvent(int eventId, Bundle data) throws RemoteException {
			// The progress view is hidden first, for every retcode, because the request is
			// finished either way.
			progress.setVisibility(View.GONE);
			final int returnCode = data.getInt("retcode");
			Log.d("PointTransactionDetailActivity", "onEvent ----------");
			if (returnCode == 100) {
				// The flag is set before parsing, so the fallback path below also gets the "再次兑换"
				// label.
				transactioned = true;
				String bodyStr = data.getString("data_body");
				if (bodyStr != null) {
					JSONObject body = null;
					// If the body is not valid JSON, the redeem still counts as a success, but no
					// remaining balance is known, so the button is rechecked against the old
					// cached score.
					try {
						body = new JSONObject(bodyStr);
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(PointTransactionDetailActivity.this, "兑换成功", Toast.LENGTH_SHORT).show();
						checkPoint(prefDao.getUserScore());
						return;
					}
					
					String goodName = body.optString("GoodName");
					int costScore = body.optInt("CostScore");
					int leaveScore = body.optInt("LeaveScore");
					String descTitle = body.optString("DescTitle");
					String descContent = body.optString("DescContent");
					
					unResultContent.setVisibility(View.GONE);
					resultContent.setVisibility(View.VISIBLE);
					
					resultGoodNameTxt.setText(goodName);
					// For example, a CostScore of 200 is shown as "200分".
					resultCostScoreTxt.setText(String.format("%d分", costScore));
					resultLeaveScoreTxt.setText(String.format("%d分", leaveScore));
					
					// The description block needs both a title and content; if either is empty,
					// both views are hidden.
					if (TextUtils.isEmpty(descTitle) || TextUtils.isEmpty(descContent)) {
						libDescTxt.setVisibility(View.GONE);
						resultDescTxt.setVisibility(View.GONE);
					} else {
						libDescTxt.setVisibility(View.VISIBLE);
						resultDescTxt.setVisibility(View.VISIBLE);
						
						libDescTxt.setText(descTitle);
						resultDescTxt.setText(descContent);
					}
					// Stores the server's balance so later checks use it. For example, NeedScore
					// 200 with LeaveScore 150 leaves the button disabled as "积分不足".
					prefDao.setUserScore(leaveScore);
					checkPoint(leaveScore);
				}
			} else if (returnCode == 101) {
				// Code 101 means the server refused because of too few points. mData is non-null
				// here because a request is only sent when it is.
				resultContent.setVisibility(View.GONE);
				unResultContent.setVisibility(View.VISIBLE);
				
				unResultMsgTxt.setText(R.string.point_trans_fail);
				Drawable top = getResources().getDrawable(R.drawable.point_trans_sad_face);
				unResultMsgTxt.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);
				
				int costScore = mData.optInt("NeedScore");
				int leaveScore = prefDao.getUserScore();
				
				submitTxt.setText("积分不足");
				submitTxt.setEnabled(false);
				// Locally cached score looks sufficient, so refresh it from the server
				if (costScore <= leaveScore) {
					Bundle bundle = new Bundle();
					String account = SharedStatic.user.getString("account");
					bundle.putString("account", account);
					sendECPCMD(DefaultConsts.SERVICEACTION_GET_USER_SCORE, GetUserScoreAction.class.getName(), bundle);
					return;
				}
			} else if (returnCode == 102
					|| returnCode == 103) {
				// Codes 102 and 103 show the shelves message. The button stays disabled and no
				// retry is offered.
				resultContent.setVisibility(View.GONE);
				unResultContent.setVisibility(View.VISIBLE);
				
				unResultMsgTxt.setText(R.string.point_trans_shelves);
				Drawable top = getResources().getDrawable(R.drawable.point_trans_sad_face);
				unResultMsgTxt.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);
				
				submitTxt.setEnabled(false);
			} else if (returnCode == 104) {
				// Code 104 shows the server's DescContent in a dialog, falling back to the retry
				// string. The button is re-enabled so the user can submit again.
				String msg = getFailedMessage(data);
				if (Util.isEmpty(msg)) {
					msg = getString(R.string.point_trans_retry);
				}
				submitTxt.setEnabled(true);
				resultContent.setVisibility(View.GONE);
				unResultContent.setVisibility(View.VISIBLE);
				
				unResultMsgTxt.setText(R.string.point_trans_fail);
				Drawable top = getResources().getDrawable(R.drawable.point_trans_sad_face);
				unResultMsgTxt.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);
				
				CommonDialog.newBuilder(PointTransactionDetailActivity.this)
					.setTitle(R.string.point_trans_title)
					.setMessage(msg)
					.setNegativeButton(R.string.common_button_ok, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					})
					.create().show();
				
			} else if (returnCode == -100) {
				// Code -100 offers a retry that calls performClick on submit, which runs
				// submitListener again, including the wait for the network. The back button only
				// closes the dialog.
				resultContent.setVisibility(View.GONE);
				unResultContent.setVisibility(View.VISIBLE);
				
				unResultMsgTxt.setText(R.string.point_trans_fail);
				Drawable top = getResources().getDrawable(R.drawable.point_trans_sad_face);
				unResultMsgTxt.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);
				
				CommonDialog.newBuilder(PointTransactionDetailActivity.this)
					.setTitle(R.string.point_trans_title)
					.setMessage(R.string.point_trans_retry)
					.setNegativeButton(R.string.common_button_retry, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							submitTxt.performClick();
							
						}
					})
					.setPositiveButton(R.string.common_button_back, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					})
					.create().show();
			}
		}
	};
	/**
	 * Returns DescContent from the data_body JSON. It returns null when there is no body or the
	 * body does not parse, and optString gives an empty string when the key is absent.
	 */
	private final String getFailedMessage(Bundle data) {
		String desc = null;
		String bodyStr = data.getString("data_body");
		if (bodyStr != null) {
			JSONObject body = null;
			try {
				body = new JSONObject(bodyStr);
			} catch (Exception e) {
				e.printStackTrace();
				return desc;
			}
			
			desc = body.optString("DescContent");
		}
		return desc;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.point_transaction_detail);
		
		Intent intent = getIntent();
		if (intent != null && intent.hasExtra("good")) {
			String goodStr = intent.getStringExtra("good");
			Log.d("PointTransactionDetailActivity", "onCreate goodStr:" + goodStr);
			try {
				mData = new JSONObject(goodStr);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		// Without a signed-in user, the account is "", and the preference store, including the
		// cached score, is keyed by that value.
		String account = SharedStatic.user == null ? "" : SharedStatic.user.getString("account");
		prefDao = new BasePreferenceDao(this, account);
		initView();
		
		checkPoint(prefDao.getUserScore());
		
		registerECPEvent(DefaultConsts.UPDATEUI_GET_USER_SCORE, getUserScorelistener);
		registerECPEvent(DefaultConsts.UPDATEUI_SCORE_CHANG_GOOD, scoreChangGoodListener);
	}
	
	private final void initView() {
		progress = (CommonNetProgress) findViewById(R.id.home_play_flow_progress);
		// The loading text is set once here; later code only toggles the progress view's
		// visibility.
		progress.loading("正在兑换中，请稍候……");
		
		goodNameTxt = (TextView) findViewById(R.id.good_name);
		goodDescTxt = (TextView) findViewById(R.id.good_desc);
		phoneNumberTxt = (TextView) findViewById(R.id.my_phone_number);
		
		submitTxt = (TextView) findViewById(R.id.submit_txt);
		
		unResultContent = findViewById(R.id.layout_un_result_content);
		unResultMsgTxt = (TextView) findViewById(R.id.un_result_msg);
		resultContent = findViewById(R.id.layout_result_content);
		// Until an outcome arrives, the result panel is hidden and the un-result panel is left as
		// the layout defines it.
		resultContent.setVisibility(View.GONE);
		resultGoodNameTxt = (TextView) findViewById(R.id.result_good_name);
		resultCostScoreTxt = (TextView) findViewById(R.id.result_cost_score);
		resultLeaveScoreTxt = (TextView) findViewById(R.id.result_leave_score);
		libDescTxt = (TextView) findViewById(R.id.lib_desc);
		resultDescTxt = (TextView) findViewById(R.id.result_desc);
		
		String mobile = SharedStatic.user == null ? "" : SharedStatic.user.getString("account");
		phoneNumberTxt.setText(mobile);
		if (mData != null) {
			goodNameTxt.setText(mData.optString("GoodName"));
			goodDescTxt.setText(mData.optString("GoodDesc"));
		}
		submitTxt.setOnClickListener(submitListener);
	}
	
	/**
	 * Compares the item's NeedScore with the given balance. For example, with NeedScore 300, a
	 * balance of 300 enables the button as "确认并兑换", or "再次兑换" after a success, while 299 disables
	 * it as "积分不足". Nothing changes when mData is null.
	 */
	private final void checkPoint(int leaveScore) {
		if (mData != null) {
			int costScore = mData.optInt("NeedScore");
			if (costScore > leaveScore) {
				submitTxt.setText("积分不足");
				submitTxt.setEnabled(false);
			} else {
				if (transactioned) {
					submitTxt.setText("再次兑换");
				} else {
					submitTxt.setText("确认并兑换");
				}
				submitTxt.setEnabled(true);
			}
		}
	}
	
	/**
	 * Finishes the activity; the View argument is not used.
	 */
	public void back(View view) {
		finish();
	}
}
