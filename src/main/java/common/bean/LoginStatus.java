package common.bean;

/**
 * 功能描述:
 *   登录状态
 */
public class LoginStatus {
	
	/** 状态初始化 */
	public static final int INIT = -1;
	/** 正在登录中 */
	public static final int LOGINING = 0;
	/** 登录错误 */
	public static final int ERROR = 1;
	/** 登录失败 */
	public static final int FAIL = 2;
	/** 登录成功 */
	public static final int SUCCESS = 3;
	/** 网络不支持  */
	public static final int NO_SUPPORT = 4;
}
