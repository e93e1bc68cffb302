package common.logic.external.ui.action;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import common.base.core.task.Task;
import common.base.core.task.TaskService;
import common.base.core.task.infc.ITaskResult;
import common.logic.external.base.AbstractAsyncUIData;
import common.logic.external.base.AsyncUIAction;
import common.logic.external.http.GetKuScoreAction;
import common.ui.activity.BaseActivity;
import common.util.LenjoyLog;

import java.util.List;

import org.json.JSONArray;

/**
 * 酷指数检测：读取本机已安装的应用，交给 GetKuScoreAction 向服务器取酷指数（结果为 -4039 事件）
 */
public class GetInstalledAppAction extends AsyncUIAction<BaseActivity> {

	private static final String TAG = GetInstalledAppAction.class.getName();
	/** 酷指数请求的命令号 */
	public static final int CMD_GET_KU_SCORE = 354;

	public GetInstalledAppAction(BaseActivity bActivity) {
		super(bActivity);
	}

	@Override
	public void create() {
	}

	@Override
	public <E> void start(E e) {
		bActivity.ioAService.requestService(new GetInstalledAppTask(), true, getBindSerial());
	}

	@Override
	public boolean ioHandle(ITaskResult taskResult, TaskService taskService) {
		if (taskResult.getSerialNum() == GetInstalledAppResult.SerialNum) {
			Bundle bundle = new Bundle();
			bundle.putString("appList", ((GetInstalledAppResult) taskResult).appList);
			bundle.putString("model", Build.MODEL);
			bActivity.sendECPCMD(CMD_GET_KU_SCORE, GetKuScoreAction.class.getName(), bundle);
			return true;
		}
		return false;
	}

	@Override
	public boolean exceptionCaught(ITaskResult taskResult, TaskService taskService) {
		if (taskResult.getSerialNum() == GetInstalledAppTask.SerialNum) {
			LenjoyLog.e(TAG, "get installed apps failed");
			return true;
		}
		return false;
	}

	final class GetInstalledAppTask extends Task {
		public static final int SerialNum = -131138;

		public GetInstalledAppTask() {
			super(SerialNum);
		}

		@Override
		public void run() throws Exception {
			// 只算用户自己装的应用
			PackageManager pm = bActivity.getPackageManager();
			List<PackageInfo> packages = pm.getInstalledPackages(0);
			JSONArray apps = new JSONArray();
			for (PackageInfo info : packages) {
				if (info.applicationInfo == null
						|| (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0
						|| info.packageName.equals(bActivity.getPackageName())) {
					continue;
				}
				apps.put(info.packageName);
			}
			GetInstalledAppResult result = new GetInstalledAppResult();
			result.appList = apps.toString();
			commitResult(result, CommitAction.WAKE_UP);
		}

		@Override
		public int getSerialNum() {
			return SerialNum;
		}
	}

	final class GetInstalledAppResult extends AbstractAsyncUIData {
		public static final int SerialNum = -GetInstalledAppTask.SerialNum;
		String appList;

		@Override
		public int getSerialNum() {
			return SerialNum;
		}
	}
}
