/*
 * Asks an HTTP endpoint whether a newer build exists and reports the answer as a service event.
 * start() checks whether the installed package file is readable, adds device and optional account
 * details, and queues an HttpTask. The reply is parsed by ApkUpdateResult and handled in
 * ioHandle(). When an update is offered, ioHandle() looks up or stores the version in the
 * update-info table before it dispatches SERVICEACTION_APK_UPDATE. Failures dispatch the same
 * event with retcode -1.
 */
package common.logic.external.http;

import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import common.base.core.task.TaskService;
import common.base.core.task.infc.ITaskResult;
import common.consts.LenjoyAppConfig;
import common.data.dao.UpdateCheckAppInfoDao;
import common.logic.external.base.AbstractAction;
import common.system.LenjoyApplication;
import common.system.LenjoyService;
import common.util.FileMD5Utils;
import common.util.LenjoyLog;
import common.util.LenjoyUtil;
import common.consts.DefaultConsts;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;

public class ApkUpdateHttpAction extends AbstractAction<LenjoyService> 
{
	public ApkUpdateHttpAction(LenjoyService bService) 
	{
		super(bService);
	}

	@Override
	public boolean ioHandle(ITaskResult message, TaskService ioservice) 
	{
		boolean b = true;
		switch(message.getSerialNum())
		{
			case ApkUpdateResult.SerialNum:
			{
				LenjoyLog.i("back", "===========apkupdate iohandle");
				Bundle bundle = new Bundle();
				ApkUpdateResult result = (ApkUpdateResult)message;
				bundle.putInt("retcode", result.retcode);
				// Any retcode other than 100 sends a Bundle that holds only retcode.
				if(result.retcode == 100)
				{
					long id = -1;
					// When no update is offered, cancle stays false and id stays -1.
					boolean cancle = false;
					if(result.isUpdate)
					{
						UpdateCheckAppInfoDao dao = new UpdateCheckAppInfoDao(bService);
						// -1 means this version is not stored yet, so the table is cleared and
						// this version inserted; a stored version keeps its id and reports its
						// saved cancel flag instead.
						id = dao.query(result.version);
						if(id == -1)
						{
							dao.deleteAll();
							id = dao.add(result.version, result.Attachment, result.isEnforce, result.isIncremental, result.updateContext);
						}
						else
						{
							cancle = dao.queryCancel(id);
						}
					}
					bundle.putBoolean("ok", true);
					bundle.putBoolean("cancle", cancle);
					bundle.putLong("id", id);
					bundle.putBoolean("isupdate", result.isUpdate);
					bundle.putString("apkUrl", result.Attachment);
					bundle.putBoolean("isEnforce", result.isEnforce);
					bundle.putString("ver", result.version);
					bundle.putString("updateContent", result.updateContext);
					bundle.putBoolean("isIncremental", result.isIncremental);
				}
				bService.dispatchEvent(DefaultConsts.SERVICEACTION_APK_UPDATE, bundle);
				break;
			}
			default:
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
			case ApkUpdateResult.SerialNum:
			{
				Bundle bundle = new Bundle();
				// This is the same retcode as a reply whose data was null.
				bundle.putInt("retcode", -1);
				bService.dispatchEvent(DefaultConsts.SERVICEACTION_APK_UPDATE, bundle);
				LenjoyLog.i("back", "===========apkupdate exception" + message.getError().getMessage());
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
		// The flag is sent as "0" when the installed package file exists and can be read, and as
		// "1" otherwise.
		String isIncremental = "1";
		String account = null;
		if(t instanceof Bundle)
		{
			Bundle bundle = (Bundle)t;
			account = bundle.getString("userAccount");
		}
		LenjoyApplication appImpl = (LenjoyApplication)bService.getApplicationContext();
		String oldApk = appImpl.getPackageCodePath();
		File f = new File(oldApk);
		if(f.exists() && f.canRead())
		{
			isIncremental = "0";
			try {
				// The hash is only logged and is not added to the request.
				String md5Code = FileMD5Utils.getFileMD5String(f);
				LenjoyLog.i("back", "===========apkupdate oldApk md5:" + md5Code);
			} 
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		
		ApkUpdateResult result = new ApkUpdateResult("http://203.0.113.1:8080/wanku/client_api.htm");
		HashMap<String, String> parameter = new HashMap<String, String>();
		parameter.put("Token", "dev");
		String now = LenjoyUtil.getTimestamp();
		parameter.put("SecurityCode", LenjoyUtil.getEncryptTimestamp(now));
		JSONObject json = new JSONObject();
		try
		{
			json.put("Cmd", "versionCheckUpdate");
			json.put("Time", now);
			JSONObject json2 = new JSONObject();
			json2.put("Version", "3.5.0");
			json2.put("channel", LenjoyAppConfig.CHANNEL_TYPE);
			json2.put("IsIncremental", isIncremental);
			// The Imsi field is filled from getDeviceId().
			json2.put("Imsi", ((TelephonyManager)bService.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId());
			// Account is sent only when start() received a Bundle with a non-empty userAccount.
			if(!TextUtils.isEmpty(account))
			{
				json2.put("Account", account);
			}
			
			json.put("Body", json2);
		} catch (Exception e) 
		{
			// Any exception while building the body, including one from the telephony lookup, is
			// logged, and the package built so far is still sent.
			e.printStackTrace();
		}
		LenjoyLog.i("back", "===========apkupdate request:" + json.toString());
		parameter.put("Package", json.toString());
		result.setParams(parameter);
		bService.ioService.requestService(new HttpTask(result, 10, 10), getBindSerial());
	}

	@Override
	public <E> void start(E t, int bindSerial) 
	{
	}

	
	public final class ApkUpdateResult extends HttpPlugin 
	{
		public static final int SerialNum = -12283;
		public int retcode;
		public String Attachment;
		public String version;
		public boolean isEnforce;
		public boolean isIncremental;
		public String updateContext;
		public boolean isUpdate = false;
		
		public ApkUpdateResult(String urlString) 
		{
			super(urlString);
			retcode = -1;
		}

		@Override
		public int getSerialNum() {
			return SerialNum;
		}

		@Override
		public boolean parseData(byte[] data) throws Exception 
		{
			if(data != null)
			{
				String str = new String(data, "UTF-8");

				LenjoyLog.i("back", "===========versionCheckUpdate response:" + str);
				JSONObject json = new JSONObject(str);
				retcode = json.getInt("Retcode");
				// RetValue 0 means an update is offered; Body is read only when that holds and
				// Retcode is 100.
				isUpdate = json.getInt("RetValue") == 0;
				if(retcode == 100 && isUpdate)
				{
					json = json.getJSONObject("Body");
					Attachment = json.getString("ATTACHMENT");
					version = json.getString("VERSION");
					// The flags count 0 as true, so ISENFORCE 0 gives isEnforce true and ISENFORCE
					// 1 gives false.
					isEnforce = json.getInt("ISENFORCE") == 0;
					String res = json.getString("ISINCREMENTAL");
					// An empty ISINCREMENTAL gives false, and a non-numeric one makes parseInt
					// throw.
					isIncremental = !TextUtils.isEmpty(res) && Integer.parseInt(res) == 0;
					updateContext = json.getString("UPDATECONTENT");
				}
				
			}
			return true;
		}

		@Override
		public boolean parseData(byte[] data, int length, int progress)
				throws Exception {
			return false;
		}

		@Override
		public void cancelData() throws IOException 
		{
			
		}
		
	}

}
