package common.system;

import android.os.Bundle;

/**
 * 服务向界面回传 ECP 事件
 */
interface IECPEvent {
	void onEvent(int cmd, in Bundle bundle);
}
