/*
 * A sent image message whose file details are filled from a File at creation, or left empty for
 * loadByCursor to fill.
 */
package com.android.zjtelecom.lenjoy.ui.list;

import com.android.zjtelecom.lenjoy.dao.MessageDao;

import java.io.File;

public class OutImageMessageHistory extends MultipartMessageHistory {
	
	public OutImageMessageHistory() {
		super();
	}

	/**
	 * file must not be null; a missing file gives fileLength 0.
	 */
	public OutImageMessageHistory(String target, File file){
		this.account = target;
		this.file = file;
		this.fileName = file.getName();
		this.filePath = file.getAbsolutePath();
		this.fileLength = file.length();
	}

	@Override
	public MessageType getType() {
		return MessageType.OUT_IMAGE;
	}

	@Override
	public void save(MessageDao messageDao) {
		messageDao.addMessage(this);
	}
}
