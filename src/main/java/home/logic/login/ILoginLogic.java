/*
 * Declares the login operations a screen can call: account login with a progress dialog,
 * social-platform OAuth login, device IMEI login and logout.
 */
package home.logic.login;

import android.app.ProgressDialog;

import com.android.zjtelecom.lenjoy.pojo.User;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

import common.system.LenjoyService;

public interface ILoginLogic {

	void loginByMobile(User user,LenjoyService context, ProgressDialog pd);

	void logout();
	
	void login(UMSocialService controller,SHARE_MEDIA type,ProgressDialog pd);
	
	void imeiLogin();
}
