/*
 * Downloads one banner list from the store server and stores it locally. start sends the banner id
 * and the user's account, taking the id from the Bundle. The result object keeps that id, parses
 * each banner into a BaseBannerDao.BannerInfo and syncs the list into the outer action's dao
 * during parsing. ioHandle then only announces success with the banner id, and exceptionCaught
 * announces retcode -100. Banner data are therefore already saved when the event fires.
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetBannerListAction extends AbstractAction<LenjoyService> {
	BaseBannerDao dao;

	public GetBannerListAction(LenjoyService baseService) {
		super(baseService);
		dao = new BaseBannerDao(baseService);
	}

	@Override
	public boolean ioHandle(ITaskResult message, TaskService service) {
		boolean ioHandle = true;
		switch (message.getSerialNum()) {
		case GetActionListResult.SerialNum:
			LenjoyLog.i("back", "===========GetBannerListAction iohandle");
			Bundle bundle = new Bundle();
			GetActionListResult result = (GetActionListResult) message;
			// The event carries only the retcode and banner id. Listeners read the banners from
			// the local store, and newCount is not passed on.
			if (result.bSuccess) {
				bundle.putInt("retcode", 100);
				bundle.putInt("bannerId", result.bannerType);
				bService.dispatchEvent(DefaultConsts.SERVICEACTION_GET_BANNER_LIST,
						bundle);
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
		case GetActionListResult.SerialNum:
			LenjoyLog.i("back",
					"===========GetBannerListAction exception"
							+ taskResult.getError().getMessage());
			Bundle bundle = new Bundle();
			bundle.putInt("retcode", -100);
			// This event reports a request failure. A reply with a non-100 Retcode sends no event
			// at all.
			bService.dispatchEvent(DefaultConsts.SERVICEACTION_GET_BANNER_LIST, bundle);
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
		// A null or non-Bundle argument sends no request. A missing bannerId reads as 0.
		if (e != null && e instanceof Bundle) {
			Bundle bundle = (Bundle) e;
			int bannerId = bundle.getInt("bannerId");
			GetActionListResult result = new GetActionListResult(
					"http://203.0.113.10:8080/store/client_api.htm", bannerId);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("Token", "dev");
			// 生成加密信息
			String timestamp = LenjoyUtil.getTimestamp();
			String securiCode = LenjoyUtil.getEncryptTimestamp(timestamp);
			params.put("SecurityCode", securiCode);
			// 生成请求信息包
			JSONObject obj = new JSONObject();
			try {
				String account = bundle.getString("account");
				obj.put("Cmd", "getBannerList");
				obj.put("Time", timestamp);

				JSONObject objss = new JSONObject();
				objss.put("userPhone", account);
				// bannerId is sent as a string, for example 3 becomes "3".
				objss.put("bannerId", bannerId + "");

				obj.put("Body", objss);

			} catch (JSONException ex) {
				ex.printStackTrace();
			}
			LenjoyLog.i("back", "===========GetBannerListAction request:"
					+ obj.toString());
			params.put("Package", obj.toString());
			result.setParams(params);
			bService.ioService.requestService(new HttpTask(result),
					getBindSerial());
		}
	}

	@Override
	public <E> void start(E e,int bannerType) {

	}

	final public class GetActionListResult extends HttpPlugin {

		final public static int SerialNum = -12187;
		public int retcode = -1;
		public boolean bSuccess = false;
		public int newCount = 0;
		public int bannerType;

		/**
		 * The id is kept on the result because parsing needs it to tag the stored banners and
		 * ioHandle echoes it back.
		 */
		public GetActionListResult(String url,int bannerId) {
			super(url);
			bannerType = bannerId;
		}

		@Override
		public int getSerialNum() {
			return SerialNum;
		}

		@Override
		public boolean parseData(byte[] responseData) throws Exception {
			if (responseData != null) {
				String data = new String(responseData, "utf-8");
				LenjoyLog.i("back", "===========GetBannerListAction response:"
						+ data);
				JSONObject obj = new JSONObject(data);
				retcode = obj.getInt("Retcode");
				if (retcode == 100) {
					obj = obj.getJSONObject("Body");
					// ID, TITLE, IMGSRC, ISWEB, STATUS, PUBDATE and DOWNCOUNT are required. Any of
					// them missing throws before syncData, leaving stored data and bSuccess
					// unchanged.
					JSONArray jsonArray = obj.getJSONArray("bannerList");
					List<BaseBannerDao.BannerInfo> list = new ArrayList<BaseBannerDao.BannerInfo>();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject obj1 = jsonArray.getJSONObject(i);
						BaseBannerDao.BannerInfo info = new BaseBannerDao.BannerInfo();
						info.id = obj1.getInt("ID");
						info.title = obj1.getString("TITLE");
						info.imgSrc = obj1.getString("IMGSRC");
						info.intro = obj1.optString("INTRO", "");
						info.content = obj1.optString("CONTENT", "");
						// isWeb is true when the ISWEB text ends with "1", so "1" and "01" give
						// true and "0" gives false.
						info.isWeb = obj1.getString("ISWEB").endsWith("1") ? true
								: false;
						info.webUrl = obj1.optString("WEBURL", null);
						info.status = obj1.getInt("STATUS");
						info.createTime = obj1.getString("PUBDATE");
						info.bannderType = bannerType;
						// order keeps the server's list position, so the first banner gets 0.
						info.order = i;
						info.author = obj1.optString("AUTHOR", null);
						info.count = obj1.getString("DOWNCOUNT");
						info.shareTitle = obj1.optString("shareTitle");
						info.shareIntro = obj1.optString("shareIntro");
						info.sharePic = obj1.optString("sharePic");
						list.add(info);
					}
					// The inner class uses the enclosing action's dao. syncData returns a count
					// that is saved as newCount.
					newCount = dao.syncData(list, bannerType);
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
		public void cancelData() throws IOException {
		}
	}
}
