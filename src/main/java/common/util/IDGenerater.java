package common.util;

import java.util.UUID;

/**
 * 生成唯一标识
 */
public class IDGenerater {

	/** 36 位(含连字符)的 UUID */
	public static String get36UUID() {
		return UUID.randomUUID().toString();
	}
}
