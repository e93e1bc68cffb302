package common.logic.external.http;

import common.base.core.task.AbstractResult;

import java.io.IOException;
import java.util.HashMap;

/**
 * HTTP 请求及其结果：url 与表单参数，由 HttpTask 发出；响应交给 parseData 解析。
 * 有参数时以表单 POST 发出，没有参数时以 GET 取回。
 */
public abstract class HttpPlugin extends AbstractResult
{
	/** 服务器设置：系统属性 lenjoy.server（如 http://127.0.0.1:8080）替换请求地址的 scheme://host:port */
	public static final String SERVER_PROPERTY = "lenjoy.server";
	
	public String url;
	
	/** 下载等任务的标识，任务出错时作为异常信息 */
	public String key;
	
	protected HashMap<String, String> params;
	
	/** 流式任务读到下一段时若已置位即停止（如下载被取消） */
	public volatile boolean canceled;
	
	public HttpPlugin(String url)
	{
		this.url = url;
	}
	
	public void setParams(HashMap<String, String> params)
	{
		this.params = params;
	}
	
	public HashMap<String, String> getParams()
	{
		return params;
	}
	
	/** 解析完整的响应 */
	public abstract boolean parseData(byte[] body) throws Exception;
	
	/** 流式解析：每读到一段数据调用一次，progress 为百分比，100 表示结束 */
	public abstract boolean parseData(byte[] buf, int len, int progress) throws Exception;
	
	/** 流式任务被取消或出错时调用 */
	public abstract void cancelData() throws IOException;
	
	/**
	 * 请求离开应用时的实际地址：设置了系统属性 lenjoy.server 时，用它替换 url 的 scheme://host:port；
	 * 未设置时 url 不变。
	 */
	public static String serverUrl(String url)
	{
		String server = System.getProperty(SERVER_PROPERTY);
		if (url == null || server == null || server.trim().length() == 0)
		{
			return url;
		}
		server = server.trim();
		while (server.endsWith("/"))
		{
			server = server.substring(0, server.length() - 1);
		}
		int start = url.indexOf("://");
		start = start < 0 ? 0 : start + 3;
		int end = url.length();
		for (char c : new char[] { '/', '?', '#' })
		{
			int i = url.indexOf(c, start);
			if (i >= 0 && i < end)
			{
				end = i;
			}
		}
		return server + url.substring(end);
	}
}
