/*
 * 替身：agnetty 库的 MessageEvent（库的这部分不在树里）。
 * 处理器各步之间传递的数据，以及所属的 future。
 */
package com.android.agnetty.core.event;

import com.android.agnetty.core.AgnettyFuture;

public class MessageEvent {

	private final AgnettyFuture mFuture;
	private Object mData;

	public MessageEvent(AgnettyFuture future, Object data) {
		mFuture = future;
		mData = data;
	}

	public AgnettyFuture getFuture() {
		return mFuture;
	}

	public Object getData() {
		return mData;
	}

	public void setData(Object data) {
		mData = data;
	}
}
