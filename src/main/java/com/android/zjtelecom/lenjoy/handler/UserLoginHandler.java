/*
 * Builds the login request from a User and turns the server's reply into the session user.
 * onEncode reads the User passed as event data and keeps its login type in mLoginType. It then
 * replaces the event data with a URL-encoded UTF-8 form whose Package field holds the JSON
 * command. onHandle parses the reply. On Retcode 100 it builds a new Global.mUser, stores the
 * account and login type through SpUtil, saves the user with UserDao and completes the future with
 * true; otherwise it completes with null. onHandle relies on onEncode having run first on the same
 * instance, because mLoginType is set only there.
 */
package com.android.zjtelecom.lenjoy.handler;

import android.content.Context;

import com.android.agnetty.core.event.ExceptionEvent;
import com.android.agnetty.core.event.MessageEvent;
import com.android.agnetty.future.http.HttpHandler;
import com.android.agnetty.utils.DeviceUtil;
import com.android.agnetty.utils.HttpUtil;
import com.android.agnetty.utils.LogUtil;
import com.android.agnetty.utils.StringUtil;
import com.android.zjtelecom.lenjoy.dao.UserDao;
import com.android.zjtelecom.lenjoy.pojo.ELoginType;
import com.android.zjtelecom.lenjoy.pojo.ESex;
import com.android.zjtelecom.lenjoy.pojo.Global;
import com.android.zjtelecom.lenjoy.pojo.User;
import com.android.zjtelecom.lenjoy.utils.SpUtil;

import common.util.LenjoyLog;
import common.util.LenjoyUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class UserLoginHandler extends HttpHandler {

	private Context context;

	/**
	 * Login type of the last encoded request, copied into the new Global.mUser on success; it
	 * stays null if onHandle runs with no prior onEncode.
	 */
	private ELoginType mLoginType;

	public UserLoginHandler(Context context) {
		super(context);

		this.context = context;
	}

	@Override
	public boolean onCompress(MessageEvent evt) throws Exception {
		return false;
	}

	@Override
	public boolean onDecompress(MessageEvent evt) throws Exception {
		return false;
	}

	@Override
	public boolean onEncode(MessageEvent evt) throws Exception {
		HashMap<String, String> reqParams = new HashMap<String, String>();
		reqParams.put("Token", "dev");

		// One timestamp feeds both SecurityCode, in encrypted form, and the JSON Time field, so
		// the two carry the same value.
		String time = LenjoyUtil.getTimestamp();
		reqParams.put("SecurityCode", LenjoyUtil.getEncryptTimestamp(time));

		JSONObject params = new JSONObject();
		params.put("Cmd", "userLogin");
		params.put("Time", time);

		JSONObject userObject = new JSONObject();

		// Event data must be a User here; any other type throws ClassCastException, and a null
		// user throws on the next line, both leaving onEncode.
		User user = (User) evt.getData();
		ELoginType loginType = user.mType;
		mLoginType = loginType;
		String imsi = DeviceUtil.getImsi(context);
		// A missing IMSI is sent as an empty string, because JSONObject.put with a null value
		// would drop the key instead.
		if (imsi == null) {
			imsi = "";
		}
		userObject.put("userPhone", user.mAccount);
		userObject.put("userType", loginType.getValue());
		userObject.put("actType", user.actType);
		userObject.put("Imsi", imsi);
		// Only for this login type are avatar URL, screen name and gender added. Gender is "1" for
		// FEMALE and "0" for any other value, and it is left out when mSex is null.
		if (loginType == ELoginType.LOGIN_QQ) {
			userObject.put("profile_image_url", user.mHeadUrl);
			userObject.put("screen_name", user.mName);
			if (user.mSex != null) {
				switch (user.mSex) {
				case MALE:
					userObject.put("gender", "0");
					break;
				case FEMALE:
					userObject.put("gender", "1");
					break;
				default:
					userObject.put("gender", "0");
					break;
				}
			}
		}
		params.put("Body", userObject);
		LogUtil.i(UserLoginHandler.class.getCanonicalName() + params.toString());
		reqParams.put("Package", params.toString());

		LogUtil.i("request:" + HttpUtil.joinParamsWithEncode(reqParams, "UTF-8"));
		// The encoded form replaces the User as event data, so from here on the event carries
		// bytes rather than the User object.
		evt.setData(HttpUtil.joinParamsWithEncode(reqParams, "UTF-8").getBytes("UTF-8"));
		return false;
	}

	@Override
	public boolean onDecode(MessageEvent evt) throws Exception {
		return false;
	}

	@Override
	public void onDispose() {

	}

	@Override
	public void onException(ExceptionEvent evt) {
		// Only logs and hands the exception to the future; Global.mUser is left as it was.
		LogUtil.e(UserLoginHandler.class.getCanonicalName() + " onException error:" + evt.mException.getMessage());
		evt.getFuture().commitException(null, evt.getException());
	}

	@Override
	public void onHandle(MessageEvent evt) throws Exception {
		// The reply is read as UTF-8 bytes from the event data; a blank reply completes with null.
		String back = new String((byte[]) evt.getData(), "UTF-8");
		LenjoyLog.d("back", UserLoginHandler.class.getCanonicalName() + back);
		if (StringUtil.isNotBlank(back)) {
			JSONObject jsonObject = new JSONObject(back);
			// getInt throws if Retcode is missing or not numeric. That throw is outside the try
			// block below, so it leaves onHandle rather than completing the future.
			int result = jsonObject.getInt("Retcode");
			if (result == 100) {
				try {
					JSONObject usrInfoObj = jsonObject.getJSONObject("Body");
					// Global.mUser is replaced before the reply fields are read; if any later step
					// throws, the catch resets it to null so no half-built user stays global.
					Global.mUser = new User();
					Global.mUser.mType = mLoginType;
					Global.mUser.mImsi = DeviceUtil.getImsi(mContext);
					Global.mUser.mAccount = usrInfoObj.optString("USERPHONE");
					Global.mUser.mBindPhone = usrInfoObj.optString("PHONE");
					Global.mUser.mAge = usrInfoObj.optInt("AGE");
					// A missing GENDER makes optInt return 0, which maps to MALE; any value other
					// than 0 or 1 maps to OTHER.
					Global.mUser.mSex = ESex.valueOf(usrInfoObj.optInt("GENDER"));
					Global.mUser.mName = usrInfoObj.optString("NICK");
					Global.mUser.mWeibo = usrInfoObj.optString("WEIBO");
					Global.mUser.mHeadUrl = usrInfoObj.optString("PHOTO");
					// These three ID fields are copied from Global, not taken from the reply.
					Global.mUser.mBaiduAppID = Global.mBaiduAppID;
					Global.mUser.mBaiduUserID = Global.mBaiduUserID;
					Global.mUser.mBaiduChannelID = Global.mBaiduChannelID;

					Global.mAccount = Global.mUser.mAccount;
					SpUtil.setAccount(mContext, Global.mUser.mAccount);
					SpUtil.setLoginType(mContext, Global.mUser.mType);

					UserDao dao = new UserDao(mContext);
					dao.addUser(Global.mUser);

					// Success completes with true, while every failure path completes with null.
					evt.getFuture().commitComplete(true);
				} catch (Exception e) {
					LogUtil.e(UserLoginHandler.class.getCanonicalName() + " onHandle error:" + e.getMessage());
					Global.mUser = null;
					evt.getFuture().commitComplete(null);
				}
			} else {
				// 登录未成功（Retcode 非 100）：以空结果结束，界面提示失败并关闭进度框
				evt.getFuture().commitComplete(null);
			}
		} else {
			evt.getFuture().commitComplete(null);
		}
	}
}
