package common.logic.io.socket.protocol.util;

import java.util.UUID;

/**
 * 消息、请求的唯一编号
 */
public class IDGenerater {

	/**
	 * 32位(去掉"-"的)UUID
	 */
	public static String getUUID() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
