package common.logic.external.http;

import android.os.Bundle;

import common.base.core.task.TaskService;
import common.base.core.task.infc.ITaskResult;
import common.data.dao.BaseActiveDao;
import common.logic.external.base.AbstractAction;
import common.system.LenjoyService;
import common.util.LenjoyLog;
import common.util.LenjoyUtil;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PostUserEnterActAction extends AbstractAction<LenjoyService> {
	
	
	BaseActiveDao dao;
	String account;
	String actId;
	public PostUserEnterActAction(LenjoyService baseService) {
		super(baseService);
		dao = new BaseActiveDao(baseService);
	}
	
	public final class PostUserEnterActResult extends HttpPlugin{
		public static final int SerialNum = -12198;
		public int retcode = -1;
		public boolean bSuccess = false;
		public int newCount = 0;
		
		public PostUserEnterActResult(String url) {
			super(url);
		}

		@Override
		public int getSerialNum() {
			return SerialNum;
		}

		@Override
		public boolean parseData(byte[] responseData) throws Exception {
			if (responseData != null) {
				String data = new String(responseData, "utf-8");
				LenjoyLog.i("back","===========PostUserEnterAct response:"+ data);
				JSONObject obj;
				obj = new JSONObject(data);
				retcode = (Integer) obj.getInt("Retcode");
				
				if (retcode == 100){
					bSuccess = true;
				}
			}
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
		case PostUserEnterActResult.SerialNum: {
		
		}
			break;
		default:
			ioHandle = false;
			break;
		}

		return ioHandle;
	}

	@Override
	public boolean exceptionCaught(ITaskResult messages, TaskService taskService) {
		boolean ioHandle = true;
		switch (messages.getSerialNum()) {
		case PostUserEnterActResult.SerialNum: {
			
		}
			break;
		default:
			ioHandle = false;
			break;
		}

		return ioHandle;
	}

	@Override
	public void create() {
		
	}

	@Override
	public <E> void start(E bindserial) {
		if (bindserial != null && bindserial instanceof Bundle){
			Bundle bundle = (Bundle) bindserial;
			PostUserEnterActResult userEnter = new PostUserEnterActResult("http://203.0.113.10:8080/app/client_api.htm");
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("Token", "dev");
			String timestamp = LenjoyUtil.getTimestamp();
			params.put("SecurityCode", LenjoyUtil.getEncryptTimestamp(timestamp));
			JSONObject obj = new JSONObject();
			try {
				account = bundle.getString("account");
				actId = bundle.getString("act_id");
				obj.put("Cmd", "postUserEnterAct");
				obj.put("Time", timestamp);
				JSONObject objss = new JSONObject();
				objss.put("userPhone", account);
				objss.put("ACTID", actId);
				obj.put("Body", objss);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			LenjoyLog.i("back","===========PostUserEnterAct request:"+ obj.toString());
			params.put("Package", obj.toString());
			userEnter.setParams(params);
			bService.ioService.requestService(new HttpTask(
					userEnter), getBindSerial());
		}
		
	}

	@Override
	public <E> void start(E bindserial, int reason) {

	} 
}
