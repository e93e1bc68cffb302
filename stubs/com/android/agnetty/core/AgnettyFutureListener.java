/*
 * 替身：agnetty 库的 AgnettyFutureListener（库的这部分不在树里）。
 * 具体类，各回调默认空实现，调用方经 super 调用；均在主线程回调。
 */
package com.android.agnetty.core;

public class AgnettyFutureListener {

	public void onStart(AgnettyResult result) {
	}

	public void onProgress(AgnettyResult result) {
	}

	public void onComplete(AgnettyResult result) {
	}

	public void onException(AgnettyResult result) {
	}
}
