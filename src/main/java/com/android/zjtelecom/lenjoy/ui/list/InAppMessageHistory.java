/*
 * Holds one in-app app-recommendation message: app ID, name, size, icon, description, and download
 * and web URLs. Reports IN_APP and saves itself via MessageDao.addMessage.
 */
package com.android.zjtelecom.lenjoy.ui.list;

import com.android.zjtelecom.lenjoy.dao.MessageDao;

public class InAppMessageHistory extends MessageHistory {
	public String appID;
	public String appName;
	public String appSize;
	public String iconName;
	public String iconUrl;
	public String appDescription;
	public String appUrl;
	public String webUrl;

	public InAppMessageHistory() {
	}

	@Override
	public MessageType getType() {
		return MessageType.IN_APP;
	}

	@Override
	public void save(MessageDao messageDBDao) {
		messageDBDao.addMessage(this);
	}
}
