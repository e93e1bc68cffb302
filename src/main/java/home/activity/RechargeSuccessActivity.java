/*
 * Shows the details of a completed recharge order from the JSON string in the "order" extra, which
 * RechargePayActivity fills with the order-query result. onCreate reads the extra, and initView
 * copies six fields into text views; back closes the screen.
 */
package home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.zjtelecom.lenjoy.R;

import common.ui.activity.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeSuccessActivity extends BaseActivity{
	private TextView						orderseqView;
	private TextView						phonenumView;
	private TextView						goodnameView;
	private TextView						realamountView;
	private TextView						statusView;
	private TextView						orderdateView;
	
	private String 							orderStr;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.recharge_success_activity);
		Intent intent = this.getIntent();
		if(intent != null) {
			orderStr = intent.getStringExtra("order");
		}
		initView();
	}

	private final void initView() {
		orderseqView = (TextView) findViewById(R.id.recharge_orderseq);
		phonenumView = (TextView) findViewById(R.id.recharge_phonenum);
		goodnameView = (TextView) findViewById(R.id.recharge_goodname);
		realamountView = (TextView) findViewById(R.id.recharge_realamount);
		statusView = (TextView) findViewById(R.id.recharge_status);
		orderdateView = (TextView) findViewById(R.id.recharge_orderdate);
		
		// A missing key throws JSONException and stops the filling. Fields read before it keep
		// their values, the rest keep the layout's text, and no message is shown.
		if(!TextUtils.isEmpty(orderStr)) {
			try {
				JSONObject orderObj = new JSONObject(orderStr);
				orderseqView.setText(orderObj.getString("orderSeq"));
				phonenumView.setText(orderObj.getString("phoneNum"));
				goodnameView.setText(orderObj.getString("goodName"));
				realamountView.setText(orderObj.getString("amount"));
				statusView.setText(orderObj.getString("status"));
				orderdateView.setText(orderObj.getString("orderDate"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Finishes without setting a result.
	 */
	public void back(View view){
		this.finish();
	}
}
