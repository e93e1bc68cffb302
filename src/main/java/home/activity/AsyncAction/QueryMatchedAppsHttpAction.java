/*
 * Sends a "queryMatchedApps" request carrying a search key and publishes the matching apps as
 * parallel string arrays. start reads "key" from a Bundle and builds Token, a timestamp-based
 * SecurityCode and a JSON Package. It then queues an HttpTask wrapping a QueryMatchedAppsResult.
 * parseData turns the Body array into five arrays indexed alike. ioHandle copies them into a
 * Bundle for SERVICEACTION_QUERYMATCHEDAPPS. exceptionCaught returns false for every result, so
 * failed requests produce no event from this action.
 */
package home.activity.AsyncAction;

import android.os.Bundle;

import common.base.core.task.TaskService;
import common.base.core.task.infc.ITaskResult;
import common.logic.external.base.AbstractAction;
import common.logic.external.http.HttpPlugin;
import common.logic.external.http.HttpTask;
import common.system.LenjoyService;
import common.util.LenjoyLog;
import common.util.LenjoyUtil;
import common.consts.DefaultConsts;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryMatchedAppsHttpAction extends AbstractAction<LenjoyService>
{

	public QueryMatchedAppsHttpAction(LenjoyService baseService)
	{
		super(baseService);
	}

	/**
	 * Always returns false, including for this action's own serial, so failures are left unhandled
	 * here.
	 */
	@Override
	public boolean exceptionCaught(ITaskResult taskResult, TaskService service)
	{
		return false;
	}

	@Override
	public boolean ioHandle(ITaskResult message, TaskService service)
	{
		boolean ishandle = true;
		switch (message.getSerialNum())
		{
		// The event's "code" key carries retcode. When Retcode was not 100, all five array values
		// are null in the Bundle.
		case QueryMatchedAppsResult.SerialNum:
			QueryMatchedAppsResult findResult = (QueryMatchedAppsResult) message;
			Bundle extra = new Bundle();
			extra.putInt("code", findResult.retcode);
			extra.putStringArray("APPICON", findResult.APPICON);
			extra.putStringArray("APPNAME", findResult.APPNAME);
			extra.putStringArray("APPSIZE", findResult.APPSIZE);
			extra.putStringArray("APPLINKURL", findResult.APPLINKURL);
			extra.putStringArray("APPDOWNURL", findResult.APPDOWNURL);
			bService.dispatchEvent(DefaultConsts.SERVICEACTION_QUERYMATCHEDAPPS, extra);
			break;
		default:
			ishandle = false;
			break;
		}
		return ishandle;
	}

	@Override
	public <E> void start(E obj, int taskId)
	{

	}

	/**
	 * Only a non-null Bundle starts a request. Its "key" string becomes Body.Key in the JSON
	 * Package.
	 */
	@Override
	public <E> void start(E obj)
	{
		
		if (obj != null)
		{

			if (obj instanceof Bundle)
			{
				Bundle data = (Bundle) obj;
				QueryMatchedAppsResult result = new QueryMatchedAppsResult(
						"http://interface.example/lenjoy/index.php/interface/index");
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("Token", "dev");
				String timestamp = LenjoyUtil.getTimestamp();
				// SecurityCode and Package "Time" share one timestamp value.
				params.put("SecurityCode",
						LenjoyUtil.getEncryptTimestamp(timestamp));
				JSONObject json = new JSONObject();
				try
				{
					json.put("Cmd", "queryMatchedApps");
					json.put("Time", timestamp);
					JSONObject jsonss = new JSONObject();
					jsonss.put("Key", data.getString("key"));
					json.put("Body", jsonss);
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				LenjoyLog.i("back", "===========queryMatchedApps request:"
						+ json.toString());
				params.put("Package", json.toString());
				result.setParams(params);
				HttpTask task = new HttpTask(result);
				// The reply comes back through ioHandle, matched by
				// QueryMatchedAppsResult.SerialNum.
				bService.ioService.requestService(task, this.getBindSerial());
			}
		}
	}

	@Override
	public void create()
	{
	}

	final class QueryMatchedAppsResult extends HttpPlugin
	{

		/**
		 * Distinguishes this plugin's results from those of the other actions in this package
		 * (-12238, -12199).
		 */
		public static final int SerialNum = -12234;
		public int retcode = -1;
		/**
		 * Five parallel arrays: index i in each holds one field of the same Body element. They
		 * stay null unless Retcode is 100.
		 */
		public String APPICON[];
		public String APPNAME[];
		public String APPSIZE[];
		public String APPLINKURL[];
		public String APPDOWNURL[];

		public QueryMatchedAppsResult(String url)
		{
			super(url);
		}

		@Override
		public int getSerialNum()
		{
			return SerialNum;
		}

		@Override
		public boolean parseData(byte[] data) throws Exception
		{
			// Null data or a non-100 Retcode returns true with the arrays left null. Otherwise
			// Body must be a JSON array: for example, a Body of two objects yields five arrays of
			// length 2. A missing field in element i throws, leaving entries from i onward null.
			if (data != null)
			{
				String result = new String(data, "UTF-8");

				LenjoyLog.i("back", "===========querytradebycity response:"
						+ result);
				JSONObject jo = new JSONObject(result);
				retcode = jo.getInt("Retcode");
				if (retcode != 100)
				{
					return true;
				}

				JSONArray jsonArray = (JSONArray) jo.get("Body");
				int arraylen = jsonArray.length();
				APPICON = new String[arraylen];
				APPNAME = new String[arraylen];
				APPSIZE = new String[arraylen];
				APPLINKURL = new String[arraylen];
				APPDOWNURL = new String[arraylen];
				for (int i = 0; i < jsonArray.length(); i++)
				{
					JSONObject oj = jsonArray.getJSONObject(i);
					APPICON[i] = oj.getString("APPICON");
					APPNAME[i] = oj.getString("APPNAME");
					APPSIZE[i] = oj.getString("APPSIZE");
					APPLINKURL[i] = oj.getString("APPLINKURL");
					APPDOWNURL[i] = oj.getString("APPDOWNURL");
				}

			}
			return true;
		}

		@Override
		public boolean parseData(byte[] data, int file_offset, int src_max)
				throws Exception
		{
			return false;
		}

		@Override
		public void cancelData() throws IOException
		{
		}

	}
}
