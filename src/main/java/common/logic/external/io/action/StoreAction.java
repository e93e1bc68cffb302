package common.logic.external.io.action;

import android.content.Context;
import android.os.Bundle;

import common.base.core.task.TaskService;
import common.base.core.task.infc.ITaskResult;
import common.base.io.net.socket.SocketTask;
import common.bean.Message_History;
import common.bean.enums.Store_UrlType_enum;
import common.consts.SharedStatic;
import common.data.dao.Message_History_View_Dao;
import common.logic.external.base.AbstractAction;
import common.logic.io.net.protocol.cmd.ECP_Store;
import common.system.LenjoyService;
import common.consts.DefaultConsts;

import java.util.HashMap;
import java.util.Map;

/**
 * 查询文件存储(上传)地址：应答记入 SharedStatic.store_url_map，并以 -4090 通知；请求带着附件时接着上传(-4076)
 */
public class StoreAction extends AbstractAction<LenjoyService> {

	public StoreAction(LenjoyService baseService) {
		super(baseService);
	}

	/** recv_msgid → 地址取得后要上传的附件 */
	private final Map<String, Bundle> uploads = new HashMap<String, Bundle>();

	/**
	 * 为一条消息查询多媒体文件的上传地址；查到这条消息的附件时一并带上，地址取得后接着上传
	 */
	public static Bundle findStoreUrl(Context context, String msgRecvId) {
		Bundle bundle = new Bundle();
		bundle.putString("recv_msgid", msgRecvId);
		bundle.putString("type", Store_UrlType_enum.Media_TYPE.getValue());
		Message_History message = new Message_History_View_Dao(context).getMessage_History(msgRecvId);
		if (message != null && message.attachment != null) {
			bundle.putInt("message_id", message.id);
			bundle.putString("file_path", message.attachment.filePath);
			bundle.putString("ecp_account", message.user_id);
		}
		return bundle;
	}

	@Override
	public boolean ioHandle(ITaskResult message, TaskService service) {
		boolean isHandled = true;
		switch (message.getSerialNum()) {
		case 7:
			ECP_Store cmd = (ECP_Store) message;
			Bundle upload;
			synchronized (uploads) {
				upload = uploads.remove(cmd.seq);
			}
			if (cmd.ok) {
				SharedStatic.store_url_map.put(cmd.type, cmd.url);
				if (upload != null) {
					bService.sendECPCMD(DefaultConsts.UPDATE_HTTP_STATUS, HttpUploadAction.class.getName(), upload);
				}
			}
			Bundle bundle = new Bundle();
			bundle.putBoolean("ok", cmd.ok);
			bundle.putString("type", cmd.type);
			bundle.putString("url", cmd.url);
			bundle.putString("recv_msgid", cmd.seq);
			bService.dispatchEvent(DefaultConsts.UPDATEUI_STORE, bundle);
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
		case 7:
			ECP_Store cmd = (ECP_Store) ((SocketTask) taskResult).toWrite;
			synchronized (uploads) {
				uploads.remove(cmd.seq);
			}
			Bundle bundle = new Bundle();
			bundle.putBoolean("ok", false);
			bundle.putString("type", cmd.type);
			bundle.putString("recv_msgid", cmd.seq);
			bService.dispatchEvent(DefaultConsts.UPDATEUI_STORE, bundle);
			break;
		default:
			isHandled = false;
		}
		return isHandled;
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
		if (bundle.getString("file_path") != null) {
			synchronized (uploads) {
				uploads.put(bundle.getString("recv_msgid"), bundle);
			}
		}
		bService.ioService.requestService(bService.socketIoSession, bService.socketFilter,
				new ECP_Store(bundle.getString("recv_msgid"), bundle.getString("type")),
				getBindSerial(), false, 20, bService.socketTimeOut);
	}

	@Override
	public <E> void start(E e, int time) {

	}
}
