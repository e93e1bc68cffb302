/*
 * A sent text message holding its body in textMessage, typed OUT_TEXT and stored through
 * MessageDao.addMessage.
 */
package com.android.zjtelecom.lenjoy.ui.list;

import com.android.zjtelecom.lenjoy.dao.MessageDao;

import java.util.Date;

public class OutTextMessageHistory extends MessageHistory {
	public String textMessage;
	
	public OutTextMessageHistory(){
		super();
	}
	
	/**
	 * Used when composing: sets account, body and the current time.
	 */
	public OutTextMessageHistory(String account, String text){
		this.account = account;
		this.textMessage = text;
		this.createTime = new Date();
	}

	@Override
	public MessageType getType() {
		return MessageType.OUT_TEXT;
	}

	@Override
	public void save(MessageDao messageDao) {
		messageDao.addMessage(this);
	}
}
