package common.logic.external.http;

import android.os.Bundle;

import common.base.core.task.Task;
import common.base.core.task.TaskService;
import common.base.core.task.infc.ITaskResult;
import common.logic.external.base.AbstractAction;
import common.system.LenjoyService;
import common.util.HttpUtil;
import common.util.LenjoyLog;
import common.consts.DefaultConsts;

import java.io.IOException;

public class QueryBoxAppsAction extends AbstractAction<LenjoyService> {

	public QueryBoxAppsAction(LenjoyService baseService) {
		super(baseService);
	}

	public final class QueryBoxAppsResult extends HttpPlugin {
		public static final int SerialNum = -12175;
		public int retcode = -1;
		public String smsContent;
		public int id;

		public QueryBoxAppsResult(String url) {
			super(url);
		}

		@Override
		public int getSerialNum() {
			return SerialNum;
		}

		@Override
		public boolean parseData(byte[] responseData) throws Exception {

			return true;
		}

		@Override
		public boolean parseData(byte[] responseData, int recvLen,
				int totalLen) throws Exception {
			return false;
		}

		@Override
		public void cancelData() throws IOException {
		}
	}

	@Override
	public boolean ioHandle(ITaskResult message, TaskService taskService) {
		boolean ioHandle = true;
		switch (message.getSerialNum()) {
		case QueryBoxAppsResult.SerialNum: {
			LenjoyLog.i("back", "===========querySmsContent iohandle");
			QueryBoxAppsResult result = (QueryBoxAppsResult) message;
			Bundle bundle = new Bundle();
			bundle.putInt("CATEGORY_ID", result.id);
			bundle.putString("sms_content", result.smsContent);
			bService.dispatchEvent(DefaultConsts.UPDATEUI_QUERY_BOX_APPS,
					bundle);
			break;
		}

		default:
			ioHandle = false;
			break;
		}

		return ioHandle;
	}

	@Override
	public boolean exceptionCaught(ITaskResult messages, TaskService taskService) {
		boolean isHandle = true;
		switch (messages.getSerialNum()) {
		case QueryBoxAppsResult.SerialNum: {
			QueryBoxAppsResult result = (QueryBoxAppsResult) messages;
			Bundle bundle = new Bundle();
			bundle.putInt("CATEGORY_ID", result.id);
			bService.dispatchEvent(DefaultConsts.UPDATEUI_QUERY_BOX_APPS, bundle);
			break;
		}

		default:
			isHandle = false;
			break;
		}

		return isHandle;
	}

	@Override
	public void create() {
	}

	@Override
	public <E> void start(E bindserial) {
		if (bindserial != null) {
			Bundle b = (Bundle) bindserial;
			int id = b.getInt("CATEGORY_ID");
			String url = b.getString("url");
			QueryBoxAppsResult result = new QueryBoxAppsResult(url);
			result.id = id;
			LenjoyLog.i("back", "===========querySmsContent request:" + url);
			bService.ioService.requestService(new HttpTask(result),
					getBindSerial());
		}
	}

	@Override
	public <E> void start(E bindserial, int reason) {
	}

	// -------------- inner class as task
	public final class HttpTask extends Task {
		public QueryBoxAppsResult httpPlugin;

		public HttpTask(QueryBoxAppsResult httpPlugin) {
			super(0);
			this.httpPlugin = httpPlugin;
		}

		@Override
		public void run() throws Exception {
			String response = HttpUtil.httpPostString(httpPlugin.url, "");
			httpPlugin.smsContent = response;
			commitResult(httpPlugin, CommitAction.WAKE_UP);
		}

		@Override
		public int getSerialNum() {
			return httpPlugin.getSerialNum();
		}
	}
}
