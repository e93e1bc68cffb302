/*
 * 替身：agnetty 库的 LocalFuture 及其 Builder（库的这部分不在树里）。
 * 本地工作在工作线程上执行一次，或按 setSchedule(延迟, 间隔, 次数) 重复执行（各次共用同一个处理器），
 * 直到处理器以“结束”提交或次数用完。
 */
package com.android.agnetty.future.local;

import android.content.Context;

import com.android.agnetty.core.AgnettyFuture;
import com.android.agnetty.core.AgnettyFutureListener;
import com.android.agnetty.core.event.ExceptionEvent;
import com.android.agnetty.core.event.MessageEvent;
import com.android.agnetty.utils.LogUtil;

public class LocalFuture extends AgnettyFuture {

	protected LocalFuture(Context context) {
		super(context);
	}

	@Override
	protected void run(Object handlerObj) {
		LocalHandler handler = (LocalHandler) handlerObj;
		if (handler == null) {
			commitComplete(mData);
			return;
		}
		try {
			handler.onHandle(new MessageEvent(this, mData));
		} catch (Exception e) {
			LogUtil.e("LocalFuture error:" + e);
			try {
				handler.onException(new ExceptionEvent(this, e));
			} catch (Exception inner) {
				LogUtil.e("LocalFuture onException error:" + inner);
			}
		}
	}

	@Override
	protected void dispose(Object handler) {
		if (handler != null) {
			((LocalHandler) handler).onDispose();
		}
	}

	public static class Builder {

		private final LocalFuture mFuture;

		public Builder(Context context) {
			mFuture = new LocalFuture(context);
		}

		public Builder setData(Object data) {
			mFuture.setData(data);
			return this;
		}

		public Builder setHandler(Class<? extends LocalHandler> handler) {
			mFuture.setHandler(handler);
			return this;
		}

		public Builder setListener(AgnettyFutureListener listener) {
			mFuture.setListener(listener);
			return this;
		}

		public Builder setTag(String tag) {
			mFuture.setTag(tag);
			return this;
		}

		public Builder setSchedule(int delay, int interval, int times) {
			mFuture.mScheduleDelay = delay;
			mFuture.mScheduleInterval = interval;
			mFuture.mScheduleTimes = times;
			return this;
		}

		public LocalFuture create() {
			return mFuture;
		}

		public LocalFuture execute() {
			mFuture.execute();
			return mFuture;
		}
	}
}
