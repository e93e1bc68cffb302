package common.logic.external.io.action;

import android.os.Bundle;

import common.base.core.task.TaskService;
import common.base.core.task.infc.ITaskResult;
import common.consts.SharedStatic;
import common.logic.external.base.AbstractAction;
import common.logic.io.net.protocol.cmd.ECP_CreateUser;
import common.system.LenjoyService;
import common.util.LenjoyLog;
import common.consts.DefaultConsts;

/**
 * 注册：登录返回404(帐号不存在)时创建ECP帐号，成功后用新帐号重新登录
 */
public class CreateUserAction extends AbstractAction<LenjoyService> {
	private Bundle loginBundle;

	public CreateUserAction(LenjoyService baseService) {
		super(baseService);
	}

	@Override
	public boolean ioHandle(ITaskResult message, TaskService service) {
		boolean isHandled = true;
		switch (message.getSerialNum()) {
		case 5:
			ECP_CreateUser cmd = (ECP_CreateUser) message;
			LenjoyLog.d("CreateUser", "ECP_CreateUser=" + cmd.ok + " " + cmd.code);
			if (cmd.ok && loginBundle != null) {
				// 记下新帐号的密码和key，重新登录
				SharedStatic.user.putString("password", loginBundle.getString("password"));
				SharedStatic.user.putString("key", loginBundle.getString("key"));
				bService.sendECPCMD(DefaultConsts.SERVERACTION_CLIENT_LOGIN, "common.logic.external.io.action.LoginAction", loginBundle);
			} else {
				Bundle status = new Bundle();
				status.putInt("status", 2);
				status.putBoolean("isLogin", false);
				bService.dispatchEvent(DefaultConsts.UPDATEUI_LOGIN_STATUS, status);
			}
			break;
		default:
			isHandled = false;
		}
		return isHandled;
	}

	@Override
	public boolean exceptionCaught(ITaskResult taskResult, TaskService service) {
		boolean isHandled = true;
		switch (taskResult.getSerialNum()) {
		case 5:
			Bundle status = new Bundle();
			status.putInt("status", 1);
			status.putBoolean("isLogin", false);
			bService.dispatchEvent(DefaultConsts.UPDATEUI_LOGIN_STATUS, status);
			break;
		default:
			isHandled = false;
		}
		return isHandled;
	}

	@Override
	public void create() {

	}

	@Override
	public <E> void start(E e) {
		if (!(e instanceof Bundle)) {
			return;
		}
		Bundle bundle = (Bundle) e;
		String account = bundle.getString("account");
		String key = bundle.getString("key");
		String password = bundle.getString("password");
		loginBundle = new Bundle();
		loginBundle.putString("account", account);
		loginBundle.putString("password", password);
		loginBundle.putString("key", key);
		bService.ioService.requestService(bService.socketIoSession, bService.socketFilter,
				new ECP_CreateUser(account, key, bundle.getString("username"), password,
						bundle.getString("realName"), bService),
				getBindSerial(), false, 20, bService.socketTimeOut);
	}

	@Override
	public <E> void start(E e, int time) {

	}
}
