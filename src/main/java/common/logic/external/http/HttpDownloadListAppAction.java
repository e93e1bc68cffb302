/*
 * Starts APK downloads for list entries and relays their progress and failure to the UI. start
 * hands a Bundle to doDownload, which records an AppDownloadInfo in SharedStatic.appDownloadMap
 * under the download key and queues an HttpTask tagged with this action's bound serial. Progress
 * results with serial -12241 come back through ioHandle, which looks the key up in that map,
 * updates its progress and dispatches two UI events. exceptionCaught removes the entry and
 * dispatches a FAIL status. The map is the shared state, and an entry lives there from the request
 * until completion or failure.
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
import common.logic.external.io.result.HttpDownloadListDownloadResult;
import common.system.LenjoyService;
import common.util.CommonUtil;
import common.util.Util;
import common.consts.DefaultConsts;

import java.io.File;

public class HttpDownloadListAppAction extends AbstractAction<LenjoyService>
{
	public HttpDownloadListAppAction(LenjoyService baseService)
	{
		super(baseService);
	}
	
	@Override
	public boolean ioHandle(ITaskResult message, TaskService service)
	{
		boolean ioHandle = true;
		switch (message.getSerialNum())
		{
			// Each progress report arrives here; the bundle is filled before the map check but is
			// only dispatched while the key is still registered.
			case -12241:
				HttpDownloadListDownloadResult cmd = (HttpDownloadListDownloadResult) message;
				Bundle bundle = new Bundle();
				bundle.putString("app_download_key", cmd.info.key);
				bundle.putString("app_download_apppath", cmd.file.getPath());
				bundle.putInt("app_download_progress", cmd.progress);
				bundle.putInt("app_download_status", Download_Status_enum.DOWNLOADING.getValue());
				bundle.putInt("app_download_fatherindex", cmd.info.fatherIndex);
				bundle.putInt("app_download_childindex", cmd.info.childIndex);
				bundle.putString("app_download_name", cmd.info.name);
				// The size is read from the file on disk only once progress reaches 100, so
				// earlier reports carry no size key.
				if(cmd.progress==100){
					bundle.putInt("app_download_size", (int)(cmd.file.length()));
				}
				bundle.putInt("app_download_type", cmd.info.type.getValue());
				AppDownloadInfo info = SharedStatic.appDownloadMap.get(cmd.info.key);
				if (info == null) { // 已取消：停止下载
					cmd.canceled = true;
					// Returning true claims the result without dispatching any UI event.
					return true;
				}
				// Keeping info.progress current lets a later failure report the last known
				// percentage.
				info.progress = cmd.progress;
				if (cmd.progress == 100) { // 下载完成，可以再次下载
					SharedStatic.appDownloadMap.remove(cmd.info.key);
				}
				bService.dispatchEvent(DefaultConsts.UPDATEUI_APP_DOWNLOAD_BASE, bundle);
				bService.dispatchEvent(DefaultConsts.UPDATEUI_APP_DOWNLOAD_APPSCORE, bundle);
				break;
			default:
				// Any other serial number is reported as not handled by this action.
				ioHandle = false;
		}
		return ioHandle;
	}
	
	@Override
	public boolean exceptionCaught(ITaskResult taskResult, TaskService service)
	{
		boolean ioHandle = true;
		switch (taskResult.getSerialNum())
		{
			case -12241:
				{
					// the error message carries the download key
					String key = taskResult.getError().getMessage();
					// remove both fetches and unregisters the entry, so a second failure for the
					// same key finds nothing and dispatches nothing, and the key is freed for a
					// new start.
					AppDownloadInfo info = SharedStatic.appDownloadMap.remove(key);
					if (info != null)
					{
						// Only fields held in AppDownloadInfo are sent; unlike progress events
						// there is no path, name or size.
						Bundle bundle = new Bundle();
						bundle.putString("app_download_key", info.key);
						bundle.putInt("app_download_status", Download_Status_enum.FAIL.getValue());
						bundle.putInt("app_download_progress", info.progress);
						bundle.putInt("app_download_fatherindex", info.fatherIndex);
						bundle.putInt("app_download_childindex", info.childIndex);
						bundle.putInt("app_download_type", info.type.getValue());
						bService.dispatchEvent(DefaultConsts.UPDATEUI_APP_DOWNLOAD_BASE, bundle);
						bService.dispatchEvent(DefaultConsts.UPDATEUI_APP_DOWNLOAD_APPSCORE, bundle);
					}
				}
				break;
			default:
				ioHandle = false;
		}
		return ioHandle;
	}
	
	@Override
	public void create()
	{

	}
	
	@Override
	public <E> void start(E e)
	{
		if(e instanceof Bundle){
			Bundle bundle = (Bundle) e;
			doDownload(bundle, 0);
		}
	}
	@Override
	public <E> void start(E e, int time)
	{
		if(e instanceof Bundle){
			Bundle bundle = (Bundle) e;
			doDownload(bundle, time);
		}
	}
	
	private void doDownload(Bundle bundle, int time){
		String key = bundle.getString("app_download_key");
		String name = bundle.getString("app_name");
		int size = bundle.getInt("app_size");
		String filePath = CommonUtil.getWritePath(name + ".apk");
		// The key must not already be downloading, a write path must exist, and the name must not
		// hold a '..' segment. Backslashes become slashes and the name is wrapped in slashes so
		// edge segments match too: 'a\..\b' becomes '/a/../b/' and is rejected, while '..a'
		// becomes '/..a/' and passes. A null name passes this check.
		if (!SharedStatic.appDownloadMap.containsKey(key) && Util.isNotEmpty(filePath)
				&& (name == null || !("/" + name.replace('\\', '/') + "/").contains("/../")))
		{
			HttpDownloadListDownloadResult httpDownloadResult = new HttpDownloadListDownloadResult(bundle.getString("app_download_url"));
			httpDownloadResult.info = new AppDownloadInfo();
			httpDownloadResult.info.key = key;
			httpDownloadResult.key = key;
			httpDownloadResult.info.name = name;
			httpDownloadResult.info.size = size;
			httpDownloadResult.info.progress = 0;
			httpDownloadResult.info.status = Download_Status_enum.NORMAL;
			httpDownloadResult.info.fatherIndex = bundle.getInt("app_download_fatherindex");
			httpDownloadResult.info.childIndex = bundle.getInt("app_download_childindex");
			httpDownloadResult.info.type = App_Type_enum.valueOf(bundle.getInt("app_download_type"));
			httpDownloadResult.file = new File(filePath);
			// Any earlier file at the path is deleted so the download starts from an empty file.
			httpDownloadResult.file.delete();
			// The entry is registered before the request so progress results find it and a
			// repeated start with the same key is ignored.
			SharedStatic.appDownloadMap.put(key, httpDownloadResult.info);
			bService.ioService.requestService(new HttpTask(httpDownloadResult, true, size, 30, 60), getBindSerial());			
		}
	}
}
