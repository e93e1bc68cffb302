/*
 * 替身：友盟社会化组件（com.umeng.socialize，不可获得）。
 * 登录（授权）一律答复“未登录”，分享不向外发送任何内容、报告分享未完成。
 */
package com.umeng.socialize.sensor.controller.impl;

import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.sensor.controller.UMShakeService;

public class UMShakeServiceFactory {

	public static UMShakeService getShakeService(String descriptor) {
		return new UMShakeService(UMServiceFactory.getUMSocialService(descriptor, RequestType.SOCIAL));
	}
}
