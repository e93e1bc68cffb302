/*
 * Marks every stored message as read, then loads one page of history for the current account and
 * completes the future with the list.
 */
package com.android.zjtelecom.lenjoy.handler;

import android.content.Context;

import com.android.agnetty.core.event.ExceptionEvent;
import com.android.agnetty.core.event.MessageEvent;
import com.android.agnetty.future.local.LocalHandler;
import com.android.zjtelecom.lenjoy.dao.MessageDao;
import com.android.zjtelecom.lenjoy.pojo.Global;
import com.android.zjtelecom.lenjoy.ui.list.MessageHistory;

import java.util.List;
import java.util.Map;

public class SearchMessageHandler extends LocalHandler {

	private MessageDao messageDao;

	public SearchMessageHandler(Context context) {
		super(context);
		messageDao = new MessageDao(context);
	}

	@Override
	public void onHandle(MessageEvent evt) throws Exception {
		// Each search clears the unread state, even when the page it returns is empty.
		messageDao.updateAllMsgAsReaded();
		@SuppressWarnings("unchecked")
		Map<String, String> data = (Map<String, String>) evt.getData();
		// The "minID" entry is passed in the page-number position of searchHistory. Both values
		// stay strings and are null if the map lacks them.
		String pageNum = data.get("minID");
		String pageSize = data.get("pageSize");
		List<MessageHistory> list = messageDao.searchHistory(Global.mAccount,
				pageNum, pageSize);
		evt.getFuture().commitComplete(list);
	}

	@Override
	public void onException(ExceptionEvent evt) {
	}

	@Override
	public void onDispose() {
	}
}
