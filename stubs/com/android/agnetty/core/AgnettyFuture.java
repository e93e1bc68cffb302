/*
 * 替身：agnetty 库的 AgnettyFuture（库的这部分不在树里）。
 * 一次（或按计划多次）在工作线程上执行的请求：处理器由其 (Context) 构造函数反射创建，
 * 处理器经 commitXxx 提交结果，结果在主线程（Looper.getMainLooper 的 Handler）交给监听器。
 * commitComplete/commitException 的布尔参数表示“结束”：计划任务据此停止，带标签的 future 据此从管理器移除。
 * 发出请求的地方在 openConnection：系统属性 lenjoy.server 存在时替换 URL 的 scheme://host:port。
 */
package com.android.agnetty.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.agnetty.utils.LogUtil;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ScheduledFuture;

public abstract class AgnettyFuture {

	private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

	protected final Context mContext;
	protected Object mData;
	protected Class<?> mHandlerClass;
	protected AgnettyFutureListener mListener;
	protected String mTag;

	// 计划：首次延迟、间隔（毫秒）、次数；次数为 0 表示只执行一次
	protected int mScheduleDelay;
	protected int mScheduleInterval;
	protected int mScheduleTimes;

	private volatile boolean mFinished;
	volatile ScheduledFuture<?> mScheduled;

	protected AgnettyFuture(Context context) {
		mContext = context;
	}

	public void setData(Object data) {
		mData = data;
	}

	public Object getData() {
		return mData;
	}

	public void setTag(String tag) {
		mTag = tag;
	}

	public String getTag() {
		return mTag;
	}

	public void setListener(AgnettyFutureListener listener) {
		mListener = listener;
	}

	public void setHandler(Class<?> handlerClass) {
		mHandlerClass = handlerClass;
	}

	public Context getContext() {
		return mContext;
	}

	/** 执行（可重复执行：每次执行新建处理器，计划内各次共用同一个处理器） */
	public void execute() {
		mFinished = false;
		Object handler = null;
		try {
			if (mHandlerClass != null) {
				handler = mHandlerClass.getConstructor(Context.class).newInstance(mContext);
			}
		} catch (Exception e) {
			LogUtil.e("AgnettyFuture create handler error:" + e);
			commitException(null, e, true);
			return;
		}
		postToListener(0, null, null);
		AgnettyManager.getInstance(mContext).execute(this, handler);
	}

	/** 取消：之后的提交不再交给监听器 */
	public void cancel() {
		finish();
	}

	public boolean isFinished() {
		return mFinished;
	}

	/** 在工作线程上执行一次 */
	protected abstract void run(Object handler);

	/** 结束后释放处理器 */
	protected abstract void dispose(Object handler);

	void finish() {
		mFinished = true;
		ScheduledFuture<?> scheduled = mScheduled;
		if (scheduled != null) {
			scheduled.cancel(false);
		}
		AgnettyManager.getInstance(mContext).remove(this);
	}

	public void commitStart(Object attach) {
		postToListener(0, attach, null);
	}

	public void commitProgress(Object attach) {
		postToListener(1, attach, null);
	}

	public void commitComplete(Object attach) {
		commitComplete(attach, true);
	}

	public void commitComplete(Object attach, boolean finish) {
		if (mFinished) {
			return;
		}
		if (finish) {
			finish();
		}
		postToListener(2, attach, null);
	}

	public void commitException(Object attach, Exception exception) {
		commitException(attach, exception, true);
	}

	public void commitException(Object attach, Exception exception, boolean finish) {
		if (mFinished) {
			return;
		}
		if (finish) {
			finish();
		}
		postToListener(3, attach, exception);
	}

	private void postToListener(final int what, Object attach, Exception exception) {
		final AgnettyFutureListener listener = mListener;
		if (listener == null) {
			return;
		}
		final AgnettyResult result = new AgnettyResult(attach, exception);
		sMainHandler.post(new Runnable() {
			@Override
			public void run() {
				switch (what) {
				case 0:
					listener.onStart(result);
					break;
				case 1:
					listener.onProgress(result);
					break;
				case 2:
					listener.onComplete(result);
					break;
				default:
					listener.onException(result);
					break;
				}
			}
		});
	}

	/**
	 * 请求离开应用的地方：系统属性 lenjoy.server（如 http://127.0.0.1:PORT）存在时，
	 * 用它替换 URL 的 scheme://host:port，路径与参数不变；不存在时用代码自己的地址。
	 */
	protected static HttpURLConnection openConnection(String url, String method, int connectTimeout,
			int readTimeout) throws Exception {
		String server = System.getProperty("lenjoy.server");
		if (server != null && server.length() > 0) {
			URL original = new URL(url);
			while (server.endsWith("/")) {
				server = server.substring(0, server.length() - 1);
			}
			url = server + original.getFile();
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod(method);
		conn.setConnectTimeout(connectTimeout);
		conn.setReadTimeout(readTimeout);
		conn.setUseCaches(false);
		conn.setDoInput(true);
		return conn;
	}
}
