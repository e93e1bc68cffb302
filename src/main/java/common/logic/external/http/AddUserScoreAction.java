/*
 * Sends a score request for an app to an HTTP endpoint and turns the reply into a UI event.
 * start() builds the request from a Bundle and queues an HttpTask under this action's bind serial.
 * Replies come back, matched by SerialNum, to ioHandle() with the parsed AddUserScoreResult or to
 * exceptionCaught() on failure. Both publish UPDATEUI_ADD_USER_SCORE through the service, and a
 * reply to a type-1 request also records the added score in the app-detail table.
 */
package common.logic.external.http;

import android.os.Bundle;

import common.base.core.task.TaskService;
import common.base.core.task.infc.ITaskResult;
import common.data.dao.BaseAppDetialDao;
import common.logic.external.base.AbstractAction;
import common.system.LenjoyService;
import common.util.LenjoyLog;
import common.util.LenjoyUtil;
import common.consts.DefaultConsts;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AddUserScoreAction extends AbstractAction<LenjoyService> 
{
	private BaseAppDetialDao dao;
	
	
	public AddUserScoreAction(LenjoyService bService)
	{
		super(bService);
		// This is set only after super() returns, so it is still null while create() runs from the
		// base constructor.
		dao = new BaseAppDetialDao(bService);
		
	}

	@Override
	public boolean ioHandle(ITaskResult message, TaskService ioservice) 
	{
		boolean b = true;
		switch(message.getSerialNum())
		{
			// Every parsed field is copied into the event, including defaults left in place when
			// the reply filled nothing.
			case AddUserScoreResult.SerialNum:
			{
				LenjoyLog.i("back", "===========adduserscore iohandle");
				Bundle bundle = new Bundle();
				AddUserScoreResult result = (AddUserScoreResult)message;
				bundle.putInt("retcode", result.retcode);
				bundle.putInt("add_score", result.score);
				bundle.putInt("add_code", result.code);
				bundle.putString("add_msg", result.msg);
				bundle.putInt("add_add_score", result.addScore);
				bundle.putInt("add_type", result.type);
				bundle.putString("app_id", result.appID);
				bundle.putString("app_name", result.appName);
				bundle.putString("app_downurl", result.url);
				bundle.putString("username", result.userName);
				bundle.putString("shareUrl",result.shareUrl);
				bundle.putString("title",result.title);
				bundle.putString("longtitle",result.longtitle);
				bundle.putString("content",result.content);
				bundle.putInt("scoreDay",result.scoreDay);
				bService.dispatchEvent(DefaultConsts.UPDATEUI_ADD_USER_SCORE, bundle);
				// The type comes from the request Bundle through the constructor, not from the
				// reply, so only type-1 requests write addScore to the table.
				if (result.type == 1)
				{
					dao.updateAddScore(result.appID, result.addScore);
				}
				break;
			}
			default:
				// false marks a message with another serial as not handled by this action.
				b = false;
				break;
		}
		return b;
	}

	@Override
	public boolean exceptionCaught(ITaskResult message, TaskService ioservice) 
	{
		boolean b = true;
		switch(message.getSerialNum())
		{
			case AddUserScoreResult.SerialNum:
			{
				LenjoyLog.i("back", "===========adduserscore exception" + message.getError().getMessage());
				Bundle bundle = new Bundle();
				// -100 marks a failed request, distinct from the -1 retcode of a reply that parsed
				// nothing.
				bundle.putInt("retcode", -100);
				bService.dispatchEvent(DefaultConsts.UPDATEUI_ADD_USER_SCORE, bundle);
				break;
			}
			default:
				b = false;
				break;
		}
		return b;
	}

	@Override
	public void create() 
	{
	}

	@Override
	public <E> void start(E t) 
	{
		// Null or non-Bundle arguments are ignored and nothing is sent.
		if(t != null && t instanceof Bundle)
		{
			Bundle bundle = (Bundle)t;
			// A missing "type" key reads as 0 under Bundle.getInt, which later skips the type-1
			// table update.
			int type = bundle.getInt("type");
			String appID = bundle.getString("appid");
			AddUserScoreResult result = new AddUserScoreResult("http://203.0.113.1:8080/wanku/client_api.htm", type);
			result.appID = appID;
			result.appName = bundle.getString("name");
			result.url = bundle.getString("url");
			result.userName = bundle.getString("username");
			HashMap<String, String> parameter = new HashMap<String, String>();
			parameter.put("Token", "dev");
			// The same timestamp feeds both SecurityCode and the JSON Time field, so the two
			// always match.
			String now = LenjoyUtil.getTimestamp();
			parameter.put("SecurityCode", LenjoyUtil.getEncryptTimestamp(now));
			JSONObject json = new JSONObject();
			try
			{
				json.put("Cmd", "newUserScore");
				json.put("Time", now);
				JSONObject body = new JSONObject();
				body.put("userPhone", bundle.getString("account"));
				body.put("type", bundle.getInt("type"));
				body.put("appName", result.appName);
				body.put("is3G", bundle.getInt("is3g"));
				json.put("Body", body);
			} 
			catch (JSONException e)
			{
				// On a JSON error the package built so far is still sent.
				e.printStackTrace();
			}
			LenjoyLog.i("back", "===========adduserscore request:" + json.toString());
			parameter.put("Package", json.toString());
			result.setParams(parameter);
			this.bService.ioService.requestService(new HttpTask(result), getBindSerial());
		}
	}

	@Override
	public <E> void start(E t, int bindSerial) 
	{
	}
	
	/**
	 * Carries both the request context (appID, appName, url, userName, type) and the fields parsed
	 * from the reply.
	 */
	public final class AddUserScoreResult extends HttpPlugin 
	{
		public static final int SerialNum = -12231;
		public String appID;
		public String appName;
		public String userName;
		public String url;
		public int retcode;
		public int score;
		public int code;
		public String msg;
		public int addScore;
		public int type;
		public String shareUrl;
		public String content;
		public String longtitle;
		public String title;
		public int scoreDay;
		
		public AddUserScoreResult(String urlString, int type) 
		{
			super(urlString);
			// retcode stays -1 unless a reply supplies Retcode.
			this.retcode = -1;
			this.score = 0;
			this.code = 0;
			this.msg = "";
			this.addScore = 0;
			this.type = type;
		}

		@Override
		public int getSerialNum()
		{
			return SerialNum;
		}

		@Override
		public boolean parseData(byte[] data) throws Exception 
		{
			// With null data the defaults stay and the method still returns true.
			if(data != null)
			{
				String str = new String(data, "utf-8");
				LenjoyLog.i("back", "===========adduserscore response:" + str);
				JSONObject json = new JSONObject(str);
				// Retcode is required, because getInt throws when it is absent; once Body exists,
				// score, code, msg and addScore are required too, while the opt* fields fall back
				// to "" or 0.
				retcode = json.getInt("Retcode");
				JSONObject body = json.optJSONObject("Body");
				if(body != null)
				{
					score = body.getInt("score");
					code = body.getInt("code");
					msg = body.getString("msg");
					addScore = body.getInt("addScore");
				
					title = body.optString("title");
					longtitle = body.optString("longtitle");
					// The reply's "url" goes into shareUrl, so the request's download url in url
					// is left unchanged.
					shareUrl = body.optString("url");
					content = body.optString("content");
					scoreDay = body.optInt("scoreDay");

				}
				
			}
			
			return true;
		}

		@Override
		public boolean parseData(byte[] data, int length, int progress)
				throws Exception 
		{
			// Partial parsing is not supported; only the whole-buffer overload fills the fields.
			return false;
		}

		@Override
		public void cancelData() throws IOException 
		{
			
		}

	}
}
