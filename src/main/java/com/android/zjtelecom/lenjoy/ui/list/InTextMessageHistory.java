/*
 * Record for an incoming plain text message; it reports IN_TEXT and saves itself through
 * MessageDao.addMessage.
 */
package com.android.zjtelecom.lenjoy.ui.list;

import com.android.zjtelecom.lenjoy.dao.MessageDao;

public class InTextMessageHistory extends MessageHistory {
    /**
     * Fixed id used when instances are serialized.
     */
    private static final long serialVersionUID = 4292881892369439673L;
    
    public String textMessage;
    
    @Override
    public MessageType getType() {
        return MessageType.IN_TEXT;
    }

    @Override
    public void save(MessageDao messageDao) {
        messageDao.addMessage(this);
    }

}
