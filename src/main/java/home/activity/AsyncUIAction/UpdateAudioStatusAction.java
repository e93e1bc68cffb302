/*
 * Writes the attachment given to init() through Message_Attachment_Dao on a task, then tells the
 * activity the outcome through an UPDATEUI_AUDIO_STATUS event. init() must come before start(),
 * because the task reads msgAttachment when it runs. The task's serial is -131118 and its result's
 * is the negation, 131118. ioHandle matches the result, while exceptionCaught matches the task.
 */
package home.activity.AsyncUIAction;

import android.os.Bundle;

import common.base.core.task.Task;
import common.base.core.task.TaskService;
import common.base.core.task.infc.ITaskResult;
import common.bean.MsgAttachment;
import common.data.dao.Message_Attachment_Dao;
import common.logic.external.base.AbstractAsyncUIData;
import common.logic.external.base.AsyncUIAction;
import common.ui.activity.BaseActivity;
import common.util.LenjoyLog;
import common.consts.DefaultConsts;

/**
 * 更新语音状态
 */
public class UpdateAudioStatusAction extends AsyncUIAction<BaseActivity> {

    private static final String TAG = UpdateAudioStatusAction.class.getName();

    /**
     * Set by init() and read later from UpdateMsgAttachmentTask.run, so it is shared between the
     * caller and the task.
     */
    MsgAttachment msgAttachment;
    Message_Attachment_Dao attachment_Dao;

    public UpdateAudioStatusAction(BaseActivity bActivity) {
        super(bActivity);
        // One DAO per action, reused by every task this action starts.
        attachment_Dao = new Message_Attachment_Dao(bActivity);
    }

    public void init(MsgAttachment attachment) {
        msgAttachment = attachment;
    }

    @Override
    public boolean ioHandle(ITaskResult taskResult, TaskService taskService) {
        boolean flag = true;

        switch (taskResult.getSerialNum()) {
            case UpdateMsgAttachmentResult.SerialNum:
                UpdateMsgAttachmentResult mResult = (UpdateMsgAttachmentResult) taskResult;
                Bundle extra = new Bundle();
                // message_id is always the constant -4077, not a value taken from msgAttachment.
                extra.putInt("message_id", -4077);
                // "ok" carries the DAO's boolean return unchanged.
                extra.putBoolean("ok", mResult.updateResult);
                bActivity.dispatchEvent(DefaultConsts.UPDATEUI_AUDIO_STATUS, extra);
                break;
            default:
                flag = false;
                break;
        }

        return flag;
    }

    @Override
    public boolean exceptionCaught(ITaskResult taskResult, TaskService taskService) {
        boolean flag = true;

        switch (taskResult.getSerialNum()) {
            // Failures are matched by the task's serial, not the result's, and are consumed
            // without dispatching any event.
            case UpdateMsgAttachmentTask.SerialNum:
                break;
            default:
                flag = false;
                break;
        }

        return flag;
    }

    @Override
    public void create() {

    }

    @Override
    public <E> void start(E e) {
        // The argument e is ignored. The attachment to write comes only from init().
        bActivity.ioAService.requestService(new UpdateMsgAttachmentTask(), true,getBindSerial());
    }

    /**
     * 更新附件状态
     */
    final class UpdateMsgAttachmentTask extends Task{
        public static final int SerialNum = -131118;

        public UpdateMsgAttachmentTask() {
            super(SerialNum);
        }

        @Override
        public void initTask() {
            isBloker = true;
            super.initTask();
        }

        @Override
        public void run() throws Exception {
            UpdateMsgAttachmentResult result = new UpdateMsgAttachmentResult();
            // Reads the outer action's msgAttachment at run time, so a later init() call before
            // the task runs changes what gets written.
            result.updateResult = attachment_Dao.updateMsgAttachment(msgAttachment);
            LenjoyLog.d(TAG,"audio status update : "+result.updateResult);

            // The result carries the result serial 131118, which is what ioHandle switches on.
            commitResult(result, CommitAction.WAKE_UP);
        }

        @Override
        public int getSerialNum() {
            return SerialNum;
        }
    }
    final class UpdateMsgAttachmentResult extends AbstractAsyncUIData{

        /**
         * Negating the task serial gives 131118, keeping result and task serials distinct.
         */
        public static final int SerialNum = -UpdateMsgAttachmentTask.SerialNum;
        boolean updateResult;

        @Override
        public int getSerialNum() {
            return SerialNum;
        }

        @Override
        public void dispose() {
            super.dispose();
        }
    }
}
