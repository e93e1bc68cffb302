package common.consts;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import android.os.Bundle;

import common.bean.AppDownloadInfo;

/**
 * 进程内共享的运行状态
 */
public class SharedStatic {

	/** 当前登录用户的资料(account、phone、nickName、sex、age……) */
	public static Bundle user = new Bundle();
	/** 本机的资料(经纬度等) */
	public static Bundle localUser = new Bundle();

	/** ECP 会话已登录 */
	public static boolean isLogin = false;
	/** 已从分配服务器取得地址 */
	public static boolean isAllocOk = false;
	/** 网络在线 */
	public static boolean isOnline = false;
	/** 已连上 WiFi 盒子 */
	public static boolean isApConnected = false;
	/** 在线状态(ECP 会话的 status) */
	public static int status = 0;

	/** 本次运行累计下载的字节数(统计用) */
	public static long rate = 0;

	/** 正在下载的应用：下载键 → 下载信息 */
	public static Map<String, AppDownloadInfo> appDownloadMap = Collections.synchronizedMap(new HashMap<String, AppDownloadInfo>());
	/** 正在下载的图标：图标所属的视图 → 下载键 */
	public static Map<String, String> appIconMap = Collections.synchronizedMap(new HashMap<String, String>());
	/** 分配到的服务器地址 → 连接失败的次数 */
	public static Map<String, Object> ips = Collections.synchronizedMap(new LinkedHashMap<String, Object>());
	/** 存储服务器地址：类型(Store_UrlType_enum) → 地址 */
	public static Map<String, String> store_url_map = Collections.synchronizedMap(new HashMap<String, String>());

	/** 当前连接的服务器地址 */
	public static String tarAddr;
	/** 可选的服务器地址 */
	public static String[] tarAddrs;
	/** 当前使用 tarAddrs 中的第几个 */
	public static int tarAddrRank = 0;

	/** 待发给客服的截图，发出后清空 */
	public static File crash_image;
}
