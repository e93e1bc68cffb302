package common.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import common.logic.external.http.HttpPlugin;

/**
 * 简单的 HTTP 请求
 */
public class HttpUtil {

	/**
	 * 以 POST 发出 body(UTF-8)，返回应答正文(UTF-8)。
	 * 地址按 HttpPlugin.serverUrl 的 lenjoy.server 设置改写。
	 */
	public static String httpPostString(String url, String body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(HttpPlugin.serverUrl(url)).openConnection();
		try {
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(60000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			byte[] data = (body == null ? "" : body).getBytes("UTF-8");
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code + " " + url);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) > 0) {
				buf.write(b, 0, n);
			}
			in.close();
			return new String(buf.toByteArray(), "UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
