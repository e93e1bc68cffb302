/*
 * Checked exception signalling that storage has hit its limit, with a fixed message.
 */
package common.util;

/**
 * 存储空间达到上线，无法再写入的异常
 */
public class LimitSpaceUnwriteException extends Exception {
	private static final long serialVersionUID = -4199693515462714641L;

	public LimitSpaceUnwriteException() {
		super("存储空间不足，无法写入");
	}
}
