package common.system;

import android.os.Bundle;

/**
 * UI事件监听接口
 */
public interface OnAsyncUIEventListener {

	/**
	 * @param stateId 消息状态标示
	 * @param params 传递的消息
	 */
	public abstract void onEvent(int stateId, Bundle params);
}
