/*
 * 替身：agnetty 库的 AgnettyResult（库的这部分不在树里）。
 * 交给监听器的结果：处理器提交的附件，异常时还带异常。
 */
package com.android.agnetty.core;

public class AgnettyResult {

	private final Object mAttach;
	private final Exception mException;

	public AgnettyResult(Object attach, Exception exception) {
		mAttach = attach;
		mException = exception;
	}

	public Object getAttach() {
		return mAttach;
	}

	public Exception getException() {
		return mException;
	}
}
