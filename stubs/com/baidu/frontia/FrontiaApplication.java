// 替身：百度 Frontia SDK 的 FrontiaApplication（未在 Maven Central 发布）。
// 真实的 SDK 在此初始化百度云服务；这里只是一个普通的 Application，不连接任何服务。
package com.baidu.frontia;

import android.app.Application;

public class FrontiaApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
	}
}
