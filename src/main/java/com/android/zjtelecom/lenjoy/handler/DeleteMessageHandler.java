package com.android.zjtelecom.lenjoy.handler;

import android.content.Context;

import com.android.agnetty.core.event.ExceptionEvent;
import com.android.agnetty.core.event.MessageEvent;
import com.android.agnetty.future.local.LocalHandler;
import com.android.zjtelecom.lenjoy.dao.MessageDao;
import com.android.zjtelecom.lenjoy.ui.list.MessageHistory;

/**
 * 删除一条聊天记录
 */
public class DeleteMessageHandler extends LocalHandler {

	private MessageDao messageDao;

	public DeleteMessageHandler(Context context) {
		super(context);
		messageDao = new MessageDao(context);
	}

	@Override
	public void onHandle(MessageEvent evt) throws Exception {
		MessageHistory message = (MessageHistory) evt.getData();
		evt.getFuture().commitComplete(messageDao.deleteMessage(message));
	}

	@Override
	public void onException(ExceptionEvent evt) {
		evt.getFuture().commitException(null, evt.getException());
	}

	@Override
	public void onDispose() {
	}
}
