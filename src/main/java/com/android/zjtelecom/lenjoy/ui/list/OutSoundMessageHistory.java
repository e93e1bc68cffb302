/*
 * A sent voice message: file details plus recorded length, typed OUT_SOUND and stored through
 * MessageDao.addMessage.
 */
package com.android.zjtelecom.lenjoy.ui.list;

import com.android.zjtelecom.lenjoy.dao.MessageDao;

import java.io.File;

public class OutSoundMessageHistory extends AudoMessageHistory {
	public OutSoundMessageHistory() {
		super();
	}
	
	/**
	 * file must not be null; length is kept as given in soundLen, independent of fileLength, which
	 * is 0 for a missing file.
	 */
	public OutSoundMessageHistory(String target, File file, int length) {
		this.account = target;
		this.file = file;
		this.filePath = file.getAbsolutePath();
		this.fileName = file.getName();
		this.fileLength = file.length();
		this.soundLen = length;
	}

	@Override
	public MessageType getType() {
		return MessageType.OUT_SOUND;
	}

	@Override
	public void save(MessageDao messageDao) {
		messageDao.addMessage(this);
	}
}
