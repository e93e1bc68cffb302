/*
 * Downloads an audio file for a sound message, writes it to the message's filePath, and records
 * the outcome in the database. onEncode keeps the InSoundMessageHistory in a field and sends an
 * empty body. onHandle and onException then read that same field, so they depend on onEncode
 * having run for this request. On success, MediaPlayer measures the clip's duration before the
 * status is updated and the future completes.
 */
package com.android.zjtelecom.lenjoy.handler;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import com.android.agnetty.core.event.ExceptionEvent;
import com.android.agnetty.core.event.MessageEvent;
import com.android.agnetty.future.http.HttpHandler;
import com.android.zjtelecom.lenjoy.dao.MessageDao;
import com.android.zjtelecom.lenjoy.ui.list.InSoundMessageHistory;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 声音文件下载
 */
public class DownloadAudoHandler extends HttpHandler {
    private MessageDao messageDao;

    /**
     * Message being downloaded; set in onEncode and shared with the result and failure callbacks.
     */
    private InSoundMessageHistory message;

    public DownloadAudoHandler(Context context) {
        super(context);
        messageDao = new MessageDao(context);
    }

    @Override
    public boolean onEncode(MessageEvent event) throws Exception {
        message = (InSoundMessageHistory) event.getData();
        // 请求体为空
        event.setData(new byte[0]);
        return false;
    }

    @Override
    public boolean onCompress(MessageEvent event) throws Exception {
        return false;
    }

    @Override
    public boolean onDecompress(MessageEvent event) throws Exception {
        return false;
    }

    @Override
    public boolean onDecode(MessageEvent event) throws Exception {
        return false;
    }

    @Override
    public void onHandle(MessageEvent event) throws Exception {
        byte[] result = (byte[]) event.getData();
        // Any existing content at filePath is overwritten, and the stream is closed in finally
        // even if the write throws.
        File file = new File(message.filePath);
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(result);
        } finally {
            out.close();
        }
        // MediaPlayer.create returns null when the file cannot be opened as media, which selects
        // the failure branch with status 6.
        MediaPlayer mMediaPlayer = MediaPlayer.create(mContext, Uri.fromFile(file));
        if (mMediaPlayer != null) {
            int soundLen = mMediaPlayer.getDuration();
            // The player is created only to read the duration, in milliseconds, and is released
            // straight after.
            mMediaPlayer.release();

            message.fileStatus = 5;
            message.soundLen = soundLen;
            messageDao.updateFileStatus(message);
            event.getFuture().commitComplete(message);
        } else {
            message.fileStatus = 6;
            messageDao.updateFileStatus(message);
            event.getFuture().commitException(message, new Exception("Cannot open audio file"));
        }
    }

    @Override
    public void onException(ExceptionEvent event) {
        // The transport failure path stores the same status value 6 as an unreadable file.
        message.fileStatus = 6;
        messageDao.updateFileStatus(message);
        event.getFuture().commitException(message, event.getException());
    }

    @Override
    public void onDispose() {
    }
}
