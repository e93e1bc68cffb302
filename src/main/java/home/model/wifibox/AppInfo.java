package home.model.wifibox;

public class AppInfo {

	// 应用编号
	public String appId;
	// 应用名称
	public String name;
	// 图标
	public String icon;
	// 评分
	public String rating;
	// 下载路径
	public String downurl;
	// 大小
	public String filesizestr;

	// 实际大小
	public int fileSize;
	// 包名
	public String packageName;
	// 应用描述
	public String appDesc;

	public String tagId;
	// 版本号
	public String version;
	public String vcode;

}
