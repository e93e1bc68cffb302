/*
 * Holds an incoming welcome message's text, reports type IN_WELCOME and stores itself through
 * MessageDao.addMessage.
 */
package com.android.zjtelecom.lenjoy.ui.list;

import com.android.zjtelecom.lenjoy.dao.MessageDao;

public class InWelcomeMessageHistory extends MessageHistory {
	public String welcomeTxt;
	
	@Override
	public MessageType getType() {
		return MessageType.IN_WELCOME;
	}

	@Override
	public void save(MessageDao messageDao) {
		messageDao.addMessage(this);
	}
}
