/*
 * Holds one daily announcement: intro, text, image URLs, app download URL, star string, name, ID,
 * ott and size. Reports IN_DAY_ANNOUNCE and saves via MessageDao.addMessage.
 */
package com.android.zjtelecom.lenjoy.ui.list;

import com.android.zjtelecom.lenjoy.dao.MessageDao;

public class InDayAnnounceHistory extends MessageHistory {

	public String intro;
	public String content;
	public String iconUrl;
	public String imgUrl;
	public String appUrl;
	public String appStar;
	public String appName;
	public String appID;
	public String ott;
	public Long  appSize;
	
	@Override
	public void save(MessageDao messageDBDao) {
		messageDBDao.addMessage(this);
	}

	@Override
	public MessageType getType() {
		return MessageType.IN_DAY_ANNOUNCE;
	}
}
