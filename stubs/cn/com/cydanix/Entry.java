// 替身：WiFi 盒子厂商 SDK 的 cn.com.cydanix.Entry（设备 SDK，不可得）。盒子不存在，SDK 不会回调；
// 只保留应用子类覆写的三个回调。
package cn.com.cydanix;

public abstract class Entry {
	public abstract void onPhoneIn();

	public abstract void onPhoneOut();

	public abstract void onInstall(int type, String path);
}
