/*
 * Record for an incoming activity push holding a title, description, picture URL and page URL; it
 * reports IN_OTT_ACTIVITY and saves itself through MessageDao.addMessage.
 */
package com.android.zjtelecom.lenjoy.ui.list;

import com.android.zjtelecom.lenjoy.dao.MessageDao;

public class InOTTActivityMessageHistory extends MessageHistory {

    /** title:标题 */
    public String title;
    /** desc：描述 */
    public String desc;
    /** imgUrl: 照片地址 */
    public String imgUrl;
    /** webUrl：网页地址 */
    public String webUrl;

    @Override
    public MessageType getType() {
        return MessageType.IN_OTT_ACTIVITY;
    }

    @Override
    public void save(MessageDao messageDao) {
        messageDao.addMessage(this);
    }
}
