/*
 * 替身：agnetty 库的 HttpFuture 及其 Builder（库的这部分不在树里）。
 * 真实的 HTTP GET/POST：处理器编码后的 byte[] 为 POST 请求体（表单或 JSON），
 * 答复（可为 GZIP）作为 byte[] 交给处理器解码与处理；无处理器时答复的 byte[] 直接作为结果附件。
 * 无网络抛 AgnettyException(100)，超时 AgnettyException(101)。
 */
package com.android.agnetty.future.http;

import android.content.Context;

import com.android.agnetty.constant.HttpCst;
import com.android.agnetty.core.AgnettyException;
import com.android.agnetty.core.AgnettyFuture;
import com.android.agnetty.core.AgnettyFutureListener;
import com.android.agnetty.core.event.ExceptionEvent;
import com.android.agnetty.core.event.MessageEvent;
import com.android.agnetty.utils.LogUtil;
import com.android.agnetty.utils.NetworkUtil;
import com.android.agnetty.utils.StreamUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;

public class HttpFuture extends AgnettyFuture {

	private String mUrl;
	private String mMethod = HttpCst.GET;
	private int mConnectionTimeout = HttpCst.CONNECTION_TIMEOUT;
	private int mReadTimeout = HttpCst.READ_TIMEOUT;

	protected HttpFuture(Context context) {
		super(context);
	}

	public void setUrl(String url) {
		mUrl = url;
	}

	public String getUrl() {
		return mUrl;
	}

	@Override
	protected void run(Object handlerObj) {
		HttpHandler handler = (HttpHandler) handlerObj;
		MessageEvent evt = new MessageEvent(this, mData);
		try {
			if (handler != null) {
				if (handler.onEncode(evt) || handler.onCompress(evt)) {
					return;
				}
			}
			byte[] body = evt.getData() instanceof byte[] ? (byte[]) evt.getData() : null;
			byte[] reply = request(body);
			evt.setData(reply);
			if (handler == null) {
				commitComplete(reply);
				return;
			}
			if (handler.onDecompress(evt) || handler.onDecode(evt)) {
				return;
			}
			handler.onHandle(evt);
		} catch (Exception e) {
			Exception ex = e instanceof SocketTimeoutException
					? new AgnettyException("timeout: " + mUrl, e, AgnettyException.TIMEOUT) : e;
			LogUtil.e("HttpFuture " + mUrl + " error:" + ex);
			if (handler == null) {
				commitException(null, ex);
			} else {
				try {
					handler.onException(new ExceptionEvent(this, ex));
				} catch (Exception inner) {
					LogUtil.e("HttpFuture onException error:" + inner);
				}
			}
		}
	}

	private byte[] request(byte[] body) throws Exception {
		if (!NetworkUtil.isNetAvailable(mContext)) {
			throw new AgnettyException("network unavailable", AgnettyException.NETWORK_UNAVAILABLE);
		}
		HttpURLConnection conn = openConnection(mUrl, mMethod, mConnectionTimeout, mReadTimeout);
		try {
			conn.setRequestProperty(HttpCst.ACCEPT_ENCODING, "gzip");
			if (HttpCst.POST.equalsIgnoreCase(mMethod)) {
				if (body == null) {
					body = new byte[0];
				}
				boolean json = body.length > 0 && (body[0] == '{' || body[0] == '[');
				conn.setRequestProperty("Content-Type", json ? "application/json; charset=UTF-8"
						: "application/x-www-form-urlencoded; charset=UTF-8");
				conn.setDoOutput(true);
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			int code = conn.getResponseCode();
			if (code / 100 != 2) {
				throw new AgnettyException("HTTP " + code + ": " + mUrl, AgnettyException.HTTP_ERROR);
			}
			InputStream in = conn.getInputStream();
			try {
				byte[] data = StreamUtil.toHttpByteArray(in);
				return data == null ? new byte[0] : data;
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}

	@Override
	protected void dispose(Object handler) {
		if (handler != null) {
			((HttpHandler) handler).onDispose();
		}
	}

	public static class Builder {

		private final HttpFuture mFuture;

		public Builder(Context context) {
			mFuture = new HttpFuture(context);
		}

		public Builder(Context context, String method) {
			this(context);
			mFuture.mMethod = method;
		}

		public Builder setUrl(String url) {
			mFuture.mUrl = url;
			return this;
		}

		public Builder setData(Object data) {
			mFuture.setData(data);
			return this;
		}

		public Builder setHandler(Class<? extends HttpHandler> handler) {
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

		public Builder setRequestMothod(String method) {
			mFuture.mMethod = method;
			return this;
		}

		public Builder setConnectionTimeout(int timeout) {
			mFuture.mConnectionTimeout = timeout;
			return this;
		}

		public Builder setReadTimeout(int timeout) {
			mFuture.mReadTimeout = timeout;
			return this;
		}

		public HttpFuture create() {
			return mFuture;
		}

		public HttpFuture execute() {
			mFuture.execute();
			return mFuture;
		}
	}
}
