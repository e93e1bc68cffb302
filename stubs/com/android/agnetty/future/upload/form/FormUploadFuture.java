/*
 * 替身：agnetty 库的 FormUploadFuture 及其 Builder（库的这部分不在树里）。
 * 真实的 multipart/form-data POST：处理器在 onStart 中设置的字段与文件，答复的 byte[] 交给处理器。
 */
package com.android.agnetty.future.upload.form;

import android.content.Context;

import com.android.agnetty.constant.HttpCst;
import com.android.agnetty.core.AgnettyException;
import com.android.agnetty.core.AgnettyFuture;
import com.android.agnetty.core.AgnettyFutureListener;
import com.android.agnetty.core.event.ExceptionEvent;
import com.android.agnetty.core.event.MessageEvent;
import com.android.agnetty.utils.LogUtil;
import com.android.agnetty.utils.StreamUtil;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Map;

public class FormUploadFuture extends AgnettyFuture {

	private String mUrl;
	private Map<String, String> mUploadFields;
	private FormUploadFile[] mUploadFiles;

	protected FormUploadFuture(Context context) {
		super(context);
	}

	public void setUploadFields(Map<String, String> fields) {
		mUploadFields = fields;
	}

	public void setUploadFiles(FormUploadFile... files) {
		mUploadFiles = files;
	}

	@Override
	protected void run(Object handlerObj) {
		FormUploadHandler handler = (FormUploadHandler) handlerObj;
		MessageEvent evt = new MessageEvent(this, mData);
		try {
			if (handler != null && handler.onStart(evt)) {
				return;
			}
			evt.setData(upload());
			if (handler == null) {
				commitComplete(evt.getData());
				return;
			}
			if (handler.onDecompress(evt) || handler.onDecode(evt)) {
				return;
			}
			handler.onHandle(evt);
		} catch (Exception e) {
			LogUtil.e("FormUploadFuture " + mUrl + " error:" + e);
			if (handler == null) {
				commitException(null, e);
			} else {
				try {
					handler.onException(new ExceptionEvent(this, e));
				} catch (Exception inner) {
					LogUtil.e("FormUploadFuture onException error:" + inner);
				}
			}
		}
	}

	private byte[] upload() throws Exception {
		String boundary = "----agnetty" + System.currentTimeMillis();
		HttpURLConnection conn = openConnection(mUrl, HttpCst.POST, HttpCst.CONNECTION_TIMEOUT,
				HttpCst.READ_TIMEOUT);
		try {
			conn.setDoOutput(true);
			conn.setChunkedStreamingMode(8 * 1024);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			if (mUploadFields != null) {
				for (Map.Entry<String, String> field : mUploadFields.entrySet()) {
					out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field.getKey()
							+ "\"\r\n\r\n").getBytes("UTF-8"));
					out.write(String.valueOf(field.getValue()).getBytes("UTF-8"));
					out.write("\r\n".getBytes("UTF-8"));
				}
			}
			if (mUploadFiles != null) {
				for (FormUploadFile file : mUploadFiles) {
					out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file.getField()
							+ "\"; filename=\"" + file.getName()
							+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
					InputStream in = new FileInputStream(new File(file.getPath()));
					try {
						byte[] buf = new byte[8 * 1024];
						int len;
						while ((len = in.read(buf)) != -1) {
							out.write(buf, 0, len);
						}
					} finally {
						in.close();
					}
					out.write("\r\n".getBytes("UTF-8"));
				}
			}
			out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
			out.close();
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
			((FormUploadHandler) handler).onDispose();
		}
	}

	public static class Builder {

		private final FormUploadFuture mFuture;

		public Builder(Context context) {
			mFuture = new FormUploadFuture(context);
		}

		public Builder setUrl(String url) {
			mFuture.mUrl = url;
			return this;
		}

		public Builder setData(Object data) {
			mFuture.setData(data);
			return this;
		}

		public Builder setHandler(Class<? extends FormUploadHandler> handler) {
			mFuture.setHandler(handler);
			return this;
		}

		public Builder setListener(AgnettyFutureListener listener) {
			mFuture.setListener(listener);
			return this;
		}

		public FormUploadFuture execute() {
			mFuture.execute();
			return mFuture;
		}
	}
}
