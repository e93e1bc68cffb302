/*
 * Holds the serial numbers for logic-side results in the range just above 65536; the early
 * constants are written as SerialDomain plus an offset and the later ones as plain literals in the
 * same range.
 */
package common.logic.external.base;

import common.base.core.task.AbstractResult;

public abstract class AbstractLogicData extends AbstractResult
{
	
	/**
	 * 65536 is 2^16, so AddRosterResult = 65536 + 1 = 65537, and every value here, up to 65590,
	 * stays below the UI serials that start at 131073.
	 */
	protected static final int SerialDomain = 65536;
	/** 更新联系人Serial*/
	protected final static int AddRosterResult = SerialDomain + 1;
	/** 更新联系人通用信息*/
	protected static final int AddaddRosterResult = SerialDomain + 2;
	/** 更新PAB通用信息*/
	protected static final int AddPabResult = SerialDomain + 3;
	/** 更新mobile通用信息*/
	protected static final int AddMobileResult = SerialDomain + 4;
	/** 更新eba通用信息*/
	protected static final int AddEbaResult = SerialDomain + 5;
	/** 获取通知消息*/
	protected static final int AddNotificationResult = SerialDomain + 8;
	/** 获取通用配置*/
	protected static final int GetConfigResult = SerialDomain + 9;
	/** 设置通用配置*/
	protected static final int SetConfigResult = SerialDomain + 10;
	/** 合并联系人*/
	protected static final int MergeContactsResult = SerialDomain + 11;
	/** 合并短信*/
	protected static final int MergeSmsResult = SerialDomain + 12;
	/** 更新短信状态*/
	protected static final int UpdataSmsStatusResult = SerialDomain + 13;
	/** 获取联系人列表*/
	protected static final int GetRosterInfoResult = SerialDomain + 14;
	/** 更新联系人列表状态*/
	protected static final int UpdataRosterInfoResult = SerialDomain + 15;
	/**
	 * Offset 16 gives 65552, separate from DoPackageNotSendResult, the literal 65572 (offset 36).
	 */
	protected static final int DoImNotSendResult = SerialDomain + 16;
	/** 格式化联系人信息*/
	protected static final int ClearDbResult = SerialDomain + 17;
	/**
	 * The offset-style names skip offset 19 after this one; the literal InitResult = 65555 uses
	 * it.
	 */
	protected static final int DoSmsCodeResult = SerialDomain + 18;
	/** 获取发送短信超时*/
	protected static final int GetSmsTimeoutResult = SerialDomain + 20;
	/** 发送短信超时*/
	protected static final int SendSmsTimeoutResult = SerialDomain + 21;
	/** 发送登录前短信*/
	protected static final int PreLoginResult = SerialDomain + 22;
	/** 获取是否可读取联系人及短信权限*/
	protected static final int GetContactPermissionResult = SerialDomain + 23;
	/** 设置sms和call权重分值*/
	protected static final int SetSMSWeightResult = SerialDomain + 24;
	/** 设置sms和call权重分值*/
	protected static final int SetCallsWeightResult = SerialDomain + 25;
	/**
	 * Offset 26 gives 65562; the constant after this one reaches offset 27, and the literals below
	 * take offset 28 onwards.
	 */
	protected static final int AddMyInfoResult = SerialDomain + 26;
	/** 添加GM消息sid*/
	protected static final int AddGMinfoResult = SerialDomain + 27;
	/** 批量发送消息sid*/
	protected static final int BatchMsgResult = 65565;
	/** 添加系统消息sid*/
	protected static final int AddSystemMsgResult = 65564;
	/** 接收IM消息sid*/
	protected static final int AddRecvImResult = 65542;
	/** 接收群组IM消息sid*/
	protected static final int AddRecvGpImResult = 65543;
	/** 接收GM消息sid*/
	protected static final int AddRecvResult = 65566;
	/** 返回拥有该应用的好友列表*/
	protected static final int AppGetResult = 65567;
	/** 返回拥有该应用的好友列表头像*/
	protected static final int AppPhotoGetResult = 65568;
	/** 返回手机用户资料*/
	protected static final int WapGetPhoneResult = 65569;
	/** 设置用户一模块初始化包*/
	protected static final int UserBundleResult = 65570;
	/** 接收并处理来自服务器的阵列图*/
	protected static final int GetArrayPhotoResult = 65571;
	/** 处理未传输完成的package*/
	protected static final int DoPackageNotSendResult = 65572;
	/**
	 * 65573 is SerialDomain + 37. The literals fill the gaps in the offset list, for example 65564
	 * is +28 and 65542/65543 are +6/+7.
	 */
	protected static final int SearchRosterResult = 65573;
	/** 获取系统头像*/
	protected static final int GetSystemPhotoResult = 65574;
	/** 重启app*/
	protected static final int RestartMainResult = 65575;
	/** 获取头像*/
	protected static final int DownLoadPhotoResult = 65576;
	/** 获取联系人*/
	protected static final int AddressListResult = 65577;
	/** DanLu获取联系人*/
	protected static final int DlRosterInfoResult = 65578;
	/** 批量获取联动联系人*/
	protected static final int BatchCheckEcpUserResult = 65579;
	/**
	 * 65555 is SerialDomain + 19, between DoSmsCodeResult (+18) and GetSmsTimeoutResult (+20);
	 * literals do not follow SerialDomain, so changing the base would split the range.
	 */
	protected static final int InitResult = 65555;
	/** 删除系统短信*/
	protected static final int DelSystemSmsResult = 65580;
	/** DanLu添加充电历史统计*/
	protected static final int AddRecvChartResult = 65581;
	/** IM发送维护相关结果*/
	protected static final int AddMaintenResult = 65582;
	/** IM切换至前台*/
	protected static final int AddRecvActivityResult = 65583;
	/** IM发送导流*/
	protected static final int WapPushResult = 65584;
	/** DanLu 发送本地缓存用户信息*/
	protected static final int AddWelcomeResult = 65585;
	/** DanLu 添加下载列表*/
	protected static final int AddDownloadListResult = 65586;
	/** Danlu 获取每日公告*/
	protected static final int DayAnnounceResult = 65587;
	/** 启动Traffic统计任务*/
	protected static final int StartTrafficTimerResult = 65588;
	/** 停止Traffic统计任务*/
	protected static final int CancelTrafficTimerResult = 65589;
	/** 重新发送HttpPost任务*/
	protected static final int RetryHttpPostTimerResult = 65590;
	
	
	


}
