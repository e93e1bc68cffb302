/*
 * Contract for building ECPCommand objects from XML command text and binding listeners to integer
 * command codes.
 */
package common.logic.io.socket;

import common.base.core.task.infc.ITaskListener;
import common.logic.io.socket.protocol.ECPCommand;

public interface ICommandFactory {
    ECPCommand makeCommand(String xmlCommand);

    void bindCommandHandler(int cmd, ITaskListener handler);
}
