/*
 * Uploads a message's file as a multipart form and keeps the message's status in the database in
 * step with the upload. onStart saves the message, updating it when its status is resent and
 * inserting it otherwise. It then gives the FormUploadFuture phone and type fields plus one file
 * part named file. onHandle marks the message sent or fail depending on whether the reply text is
 * empty, and onException marks it fail. Both commit the message to the future.
 */
package com.android.zjtelecom.lenjoy.handler;

import android.content.Context;

import com.android.agnetty.core.event.ExceptionEvent;
import com.android.agnetty.core.event.MessageEvent;
import com.android.agnetty.future.upload.form.FormUploadFile;
import com.android.agnetty.future.upload.form.FormUploadFuture;
import com.android.agnetty.future.upload.form.FormUploadHandler;
import com.android.agnetty.utils.LogUtil;
import com.android.agnetty.utils.StringUtil;
import com.android.zjtelecom.lenjoy.dao.MessageDao;
import com.android.zjtelecom.lenjoy.pojo.EMessageStatus;
import com.android.zjtelecom.lenjoy.ui.list.MultipartMessageHistory;

import java.util.HashMap;

/**
 * 文件上传
 *
 */
public class FilesUploadHandler extends FormUploadHandler {
    private MessageDao messageDao;

    /**
     * Set in onStart and read by onHandle and onException, which assume onStart received non-null
     * data.
     */
    private MultipartMessageHistory message;

    public FilesUploadHandler(Context context) {
        super(context);
        messageDao = new MessageDao(context);
    }

    @Override
    public boolean onStart(MessageEvent event) throws Exception {
        // With null data, nothing is saved and no upload fields or files are set on the future.
        if (event.getData() != null) {
            message = (MultipartMessageHistory) event.getData();
            if (message.status == EMessageStatus.resent)
                messageDao.updateStatus(message);
            else
                messageDao.addMessage(message);
            HashMap<String, String> uploadFields = new HashMap<String, String>();
            uploadFields.put("phone", message.account);
            uploadFields.put("type", message.getType().toString());
            FormUploadFuture future = (FormUploadFuture) event.getFuture();
            future.setUploadFields(uploadFields);
            future.setUploadFiles(new FormUploadFile("file", message.fileName,
                    message.filePath));
        }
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
        String result = new String((byte[]) event.getData(), "UTF-8");
        LogUtil.i(FilesUploadHandler.class.getCanonicalName() + result);
        // Any non-empty reply counts as sent without being parsed; an empty reply gives fail, yet
        // the future is still completed rather than failed.
        message.status = StringUtil.isNotEmpty(result) ? EMessageStatus.sent : EMessageStatus.fail;
        messageDao.updateStatus(message);
        event.getFuture().commitComplete(message);
    }

    @Override
    public void onException(ExceptionEvent event) {
        message.status = EMessageStatus.fail;
        messageDao.updateStatus(message);
        event.getFuture().commitException(message, event.getException());
    }

    @Override
    public void onDispose() {
    }
}
