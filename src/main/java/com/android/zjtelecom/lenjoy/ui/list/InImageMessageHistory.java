/*
 * Record for an incoming image message: it reports the IN_IMAGE type and saves itself by passing
 * itself to MessageDao.addMessage.
 */
package com.android.zjtelecom.lenjoy.ui.list;

import com.android.zjtelecom.lenjoy.dao.MessageDao;

import java.io.File;

public class InImageMessageHistory extends MultipartMessageHistory {

    /**
     * Constructs an new instance.
     */
    public InImageMessageHistory() {

    }

    /**
     * Constructs an new instance.
     */
    public InImageMessageHistory(String account, File file) {
        // Builds a record for a local file; fileLength comes from File.length, which is 0 for a
        // file that does not exist.
        this.account = account;
        this.file = file;
        this.filePath = file.getAbsolutePath();
        this.fileLength = file.length();
    }

    @Override
    public MessageType getType() {
        return MessageType.IN_IMAGE;
    }

    @Override
    public void save(MessageDao messageDao) {
        messageDao.addMessage(this);
    }

}
