package common.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 简单的 HTTP 请求
 */
public class HttpUtil {

	/**
	 * 以 POST 发出 body(UTF-8)，返回应答正文(UTF-8)。
	 * 设置了系统属性 lenjoy.server 时，请求发往该地址(保留原路径与参数)。
	 */
	public static String httpPostString(String url, String body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(redirect(url)).openConnection();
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

	/** 按 lenjoy.server 改写地址的协议、主机与端口 */
	static String redirect(String url) {
		String server = System.getProperty("lenjoy.server");
		if (server == null || server.length() == 0 || url == null)
			return url;
		int scheme = url.indexOf("://");
		if (scheme < 0)
			return url;
		int path = url.indexOf('/', scheme + 3);
		String rest = path < 0 ? "" : url.substring(path);
		if (server.endsWith("/"))
			server = server.substring(0, server.length() - 1);
		return server + rest;
	}
}
