/*
 * 替身：agnetty 库的 LocalHandler（库的这部分不在树里）。
 * LocalFuture 在工作线程上调用 onHandle；出错时调用 onException，结束时调用 onDispose。
 */
package com.android.agnetty.future.local;

import android.content.Context;

import com.android.agnetty.core.event.ExceptionEvent;
import com.android.agnetty.core.event.MessageEvent;

public class LocalHandler {

	protected Context mContext;

	public LocalHandler(Context context) {
		mContext = context;
	}

	public void onHandle(MessageEvent evt) throws Exception {
	}

	public void onException(ExceptionEvent evt) {
	}

	public void onDispose() {
	}
}
