/*
 * Downloads an APK file over HTTP and reports progress and failure to two UI events. start
 * validates the request, creates an AppDownloadInfo, stores it in SharedStatic.appDownloadMap
 * under the download key and submits an HttpTask. ioHandle then mirrors each progress update into
 * the map and the UI, and exceptionCaught reports FAIL. The shared map does three jobs: a present
 * key blocks a duplicate start, a key removed elsewhere makes the next progress callback cancel
 * the task, and removal at 100 or on failure lets the same key be downloaded again.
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
import common.logic.external.io.result.HttpAppApkDownloadResult;
import common.system.LenjoyService;
import common.util.CommonUtil;
import common.util.Util;
import common.consts.DefaultConsts;

import java.io.File;

public class DownloadApkAction extends AbstractAction<LenjoyService> {
	
	public DownloadApkAction(LenjoyService baseService) {
		super(baseService);
	}
	@Override
	public <E> void start(E obj) {
		if (obj == null || !(obj instanceof Bundle)) {
			return;
		}
		Bundle args = (Bundle) obj;
		String key = args.getString("app_download_key");
		String fileName = args.getString("app_name");
		int fileSize = args.getInt("app_size");
		// A missing app_name still forms a name, since string concatenation turns null into
		// "null.apk".
		String apkName = fileName + ".apk";
		if (!isPlainFileName(apkName)) {
			return;
		}
		String path = CommonUtil.getWritePath(apkName);
		if (!SharedStatic.appDownloadMap.containsKey(key)
				&& Util.isNotEmpty(path)) {
			HttpAppApkDownloadResult result = new HttpAppApkDownloadResult(args.getString("app_download_url"));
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
			// Any earlier file at the path is removed so the download starts from an empty file;
			// the boolean result is not checked.
			result.file.delete();
			
			// The entry is registered before the task is submitted so the first progress callback
			// finds it and does not treat the download as canceled.
			SharedStatic.appDownloadMap.put(key, result.info);
			bService.ioService.requestService(
					new HttpTask(result, true, fileSize, 30, 60),
					getBindSerial());
		}
	}

	@Override
	public <E> void start(E obj, int flag) {
	}

	/**
	 * This is true only when the name has no directory part. For "../x.apk", getName returns
	 * "x.apk", which differs, so the request is dropped before a path is built.
	 */
	private static boolean isPlainFileName(String name) {
		return new File(name).getName().equals(name);
	}

	@Override
	public boolean ioHandle(ITaskResult result, TaskService taskService) {
		switch (result.getSerialNum()) {
			case -12264:
				HttpAppApkDownloadResult cmd = (HttpAppApkDownloadResult) result;
				Bundle rsp = new Bundle();
				rsp.putString("app_download_key",cmd.info.key);
				rsp.putString("app_download_apppath", cmd.file.getPath());
				rsp.putInt("app_download_progress", cmd.progress);
				// Status stays DOWNLOADING even at 100; completion shows as progress 100 plus
				// app_download_size, taken from the file's actual length.
				rsp.putInt("app_download_status",
						Download_Status_enum.DOWNLOADING.getValue());
				rsp.putInt("app_download_fatherindex", cmd.info.fatherIndex);
				rsp.putInt("app_download_childindex", cmd.info.childIndex);
				rsp.putString("app_download_name",cmd.info.name);
				if(cmd.progress == 100){
					rsp.putInt("app_download_size", (int)cmd.file.length());
				}
				rsp.putInt("app_download_type", cmd.info.type.getValue());
				AppDownloadInfo info = SharedStatic.appDownloadMap.get(cmd.info.key);
				if (info == null) { // 已取消：停止下载
					cmd.canceled = true;
					return true;
				}
				info.progress = cmd.progress;
				if (cmd.progress == 100) { // 下载完成，可以再次下载
					SharedStatic.appDownloadMap.remove(cmd.info.key);
				}
				bService.dispatchEvent(DefaultConsts.UPDATEUI_APP_DOWNLOAD_BASE, rsp);
				bService.dispatchEvent(DefaultConsts.UPDATEUI_APP_DOWNLOAD_SYSTEM, rsp);
				return true;
		}
		return false;
	}

	@Override
	public boolean exceptionCaught(ITaskResult result, TaskService taskService) {
		switch (result.getSerialNum()) {
			case -12264:
				// the failed task reports its download key as the error message
				String key = result.getError().getMessage();
				// remove returns null if the entry was already dropped by cancel or completion. In
				// that case no FAIL event is sent, yet the failure still counts as handled.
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
					bService.dispatchEvent(DefaultConsts.UPDATEUI_APP_DOWNLOAD_SYSTEM, rsp);
				}
				return true;
		}
		return false;
	}

	@Override
	public void create() {
	}
}
