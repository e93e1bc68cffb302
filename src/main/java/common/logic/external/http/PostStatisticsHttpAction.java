package common.logic.external.http;

import common.base.core.task.TaskService;
import common.base.core.task.infc.ITaskResult;
import common.consts.LenjoyAppConfig;
import common.consts.SharedStatic;
import common.data.preference.LenjoyStatistics;
import common.logic.external.base.AbstractAction;
import common.system.LenjoyService;
import common.util.LenjoyLog;
import common.util.LenjoyUtil;
import common.consts.DefaultConsts;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PostStatisticsHttpAction extends AbstractAction<LenjoyService> {
	public PostStatisticsHttpAction(LenjoyService baseService) {
		super(baseService);
	}

	public final class PostStatisticsResult extends HttpPlugin {
		public static final int SerialNum = -12271;
		public int retcode = -1;
		public boolean postSuccess;

		public PostStatisticsResult(String url) {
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
				LenjoyLog.i("back","===========poststatistics response:"+ data);
				JSONObject obj = new JSONObject(data);
				retcode = (Integer) obj.getInt("Retcode");
				if (retcode == 100){
					postSuccess = true;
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
		case PostStatisticsResult.SerialNum: {
			LenjoyLog.i("back", "===========poststatistics iohandle");
			PostStatisticsResult stat = (PostStatisticsResult) message;
			if (stat.retcode  ==  100){
				LenjoyStatistics.getInstance(bService).reset();	
			}
			
			bService.dispatchEvent(DefaultConsts.UPDATEUI_POST_STATISTICS, null);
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
		case PostStatisticsResult.SerialNum: {
			LenjoyLog.e("back", "---------------------------------------PostStatisticsResult error-");
			bService.dispatchEvent(DefaultConsts.UPDATEUI_POST_STATISTICS, null);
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
		PostStatisticsResult result = new PostStatisticsResult(
				"http://203.0.113.10:8080/app/client_api.htm");
		HashMap<String, String> params = new HashMap<String, String>();
		
		params.put("Token", "dev");
		String timestamp = LenjoyUtil.getTimestamp();
		params.put("SecurityCode", LenjoyUtil.getEncryptTimestamp(timestamp));
		JSONObject obj = new JSONObject();
		try {
			obj.put("Cmd", "postStatistics");
			obj.put("Time", timestamp);
			JSONObject objss = new JSONObject();
			LenjoyStatistics stat = LenjoyStatistics.getInstance(bService);
			stat.setLoginStat(stat.getLoginStat()+1);
			stat.setRateStat(stat.getRateStat()+SharedStatic.rate);
			SharedStatic.rate = 0;
			objss.put("LOGIN", stat.getLoginStat());
			objss.put("ONLINE", stat.getOnlineStat());
			objss.put("MAINTENANCE", stat.getMaintenanceStat());
			objss.put("TRADE", stat.getTradeStat());
			objss.put("TRAIFF", stat.getTraiffStat());
			objss.put("FORUM", stat.getForumStat());
			objss.put("RATE", stat.getRateStat());
			objss.put("FIRST", stat.getFirstLoginStat());
			objss.put("PLAYFLOW", stat.getPlayFlowStat());
			objss.put("SEARCHAPP", stat.getSearchAppStat());
			objss.put("SEARCHFAQ", stat.getSearchFAQStat());
			objss.put("DAILYSIGN", stat.getDailySignStat());
			objss.put("GETPRIZE", stat.getGetPrizeStat());
			objss.put("HELP3G", stat.getHelp3GStat());
			objss.put("GOONLINE", stat.getGoOnlineStat());
			objss.put("GOPLAYFLOW", stat.getGoPlayFlowStat());
			objss.put("GOTARIFF", stat.getGoTariffStat());
			objss.put("userPhone", SharedStatic.user.getString("account"));
			objss.put("CHANNELTYPE", LenjoyAppConfig.CHANNEL_TYPE);
			objss.put("KUTIMES", stat.getKuTimesStat());
			objss.put("KURANK", stat.getKuRankStat());
			objss.put("KUUPDATE", stat.getKuUpdateStat());
			objss.put("FAREONLINE", stat.getFareOnlineStat());
			objss.put("FARECARD", stat.getFare11888Stat());
			objss.put("TRAFFICORDER", stat.getTrafficOrderStat());
			objss.put("TRAFFICSHARE", stat.getTrafficShareStat());
			objss.put("SMSSSHARE", stat.getSmsShareStat());
			objss.put("OTTON", stat.getOTTOnStat());
			objss.put("OTTOFF", stat.getOTTOffStat());
			objss.put("TRAFFICON", stat.getTrafficOnStat());
			objss.put("TRAFFICOFF", stat.getTrafficOffStat());
			objss.put("ACTIVITY", stat.getActivityStat());
			obj.put("Body", objss);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LenjoyLog.i("back","===========poststatistics request:"+ obj.toString());
		params.put("Package", obj.toString());
		result.setParams(params);
		bService.ioService.requestService(new HttpTask(result), getBindSerial());
	}

	@Override
	public <E> void start(E bindserial, int reason) {
	}
}
