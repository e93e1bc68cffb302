/*
 * Turns an incoming message in JSON into a stored, unread message-history entry and hands it to
 * the future. The server's "type" code is remapped to a MessageType id, and the matching
 * MessageType builds the object from the JSON. The object is then saved through a MessageDao
 * before the future completes.
 */
package com.android.zjtelecom.lenjoy.handler;

import android.content.Context;

import com.android.agnetty.core.event.ExceptionEvent;
import com.android.agnetty.core.event.MessageEvent;
import com.android.agnetty.future.local.LocalHandler;
import com.android.zjtelecom.lenjoy.dao.MessageDao;
import com.android.zjtelecom.lenjoy.pojo.EMessageStatus;
import com.android.zjtelecom.lenjoy.ui.list.MessageHistory;
import com.android.zjtelecom.lenjoy.ui.list.MessageType;

import common.util.LenjoyLog;

import org.json.JSONObject;

public class ReceiveIMHandler extends LocalHandler {

	private MessageDao messageDao;

	public ReceiveIMHandler(Context context) {
		super(context);
		messageDao = new MessageDao(context);
	}

	@Override
	public void onHandle(MessageEvent evt) throws Exception {
		String msg = (String) evt.getData();
		JSONObject bodyJSON = new JSONObject(msg);
		int typeId = bodyJSON.getInt("type");
		// Types 1 to 5 shift up by three, so 2 becomes 5. Type 6 picks the multiple or single
		// activity type by whether an "ACTIVITYS" key exists. Any other value passes unchanged to
		// MessageType.valueOf.
		switch (typeId) {
		case 1:
			typeId=4;
			break;
		case 2:
			typeId=5;
			break;
		case 3:
			typeId=6;
			break;
		case 4:
			typeId=7;
			break;
		case 5:
			typeId=8;
			break;
		case 6:
			boolean isMultiple = bodyJSON.has("ACTIVITYS");
			if (isMultiple) {
				typeId = MessageType.IN_ACTIVITY_MULTIPLE.getTypeId();
			} else {
				typeId = MessageType.IN_ACTIVITY.getTypeId();
			}
			break;
		}
		MessageType type = MessageType.valueOf(typeId);
		MessageHistory message = type.loadByJSON(mContext, bodyJSON);
		// The status is forced to unreaded before saving, whatever the JSON held.
		message.status = EMessageStatus.unreaded;
		message.save(messageDao);
		evt.getFuture().commitComplete(message);
	}

	@Override
	public void onException(ExceptionEvent evt) {
		// Only logs the failure, and the future is not notified here.
		LenjoyLog.e("error", evt.getException().getMessage(), evt.getException());
	}

	@Override
	public void onDispose() {
	}

}
