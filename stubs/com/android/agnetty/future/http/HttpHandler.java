/*
 * 替身：agnetty 库的 HttpHandler（库的这部分不在树里）。
 * HttpFuture 在工作线程上依次调用：onEncode、onCompress（发送前），onDecompress、onDecode、onHandle（收到答复后）；
 * 前四步返回 true 表示拦截（不再往下走）。出错时调用 onException，结束时调用 onDispose。
 */
package com.android.agnetty.future.http;

import android.content.Context;

import com.android.agnetty.core.event.ExceptionEvent;
import com.android.agnetty.core.event.MessageEvent;

public class HttpHandler {

	protected Context mContext;

	public HttpHandler(Context context) {
		mContext = context;
	}

	public boolean onEncode(MessageEvent evt) throws Exception {
		return false;
	}

	public boolean onCompress(MessageEvent evt) throws Exception {
		return false;
	}

	public boolean onDecompress(MessageEvent evt) throws Exception {
		return false;
	}

	public boolean onDecode(MessageEvent evt) throws Exception {
		return false;
	}

	public void onHandle(MessageEvent evt) throws Exception {
	}

	public void onException(ExceptionEvent evt) {
	}

	public void onDispose() {
	}
}
