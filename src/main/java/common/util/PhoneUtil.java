package common.util;

/**
 * 电话号码的比较键
 */
public class PhoneUtil {

	/** 比较号码时取的末尾位数 */
	private static final int MIN_MATCH = 7;

	/** 只留数字，去掉国家码 +86 / 0086 */
	public static String formatPhone(String phone) {
		if (phone == null)
			return "";
		String num = phone.replaceAll("[^0-9+]", "");
		if (num.startsWith("+86"))
			num = num.substring(3);
		else if (num.startsWith("0086"))
			num = num.substring(4);
		return num.replace("+", "");
	}

	/** 号码倒序 */
	public static String reversePhone(String phone) {
		if (phone == null)
			return "";
		return new StringBuilder(phone).reverse().toString();
	}

	/** 倒序号码的前 7 位(即原号码的末 7 位)，作为查找键 */
	public static String getMinMatchKey(String reversedPhone) {
		if (reversedPhone == null)
			return "";
		return reversedPhone.length() > MIN_MATCH ? reversedPhone.substring(0, MIN_MATCH) : reversedPhone;
	}
}
