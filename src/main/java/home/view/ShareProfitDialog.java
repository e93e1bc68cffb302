/*
 * Dialog that shows an ad's share and browse profit figures and lets the user share them. onCreate
 * fills two labels from the given ShareProfitInfo, then posts the ad id to the server. On a reply
 * with code 100, it writes the current scores and counts into that same info object and into four
 * more labels. The OK button shares a message built from the two current scores and then dismisses
 * the dialog. A successful share sends message 10000 to mHandler, which shows a toast.
 */
package home.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.agnetty.core.AgnettyFutureListener;
import com.android.agnetty.core.AgnettyResult;
import com.android.agnetty.future.http.HttpFuture;
import com.android.zjtelecom.lenjoy.R;
import com.android.zjtelecom.lenjoy.pojo.Global;
import com.umeng.socialize.bean.SHARE_MEDIA;

import common.ui.activity.BaseActivity;
import common.util.ShareUtils;

import home.handler.QueryShareProfitHandler;
import home.model.ShareProfitInfo;
import home.util.AppUtil;

import org.json.JSONObject;

public class ShareProfitDialog extends BaseDialog{
	private TextView mText5,mText6,mtext3,mtext4;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 10000 is the value the share listener in onShare sends on success.
			case 10000:
				AppUtil.showToast(mContext, R.string.rcmd_task_success);
				break;
			default:
				break;
			}
		}
	};
	private ShareProfitInfo mProfitInfo;
	
	/**
	 * onCreate reads mProfitInfo, which this constructor does not set.
	 */
	public ShareProfitDialog(Context context) {
		super(context);
		this.mContext = context;
	}

	public ShareProfitDialog(Context context, int theme ,ShareProfitInfo profit) {
		super(context,theme);
		this.mContext = context;
		this.mProfitInfo = profit;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		View view = getLayoutInflater().inflate(R.layout.share_profit_dialog,null);
		this.setCanceledOnTouchOutside(true);
		this.setContentView(view);
		
		Button btn = (Button) this.findViewById(R.id.share_task_profit_ok);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// If the request has not completed yet, onShare uses whatever mData5 and mData6
				// the passed info already held.
				onShare();
				dismiss();
			}
		});
		
		TextView text1 = (TextView) this.findViewById(R.id.share_profit_text1);
		text1.setText(mProfitInfo.mData1);
		
		TextView text2 = (TextView) this.findViewById(R.id.browse_profit_text1);
		text2.setText(mProfitInfo.mData2);
		// These four labels are kept as fields because they are filled later, inside the request
		// callback.
		mText5 = (TextView) this.findViewById(R.id.share_profit_text3);
		mText6 = (TextView) this.findViewById(R.id.browse_profit_text3);
		mtext3 = (TextView) this.findViewById(R.id.share_profit_text2);
		mtext4 = (TextView) this.findViewById(R.id.browse_profit_text2);
		
		//获取有效次数跟奖励积分
		new HttpFuture.Builder(mContext, "POST")
		.setUrl("http://203.0.113.10:9201/wankuad/service/start")
		.setData(mProfitInfo.mAdId)
		.setHandler(QueryShareProfitHandler.class)
		.setListener(new AgnettyFutureListener() {
			@Override
			public void onStart(AgnettyResult result) {
				super.onStart(result);
			}
			@Override
			public void onComplete(AgnettyResult result) {
				super.onComplete(result);
				if(result.getAttach() != null){
					JSONObject rspJson = (JSONObject) result.getAttach();	
					if (rspJson != null) {
						try {
							int code = rspJson.getInt("code");
							// Any other code, or an attach that is not a JSONObject, leaves the
							// labels as laid out.
							if(code == 100){
								JSONObject bodyJson = rspJson.getJSONObject("body");
								mProfitInfo.mData5 = bodyJson.getString("currentShareScore");
								mProfitInfo.mData6 = bodyJson.getString("currentBrowseScore");
								
								// If a later key such as browseCount is missing, getString throws
								// after earlier fields were assigned. The info object is then
								// partly updated, while none of the four labels change.
								mProfitInfo.mData3 = bodyJson.getString("shareCount");
								mProfitInfo.mData4 = bodyJson.getString("browseCount");
							
								
								mText5.setText(mProfitInfo.mData5);
								mText6.setText(mProfitInfo.mData6);
								
								mtext3.setText(mProfitInfo.mData3);
								mtext4.setText(mProfitInfo.mData4);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
			@Override
			public void onException(AgnettyResult result) {
				super.onException(result);
			}
		}).execute();

	}

	@Override
	public void dismiss(){
		super.dismiss();
	}
	
	private void onShare(){
		int scroe = 0;
		try{
			// If either value is null or not an integer, parsing throws and the score stays 0. For
			// example, "12" and "30" give 42, but "12" and null give 0.
			scroe = Integer.parseInt(mProfitInfo.mData5) + Integer.parseInt(mProfitInfo.mData6);
		}catch(Exception e){
		}
			
		String shareContent = mContext.getString(R.string.share_task_shine_content, scroe);
		String title = mContext.getString(R.string.common_app_name);
		String url = "http://share.example/?userId=" + Global.mAccount;
		ShareUtils share = new ShareUtils();
		// mContext must be a BaseActivity, or this cast throws a ClassCastException.
		share.shareInfo2((BaseActivity) mContext,shareContent,url,title,mProfitInfo.mData7,Global.mAccount);
		share.setShareListener(new ShareUtils.ShareListener() {
			@Override
			public void onShareSuccess(SHARE_MEDIA arg0) {
				// The callback only posts to mHandler, which shows the toast; screenshot
				// completion is ignored.
				mHandler.sendEmptyMessage(10000);
			}

			@Override
			public void onScrShotComplete() {
			}
		});
	}
	

}
