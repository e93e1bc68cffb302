/*
 * Configures the social-sharing SDK for a single share action and opens its share panel. A
 * shareInfo call gets the service controllers. It stores the title, text, picture and link in
 * fields, appends user parameters to the link and picks the share image. It then runs
 * initShareConfig or initShareConfig2, whose add*Platform helpers read those fields to register
 * each platform and its content. A picture name starting with "image" switches to the shake
 * controller with the inner adapter, which screenshots the screen, stacks a footer asset under it
 * and feeds the result back through initImageShare; the shared listener reports successful shares
 * to the server and to an optional ShareListener.
 */
package common.util;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.android.zjtelecom.lenjoy.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.scrshot.adapter.UMBaseAdapter;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMYXHandler;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.YiXinCircleShareContent;
import com.umeng.socialize.media.YiXinShareContent;
import com.umeng.socialize.sensor.controller.UMShakeService;
import com.umeng.socialize.sensor.controller.impl.UMShakeServiceFactory;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.sso.UMWXHandler;

import common.consts.SharedStatic;
import common.logic.external.http.PostShareInfoAction;
import common.ui.activity.BaseActivity;
import common.consts.DefaultConsts;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ShareUtils {

	/**
	 * 播放使用域名
	 */
	private String contentUrl = "http://share.example/plays";
	private String title;
	private BaseActivity activity;
	/**
	 * Screenshot adapter from the last "image" share, kept so its composite bitmap can be recycled
	 * before a new adapter replaces it, after a successful share, and in finalize.
	 */
	private UMLenjoyAdapter adapter;
	private String smsContent;
	private UMShakeService mShakeController;
	private UMSocialService mController;
	private String sharePic;
	/**
	 * Image for link and default shares; it stays null for "image" shares, which makes every
	 * add*Platform helper skip its per-platform content.
	 */
	private UMImage umImage;

	private ShareListener shareListener;

	/**
	 * Forward the hosting activity's onActivityResult here so an SSO login started by a platform
	 * handler can finish; mController is only set by shareInfo or shareInfo2, so one of them must
	 * have run first, and request codes with no registered handler are ignored.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * 初始化分享配置
	 */
	public void initShareConfig() {
		// These helpers read contentUrl, umImage, smsContent and title, so shareInfo must fill
		// those fields before calling this method.
		addSinaPlatform(this.activity); // 分享配置分享到新浪微博
		addQQPlatform(this.activity); // 分享配置分享到qq好友
		addYXPlatform(this.activity); // 分享到易信和易信朋友圈
		addQZonePlatform(this.activity);// 支持qq空间分享
		addWXPlatform(this.activity); // 分享到微信和微信朋友圈

		// setPlatforms chooses which entries the panel shows, and setPlatformOrder below fixes
		// their order, here the same seven in both.
		mController
				.getConfig()
				.setPlatforms(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.YIXIN,
						SHARE_MEDIA.YIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,
						SHARE_MEDIA.SINA);

		mController
				.getConfig()
				.setPlatformOrder(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.YIXIN,
						SHARE_MEDIA.YIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,
						SHARE_MEDIA.SINA);

		this.mController.getConfig().registerListener(listener); // 监听分享回调结果
	}
	
	/**
	 * Same registration as initShareConfig, but the panel lists only WEIXIN_CIRCLE, QZONE and
	 * SINA; all five helpers still run, so content for the hidden platforms is still set.
	 */
	public void initShareConfig2() {
		addSinaPlatform(this.activity); // 分享配置分享到新浪微博
		addQQPlatform(this.activity); // 分享配置分享到qq好友
		addYXPlatform(this.activity); // 分享到易信和易信朋友圈
		addQZonePlatform(this.activity);// 支持qq空间分享
		addWXPlatform(this.activity); // 分享到微信和微信朋友圈
		
		mController
		.getConfig()
		.setPlatforms(SHARE_MEDIA.WEIXIN_CIRCLE,
				SHARE_MEDIA.QZONE,
				SHARE_MEDIA.SINA);
		
		mController
		.getConfig()
		.setPlatformOrder(SHARE_MEDIA.WEIXIN_CIRCLE,
				SHARE_MEDIA.QZONE,
				SHARE_MEDIA.SINA);
		
		this.mController.getConfig().registerListener(listener); // 监听分享回调结果
	}
	/**
	 * 使用截图设置新浪、QQ空间和QQ的分享图片
	 * 
	 * @param bitmap
	 */
	private void initImageShare(Bitmap bitmap) {
		// Called from the adapter's getBitmap once the composite exists; it supplies the Sina,
		// QZone and QQ content that the add* helpers left unset because umImage was null for
		// screenshot shares.
		UMImage shareImage = new UMImage(this.activity, bitmap);
		SinaShareContent sinaShareContent = new SinaShareContent();
		sinaShareContent.setShareContent(smsContent);
		sinaShareContent.setShareImage(shareImage);
		mController.setShareMedia(sinaShareContent);

		QZoneShareContent qzone = new QZoneShareContent();
		qzone.setTitle(title);
		qzone.setShareContent(smsContent);
		qzone.setTargetUrl(contentUrl);
		qzone.setShareImage(shareImage);
		mController.setShareMedia(qzone);

		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setShareImage(shareImage);
		mController.setShareMedia(qqShareContent);
	}

	public void shareInfo(BaseActivity activity, String smsContent, String url,
			String title, String sharePic, String userPhone, String nickName) {
		shareInfo(activity, smsContent, url, title, sharePic, userPhone, nickName, null);
	}
	
	/**
	 * 
	 * @param activity
	 * @param smsContent
	 *            分享的文字内容
	 * @param url
	 *            链接URL 非必须
	 * @param title
	 *            标题
	 * @param sharePic
	 *            分享的图片链接，或以image开头的底部图片资源名 非必须
	 * @param userPhone
	 */
	public void shareInfo(BaseActivity activity, String smsContent, String url,
			String title, String sharePic, String userPhone, String nickName,
			String goodId) {
		// Screenshot shares use the descriptor "com.umeng.share.image", and the social and shake
		// controllers are both fetched with the same descriptor.
		String desc = "com.umeng.share";
		if (!TextUtils.isEmpty(sharePic) && sharePic.startsWith("image")) {
			desc += ".image";
		}
		mController = UMServiceFactory.getUMSocialService(desc,
				RequestType.SOCIAL);
		// 获取uSocialSDK的抖一抖操作的控制器对象
		mShakeController = UMShakeServiceFactory.getShakeService(desc);

		// 设置不弹出位置选择框
		mController.getConfig().setDefaultShareLocation(false);
		this.title = title;
		this.activity = activity;
		this.smsContent = smsContent;
		this.sharePic = sharePic;

		/**
		 * 第一步增加分享URL
		 */
		if (url != null && !url.equals("")) {
			// Example: a url without '?' becomes url?userId=<encrypted phone>, one with a query
			// gets &userId=... instead; a non-empty nickName then adds &nickName= in UTF-8 URL
			// encoding, and if encoding fails that part is left off.
			this.contentUrl = url;
			contentUrl += (contentUrl.indexOf("?") > -1 ? "&" : "?");
			this.contentUrl += "userId=" + LenjoyUtil.getEncryptPhone(userPhone);
			if (!TextUtils.isEmpty(nickName)) {
				try {
					this.contentUrl += "&nickName=" + URLEncoder.encode(nickName, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		} else {
			// contentUrl lives on this object between calls, so resetting it keeps an earlier link
			// and its user parameters from leaking into this share.
			this.contentUrl = "http://share.example/plays";
		}

		/**
		 * 第二步增加分享图片
		 */
		umImage = null;
		// Three cases: an http link becomes a remote image, an empty name falls back to the
		// common_share drawable, and an "image..." asset name leaves umImage null so the
		// screenshot path supplies the picture later.
		if (!TextUtils.isEmpty(sharePic) && sharePic.startsWith("http")) {
			umImage = new UMImage(this.activity, sharePic);
		}
		
		if (umImage == null
				&& TextUtils.isEmpty(sharePic)) {
			umImage = new UMImage(this.activity, R.drawable.common_share);
		}

		// Runs only after contentUrl and umImage are settled, because the platform helpers copy
		// them into each platform's content.
		initShareConfig();

		if (!TextUtils.isEmpty(sharePic)) {
			if (sharePic.startsWith("image")) { // 截屏拼接底部图片后分享
				if (adapter != null) {
					// The earlier adapter's composite bitmap is recycled before the adapter is
					// replaced.
					adapter.bitmapRecycle();
				}
				adapter = new UMLenjoyAdapter(activity, sharePic);
				// The shake controller obtains the screenshot from the adapter's getBitmap
				// asynchronously, then opens the panel.
				mShakeController.setAsyncTakeScrShot(true);
				mShakeController.openShare(this.activity, false, adapter);
			} else { // 使用分享图片链接分享
				// Per-platform content was already set by the add* helpers; this sets the generic
				// text used by platforms without their own.
				mController.setShareContent(smsContent);
				mController.openShare(this.activity, false);
			}
		} else { // 没有分享图片时使用默认图片分享
			mController.setShareContent(smsContent);
			mController.openShare(this.activity, false);
		}

		// Counts every panel opening, whichever of the three paths ran.
		MobclickAgent.onEvent(activity, "openShare");
	}

	/**
	 * Variant for the three-platform panel of initShareConfig2; it adds no nickName parameter, and
	 * an empty url leaves contentUrl as it stands.
	 */
	public void shareInfo2(BaseActivity activity, String smsContent, String url,
			String title, String sharePic, String userPhone) {
		String desc = "com.umeng.share";
		if (!TextUtils.isEmpty(sharePic) && sharePic.startsWith("image")) {
			desc += ".image";
		}
		mController = UMServiceFactory.getUMSocialService(desc,
				RequestType.SOCIAL);
		// 获取uSocialSDK的抖一抖操作的控制器对象
		mShakeController = UMShakeServiceFactory.getShakeService(desc);
		
		// 设置不弹出位置选择框
		mController.getConfig().setDefaultShareLocation(false);
		this.title = title;
		this.activity = activity;
		this.smsContent = smsContent;
		this.sharePic = sharePic;
		
		/**
		 * 第一步增加分享URL
		 */
		if (url != null && !url.equals("")) {
			this.contentUrl = url;
			contentUrl += (contentUrl.indexOf("?") > -1 ? "&" : "?");
			contentUrl += "userId=" + LenjoyUtil.getEncryptPhone(userPhone);
		}
		
		/**
		 * 第二步增加分享图片
		 */
		if (!TextUtils.isEmpty(sharePic) && sharePic.startsWith("http")) {
			umImage = new UMImage(this.activity, sharePic);
		}
		
		if (umImage == null
				&& TextUtils.isEmpty(sharePic)) {
			umImage = new UMImage(this.activity, R.drawable.common_share);
		}
		
		initShareConfig2();
		
		if (!TextUtils.isEmpty(sharePic)) {
			if (sharePic.startsWith("image")) { // 截屏拼接底部图片后分享
				if (adapter != null) {
					adapter.bitmapRecycle();
				}
				adapter = new UMLenjoyAdapter(activity, sharePic);
				mShakeController.setAsyncTakeScrShot(true);
				mShakeController.openShare(this.activity, false, adapter);
			} else { // 使用分享图片链接分享
				mController.setShareContent(smsContent);
				mController.openShare(this.activity, false);
			}
		} else { // 没有分享图片时使用默认图片分享
			mController.setShareContent(smsContent);
			mController.openShare(this.activity, false);
		}
		
		MobclickAgent.onEvent(activity, "openShare");
	}
	

	/**
	 * @功能描述 : 添加QQ平台支持, 参数说明 : 标题、摘要、分享URL
	 */
	private void addQQPlatform(Activity activity) {
		// Registers QQ with contentUrl as its link; with an image it also sets the image as
		// generic media plus QQ content carrying text, title, link and image.
		mController.getConfig().supportQQPlatform(activity, true,
				"QQ_APP_ID", contentUrl);
		if (umImage != null) {
			mController.setShareMedia(umImage);

			QQShareContent qqShareContent = new QQShareContent();
			qqShareContent.setShareContent(smsContent);
			qqShareContent.setTitle(title);
			qqShareContent.setTargetUrl(contentUrl);
			qqShareContent.setShareImage(umImage);
			mController.setShareMedia(qqShareContent);
		}
	}
	
	/**
	 * @功能描述 : 添加易信和易信朋友圈的支持
	 */
	private void addYXPlatform(Activity activity) {
		
		// Friend and circle content are set only when there is an image, while both handlers below
		// are added either way, the circle one marked by the true argument.
		if (umImage != null) {
			// 添加易信平台
			YiXinShareContent yixinContent = new YiXinShareContent();
			yixinContent.setShareContent(smsContent);
			yixinContent.setTitle(title);
			yixinContent.setTargetUrl(contentUrl);
			yixinContent.setShareImage(umImage);
			mController.setShareMedia(yixinContent);

			// 添加易信朋友圈
			YiXinCircleShareContent yixinCircleContent = new YiXinCircleShareContent();
			yixinCircleContent.setShareContent(smsContent);
			yixinCircleContent.setTitle(title);
			yixinCircleContent.setTargetUrl(contentUrl);
			yixinCircleContent.setShareImage(umImage);
			mController.setShareMedia(yixinCircleContent);
		}

		UMYXHandler yixinHandler = new UMYXHandler(activity,"YIXIN_APP_ID");
		if (umImage != null) {
			yixinHandler.setTargetUrl(contentUrl); // 设置跳转url
		}
		yixinHandler.addToSocialSDK();

		// 支持易信朋友圈
		UMYXHandler yixinCircleHandler = new UMYXHandler(activity,"YIXIN_APP_ID", true);
		if (umImage != null) {
			yixinCircleHandler.setTargetUrl(contentUrl);// 设置跳转url
		}

		yixinCircleHandler.addToSocialSDK();
	}

	/**
	 * @功能描述 : 添加微信平台分享
	 */
	private void addWXPlatform(Activity activity) {
		// Both handlers get contentUrl at registration, but title and words are applied only when
		// umImage is set, so screenshot shares leave them unset.
		String appId = "WX_APP_ID";
		UMWXHandler wxHandler = mController.getConfig().supportWXPlatform(activity, appId, contentUrl);
		if (umImage != null) {
			// 支持微信好友
			wxHandler.setWXTitle(title);
			wxHandler.setShowWords(smsContent);
		}

		// 支持微信朋友圈
		UMWXHandler wxCircleHandler = mController.getConfig().supportWXCirclePlatform(activity, appId, contentUrl);
		if (umImage != null) {
			wxCircleHandler.setCircleTitle(title);
			wxCircleHandler.setShowWords(smsContent);
		}
	}

	private void addQZonePlatform(Activity activity) {

		// 参数为当前Activity
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(activity);
		// The SSO handler is always registered; QZone content is set here only with an image,
		// otherwise initImageShare fills it after the screenshot.
		mController.getConfig().setSsoHandler(qZoneSsoHandler);
		if (umImage != null) {
			QZoneShareContent qzone = new QZoneShareContent();
			// 设置分享文字内容
			qzone.setShareContent(smsContent);
			// 设置点击消息的跳转URL
			qzone.setTargetUrl(contentUrl);
			// 设置分享内容的标题
			qzone.setTitle(title);
			qzone.setShareImage(umImage);
			mController.setShareMedia(qzone);
		}
	}

	@SuppressWarnings("unused")
	private void addTencentWBPlatform(Activity activity) {
		mController.getConfig().setSsoHandler(new TencentWBSsoHandler());
	}

	private void addSinaPlatform(Activity activity) {
		// Sina content is set here only with an image; screenshot shares get theirs from
		// initImageShare.
		mController.getConfig().setSsoHandler(new SinaSsoHandler());

		// 新浪分享
		if (umImage != null) {
			SinaShareContent sinaShareContent = new SinaShareContent();
			sinaShareContent.setShareContent(smsContent);
			sinaShareContent.setShareImage(umImage);
			mController.setShareMedia(sinaShareContent);
		}
	}

	/**
	 * Registered on the config by both initShareConfig variants, so it receives every share result
	 * from the panel.
	 */
	SocializeListeners.SnsPostListener listener = new SocializeListeners.SnsPostListener() {
		@Override
		public void onStart() {
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int eCode,
				SocializeEntity entity) {
			// Only status 200 counts as success, and the WEIXIN_CIRCLE toast is the only message
			// the user sees here.
			if (eCode == 200) {
				if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
					Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
				}

				Bundle bd = new Bundle();
				// Reports the account and platform name to the server; a failure in this report is
				// printed and does not stop the callbacks below.
				bd.putString("account", SharedStatic.user.getString("account"));
				bd.putString("platform", platform.name());
				try {
					activity.sendECPCMD(DefaultConsts.SERVICEACTION_POST_SHAREINFO,
							PostShareInfoAction.class.getName(), bd);
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (adapter != null) {
					adapter.bitmapRecycle();
				}

				if (shareListener != null) {
					shareListener.onShareSuccess(platform);
				}
			}

			// Runs for every completion, failed ones included, so callers hear about every
			// finished share attempt.
			if (shareListener != null) {
				shareListener.onScrShotComplete();
			}
		}
	};

	/**
	 * 分享监听器
	 * 
	 */
	public interface ShareListener {

		/**
		 * 分享回调
		 * 
		 * @param platform
		 */
		void onShareSuccess(SHARE_MEDIA platform);

		/**
		 * 分享结束后的回调
		 */
		void onScrShotComplete();
	}

	/**
	 * 设置分享监听器
	 * 
	 * @param shareListener
	 */
	public void setShareListener(ShareListener shareListener) {
		this.shareListener = shareListener;
	}

	@Override
	protected void finalize() throws Throwable {
		// Last chance to recycle the composite bitmap when this object is collected.
		if (adapter != null) {
			adapter.bitmapRecycle();
		}
		super.finalize();
	}
	
	/**
	 * 截取当前界面并在底部拼接图片进行分享
	 * 
	 *
	 */
	@SuppressWarnings("deprecation")
	public class UMLenjoyAdapter extends UMBaseAdapter {

		private Bitmap targetBitmap;
		private Activity mContext;
		private Bitmap footerBitmap;

		/**
		 * imgFooter is an asset path, the same "image..." string given as sharePic; a failed open
		 * is logged and leaves footerBitmap null.
		 */
		public UMLenjoyAdapter(Activity context, String imgFooter){
			mContext = context;
			AssetManager am = mContext.getResources().getAssets();
			try {
				InputStream is=am.open(imgFooter);
				footerBitmap = BitmapFactory.decodeStream(is);
				is.close();
			} catch (IOException e) {
				LenjoyLog.e("back", e.getMessage(), e);
			} 
			
		}

		@Override
		public Bitmap getBitmap() {
			// Recycles the composite from any earlier call before a new one is built.
			bitmapRecycle();

			// 得到contentView
			View view = mContext.getWindow().findViewById(
					android.R.id.content);
			
			// Draws the content view into a full-size ARGB bitmap, which is recycled once it has
			// been copied into the composite.
			Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
		            Bitmap.Config.ARGB_8888); 
		    Canvas canvas = new Canvas(bitmap); 
		    view.draw(canvas); 
			
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();

			// Scales to a 480 px width, keeping aspect: a 1080x1920 view gives scale 0.444 and
			// viewHeihght 853, so the composite is 480 by 853 plus the footer height, with the
			// footer drawn unscaled from y 853.
			int realW = 480;

			float scaleWidth = (realW * 1.0f) / width;
			int viewHeihght = (int) (height * scaleWidth);

			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleWidth);

			// 计算新的图片大小
			int newWidth = realW;
			int newHeight = viewHeihght + footerBitmap.getHeight();
			
			// RGB_565 drops the alpha channel and halves memory compared with ARGB_8888.
			targetBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.RGB_565);

			Canvas cv = new Canvas(targetBitmap);
			cv.drawBitmap(bitmap, matrix, null);
			cv.drawBitmap(footerBitmap, 0, viewHeihght, null);
			cv.save(Canvas.ALL_SAVE_FLAG);// 保存画布
			cv.restore();

			// 释放资源
			bitmap.recycle();

			// 使用拼接后的图片设置分享内容
			initImageShare(targetBitmap);
			// The same bitmap goes to the SDK and, through initImageShare above, into the Sina,
			// QZone and QQ content.
			return targetBitmap;
		}

		/**
		 * Called by ShareUtils before replacing the adapter, after a successful share and from
		 * finalize; the field keeps pointing at the recycled bitmap.
		 */
		public void bitmapRecycle() {
			if (targetBitmap != null) {
				targetBitmap.recycle();
			}
		}

		@Override
		protected void finalize() throws Throwable {
			bitmapRecycle();
			// 回收bitmap空间
			super.finalize();
		}
	};
}
