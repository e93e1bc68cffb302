package common.bean;

/**
 * 功能描述:
 * 	本地保存的登录用户
 */
public class User {
	public String userID;
	public String key;
	public String password;
	public String imsi;
	public String nickName;
	public String head;
	public byte[] headImg;
	/** 0 男，1 女 */
	public int sex;
	public int age;
	public String weibo;
	public String phone;
	public long loginTime;
	/** 1 表示本机第一次登录该帐号 */
	public int isFirst;
	public String deviceId;
}
