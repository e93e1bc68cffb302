package common.util;

public class SetConfigCmdOutPacket {

	/**
	 * 允许
	 */
	public static final String PUSH_ALLOW = "1";
	/**
	 * 禁止
	 */
	public static final String PUSH_FORBID = "0";
	/**
	 * 允许
	 */
	public static final String SMSPUSH_ALLOW = "1";
	/**
	 * 禁止
	 */
	public static final String SMSPUSH_FORBID = "0";
	/**
	 * 允许
	 */
	public static final String NOMINATE_ALLOW = "1";
	/**
	 * 禁止
	 */
	public static final String NOMINATE_FORBID = "0";

	/**
	 * 修改搜索属性指令， 全搜
	 */
	public static final String SEARCH_ALLOW = "0";
	/**
	 * 修改搜索属性指令， 仅本地
	 */
	public static final String SEARCH_FORBID = "2";
	/**
	 * 修改搜索属性指令， 允许上传协助
	 */
	public static final String SEARCH_URI = "1";

	/**
	 * 推送开关
	 */
	public String push;
	/**
	 * 短信开关
	 */
	public String smsPush;
	/**
	 * 服务器提醒
	 */
	public String nominate;
	/**
	 * 搜索权限
	 */
	public String searchAllow;
}
