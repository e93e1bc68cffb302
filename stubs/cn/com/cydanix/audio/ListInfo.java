// 替身：盒子厂商 SDK 的 cn.com.cydanix.audio.ListInfo（未发布）。ZJFragment 从 /sdcard/embed/json 的 cont[] 读出的一个应用条目，
// 只有调用方用到的字段与存取方法。
package cn.com.cydanix.audio;

public class ListInfo {
	private String id;
	private String name;
	private String type;
	private String size;
	private String apkUrl;
	private String icon;
	private String md5;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getApkUrl() {
		return apkUrl;
	}

	public void setApkUrl(String apkUrl) {
		this.apkUrl = apkUrl;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}
}
