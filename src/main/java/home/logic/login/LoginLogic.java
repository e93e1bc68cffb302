/*
 * Runs the app's login flows from an activity context and publishes the logged-in user to shared
 * static state. Social login runs OAuth through the Umeng service, fetches the platform profile,
 * turns it into a User and passes it to loginByMobile. loginByMobile posts that user to the
 * server, and UserLoginHandler parses the reply. On success the fields of Global.mUser go into the
 * SharedStatic.user bundle, an UPDATEUI_PHONE event is dispatched through LenjoyService, and the
 * home screen replaces the task. imeiLogin skips the server and builds an account from the device
 * IMEI.
 */
package home.logic.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.agnetty.core.AgnettyFutureListener;
import com.android.agnetty.core.AgnettyResult;
import com.android.agnetty.future.http.HttpFuture;
import com.android.agnetty.utils.DeviceUtil;
import com.android.zjtelecom.lenjoy.handler.UserLoginHandler;
import com.android.zjtelecom.lenjoy.pojo.ELoginType;
import com.android.zjtelecom.lenjoy.pojo.ESex;
import com.android.zjtelecom.lenjoy.pojo.Global;
import com.android.zjtelecom.lenjoy.pojo.ProfileInfo;
import com.android.zjtelecom.lenjoy.pojo.User;
import com.android.zjtelecom.lenjoy.utils.SpUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

import common.consts.SharedStatic;
import common.system.LenjoyIntentMgr;
import common.system.LenjoyService;
import common.system.UninstalledMoniter;
import common.ui.activity.BaseActivity;
import common.util.CommonUtil;
import common.util.LenjoyUtil;
import common.consts.DefaultConsts;

import java.util.Map;

public class LoginLogic implements ILoginLogic {
	private Context mContext;
	/**
	 * Same object as mContext, held as BaseActivity so isFinishing can be checked before showing
	 * dialogs or starting activities.
	 */
	private BaseActivity activity;

	public LoginLogic(Context context) {
		mContext = context;
		// The context must be a BaseActivity; any other Context makes this cast throw
		// ClassCastException.
		activity = (BaseActivity) context;
	}

	@Override
	public void loginByMobile(User user, final LenjoyService context,final ProgressDialog pd) {
		// The dialog is only shown while the activity is not finishing, so no window is attached
		// to an activity that is going away.
		if (!activity.isFinishing()) {
			pd.setTitle("请稍等");
			pd.setMessage("正在登陆...");
			pd.setCancelable(false);
			pd.show();
		}

		// Sends the user as a POST; UserLoginHandler builds the result, and the listener below
		// runs when the request ends.
		new HttpFuture.Builder(mContext, "POST")
				.setHandler(UserLoginHandler.class).setData(user)
				.setUrl("http://203.0.113.10:8080/wanku/client_api.htm")
				.setListener(new AgnettyFutureListener() {
					@Override
					public void onComplete(AgnettyResult result) {
						// A non-null attach means the handler accepted the reply; a null attach
						// counts as a failed login.
						if (null != result.getAttach()) {

							// The bundle is only rebuilt when Global.mUser is set; otherwise the
							// home screen still opens with whatever SharedStatic.user held before.
							if (Global.mUser != null) {
								// A fresh Bundle replaces any earlier one so that no keys from a
								// previous session remain; key and headImg are blanked, and
								// loginTime and isFirst are reset to 0.
								SharedStatic.user = new Bundle();
								SharedStatic.user.putString("account",
										Global.mUser.mAccount);
								SharedStatic.user.putString("key", "");
								SharedStatic.user.putString("password",
										Global.mUser.mPasswd);
								SharedStatic.user.putString("imsi",
										Global.mUser.mImsi);
								SharedStatic.user.putString("nickName",
										Global.mUser.mName);
								SharedStatic.user.putString("head",
										Global.mUser.mHeadUrl);
								SharedStatic.user.putByteArray("headImg",
										null);
								SharedStatic.user.putInt("sex",
										Global.mUser.mSex.getValue());
								SharedStatic.user.putInt("age",
										Global.mUser.mAge);
								SharedStatic.user.putString("weibo",
										Global.mUser.mWeibo);
								SharedStatic.user.putString("phone",
										Global.mUser.mBindPhone);
								SharedStatic.user.putLong("loginTime", 0);
								SharedStatic.user.putInt("isFirst", 0);
								SharedStatic.user.putString("deviceID",
										LenjoyUtil.getDeviceID(context));
								// The profile query and uninstall monitoring start only after the
								// bundle is filled, and the UPDATEUI_PHONE event carries that same
								// bundle to its listeners.
								ProfileInfo.queryProfile(context);
								UninstalledMoniter
										.load(context.getApplicationContext());
								context.dispatchEvent(
										DefaultConsts.UPDATEUI_PHONE,
										SharedStatic.user);
							}

							if (!activity.isFinishing()) {
								Intent intent = LenjoyIntentMgr
										.getHomeIntent(context);
								// NEW_TASK with CLEAR_TASK empties the back stack, so pressing
								// Back on the home screen does not return to the login screen.
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
								mContext.startActivity(intent);
								pd.dismiss();
							}

						} else {
							CommonUtil.showToast(mContext, "登陆失败");
							pd.dismiss();
						}
					}

					@Override
					public void onException(AgnettyResult result) {
						super.onException(result);
						CommonUtil.showToast(mContext, "登陆失败");
						pd.dismiss();
					};

				}).execute();

	}

	@Override
	public void logout() {
	}

	@Override
	public void login(final UMSocialService controller,final SHARE_MEDIA type,final ProgressDialog pd) {
		// Runs two async steps: OAuth verification, then the profile fetch inside its onComplete.
		// Errors show a toast, cancel does nothing, and the progress dialog is only used once
		// loginByMobile runs.
		controller.doOauthVerify(mContext, type, new SocializeListeners.UMAuthListener() {
			@Override
			public void onStart(SHARE_MEDIA arg0) {
				
			}
			
			@Override
			public void onError(SocializeException arg0, SHARE_MEDIA arg1) {
				CommonUtil.showToast(mContext, "授权失败");
			}
			
			@Override
			public void onComplete(Bundle arg0, SHARE_MEDIA platform) {
				CommonUtil.showToast(mContext, "授权成功");
				controller.getPlatformInfo(mContext, platform, new SocializeListeners.UMDataListener() {
					@Override
					public void onStart() {
						
					}
					@SuppressWarnings("unchecked")
					@Override
					public void onComplete(int status, Map<String, Object> info) {
						String name;
						String imgUrl;
						String sex;
						String account;
						// Only status 200 with a non-null map goes on. A missing screen_name or
						// uid becomes the text "null" through string concatenation, while a
						// missing profile_image_url stays null.
						if(status==200&&info!=null){
							name = info.get("screen_name")+"";
							imgUrl = (String) info.get("profile_image_url");
							sex = info.get("gender") != null ? info.get("gender") + "" : null;
							account = info.get("uid")+"";
							
							User user = new User();
							// Gender "男" or "1" maps to MALE, any other non-null value such as "0"
							// maps to FEMALE, and a missing gender leaves mSex unset.
							if (sex != null) {
								if (sex.equals("男")||sex.equals("1")) {
									user.mSex = ESex.MALE;
								} else {
									user.mSex = ESex.FEMALE;
								}
							} 
							user.mName = name;
							user.mHeadUrl = imgUrl; 
							user.mAccount = account;
							user.mType = ELoginType.LOGIN_QQ;
							user.actType = 0;
							// Reuses the server login path with the service singleton, so the rest
							// of the flow matches account login.
							loginByMobile(user, LenjoyService.getInstance(),pd);
						}else{
							CommonUtil.showToast(mContext, "获取用户信息失败");
						}
					}
				});
			}
			
			@Override
			public void onCancel(SHARE_MEDIA arg0) {
				
			}
		});
	}
	
	@Override
	public void imeiLogin() {
		// Clears both the previous user object and its bundle before the IMEI identity is built.
		Global.mUser = null;
		SharedStatic.user = null;
		// The account id is the IMEI with an "I" prefix, so IMEI 123 gives "I123"; it is kept in
		// Global and also stored through SpUtil.
		Global.mAccount = "I" + DeviceUtil.getImei(mContext);
		SpUtil.setAccount(mContext, Global.mAccount);
		// This bundle holds only the account key, unlike the full bundle from loginByMobile, so
		// UPDATEUI_PHONE listeners get no nickname, head or other fields here.
		SharedStatic.user = new Bundle();
		SharedStatic.user.putString("account", Global.mAccount);
		
		LenjoyService context = LenjoyService.getInstance();
		context.dispatchEvent(DefaultConsts.UPDATEUI_PHONE,SharedStatic.user);
		
		Intent intent = LenjoyIntentMgr.getHomeIntent(mContext);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		mContext.startActivity(intent);
	}

}
