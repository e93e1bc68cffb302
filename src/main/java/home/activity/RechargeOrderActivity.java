/*
 * Shows a recharge order passed in as a JSON string and offers one image button per payment
 * channel. onCreate reads the "order" extra, then initView fills the text views and builds the
 * buttons from the "payment" array. A button click starts RechargePayActivity for a result and
 * passes it order fields kept in this activity's fields. onActivityResult maps the pay screen's
 * result code to this screen's own result and finishes. The caller receives 0 on back, the pay
 * screen's code passed through, or 3 when that code is 1 or 2 and the recharged number is the
 * logged-in account.
 */
package home.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.zjtelecom.lenjoy.R;

import common.bean.ScreenUtil;
import common.consts.SharedStatic;
import common.data.preference.LenjoyStatistics;
import common.logic.external.http.PostRechargeInfoAction;
import common.ui.activity.BaseActivity;
import common.ui.view.AsyncImageView;
import common.ui.view.ImageFileCache;
import common.util.ImageMemoryCache;
import common.util.LenjoyLog;
import common.consts.DefaultConsts;

import home.model.GoodInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargeOrderActivity extends BaseActivity implements View.OnClickListener{
	private TextView						custnameView;
	private TextView						phonenumView;
	private TextView						areanameView;
	private TextView						goodnameView;
	private TextView						realamountView;
	private TextView						orderseqView;
	private LinearLayout					payLayout;
	
	/**
	 * Raw order JSON from the "order" extra. It stays null when the extra is absent; initView then
	 * leaves every field empty and adds no payment buttons.
	 */
	private String 							orderStr;
	private String							orderSeq;
	private String 							phoneNum;
	/**
	 * Base payment address. On click, each button's addURL tag is appended to it.
	 */
	private String 							payURL;
	private String							amountName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.recharge_order_activity);
		Intent intent = this.getIntent();
		if(intent != null) {
			orderStr = intent.getStringExtra("order");
		}
		initView();
	}

	private final void initView() {
		View backView = findViewById(R.id.common_title_return_imgview);
		backView.setOnClickListener(this);
		
		TextView titleView = (TextView) findViewById(R.id.common_title_name_tv);
		titleView.setText(getString(R.string.home_recharge));
		
		custnameView = (TextView) findViewById(R.id.recharge_custname);
		phonenumView = (TextView) findViewById(R.id.recharge_phonenum);
		areanameView = (TextView) findViewById(R.id.recharge_areaname);
		goodnameView = (TextView) findViewById(R.id.recharge_goodname);
		realamountView = (TextView) findViewById(R.id.recharge_realamount);
		orderseqView = (TextView) findViewById(R.id.recharge_orderseq);
		
		payLayout = (LinearLayout) findViewById(R.id.recharge_pay_layout);

		// Every key read below is required. A missing one throws JSONException, which skips the
		// rest and shows a toast, so buttons added by earlier loop passes stay on screen.
		if(!TextUtils.isEmpty(orderStr)) {
			try {
				JSONObject obj = new JSONObject(orderStr);
				orderSeq = obj.getString("orderSeq");
				phoneNum = obj.getString("phoneNum");
				String goodName = obj.getString("goodName");
				GoodInfo tepinfo=new GoodInfo();
				tepinfo.setGoodName(goodName);
				// The display amount comes from GoodInfo's handling of goodName, not from a
				// separate JSON key. It is also passed to the pay screen for its success message.
				amountName=tepinfo.getAmountName();
				custnameView.setText(obj.getString("custName"));
				phonenumView.setText(obj.getString("phoneNum"));
				areanameView.setText(obj.getString("areaName"));
				goodnameView.setText(amountName+"元");
				realamountView.setText(obj.getString("realAmount")+"元");
				orderseqView.setText(obj.getString("orderSeq"));
				
				payURL = obj.getString("payURL");
				JSONArray payment = obj.getJSONArray("payment");
				for(int i=0; i<payment.length(); i++){
					JSONObject objSub = payment.getJSONObject(i);
					String imageUrl = objSub.getString("image");
					
					// The click handler tells these buttons apart from the back button by their
					// type, and reads the payment suffix from the tag.
					AsyncImageView button = new AsyncImageView(this);
					button.setTag(objSub.getString("addURL"));
					button.setBackgroundResource(R.drawable.recharge_item_btn_bg);
					button.setOnClickListener(this);
					// Each button is full width and 40dp high with a 10dp top gap, so the buttons
					// stack down payLayout.
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT, ScreenUtil.dip2px(40));
					lp.topMargin = ScreenUtil.dip2px(10);
					button.setMinimumHeight(ScreenUtil.dip2px(30));
					button.setScaleType(ImageView.ScaleType.FIT_CENTER);
					payLayout.addView(button, lp);
					button.setFileCache(ImageFileCache.getInstance());
					button.setMemoryCache(ImageMemoryCache.getInstance());
					button.setImageURI(Uri.parse(imageUrl));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(this, "订单信息有误，请稍后重试", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LenjoyLog.i("back", "order "+" onActivityResult"+resultCode);
		// By default the pay screen's code passes straight back; only the check below replaces it
		// with 3.
		this.setResult(resultCode);
		String userPhone = SharedStatic.user.getString("account");
		if(resultCode==1){
			// 查询订单，更新余额
			Bundle bundle = new Bundle();
			bundle.putString("userPhone", userPhone);
			bundle.putString("orderSeq", orderSeq);
			// RechargePayActivity returns 1 from its back button, so the order is queried again
			// whenever the user leaves the pay page that way.
			sendECPCMD(DefaultConsts.SERVICEACTION_POST_RECHARGEINFO, PostRechargeInfoAction.class.getName(), bundle);
		}
		if ( (resultCode==1 || resultCode==2) && phoneNum.equals(userPhone) ){
			// 当登陆用户就是充值对象的时候，需要回到话费，及时更新余额
			this.setResult(3);
		}
		// This screen closes after the pay screen returns, whatever the code.
		this.finish();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.common_title_return_imgview:onBackPressed();break;
			default:
				if(v instanceof AsyncImageView) {
					LenjoyStatistics stat = LenjoyStatistics.getInstance(this);
					// Counts each payment button tap in the stored statistics.
					stat.setFareOnlineStat(stat.getFareOnlineStat()+1);
				
					String addURL = (String) v.getTag();
					Intent intent = new Intent(RechargeOrderActivity.this, RechargePayActivity.class);
					// Plain concatenation, e.g. payURL "a?x=1" with tag "&MERCHANTURL=m" gives
					// "a?x=1&MERCHANTURL=m"; the pay screen reads MERCHANTURL from this combined
					// string.
					intent.putExtra("payURL", payURL+addURL);
					intent.putExtra("orderSeq", orderSeq);
					intent.putExtra("phoneNum", phoneNum);
					intent.putExtra("amountName", amountName);
					// onActivityResult ignores request code 1 and acts on the result code only.
					this.startActivityForResult(intent, 1);
				}
				break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// 0 tells the caller the user left this screen without a pay screen result.
		this.setResult(0);
		super.onBackPressed();
	}
}
