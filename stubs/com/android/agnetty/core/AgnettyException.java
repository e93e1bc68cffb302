/*
 * 替身：agnetty 库的 AgnettyException（库的这部分不在树里）。
 * 调用方只读 getCode()：100 = 无网络，101 = 超时。
 */
package com.android.agnetty.core;

public class AgnettyException extends Exception {

	private static final long serialVersionUID = 1L;

	/** 无网络 */
	public static final int NETWORK_UNAVAILABLE = 100;
	/** 连接或读取超时 */
	public static final int TIMEOUT = 101;
	/** 服务器答复非 200 */
	public static final int HTTP_ERROR = 102;

	private final int mCode;

	public AgnettyException(String message, int code) {
		super(message);
		mCode = code;
	}

	public AgnettyException(String message, Throwable cause, int code) {
		super(message, cause);
		mCode = code;
	}

	public int getCode() {
		return mCode;
	}
}
