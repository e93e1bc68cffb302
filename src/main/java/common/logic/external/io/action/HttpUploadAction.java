package common.logic.external.io.action;

import android.os.Bundle;

import common.base.core.task.TaskService;
import common.base.core.task.infc.ITaskResult;
import common.consts.SharedStatic;
import common.logic.external.base.AbstractAction;
import common.logic.external.http.HttpTask;
import common.logic.external.io.result.HttpUploadResult;
import common.system.LenjoyService;
import common.util.Util;
import common.consts.DefaultConsts;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 把消息的附件上传到存储服务器(StoreAction 查得的地址)，结果以 -4076 通知：
 * message_id、recv_msgid、ok，成功时带 file_url(服务器给出的文件地址)
 */
public class HttpUploadAction extends AbstractAction<LenjoyService> {

	public HttpUploadAction(LenjoyService baseService) {
		super(baseService);
	}

	@Override
	public boolean ioHandle(ITaskResult message, TaskService service) {
		boolean isHandled = true;
		switch (message.getSerialNum()) {
		case HttpUploadResult.SerialNum:
			HttpUploadResult result = (HttpUploadResult) message;
			notifyStatus(result.message_id, result.key, Util.isNotEmpty(result.result), result.result);
			break;
		default:
			isHandled = false;
		}
		return isHandled;
	}

	@Override
	public boolean exceptionCaught(ITaskResult taskResult, TaskService service) {
		boolean isHandled = true;
		switch (taskResult.getSerialNum()) {
		case HttpUploadResult.SerialNum:
			HttpUploadResult result = (HttpUploadResult) taskResult;
			notifyStatus(result.message_id, result.key, false, null);
			break;
		default:
			isHandled = false;
		}
		return isHandled;
	}

	private void notifyStatus(int messageId, String recvMsgId, boolean ok, String fileUrl) {
		Bundle bundle = new Bundle();
		bundle.putInt("message_id", messageId);
		bundle.putString("recv_msgid", recvMsgId);
		bundle.putBoolean("ok", ok);
		bundle.putString("file_url", fileUrl);
		bService.dispatchEvent(DefaultConsts.UPDATE_HTTP_STATUS, bundle);
	}

	@Override
	public void create() {

	}

	@Override
	public <E> void start(E e) {
		if (!(e instanceof Bundle)) {
			return;
		}
		Bundle bundle = (Bundle) e;
		String type = bundle.getString("type");
		HttpUploadResult result = new HttpUploadResult(SharedStatic.store_url_map.get(type));
		result.mytype = type;
		result.message_id = bundle.getInt("message_id");
		result.key = bundle.getString("recv_msgid");
		String path = bundle.getString("file_path");
		if (Util.isEmpty(result.url) || Util.isEmpty(path) || !new File(path).isFile()) {
			notifyStatus(result.message_id, result.key, false, null);
			return;
		}
		bService.ioService.requestService(new UploadTask(result, new File(path)), getBindSerial());
	}

	@Override
	public <E> void start(E e, int time) {

	}

	/**
	 * 以请求体 POST 文件内容
	 */
	private static class UploadTask extends HttpTask {
		private final File file;

		UploadTask(HttpUploadResult result, File file) {
			super(result, 20, 60);
			this.file = file;
		}

		@Override
		protected HttpURLConnection open() throws IOException {
			HttpURLConnection conn = (HttpURLConnection) new URL(httpPlugin.url).openConnection();
			conn.setConnectTimeout(20 * 1000);
			conn.setReadTimeout(60 * 1000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/octet-stream");
			conn.setFixedLengthStreamingMode(file.length());
			OutputStream out = conn.getOutputStream();
			InputStream in = new FileInputStream(file);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
				}
			} finally {
				in.close();
				out.close();
			}
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				conn.disconnect();
				throw new IOException("HTTP " + code + " " + httpPlugin.url);
			}
			return conn;
		}
	}
}
