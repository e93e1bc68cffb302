/*
 * Requests getKuOnlineCount for a phone number given in a Bundle and reports the counts with
 * UPDATEUI_QUERY_KU_ONLINE_COUNT. start sends the phone, the "last_get_ku_online_count" date and
 * the "get_ku_score" value from the "app_info" preferences. parseData, on Retcode 100, reads
 * onlineCount, kuSort and kuOrder. It also saves onlineCount as "get_ku_used_count" and saves the
 * returned Lastdate, which the next start sends back. ioHandle forwards all four numbers.
 * exceptionCaught sends retcode -100 only.
 */
package common.logic.external.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import common.base.core.task.TaskService;
import common.base.core.task.infc.ITaskResult;
import common.logic.external.base.AbstractAction;
import common.system.LenjoyService;
import common.util.LenjoyLog;
import common.util.LenjoyUtil;
import common.consts.DefaultConsts;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryKuOnlineCountAction extends AbstractAction<LenjoyService> {

  public QueryKuOnlineCountAction(LenjoyService lenjoyService) {
    super(lenjoyService);
  }

  @Override
  public boolean ioHandle(ITaskResult message, TaskService taskService) {
    boolean ioHandle = true;
    switch (message.getSerialNum()) {
      case QueryKuOnlineCountResult.SerialNum:
        LenjoyLog.i("back", "===========getkuOnlineCount iohandle");
        Bundle data = new Bundle();
        QueryKuOnlineCountResult result = (QueryKuOnlineCountResult) message;
        // When retcode is not 100, the three counts are still sent but keep their int default of
        // 0.
        data.putInt("retcode", result.retcode);
        data.putInt("onlineCount", result.onlineCount);
        data.putInt("kuSort", result.kuSort);
        data.putInt("kuOrder", result.kuOrder);
        bService.dispatchEvent(DefaultConsts.UPDATEUI_QUERY_KU_ONLINE_COUNT, data);
        break;
      default:
        ioHandle = false;
        break;
    }
    return ioHandle;
  }

  @Override
  public boolean exceptionCaught(ITaskResult message, TaskService taskService) {
    boolean ioHandle = true;
    switch (message.getSerialNum()) {
      case QueryKuOnlineCountResult.SerialNum:
        LenjoyLog.i("back", "===========getkuOnlineCount exception"
            + message.getError().getMessage());

        Bundle data = new Bundle();
        // -100 is outside server codes and the count keys are absent, so a listener reading them
        // from the Bundle gets getInt's default.
        data.putInt("retcode", -100);
        bService.dispatchEvent(DefaultConsts.UPDATEUI_QUERY_KU_ONLINE_COUNT, data);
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
  public <E> void start(E paramObject) {
	// The argument must be a Bundle holding "userPhone"; a null argument or a missing key returns
	// with nothing queued and no event.
	if(paramObject == null){
	  return;
	}
	
	Bundle bundle = (Bundle) paramObject;
	if(!bundle.containsKey("userPhone")){
	  return;
	}
	
    String strURL = "http://api.example/lenjoy/index.php/interface/index";
    QueryKuOnlineCountResult task = new QueryKuOnlineCountResult(strURL);

    HashMap<String, String> params = new HashMap<String, String>();
    params.put("Token", "dev");

    String timestamp = LenjoyUtil.getTimestamp();
    String encrypted = LenjoyUtil.getEncryptTimestamp(timestamp);

    params.put("SecurityCode", encrypted);

    JSONObject o = new JSONObject();
    try {
      o.put("Cmd", "getKuOnlineCount");
      o.put("Time", timestamp);

      JSONObject obody = new JSONObject();
      // MODE_MULTI_PROCESS has the preferences file re-checked for changes from other processes.
      // parseData writes the same "app_info" file with MODE_PRIVATE.
      SharedPreferences preference = bService.getSharedPreferences("app_info", Context.MODE_MULTI_PROCESS);
      // "0" is sent until a successful reply has saved a date.
      String lastDate = preference.getString("last_get_ku_online_count", "0");
      // Sent as -1 when no score is stored.
      int kuScore = preference.getInt("get_ku_score", -1);
      
      obody.put("Lastdate", lastDate);
      obody.put("kuScore", kuScore);
      obody.put("userPhone", bundle.getString("userPhone"));
      
      o.put("Body", obody);
    } catch (JSONException e1) {
      // A JSON error is only logged, and the request still goes out with whatever Body fields were
      // added.
      e1.printStackTrace();
    }
    LenjoyLog.i("back", "===========getkuOnlineCount request:" + o.toString());

    params.put("Package", o.toString());

    task.setParams(params);
    bService.ioService.requestService(new HttpTask(task), this.getBindSerial());
  }

  @Override
  public <E> void start(E paramObject, int serial) {

  }

  /**
   * retcode starts at -1, and the counts stay 0 until a reply with Retcode 100 is parsed.
   */
  class QueryKuOnlineCountResult extends HttpPlugin {
    public static final int SerialNum = -12208;

    public int retcode = -1;
    public int onlineCount;
    public int kuSort;
    public int kuOrder;
    
    public QueryKuOnlineCountResult(String url) {
      super(url);
    }

    @Override
    public int getSerialNum() {
      return SerialNum;
    }

    @Override
    public boolean parseData(byte[] bodyData) throws Exception {
      if (bodyData != null) {
        String temp = new String(bodyData, "utf-8");
        LenjoyLog.i("back", "===========getkuOnlineCount response:" + temp);
        JSONObject json = new JSONObject(temp);
        retcode = json.getInt("Retcode");
        if (retcode == 100) {
          JSONObject obBody = json.getJSONObject("Body");
          // The counts use optInt, so a missing count becomes 0. Lastdate uses getString, which
          // throws when the key is absent, and then nothing is committed.
          onlineCount = obBody.optInt("onlineCount");
          kuSort = obBody.optInt("kuSort");
          kuOrder = obBody.optInt("kuOrder");

          SharedPreferences preference = bService.getSharedPreferences("app_info", Context.MODE_PRIVATE);
          SharedPreferences.Editor editor = preference.edit();
          
          // The online count is stored under "get_ku_used_count", not under its reply name.
          editor.putInt("get_ku_used_count", onlineCount);
          editor.putString("last_get_ku_online_count", obBody.getString("Lastdate"));
          // One commit saves both values together, before parseData returns.
          editor.commit();
        }
      }
      return true;
    }

    @Override
    public boolean parseData(byte[] bodyData, int off, int len) throws Exception {
      return false;
    }

    @Override
    public void cancelData() throws IOException {
    }

  }
}
