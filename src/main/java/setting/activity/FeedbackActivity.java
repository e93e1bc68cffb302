package setting.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.android.zjtelecom.lenjoy.R;
import com.android.zjtelecom.lenjoy.pojo.Global;

import common.consts.SharedStatic;
import common.logic.external.http.PostFeedbackHttpAction;
import common.system.OnECPEventListener;
import common.ui.activity.BaseActivity;
import common.util.CommonUtil;
import common.util.Util;
import common.consts.DefaultConsts;

/**
 * 意见反馈：填写内容后提交(279)
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

	private EditText contentEdt;
	private TextView sendTxt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_feedback_layout);

		findViewById(R.id.common_title_return_imgview).setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.common_title_name_tv);
		title.setText(R.string.settings_feedback_title);
		sendTxt = (TextView) findViewById(R.id.common_title_special_view);
		sendTxt.setText(R.string.settings_feedback_send);
		sendTxt.setVisibility(View.VISIBLE);
		sendTxt.setOnClickListener(this);

		contentEdt = (EditText) findViewById(R.id.settings_feedback_edit);

		registerECPEvent(DefaultConsts.SERVICEACTION_POST_FEEDBACK, new OnECPEventListener() {
			@Override
			public void onEvent(int cmd, Bundle bundle) throws RemoteException {
				sendTxt.setEnabled(true);
				if (bundle.getInt("retcode") == 100 && bundle.getBoolean("success")) {
					CommonUtil.showToast(FeedbackActivity.this, R.string.settings_feedback_success);
					finish();
				} else {
					CommonUtil.showToast(FeedbackActivity.this, R.string.settings_feedback_fail);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_title_return_imgview:
			hideSoftInput();
			finish();
			break;
		case R.id.common_title_special_view:
			sendFeedback();
			break;
		default:
			break;
		}
	}

	private void sendFeedback() {
		String content = contentEdt.getText().toString().trim();
		if (Util.isEmpty(content)) {
			CommonUtil.showToast(this, R.string.settings_feedback_empty);
			return;
		}
		Bundle data = new Bundle();
		data.putString("phone", Global.mAccount);
		if (SharedStatic.user != null) {
			data.putInt("age", SharedStatic.user.getInt("age"));
			data.putInt("gender", SharedStatic.user.getInt("sex"));
		}
		data.putString("content", content);
		sendTxt.setEnabled(false);
		hideSoftInput();
		sendECPCMD(DefaultConsts.SERVICEACTION_POST_FEEDBACK, PostFeedbackHttpAction.class.getName(), data);
	}

	private void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (contentEdt.getWindowToken() != null) {
			imm.hideSoftInputFromWindow(contentEdt.getWindowToken(), 0);
		}
	}
}
