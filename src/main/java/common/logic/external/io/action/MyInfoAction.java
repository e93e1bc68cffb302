package common.logic.external.io.action;

import common.base.core.task.TaskService;
import common.base.core.task.infc.ITaskResult;
import common.consts.SharedStatic;
import common.logic.external.base.AbstractAction;
import common.logic.io.net.protocol.cmd.ECP_MyInfo;
import common.system.LenjoyService;

/**
 * 获取本机(登录用户)信息：记下头像序号("none" 为无头像)
 */
public class MyInfoAction extends AbstractAction<LenjoyService> {

	public MyInfoAction(LenjoyService baseService) {
		super(baseService);
	}

	@Override
	public boolean ioHandle(ITaskResult message, TaskService service) {
		boolean isHandled = true;
		switch (message.getSerialNum()) {
		case 11:
			ECP_MyInfo cmd = (ECP_MyInfo) message;
			if (cmd.ok && SharedStatic.user != null) {
				SharedStatic.user.putString("photoIndex", cmd.photoIndex);
			}
			break;
		default:
			isHandled = false;
		}
		return isHandled;
	}

	@Override
	public boolean exceptionCaught(ITaskResult taskResult, TaskService service) {
		return taskResult.getSerialNum() == 11;
	}

	@Override
	public void create() {

	}

	@Override
	public <E> void start(E e) {
		bService.ioService.requestService(bService.socketIoSession, bService.socketFilter,
				new ECP_MyInfo(), getBindSerial(), false, 20, bService.socketTimeOut);
	}

	@Override
	public <E> void start(E e, int time) {

	}
}
