/*
 * Downloads an apk described by a Bundle over HTTP and reports its progress and failure as UI
 * events. Starting a download checks the file name and resolves a writable path. It skips keys
 * already in SharedStatic.appDownloadMap, deletes any old file, registers an AppDownloadInfo under
 * the key and submits an HttpTask bound to this action. Results under serial -12241 update the
 * shared entry and dispatch two events; a missing entry marks the result canceled, and reaching
 * 100 removes the entry. Errors under the same serial look up the key from the exception message
 * and report FAIL.
 */
package common.logic.external.io.action;

import android.os.Bundle;

import common.base.core.task.TaskService;
import common.base.core.task.infc.ITaskResult;
import common.bean.AppDownloadInfo;
import common.bean.enums.App_Type_enum;
import common.bean.enums.Download_Status_enum;
import common.consts.SharedStatic;
import common.logic.external.base.AbstractAction;
import common.logic.external.http.HttpTask;
import common.logic.external.io.result.HttpDownloadDayAnnounceResult;
import common.system.LenjoyService;
import common.util.CommonUtil;
import common.util.Util;
import common.consts.DefaultConsts;

import java.io.File;

public class HttpDownloadDayAnnounceAction extends AbstractAction<LenjoyService>{
	public HttpDownloadDayAnnounceAction(LenjoyService baseService) {
		super(baseService);
	}

	@Override
	public boolean ioHandle(ITaskResult message, TaskService service) {
		boolean ioHandle = true;
		switch (message.getSerialNum()) {
		// Progress reports of the running download arrive under this serial.
		case -12241:
			HttpDownloadDayAnnounceResult cmd = (HttpDownloadDayAnnounceResult)message;
			Bundle bundle = new Bundle();
			bundle.putString( "app_download_key" , cmd.info.key );
			bundle.putString( "app_download_apppath" , cmd.file.getPath() );
			bundle.putInt( "app_download_progress" , cmd.progress );
			bundle.putInt( "app_download_status" , Download_Status_enum.DOWNLOADING.getValue() );
			bundle.putInt( "app_download_fatherindex" , cmd.info.fatherIndex );
			bundle.putInt( "app_download_childindex" , cmd.info.childIndex );
			bundle.putString( "app_download_name" , cmd.info.name);
			// The file length is read only once progress reaches 100, so earlier events carry no
			// size.
			if(cmd.progress == 100){
				bundle.putInt("app_download_size",  (int)cmd.file.length()); 
			}
			bundle.putInt("app_download_type", cmd.info.type.getValue());
			AppDownloadInfo info = SharedStatic.appDownloadMap.get(cmd.info.key);
			// The entry was removed from the shared map elsewhere; the flag is set on the result,
			// and the bundle built above is dropped without dispatching.
			if (info == null) { // 已取消：停止下载
				cmd.canceled = true;
				return true;
			}
			info.progress = cmd.progress;
			if (cmd.progress == 100) { // 下载完成，可以再次下载
				// Removed before dispatch, yet the events below still report progress 100; removal
				// lets doDownload accept the same key again.
				SharedStatic.appDownloadMap.remove(cmd.info.key);
			}
			
			/**
			 * 正在下载
			 */
			bService.dispatchEvent(DefaultConsts.UPDATEUI_APP_DOWNLOAD_BASE, bundle);
			/**
			 * 需要更新下载比例
			 */
			bService.dispatchEvent(DefaultConsts.UPDATEUI_APP_DOWNLOAD_IM_DAILY, bundle);
			
			break;
		default:
			ioHandle = false;
			break;
		}
		return ioHandle;
	}

	@Override
	public boolean exceptionCaught(ITaskResult taskResult, TaskService service) {
		boolean ioHandle = true;
		switch (taskResult.getSerialNum()) {
			case -12241:
				// The download key is expected as the error message; if no entry matches, because
				// it was canceled or already finished, nothing is dispatched.
				String key = taskResult.getError().getMessage();
				// Removing the entry frees the key, so a retry is not rejected by the duplicate
				// check in doDownload.
				AppDownloadInfo info = SharedStatic.appDownloadMap.remove( key );
				if ( info != null ) {
					Bundle bundle = new Bundle();
					bundle.putString( "app_download_key" , info.key );
					bundle.putInt( "app_download_status" , Download_Status_enum.FAIL.getValue() );
					bundle.putInt( "app_download_progress" , info.progress );
					bundle.putInt( "app_download_fatherindex" , info.fatherIndex);
					bundle.putInt( "app_download_childindex" , info.childIndex);
					bundle.putInt("app_download_type", info.type.getValue());

					/**
					 * 下载失败
					 */
					bService.dispatchEvent(DefaultConsts.UPDATEUI_APP_DOWNLOAD_BASE, bundle);
					/**
					 * 需要更新下载比例
					 */
					bService.dispatchEvent(DefaultConsts.UPDATEUI_APP_DOWNLOAD_IM_DAILY, bundle);
				}
				
				break;
			default:
				ioHandle = false;
		}
		return ioHandle;
	}

	@Override
	public void create() {

	}

	@Override
	public <E> void start(E e) {
		// Delegates with a time of 0.
		start( e , 0 );
	}

	@Override
	public <E> void start(E e, int time) {
		// A null or non-Bundle argument is ignored silently.
		if(e != null && e instanceof Bundle) {
			Bundle bundle = (Bundle) e;
			doDownload( bundle , time );
		}
	}

	private void doDownload( Bundle bundle , int time ) {
		String key = bundle.getString( "app_download_key" );
		String name =  bundle.getString("app_name");
		int size = bundle.getInt("app_size");
		String fileName = name + ".apk";
		// File.getName keeps only the last path segment, so a name with a separator is rejected:
		// "x/y" gives "x/y.apk" against "y.apk". A null name becomes "null.apk" and passes.
		if(!fileName.equals(new File(fileName).getName())){
			return;
		}
		// An empty path means no usable storage location, so nothing is downloaded.
		String filePath = CommonUtil.getWritePath(fileName);
		
		//文件存储路径不正确
		if(Util.isEmpty(filePath)){
			return;
		}
		// Only one download per key runs at a time; repeated starts with the same key are ignored
		// until the entry is removed.
		if ( SharedStatic.appDownloadMap.containsKey( key )) {
			return;
		}

		HttpDownloadDayAnnounceResult httpDownloadResult = new HttpDownloadDayAnnounceResult( bundle.getString("app_download_url"));
		httpDownloadResult.info = new AppDownloadInfo();
		httpDownloadResult.info.key = key;
		// The key is set on both the result and its info because ioHandle reads cmd.info.key.
		httpDownloadResult.key = key;
		httpDownloadResult.info.name = name;
		httpDownloadResult.info.size = size;
		httpDownloadResult.info.progress = 0;
		httpDownloadResult.info.status = Download_Status_enum.NORMAL;
		httpDownloadResult.info.fatherIndex = bundle.getInt("app_download_fatherindex");
		httpDownloadResult.info.childIndex = bundle.getInt("app_download_childindex");
		httpDownloadResult.info.type = App_Type_enum.valueOf(bundle.getInt("app_download_type"));
		httpDownloadResult.file = new File(filePath);
		// Any file already at the path is removed before downloading, and the return value is not
		// checked.
		httpDownloadResult.file.delete(); //删除旧的文件
		// Registered before the request is sent, so the first progress report finds the entry;
		// otherwise ioHandle would treat the download as canceled.
		SharedStatic.appDownloadMap.put( key , httpDownloadResult.info);
		bService.ioService.requestService( (new HttpTask(httpDownloadResult,true , size , 30 , 60)),getBindSerial() );
	}
}
