/*
 * Builds and splits keys of the form mainKey-sideKey, using "-" as the separator.
 */
package common.util;

public class MessageKey {
	public String mainKey;
	public String sideKey;
	private static final String divider = "-";

	public MessageKey(String mainKey, String sideKey) {
		this.mainKey = mainKey;
		this.sideKey = sideKey;
	}

	public MessageKey() {

	}

	/**
	 * 如果mainKey已包含sideKey部分就不会再次加入
	 *
	 * @param mainKey
	 * @param sideKey
	 * @return
	 */
	public static String generation(String mainKey, String sideKey) {
		// A null mainKey gives null, and a null sideKey returns mainKey unchanged.
		String returnValue = null;
		if (mainKey == null) {
			return returnValue;
		}
		if (sideKey == null) {
			return mainKey;
		}
		// A mainKey that already splits into two parts is returned as is: "a-b" with side "c"
		// stays "a-b", while "a" with "c" becomes "a-c".
		MessageKey messageKey = split(mainKey);

		// 如果有存在，就不做变化
		if (messageKey != null && messageKey.sideKey != null)
			return mainKey;

		// 拼接为 mainKey-sideKey
		StringBuilder builder = new StringBuilder();
		builder.append(mainKey).append(divider);
		if (sideKey != null) {
			builder.append(sideKey);
		}
		returnValue = builder.toString();
		return returnValue;
	}

	/**
	 * 按divider拆分为mainKey和sideKey
	 *
	 * @param wholeKey
	 * @return
	 */
	public static MessageKey split(String wholeKey) {
		MessageKey returnValue = null;
		if (wholeKey == null) {
			return returnValue;
		}
		// split takes a regex and drops trailing empty parts. So "a-" gives main "a" with no side,
		// and generation("a-", "c") returns "a--c". "-b" gives an empty main, and "a-b-c" keeps
		// only "a" and "b".
		final String[] strings = wholeKey.split(divider);
		if (strings == null)
			return returnValue;

		returnValue = new MessageKey();
		if (strings.length == 1) {
			returnValue.mainKey = strings[0];
		} else if (strings.length >= 2) {
			returnValue.mainKey = strings[0];
			returnValue.sideKey = strings[1];
		}
		return returnValue;
	}
}
