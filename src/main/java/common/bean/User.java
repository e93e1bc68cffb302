package common.bean;

/**
 * 功能描述:
 * 	用户信息, 对应common.data.table.UserTable的一行(BaseUserDao读写)
 */
public class User {
	/** 帐号(手机号) */
	public String userID;
	public String key;
	/** 密码 */
	public String password;
	public String imsi;
	/** 昵称 */
	public String nickName;
	/** 头像索引 */
	public String head;
	/** 头像图片 */
	public byte[] headImg;
	/** 性别 */
	public int sex;
	public int age;
	public String weibo;
	/** 实名号码 */
	public String phone;
	/** 登录时间 */
	public long loginTime;
	/** 是否第一次登陆 */
	public int isFirst;
	/** 硬件ID */
	public String deviceId;
}
