package common.logic.io.socket;

import android.util.SparseArray;

import common.base.core.task.AbstractListener;
import common.base.core.task.TaskService;
import common.base.core.task.infc.ITaskListener;
import common.base.core.task.infc.ITaskResult;
import common.logic.io.net.protocol.cmd.ECP_Allocs;
import common.logic.io.net.protocol.cmd.ECP_CreateUser;
import common.logic.io.net.protocol.cmd.ECP_GetSMS;
import common.logic.io.net.protocol.cmd.ECP_GetUserPhoto;
import common.logic.io.net.protocol.cmd.ECP_Login;
import common.logic.io.net.protocol.cmd.ECP_MyInfo;
import common.logic.io.net.protocol.cmd.ECP_PutUserPhoto;
import common.logic.io.net.protocol.cmd.ECP_QueryKey;
import common.logic.io.net.protocol.cmd.ECP_Recv;
import common.logic.io.net.protocol.cmd.ECP_RecvIM;
import common.logic.io.net.protocol.cmd.ECP_RosterInfo;
import common.logic.io.net.protocol.cmd.ECP_Send;
import common.logic.io.net.protocol.cmd.ECP_SendIM;
import common.logic.io.net.protocol.cmd.ECP_Store;
import common.logic.io.socket.protocol.ECPCommand;
import common.logic.io.socket.protocol.ECP_Hearbeat;
import common.logic.io.socket.protocol.util.SimpleXmlHelper;

/**
 * 按报文的 cmd 属性生成 ECPCommand；没有请求等待的命令(如 recvim)交给为该命令绑定的处理者。
 * 作为 TaskService 的监听者注册后，未被其他监听者处理的命令经它转给处理者。
 */
public class ECPCommandFactory extends AbstractListener implements ICommandFactory {
	private final SparseArray<ITaskListener> handlers = new SparseArray<ITaskListener>();

	@Override
	public ECPCommand makeCommand(String xmlCommand) {
		String cmd = SimpleXmlHelper.getPropValue(xmlCommand, "cmd");
		if (cmd == null) {
			return null;
		}
		if (cmd.equals("heartbeat")) {
			return new ECP_Hearbeat();
		} else if (cmd.equals("allocs")) {
			return new ECP_Allocs();
		} else if (cmd.equals("login")) {
			return new ECP_Login();
		} else if (cmd.equals("query_key")) {
			return new ECP_QueryKey();
		} else if (cmd.equals("get_sms")) {
			return new ECP_GetSMS();
		} else if (cmd.equals("create_user")) {
			return new ECP_CreateUser();
		} else if (cmd.equals("sendim")) {
			return new ECP_SendIM();
		} else if (cmd.equals("store")) {
			return new ECP_Store();
		} else if (cmd.equals("putuserphoto")) {
			return new ECP_PutUserPhoto();
		} else if (cmd.equals("getuserphoto")) {
			return new ECP_GetUserPhoto();
		} else if (cmd.equals("recvim")) {
			return new ECP_RecvIM();
		} else if (cmd.equals("my_info")) {
			return new ECP_MyInfo();
		} else if (cmd.equals("recv")) {
			return new ECP_Recv();
		} else if (cmd.equals("send")) {
			return new ECP_Send();
		} else if (cmd.equals("rosterinfo")) {
			return new ECP_RosterInfo();
		}
		return null;
	}

	@Override
	public void bindCommandHandler(int cmd, ITaskListener handler) {
		synchronized (handlers) {
			handlers.put(cmd, handler);
		}
	}

	@Override
	public boolean ioHandle(ITaskResult message, TaskService service) {
		ITaskListener handler;
		synchronized (handlers) {
			handler = handlers.get(message.getSerialNum());
		}
		return handler != null && handler.ioHandle(message, service);
	}

	@Override
	public boolean exceptionCaught(ITaskResult taskResult, TaskService service) {
		return false;
	}
}
