package common.bean;

import java.io.Serializable;

/**
 * 功能描述:
 * 	消息的附件(图片、语音、音乐、应用推荐等)
 */
public class MsgAttachment implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 附件在库中的 id */
	public int id;
	/** 所属消息的接收 id */
	public String msg_recv_id;
	/** 类型，如 image/jpeg、audio/amr、music/xia */
	public String mimeType;
	public String fileName;
	/** 本地文件路径 */
	public String filePath;
	/** 发送前选中的本地文件 */
	public String fileTag;
	public String fileUrl;
	public String fileKey;
	public long fileSize;
	public String fileDesc;
	/** 语音时长 */
	public int mediaLen;
	/** 下载状态 */
	public int status;
	public String httptype;

	/** 应用推荐附件 */
	public String appID;
	public String appName;
	public String appDesc;
	public String appIcon;
	public String appIconUrl;
	public String appIconPath;
	public String appBigIcons;
	public String appAppUrl;
	public String appAppPath;
	public long appAppSize;
	public String appWebUrl;
	public int appDownCnt;
	public String appicodowstatus;
	public String appactivitydowstatus;
	public int downloadListType;
	public String jsonHotApps;
	public String jsonGameApps;
}
