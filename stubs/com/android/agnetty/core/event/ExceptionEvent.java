/*
 * 替身：agnetty 库的 ExceptionEvent（库的这部分不在树里）。
 * 调用方读 getException() 或公有字段 mException。
 */
package com.android.agnetty.core.event;

import com.android.agnetty.core.AgnettyFuture;

public class ExceptionEvent {

	private final AgnettyFuture mFuture;
	public Exception mException;

	public ExceptionEvent(AgnettyFuture future, Exception exception) {
		mFuture = future;
		mException = exception;
	}

	public AgnettyFuture getFuture() {
		return mFuture;
	}

	public Exception getException() {
		return mException;
	}
}
