/*
 * Fetches a total app download count from the store server and publishes it as an event. start
 * ignores its argument and queues a getAppDownCount request with an empty body. The result object
 * parses the reply. ioHandle dispatches the count only when parsing succeeded, and exceptionCaught
 * dispatches retcode -100 on request failure.
 */
package common.logic.external.http;

import android.os.Bundle;

import common.base.core.task.TaskService;
import common.base.core.task.infc.ITaskResult;
import common.data.dao.BaseBannerDao;
import common.logic.external.base.AbstractAction;
import common.system.LenjoyService;
import common.util.LenjoyLog;
import common.util.LenjoyUtil;
import common.consts.DefaultConsts;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAppDownCountAction extends AbstractAction<LenjoyService>{
	BaseBannerDao dao;
	public GetAppDownCountAction(LenjoyService baseService) {
		super(baseService);
		dao = new BaseBannerDao(baseService);
	}

	@Override
	public boolean ioHandle(ITaskResult message, TaskService service) {
		boolean ioHandle = true;
		switch (message.getSerialNum()) {
		case GetAppDownCountResult.SerialNum:
			LenjoyLog.i("back","===========GetAppDownCountAction iohandle");
			Bundle bundle = new Bundle();
			GetAppDownCountResult result =(GetAppDownCountResult)message;
			// A reply whose Retcode is not 100 leaves bSuccess false, and then no event is sent,
			// unlike the failure path.
			if(result.bSuccess) {
				bundle.putInt("retcode", 100);
				bundle.putInt("appDownCount", result.appDownCount);
				bService.dispatchEvent(DefaultConsts.SERVICEACTION_GET_APP_COUNT, bundle);
			}
		break;
		default:
			ioHandle = false;
			break;
		}
		return ioHandle;
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean exceptionCaught(ITaskResult taskResult, TaskService service) {
		boolean ioHandle = true;
		switch (taskResult.getSerialNum()) {
		case GetAppDownCountResult.SerialNum:
			LenjoyLog.i("back","===========GetAppDownCountAction exception"+taskResult.getError().getMessage());
			Bundle bundle = new Bundle();
			// -100 tells SERVICEACTION_GET_APP_COUNT listeners that the request itself failed.
			bundle.putInt("retcode", -100);
			bService.dispatchEvent(DefaultConsts.SERVICEACTION_GET_APP_COUNT, bundle);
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
	public <E> void start(E e) {
			// The argument is not used. Each call builds and queues a new request.
			GetAppDownCountResult result = new GetAppDownCountResult("http://203.0.113.10:8080/store/client_api.htm");
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("Token", "dev");
			//生成加密信息
			String timestamp = LenjoyUtil.getTimestamp();
			String securiCode =LenjoyUtil.getEncryptTimestamp(timestamp);
			params.put("SecurityCode", securiCode);
			//生成请求信息包
			JSONObject obj = new JSONObject();
			try {
				obj.put("Cmd", "getAppDownCount");
				obj.put("Time", timestamp);

				JSONObject objss = new JSONObject();
				// The command needs no parameters, so Body is an empty object.
				obj.put("Body", objss);
				
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
			LenjoyLog.i("back","===========GetAppDownCountAction request:"+obj.toString());
			params.put("Package", obj.toString());
			result.setParams(params);
			bService.ioService.requestService(new HttpTask(result), getBindSerial());
	}
	@Override
	public <E> void start(E e,int bannerType) {
		
	}
	final public class GetAppDownCountResult  extends HttpPlugin {

		final public static int SerialNum = -12186; 
		public int retcode = -1;
		public boolean bSuccess = false;
		public GetAppDownCountResult(String url) {
			super(url);
		}
		
		public int appDownCount=0;

		@Override
		public int getSerialNum() {
			return SerialNum;
		}

		@Override
		public boolean parseData(byte[] responseData) throws Exception {
			// bSuccess becomes true only when a non-null reply has Retcode 100 and a Body with
			// appDownCount. A missing field throws out of this method instead.
			if (responseData != null) {
				String data = new String(responseData, "utf-8");
				LenjoyLog.i("back","===========GetAppDownCountAction response:"+data);
				JSONObject obj = new JSONObject(data);
				retcode = obj.getInt("Retcode");
				if (retcode == 100) {
					obj = obj.getJSONObject("Body");
					appDownCount = obj.getInt("appDownCount");
					bSuccess = true;
				} 
			}
			return true;
		}

		@Override
		public boolean parseData(byte[] responseData, int length, int progress)
				throws Exception {
			return false;
		}

		@Override
		public void cancelData() throws IOException {}
	}
}
