package common.system;

import android.os.Bundle;

import common.system.IECPEvent;

/**
 * 界面与 LenjoyService 之间的接口
 */
interface RemoteService {
	void sendECPCMD(int cmd, String actionClassName, in Bundle bundle);
	void sendECPCMDDelay(int cmd, String actionClassName, in Bundle bundle, int delay);
	void registerECPEvent(int cmd, IECPEvent listener);
	void unregisterECPEvent(IECPEvent listener);
	void connect();
}
