package common.logic.io.socket.protocol.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

/**
 * 报文校验与IM内容解码
 */
public class EncryptUtil {

	/**
	 * 32位小写十六进制MD5
	 */
	public static String getMD5(String text) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(32);
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * encrypt="1" 的IM内容：Base64编码的字节，按 encoding 还原成文字
	 */
	public static String unEncryptIm(String content, String encoding) throws UnsupportedEncodingException {
		byte[] data = Base64.decode(content, Base64.DEFAULT);
		return new String(data, (encoding == null || encoding.length() == 0) ? "UTF-8" : encoding);
	}
}
