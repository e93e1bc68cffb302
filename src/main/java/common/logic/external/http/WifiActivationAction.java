/*
 * Reports an app activation to the client API with an "addUserScore" request and keeps a list of
 * app names whose report failed. start reads the account, type, app name, 3G flag and optional MAC
 * from a Bundle and tags the AddUserScoreResult with the app name. The "activation" entry of the
 * "tutoring" preferences holds that list as comma-delimited names: exceptionCaught adds the name
 * and ioHandle removes it.
 */
package common.logic.external.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import common.base.core.task.TaskService;
import common.base.core.task.infc.ITaskResult;
import common.data.dao.BaseAppDetialDao;
import common.logic.external.base.AbstractAction;
import common.system.LenjoyService;
import common.util.LenjoyLog;
import common.util.LenjoyUtil;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WifiActivationAction extends AbstractAction<LenjoyService> {

	private BaseAppDetialDao dao;
	public WifiActivationAction(LenjoyService baseService) {
		super(baseService);
		dao=new BaseAppDetialDao(bService);
	}

	@Override
	public void create(){}

	@Override
	public <E> void start(E t){
		// Anything but a Bundle sends nothing.
		if(t!=null&&t instanceof Bundle){
			Bundle data = (Bundle)t;
			AddUserScoreResult result = new AddUserScoreResult("http://203.0.113.10:8080/wanku/client_api.htm");
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("Token", "dev");
			String t2 = LenjoyUtil.getTimestamp();
			params.put("SecurityCode", LenjoyUtil.getEncryptTimestamp(t2));
			JSONObject obj = new JSONObject();
			try {
				obj.put("Cmd", "addUserScore");
				obj.put("Time", t2);
				JSONObject objss = new JSONObject();
				objss.put("userPhone", data.getString("account"));
				objss.put("type", data.getInt("type"));
				objss.put("appName", data.getString("name"));
				objss.put("is3G", data.getInt("is3g"));
				// setMac is only included when a mac is given.
				if(data.getString("mac")!=null) objss.put("setMac", data.getString("mac"));
				obj.put("Body", objss);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Stored on the result because the handlers receive only the result, and they use this
			// name to update the pending list.
			result.appName = data.getString("name");

			LenjoyLog.i("back", "===========adduserscore request:" + obj.toString());
			params.put("Package", obj.toString());
			result.setParams(params);
			bService.ioService.requestService(new HttpTask(result), getBindSerial());
		}

	}

	@Override
	public <E> void start(E t, int completeSerial) {

	}

	@Override
	public boolean ioHandle(ITaskResult message, TaskService taskService) {
		boolean consume = true;

		switch (message.getSerialNum()) {
		case AddUserScoreResult.SerialNum:
			if (message instanceof AddUserScoreResult) {
				AddUserScoreResult payResult =  (AddUserScoreResult)message;
	            SharedPreferences sp = bService.getSharedPreferences("tutoring", Context.MODE_PRIVATE);
				synchronized (message) {
					// The list starts and ends with a comma and defaults to ",", so searching for
					// ",name," matches whole names only; example: ",a,b," with "a" answered
					// becomes ",b,". Removal happens on any reply, without checking retcode.
					String nms = sp.getString("activation", ",");
					if (nms.contains("," + payResult.appName + ",")){
						nms = nms.replace("," + payResult.appName + ",", ",");
						sp.edit().putString("activation", nms).commit();
					}
				}
			}
			break;
		default:
			consume = false;
			break;
		}

		return consume;
	}

	@Override
	public boolean exceptionCaught(ITaskResult message, TaskService taskService) {
		boolean consume = true;
		AddUserScoreResult payResult;
		switch (message.getSerialNum()) {
		case AddUserScoreResult.SerialNum:
			// The failed message may be the HttpTask, whose httpPlugin field holds the result, or
			// the result itself; both paths recover appName.
			if (message instanceof HttpTask) {
				payResult = (AddUserScoreResult) ((HttpTask) message).httpPlugin;
			} else {
				payResult = (AddUserScoreResult) message;
			}
			LenjoyLog.i("back", "WIFI===========Activation_ERR   " + payResult.appName);
			SharedPreferences sp = bService.getSharedPreferences("tutoring", Context.MODE_PRIVATE);
				synchronized (message) {
					String nms = sp.getString("activation", ",");
					if (!nms.contains("," + payResult.appName + ",")){
						// Example: ",a," with "c" failing becomes ",a,c,"; a name already present
						// is not added twice.
						nms = nms + payResult.appName + ",";
						sp.edit().putString("activation", nms).commit();
					}
				}
			break;
		default:
			consume = false;
			break;
		}

		return consume;
	}

	public final class AddUserScoreResult extends HttpPlugin {

		/**
		 * @Fields SerialNum : 流水号
		 */
		public final static int SerialNum = -12231;

		public int retcode;

		public String appName;

		public AddUserScoreResult(String url) {
			super(url);
			retcode = -1;
		}

		@Override
		public void cancelData() throws IOException {
		}

		@Override
		public boolean parseData(byte[] buffer) throws Exception {
			if (buffer != null) {
				String json = new String(buffer, "utf-8");
				LenjoyLog.i("back", "===========adduserscore response:" + json);
				JSONObject obj = new JSONObject(json);
				// getInt throws if Retcode is missing, so a reply without it leaves parseData with
				// an exception.
				this.retcode = obj.getInt("Retcode");
				LenjoyLog.i("back", "WIFI===========激活 :" + this.appName+this.retcode);
			}
			return true;
		}

		@Override
		public boolean parseData(byte[] buffer, int downLoadSize, int paragraphSize) throws Exception {
			return false;
		}

		@Override
		public int getSerialNum() {
			return SerialNum;
		}

    }

}
