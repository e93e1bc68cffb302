/*
 * Reacts to socket task results and failures for the service. A successful connect result (serial
 * 4097) for the address in SharedStatic.tarAddr over a NioSocketICon connection is passed to
 * finishSocketConnect, and a few other serials are accepted without action. Every failure first
 * publishes a logged-out status to the UI and resets the service flag. Then, by serial, it resets
 * the session or starts a new connection. Both methods return false for results they leave
 * unhandled.
 */
package common.logic.external.base;

import android.os.Bundle;

import common.base.core.task.AbstractListener;
import common.base.core.task.TaskService;
import common.base.core.task.infc.ITaskResult;
import common.base.io.IConnection;
import common.base.io.IoSession;
import common.base.io.net.socket.CSocketTask;
import common.base.io.net.socket.NioSocketICon;
import common.consts.SharedStatic;
import common.system.LenjoyService;
import common.util.LenjoyLog;
import common.consts.DefaultConsts;

public class DefaultListener extends AbstractListener {
	
	LenjoyService kService;
	
	public DefaultListener(LenjoyService service) {
		kService = service;
	}
	
	@Override
	public boolean ioHandle(ITaskResult message, TaskService service) {
		boolean isHandled = true;
		switch (message.getSerialNum()) {
			case 4097:
				IoSession<?> session = (IoSession<?>)message;
				IConnection connection = session.getConnection();
				// Sessions for any other address or connection type are left unhandled rather than
				// finished.
				if (!session.url.equals(SharedStatic.tarAddr) || !(connection instanceof NioSocketICon)) {
					isHandled = false; break;
				}
				kService.finishSocketConnect(session);
				break;
			// These serials count as handled but need no work.
			case -8197:
			case -8195:
			case -4095:
			case -4094:
			case 0:
				break;
			default:
				isHandled = false; break;
		}
		return isHandled;
	}

	@Override
	public boolean exceptionCaught(ITaskResult taskResult, TaskService service) {
		boolean isHandled = true;
		Exception e = taskResult.getError();
		Bundle status = new Bundle();
		// When SharedStatic.status is 4 the bundle carries only isLogin, with no status key.
		if(SharedStatic.status != 4){
			status.putInt("status", 2);
		}
		status.putBoolean("isLogin", false);
		// This is dispatched before the switch, so even errors this listener reports as unhandled
		// update the login status and reset the flag.
		kService.dispatchEvent(DefaultConsts.UPDATEUI_LOGIN_STATUS, status);
		kService.resetFlag();
		switch (taskResult.getSerialNum()) {
			case 4097:
				IoSession<?> session = (IoSession<?>)taskResult;
				// The session itself is reset in every case; the service's socket is reset only
				// when this is its current session.
				if (kService.isEqualSession(session)) kService.resetSocket(session);
				((IoSession<?>)taskResult).reset();
				break;
			case -4095:
				break;
			case -4094:
				CSocketTask cSocketTask = (CSocketTask) taskResult;
				if (!cSocketTask.url.equals(SharedStatic.tarAddr)) {
					isHandled = false; break;
				}
				// A new IP is chosen only when allocation has not succeeded, and this happens
				// before reconnecting.
				if (!SharedStatic.isAllocOk) kService.allocsAction.reSetIp();
				kService.startConnect();
				break;
			case -4093:
				LenjoyLog.e("XXX", "LSocketTask!,断网!麻烦大了~~查", e);
				break;
			default:
				isHandled = false; break;
		}
		return isHandled;
	}
}
