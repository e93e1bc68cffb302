/*
 * Sends a traffic package from the logged-in user to another phone and reports the outcome to the
 * UI. start takes a Bundle with traffic_id and traffic_share_user and posts a sendFlowPackage
 * request. It stamps the result with a key that joins the two values. Because the key travels with
 * the result, ioHandle and exceptionCaught can both tell the UI which share an event belongs to.
 * Every parsed reply produces an UPDATEUI_SHARE_TRAFFIC event with the server's retcode. A failed
 * request produces the same event with retcode -100.
 */
package common.logic.external.http;

import android.os.Bundle;

import common.base.core.task.TaskService;
import common.base.core.task.infc.ITaskResult;
import common.consts.SharedStatic;
import common.logic.external.base.AbstractAction;
import common.system.LenjoyService;
import common.util.LenjoyLog;
import common.util.LenjoyUtil;
import common.consts.DefaultConsts;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareTrafficAction extends AbstractAction<LenjoyService> {

	public ShareTrafficAction(LenjoyService baseService) {
		super(baseService);
	}

	@Override
	public boolean ioHandle(ITaskResult message, TaskService service) {
		boolean isHandle = true;
		switch(message.getSerialNum()) {
		case ShareTrafficResult.SerialNum:
			LenjoyLog.i("back", "===========sharetraffic iohandle");
			ShareTrafficResult result = (ShareTrafficResult) message;
			Bundle newbundle = new Bundle();
			// The retcode is forwarded unfiltered, so the receiver must check it for 100 itself.
			// orderUrl is null unless a success body contained it.
			newbundle.putInt("retcode", result.retcode);
			// traffic_id here carries the joined key, not the bare id. For example, id p1 shared
			// with user u2 arrives as "p1,u2".
			newbundle.putString("traffic_id", result.key);
			newbundle.putString("traffic_share_url", result.orderUrl);
			bService.dispatchEvent(DefaultConsts.UPDATEUI_SHARE_TRAFFIC, newbundle);
			break;
		default:
			isHandle = false;
			break;
		}
		return isHandle;
	}

	@Override
	public boolean exceptionCaught(ITaskResult result, TaskService service) {
		boolean isHandle = true;
		switch(result.getSerialNum()) {
		case ShareTrafficResult.SerialNum:
			ShareTrafficResult shareresult = (ShareTrafficResult) result;
			Bundle newbundle = new Bundle();
			// -100 marks a request error. It is distinct from the initial -1 and from codes sent
			// by the server. No share URL is included.
			newbundle.putInt("retcode", -100);
			newbundle.putString("traffic_id", shareresult.key);
			bService.dispatchEvent(DefaultConsts.UPDATEUI_SHARE_TRAFFIC, newbundle);
			break;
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
	public <E> void start(E object) {
		// A null or non-Bundle argument is ignored silently: nothing is sent and no event follows.
		if(object == null || !(object instanceof Bundle)) {
			return;
		}
		Bundle newbundle = (Bundle) object;
		String trafficid = newbundle.getString("traffic_id");
		String user = newbundle.getString("traffic_share_user");
		ShareTrafficResult result = new ShareTrafficResult("http://api.service.example/index.php/interface/index");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Token", "dev");
		String time = LenjoyUtil.getTimestamp();
		params.put("SecurityCode", LenjoyUtil.getEncryptTimestamp(time));
		JSONObject dataobj = new JSONObject();
		try {
			dataobj.put("Cmd", "sendFlowPackage");
			dataobj.put("Time", time);
			JSONObject body = new JSONObject();
			// The sender is the logged-in account; the receiver and package come from the bundle.
			body.put("sendPhone", SharedStatic.user.get("account"));
			body.put("receivePhone", user);
			body.put("orderPackage", trafficid);
			dataobj.put("Body", body);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LenjoyLog.i("back", "===========sharetraffic request:" + dataobj.toString());
		params.put("Package", dataobj.toString());
		result.setParams(params);
		// The key is set before submission so both handlers can read it. A null id or user becomes
		// the text "null", for example "null,u2".
		result.key = trafficid+","+user;
		bService.ioService.requestService(new HttpTask(result), getBindSerial());
	}

	@Override
	public <E> void start(E object, int delay) {
		
	}

	public final class ShareTrafficResult extends HttpPlugin {
		
		public static final int SerialNum = -12205;
		
		/**
		 * Stays -1 when the body was null; otherwise it holds the server's code.
		 */
		public int retcode = -1;
		
		/**
		 * Set only on retcode 100 when Body has orderUrl.
		 */
		public String orderUrl;

		public ShareTrafficResult(String url) {
			super(url);
		}

		@Override
		public int getSerialNum() {
			return SerialNum;
		}

		@Override
		public boolean parseData(byte[] data) throws Exception {
			if(data != null) {
				String packageStr = new String(data, "utf-8");
				JSONObject packageobj = new JSONObject(packageStr);
				//解析数据体
				LenjoyLog.i("back", "===========sharetraffic response:" + packageStr);
				retcode = packageobj.getInt("Retcode");
				if(retcode == 100) {
					JSONObject body = packageobj.getJSONObject("Body");
					// orderUrl is optional, and its absence leaves the field null.
					if(body.has("orderUrl")) {
						orderUrl = body.getString("orderUrl");
					}
				}
			}
			return true;
		}

		@Override
		public boolean parseData(byte[] date, int off, int len) throws Exception {
			// Returns false; only the whole-buffer parseData reads replies.
			return false;
		}

		@Override
		public void cancelData() throws IOException {
			
		}
		
	}

}
