package common.download;

/**
 * 一个下载任务的信息
 */
public class DownloadAttachment {
	/** 下载地址, 也是下载任务的key */
	public String url;
	/** 存储路径 */
	public String path;
	public String appID;
	public String appName;
	public String packageName;
	/** 应用图标 */
	public String icon;
	/** 下载类型 */
	public DownloadType type;
	/** 文件大小 */
	public int fileSize;
	/** 开始下载的时间, 用于区分同一url的前后两次下载 */
	public long timestamp;
	/** 状态: 0 等待, 1 下载中, 2 暂停, 3 失败, 4 完成 */
	public int status;
	/** 下载进度(百分比) */
	public int progress;
	/** 失败原因 */
	public String failedMsg;
	/** 安装后可得的积分 */
	public int score;
	public int fatherIndex;
	public int childIndex;
}
