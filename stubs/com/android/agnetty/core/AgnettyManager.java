/*
 * 替身：agnetty 库的 AgnettyManager（库的这部分不在树里）。
 * 在工作线程上执行 future（计划任务按延迟/间隔/次数重复，共用一个处理器），
 * 保存带标签的 future 直到其结束，供 getFutureByTag/cancelFutureByTag 使用。
 */
package com.android.agnetty.core;

import android.content.Context;

import com.android.agnetty.utils.LogUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class AgnettyManager {

	private static AgnettyManager sInstance;

	private final Map<String, AgnettyFuture> mTaggedFutures = new ConcurrentHashMap<String, AgnettyFuture>();
	private final ExecutorService mExecutor;
	private final ScheduledExecutorService mScheduler;

	private AgnettyManager() {
		ThreadFactory factory = new ThreadFactory() {
			private final AtomicInteger mCount = new AtomicInteger();

			@Override
			public Thread newThread(Runnable r) {
				Thread thread = new Thread(r, "agnetty-" + mCount.incrementAndGet());
				thread.setDaemon(true);
				return thread;
			}
		};
		mExecutor = Executors.newCachedThreadPool(factory);
		mScheduler = Executors.newScheduledThreadPool(1, factory);
	}

	public static synchronized AgnettyManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new AgnettyManager();
		}
		return sInstance;
	}

	public AgnettyFuture getFutureByTag(String tag) {
		if (tag == null) {
			return null;
		}
		return mTaggedFutures.get(tag);
	}

	public void cancelFutureByTag(String tag) {
		AgnettyFuture future = getFutureByTag(tag);
		if (future != null) {
			future.cancel();
		}
	}

	void remove(AgnettyFuture future) {
		if (future.mTag != null) {
			mTaggedFutures.remove(future.mTag, future);
		}
	}

	void execute(final AgnettyFuture future, final Object handler) {
		if (future.mTag != null) {
			mTaggedFutures.put(future.mTag, future);
		}
		if (future.mScheduleTimes > 0) {
			final AtomicInteger runs = new AtomicInteger();
			future.mScheduled = mScheduler.scheduleWithFixedDelay(new Runnable() {
				@Override
				public void run() {
					if (future.isFinished()) {
						return;
					}
					runSafely(future, handler);
					if (runs.incrementAndGet() >= future.mScheduleTimes && !future.isFinished()) {
						future.finish();
					}
					if (future.isFinished()) {
						future.dispose(handler);
					}
				}
			}, future.mScheduleDelay, Math.max(1, future.mScheduleInterval), TimeUnit.MILLISECONDS);
		} else {
			mExecutor.execute(new Runnable() {
				@Override
				public void run() {
					runSafely(future, handler);
					if (!future.isFinished()) {
						// 处理器未提交结果也算执行完毕，不再占着标签
						remove(future);
					}
					future.dispose(handler);
				}
			});
		}
	}

	private static void runSafely(AgnettyFuture future, Object handler) {
		try {
			future.run(handler);
		} catch (Throwable t) {
			LogUtil.e("AgnettyManager run error:" + t);
		}
	}
}
