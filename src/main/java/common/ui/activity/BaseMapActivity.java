package common.ui.activity;

import com.baidu.mapapi.BMapManager;

/**
 * 地图页面的基类：带 BaseActivity 的 ECP 命令与事件，并挂上百度地图管理器。
 */
public abstract class BaseMapActivity extends BaseActivity {
	protected BMapManager mapManager;

	protected boolean initMapActivity(BMapManager manager) {
		mapManager = manager;
		return manager != null;
	}

	protected abstract boolean isRouteDisplayed();
}
