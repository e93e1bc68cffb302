/*
 * 替身：agnetty 库的 FormUploadHandler（库的这部分不在树里）。
 * FormUploadFuture 在工作线程上调用 onStart（发送前，可设置字段和文件；返回 true 表示拦截），
 * 收到答复后 onDecompress、onDecode、onHandle；出错时 onException，结束时 onDispose。
 */
package com.android.agnetty.future.upload.form;

import android.content.Context;

import com.android.agnetty.core.event.ExceptionEvent;
import com.android.agnetty.core.event.MessageEvent;

public class FormUploadHandler {

	protected Context mContext;

	public FormUploadHandler(Context context) {
		mContext = context;
	}

	public boolean onStart(MessageEvent evt) throws Exception {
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
