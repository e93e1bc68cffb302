/*
 * Runs as a local task whose only work is to ask the application object to post its offline data.
 * The exception and dispose hooks are empty, and onHandle commits no result to the future.
 */
package com.android.zjtelecom.lenjoy.handler;

import android.content.Context;

import com.android.agnetty.core.event.ExceptionEvent;
import com.android.agnetty.core.event.MessageEvent;
import com.android.agnetty.future.local.LocalHandler;

import common.system.LenjoyApplication;

public class PostOffLineDataHandler extends LocalHandler {

	public PostOffLineDataHandler(Context context) {
		super(context);
	}

	@Override
	public void onException(ExceptionEvent evt) {
	}

	@Override
	public void onHandle(MessageEvent evt) throws Exception {
		// The cast assumes the process's Application object is the app's own subclass; any other
		// type throws ClassCastException out of onHandle.
		LenjoyApplication app = (LenjoyApplication) mContext.getApplicationContext();
		app.postOffLineData();
	}

	@Override
	public void onDispose() {
	}
}
