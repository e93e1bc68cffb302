package common.bean;

import common.bean.enums.App_Type_enum;
import common.bean.enums.Download_Status_enum;

/**
 * 功能描述:
 * 	正在下载的应用(SharedStatic.appDownloadMap 的值)
 */
public class AppDownloadInfo {
	/** 下载任务的键 */
	public String key;
	public String name;
	/** 文件大小(字节) */
	public int size;
	/** 进度(百分比) */
	public int progress;
	public Download_Status_enum status;
	/** 所在列表的位置 */
	public int fatherIndex;
	public int childIndex;
	public App_Type_enum type;
}
