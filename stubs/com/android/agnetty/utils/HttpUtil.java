/*
 * 替身：agnetty 库的 HttpUtil（库的这部分不在树里）。
 * 把参数拼成 key=value&key=value 形式的表单串。
 */
package com.android.agnetty.utils;

import java.net.URLEncoder;
import java.util.Map;

public class HttpUtil {

	private HttpUtil() {
	}

	/** 不编码地拼接 */
	public static String joinParams(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(entry.getKey()).append('=').append(entry.getValue());
		}
		return sb.toString();
	}

	/** 按给定字符集 URL 编码后拼接 */
	public static String joinParamsWithEncode(Map<String, String> params, String charset) {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(entry.getKey(), charset)).append('=');
				if (entry.getValue() != null) {
					sb.append(URLEncoder.encode(entry.getValue(), charset));
				}
			}
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalArgumentException(e);
		}
		return sb.toString();
	}
}
