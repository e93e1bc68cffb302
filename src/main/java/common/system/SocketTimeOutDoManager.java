/*
 * Reacts to a timed-out socket task according to the command object it was writing. Send-IM,
 * store, query-key and get-SMS commands are handed back to the IO service for another attempt
 * while the task still allows retries. An allocation command closes the service connection
 * instead, and any other or missing command is ignored.
 */
package common.system;

import common.base.core.task.Task;
import common.base.io.net.socket.SocketTask;
import common.logic.io.net.protocol.cmd.ECP_Allocs;
import common.logic.io.net.protocol.cmd.ECP_GetSMS;
import common.logic.io.net.protocol.cmd.ECP_QueryKey;
import common.logic.io.net.protocol.cmd.ECP_SendIM;
import common.logic.io.net.protocol.cmd.ECP_Store;

public class SocketTimeOutDoManager {

    protected LenjoyService bService;

    public SocketTimeOutDoManager(LenjoyService bService) {
        this.bService = bService;
    }


    /**
     * The cast assumes every task given here is a SocketTask; a task with nothing to write ends
     * the handling at once.
     */
    public void doTimeout(Task task) {
        SocketTask sTask = (SocketTask) task;
        Object write = sTask.toWrite;
        if (write == null)
            return;

        boolean retry = false;

        if (write instanceof ECP_SendIM) {
            retry = true;
        } else if (write instanceof ECP_Allocs) {
            bService.closeConnection();
        } else if (write instanceof ECP_Store) {
            retry = true;
        } else if (write instanceof ECP_QueryKey) {
            retry = true;
        } else if (write instanceof ECP_GetSMS) {
            retry = true;
        }

        if (retry)
            ReTry(sTask);
    }

    public void onInvalid(Task task) {
        SocketTask sTask = (SocketTask) task;
        Object write = sTask.toWrite;


    }

    /**
     * Marks the task as retried before passing it to the IO service, and does nothing once
     * canRetry reports no attempts left.
     */
    private void ReTry(SocketTask sTask) {
        if (sTask.canRetry()) {
            sTask.retry();
            bService.ioService.requestServiceRetry(sTask, 24);
        }
    }
}
