package common.logic.external.io.action;

import android.os.Bundle;

import common.bean.enums.Msg_status_enum;
import common.data.dao.Message_History_View_Dao;
import common.base.core.task.TaskService;
import common.base.core.task.infc.ITaskResult;
import common.base.io.net.socket.SocketTask;
import common.logic.external.base.AbstractAction;
import common.logic.io.net.protocol.cmd.ECP_SendIM;
import common.system.LenjoyService;

import java.util.HashMap;
import java.util.Map;

/**
 * 发送IM：成功 258、失败 259，带回 message_id 与 recv_msgid
 */
public class SendIMAction extends AbstractAction<LenjoyService> {
	/** recv_msgid → message_id(数据库中的消息) */
	private final Map<String, Integer> sending = new HashMap<String, Integer>();

	public SendIMAction(LenjoyService baseService) {
		super(baseService);
	}

	@Override
	public boolean ioHandle(ITaskResult message, TaskService service) {
		boolean isHandled = true;
		switch (message.getSerialNum()) {
		case 6:
			ECP_SendIM cmd = (ECP_SendIM) message;
			reply(cmd.seq, cmd.ok);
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
		case 6:
			// 超时或未连接
			ECP_SendIM cmd = (ECP_SendIM) ((SocketTask) taskResult).toWrite;
			reply(cmd.seq, false);
			break;
		default:
			isHandled = false;
		}
		return isHandled;
	}

	private void reply(String recvMsgId, boolean ok) {
		Integer messageId;
		synchronized (sending) {
			messageId = sending.remove(recvMsgId);
		}
		Bundle bundle = new Bundle();
		bundle.putInt("message_id", messageId == null ? 0 : messageId);
		bundle.putString("recv_msgid", recvMsgId);
		bundle.putBoolean("ok", ok);
		if (messageId != null) {
			new Message_History_View_Dao(bService).updateStatus(messageId, ok ? Msg_status_enum.sent.getValue() : Msg_status_enum.fail.getValue());
		}
		bService.dispatchEvent(ok ? 258 : 259, bundle);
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
		String recvMsgId = bundle.getString("recv_msgid");
		synchronized (sending) {
			sending.put(recvMsgId, bundle.getInt("message_id"));
		}
		ECP_SendIM im = new ECP_SendIM(recvMsgId, bundle.getString("reciever"), bundle.getString("content"));
		im.setMulti(bundle.getBoolean("isMulti", false));
		bService.ioService.requestService(bService.socketIoSession, bService.socketFilter, im,
				getBindSerial(), false, 20, bService.socketTimeOut);
	}

	@Override
	public <E> void start(E e, int time) {

	}
}
