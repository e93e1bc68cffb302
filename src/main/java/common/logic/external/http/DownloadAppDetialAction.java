/*
 * Downloads an app file from the app detail flow, reporting to the base download event and the
 * detail-app event. start(obj) forwards to start(obj, 0), which passes a Bundle to doDownload.
 * doDownload registers an AppDownloadInfo in SharedStatic.appDownloadMap and submits an HttpTask.
 * ioHandle mirrors progress into that entry and the UI, and exceptionCaught reports FAIL. The map
 * is the same one DownloadApkAction uses, so a key active in either action blocks a new start in
 * both, and removing the key cancels the transfer at its next progress callback.
 */
package common.logic.external.http;

import android.os.Bundle;

import common.base.core.task.TaskService;
import common.base.core.task.infc.ITaskResult;
import common.bean.AppDownloadInfo;
import common.bean.enums.App_Type_enum;
import common.bean.enums.Download_Status_enum;
import common.consts.SharedStatic;
import common.logic.external.base.AbstractAction;
import common.logic.external.io.result.HttpAppDetialDownloadResult;
import common.system.LenjoyService;
import common.util.CommonUtil;
import common.util.Util;
import common.consts.DefaultConsts;

import java.io.File;

public class DownloadAppDetialAction extends AbstractAction<LenjoyService>{

	public DownloadAppDetialAction(LenjoyService baseService) {
		super(baseService);
	}

	@Override
	public boolean ioHandle(ITaskResult result, TaskService taskService) {
		switch (result.getSerialNum()) {
		// Only results with serial -12265 are handled here; others return false.
		case -12265:
			HttpAppDetialDownloadResult cmd = (HttpAppDetialDownloadResult) result;
			Bundle rsp = new Bundle();
			rsp.putString("app_download_key",cmd.info.key);
			rsp.putString("app_download_apppath", cmd.file.getPath());
			rsp.putInt("app_download_progress", cmd.progress);
			rsp.putInt("app_download_status",
					Download_Status_enum.DOWNLOADING.getValue());
			rsp.putInt("app_download_fatherindex", cmd.info.fatherIndex);
			rsp.putInt("app_download_childindex", cmd.info.childIndex);
			rsp.putString("app_download_name",cmd.info.name);
			// Size is reported only at completion, cast to int from the file's length in bytes.
			if(cmd.progress == 100){
				rsp.putInt("app_download_size", (int)cmd.file.length());
			}
			rsp.putInt("app_download_type", cmd.info.type.getValue());
			AppDownloadInfo info = SharedStatic.appDownloadMap.get(cmd.info.key);
			if (info == null) { // 已取消：停止下载
				cmd.canceled = true;
				return true;
			}
			// The map entry keeps the latest progress so a later FAIL event can report how far the
			// download got.
			info.progress = cmd.progress;
			if (cmd.progress == 100) { // 下载完成，可以再次下载
				SharedStatic.appDownloadMap.remove(cmd.info.key);
			}
			bService.dispatchEvent(DefaultConsts.UPDATEUI_APP_DOWNLOAD_BASE, rsp);
			bService.dispatchEvent(DefaultConsts.UPDATEUI_APP_DOWNLOAD_DETIAL_APP, rsp);
			return true;
		}
		return false;
	}
	
	@Override
	public boolean exceptionCaught(ITaskResult result, TaskService taskService) {
		switch (result.getSerialNum()) {
		case -12265:
			// the failed task reports its download key as the error message
			String key = result.getError().getMessage();
			// If the entry is gone because it was canceled or already completed, no event is sent,
			// but the result still counts as handled.
			AppDownloadInfo info = SharedStatic.appDownloadMap.remove(key);
			if (info != null) {
				Bundle rsp = new Bundle();
				rsp.putString("app_download_key",info.key);
				rsp.putInt("app_download_status",
						Download_Status_enum.FAIL.getValue());
				rsp.putInt("app_download_progress", info.progress);
				rsp.putInt("app_download_fatherindex", info.fatherIndex);
				rsp.putInt("app_download_childindex", info.childIndex);
				rsp.putInt("app_download_type", info.type.getValue());
				bService.dispatchEvent(DefaultConsts.UPDATEUI_APP_DOWNLOAD_BASE, rsp);
				bService.dispatchEvent(DefaultConsts.UPDATEUI_APP_DOWNLOAD_DETIAL_APP, rsp);
			}
			return true;
		}
		return false;
	}

	@Override
	public void create() {
		
	}

	@Override
	public <E> void start(E obj) {
		start(obj, 0);
	}

	@Override
	public <E> void start(E obj, int flag) {
		// A null or non-Bundle argument is ignored.
		if(obj instanceof Bundle){
			Bundle args = (Bundle)obj;
			doDownload(args, flag);
		}
	}
	
	private static boolean isPlainFileName(String name) {
		return new File(name).getName().equals(name);
	}
	
	private void doDownload(Bundle args, int flag){
		String key = args.getString("app_download_key");
		String fileName = args.getString("app_name");
		int fileSize = args.getInt("app_size");
		String apkName = fileName + ".apk";
		// A name with a directory part, such as "a/b", fails this check because the built name no
		// longer matches its last path segment, so the request is dropped before a write path is
		// resolved.
		if (!isPlainFileName(apkName)) {
			return;
		}
		String path = CommonUtil.getWritePath(apkName);
		// An empty write path or a key already in the map drops the request silently.
		if (!SharedStatic.appDownloadMap.containsKey(key)
				&& Util.isNotEmpty(path)) {
			HttpAppDetialDownloadResult result = new HttpAppDetialDownloadResult(args.getString("app_download_url"));
			result.info = new AppDownloadInfo();
			result.info.key = key;
			result.key = key;
			result.info.name = fileName;
			result.info.size = fileSize;
			result.info.progress = 0;
			result.info.status = common.bean.enums.Download_Status_enum.NORMAL;
			result.info.fatherIndex = args.getInt("app_download_fatherindex");
			result.info.childIndex = args.getInt("app_download_childindex");
			result.info.type = App_Type_enum.valueOf(args.getInt("app_download_type"));
			result.file = new File(path);
			// Deleting any previous file first makes the download start from an empty file.
			result.file.delete();
			
			SharedStatic.appDownloadMap.put(key, result.info);
			bService.ioService.requestService(
					new HttpTask(result, true, fileSize, 30, 60),
					getBindSerial());
		}
	}

}
