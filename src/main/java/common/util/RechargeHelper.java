package common.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * 充值接口的参数签名与 MD5
 */
public class RechargeHelper {

	/**
	 * 按参数名排序拼成 "k1=v1&k2=v2"（值按 GBK 编码），末尾加 "&sign=" + 该串（未编码形式）的 MD5
	 */
	public static String signParams(Map<String, String> params) {
		StringBuilder plain = new StringBuilder();
		StringBuilder query = new StringBuilder();
		for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
			String value = e.getValue() == null ? "" : e.getValue();
			if (plain.length() > 0) {
				plain.append('&');
				query.append('&');
			}
			plain.append(e.getKey()).append('=').append(value);
			try {
				query.append(e.getKey()).append('=').append(URLEncoder.encode(value, "GBK"));
			} catch (UnsupportedEncodingException ex) {
				query.append(e.getKey()).append('=').append(value);
			}
		}
		query.append("&sign=").append(MD5(plain.toString()));
		return query.toString();
	}

	/** 32 位小写十六进制 MD5（UTF-8） */
	public static String MD5(String s) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
