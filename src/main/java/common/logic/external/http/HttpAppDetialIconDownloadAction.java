/*
 * Downloads an icon file for a message and avoids queuing a second download for a key that is
 * already pending. doDownload, reached from both start overloads, skips keys already in
 * SharedStatic.appIconMap, registers the key and queues an HttpTask. The task wraps an
 * HttpAppIconDetialDownloadResult that carries the target file, key and message id. ioHandle
 * removes the key and, if the file exists, dispatches UPDATEUI_DOWNLOAD_DETIAL_ICON with its path
 * and message id. exceptionCaught removes the key named by the error message.
 */
package common.logic.external.http;

import android.os.Bundle;

import common.base.core.task.TaskService;
import common.base.core.task.infc.ITaskResult;
import common.consts.SharedStatic;
import common.logic.external.base.AbstractAction;
import common.logic.external.io.result.HttpAppIconDetialDownloadResult;
import common.system.LenjoyService;
import common.util.CommonUtil;
import common.util.LenjoyLog;
import common.util.NetworkUtil;
import common.util.Util;
import common.consts.DefaultConsts;

import java.io.File;

/** 应用软件下载图标 */
public class HttpAppDetialIconDownloadAction extends AbstractAction<LenjoyService> {

	public HttpAppDetialIconDownloadAction(LenjoyService baseService) {
		super(baseService);
	}

	@Override
	public boolean ioHandle(ITaskResult taskResult, TaskService service) {
		boolean result = true;
		switch (taskResult.getSerialNum()) {
		// This literal must equal the serial number that HttpAppIconDetialDownloadResult reports,
		// since it is not read from that class.
		case -12261:
			LenjoyLog.e("back", "======================image iohandle===============");
			HttpAppIconDetialDownloadResult cmd = (HttpAppIconDetialDownloadResult) taskResult;
			// The key is cleared before the file check, so a download that left no file can be
			// requested again.
			SharedStatic.appIconMap.remove(cmd.key);// 删除
			
			if (cmd.file != null && cmd.file.exists()) {
				Bundle bundle = new Bundle();
				bundle.putString("icon_path", cmd.file.getPath());
				bundle.putInt("message_id", cmd.message_id);
				bService.dispatchEvent(DefaultConsts.UPDATEUI_DOWNLOAD_DETIAL_ICON, bundle);
			}
			
			break;
		default:
			result = false;
			break;
		}
		return result;
	}

	@Override
	public boolean exceptionCaught(ITaskResult taskResult, TaskService service) {
		boolean result = true;
		switch (taskResult.getSerialNum()) {
		case -12261:
			// Relies on the error message being the download key, and any other message leaves the
			// key registered so later requests for it are dropped.
			SharedStatic.appIconMap.remove(taskResult.getError().getMessage());// 删除
			break;
		default:
			result = false;
			break;
		}
		return result;	
	}

	@Override
	public void create() {
		
	}

	@Override
	public <E> void start(E parames) {
		if (parames instanceof Bundle) {
			Bundle bundle = (Bundle)parames;
			// The one-argument form passes flags 0, and doDownload does not read flags.
			doDownload(bundle, 0);
		}
	}

	@Override
	public <E> void start(E parames, int flags) {
		if (parames instanceof Bundle) {
			Bundle bundle = (Bundle)parames;
			doDownload(bundle, flags);
		}
	}


	private void doDownload(Bundle bundle, int flags) {
		String key = bundle.getString("app_download_key");
			
		// A key that is already present means a download for it is pending, so this request is
		// dropped.
		if (!SharedStatic.appIconMap.containsKey(key)) {
			
			int message_id = bundle.getInt("message_id");
			String filename = bundle.getString("filename");
			
			String fileurl = bundle.getString("file_url");
			String finalUrl=fileurl;
			
			String path = CommonUtil.getWritePath(filename);
			// With no write path or no network, nothing is queued and no key is registered, so a
			// later call can try again.
			if (Util.isNotEmpty(path)) {
				if(NetworkUtil.isNetAvailable(bService)){
					HttpAppIconDetialDownloadResult httpDownloadResult = new HttpAppIconDetialDownloadResult(finalUrl);
					httpDownloadResult.message_id = message_id;
					httpDownloadResult.file = new File(path);
					httpDownloadResult.key = key;
					// Registered just before queuing, and only ioHandle or exceptionCaught removes
					// it.
					SharedStatic.appIconMap.put(key, key);
					bService.ioService.requestService(new HttpTask(httpDownloadResult), getBindSerial());
				}
			}
		}
	}
}
