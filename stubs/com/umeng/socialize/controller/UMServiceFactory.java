/*
 * 替身：友盟社会化组件（com.umeng.socialize，不可获得）。
 * 登录（授权）一律答复“未登录”，分享不向外发送任何内容、报告分享未完成。
 * 每个描述符一个 UMSocialService。
 */
package com.umeng.socialize.controller;

import java.util.HashMap;
import java.util.Map;

public class UMServiceFactory {

	private static final Map<String, UMSocialService> sServices = new HashMap<String, UMSocialService>();

	public static synchronized UMSocialService getUMSocialService(String descriptor, RequestType type) {
		UMSocialService service = sServices.get(descriptor);
		if (service == null) {
			service = new UMSocialService(descriptor);
			sServices.put(descriptor, service);
		}
		return service;
	}
}
