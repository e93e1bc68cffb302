/*
 * 替身：agnetty 库的 DownloadFuture 及其 Builder（库的这部分不在树里）。
 * 在工作线程上把 URL 的内容下载到给定路径（先写临时文件，完成后改名），完成时以路径提交。
 */
package com.android.agnetty.future.download;

import android.content.Context;

import com.android.agnetty.constant.HttpCst;
import com.android.agnetty.core.AgnettyException;
import com.android.agnetty.core.AgnettyFuture;
import com.android.agnetty.core.AgnettyFutureListener;
import com.android.agnetty.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

public class DownloadFuture extends AgnettyFuture {

	private String mUrl;
	private String mPath;

	protected DownloadFuture(Context context) {
		super(context);
	}

	@Override
	protected void run(Object handler) {
		File target = new File(mPath);
		File temp = new File(mPath + ".tmp");
		try {
			HttpURLConnection conn = openConnection(mUrl, HttpCst.GET, HttpCst.CONNECTION_TIMEOUT,
					HttpCst.READ_TIMEOUT);
			try {
				int code = conn.getResponseCode();
				if (code / 100 != 2) {
					throw new AgnettyException("HTTP " + code + ": " + mUrl, AgnettyException.HTTP_ERROR);
				}
				File parent = target.getParentFile();
				if (parent != null) {
					parent.mkdirs();
				}
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(temp);
				try {
					byte[] buf = new byte[8 * 1024];
					int len;
					while ((len = in.read(buf)) != -1) {
						out.write(buf, 0, len);
					}
				} finally {
					out.close();
					in.close();
				}
			} finally {
				conn.disconnect();
			}
			if (!temp.renameTo(target)) {
				throw new Exception("rename failed: " + temp);
			}
			commitComplete(mPath);
		} catch (Exception e) {
			LogUtil.e("DownloadFuture " + mUrl + " error:" + e);
			temp.delete();
			commitException(mPath, e);
		}
	}

	@Override
	protected void dispose(Object handler) {
	}

	public static class Builder {

		private final DownloadFuture mFuture;

		public Builder(Context context) {
			mFuture = new DownloadFuture(context);
		}

		public Builder setUrl(String url) {
			mFuture.mUrl = url;
			return this;
		}

		public Builder setPath(String path) {
			mFuture.mPath = path;
			return this;
		}

		public Builder setListener(AgnettyFutureListener listener) {
			mFuture.setListener(listener);
			return this;
		}

		public DownloadFuture execute() {
			mFuture.execute();
			return mFuture;
		}
	}
}
