/*
 * Record for an incoming voice message; it reports IN_SOUND and saves itself through
 * MessageDao.addMessage.
 */
package com.android.zjtelecom.lenjoy.ui.list;

import com.android.zjtelecom.lenjoy.dao.MessageDao;

import java.io.File;

public class InSoundMessageHistory extends AudoMessageHistory {

    /**
     * Constructs an new instance.
     */
    public InSoundMessageHistory() {
        
    }
    
    /**
     * Constructs an new instance.
     */
    public InSoundMessageHistory(String account, File file, int soundLen){
        // Builds a record for a local audio file; fileLength comes from File.length, and soundLen
        // is what InSoundItemHelper.timeText later formats as milliseconds.
        this.account = account;
        this.file = file;
        this.filePath = file.getAbsolutePath();
        this.fileLength = file.length();
        this.soundLen = soundLen;
    }
    @Override
    public MessageType getType() {
        return MessageType.IN_SOUND;
    }
    
    @Override
    public void save(MessageDao messageDao) {
        messageDao.addMessage(this);
    }

}
