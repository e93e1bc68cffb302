/*
 * Fetches the queryKuAppList list incrementally and caches it in the "app_info" shared
 * preferences. start sends the Lastdate saved from the previous successful reply, or "0" before
 * any success. On Retcode 100, parseData stores Body.appList as "get_ku_app_list" and
 * Body.Lastdate as "last_get_ku_app_list", so the next start sends the newer date. ioHandle
 * forwards the retcode and list string with UPDATEUI_QUERY_KU_APPLIST. exceptionCaught sends the
 * same event with retcode -100.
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

public class QueryKuAppListAction extends AbstractAction<LenjoyService> {

  public QueryKuAppListAction(LenjoyService lenjoyService) {
    super(lenjoyService);
  }

  @Override
  public boolean ioHandle(ITaskResult message, TaskService taskService) {
    // Only QueryScoreAppListResult's serial is claimed; any other result returns false.
    boolean ioHandle = true;
    switch (message.getSerialNum()) {
      case QueryScoreAppListResult.SerialNum:
        LenjoyLog.i("back", "===========getkuapplist iohandle");
        Bundle data = new Bundle();
        QueryScoreAppListResult result = (QueryScoreAppListResult) message;
        // result stays null unless Retcode was 100, so listeners must check retcode before reading
        // "result".
        data.putInt("retcode", result.retcode);
        data.putString("result", result.result);
        bService.dispatchEvent(DefaultConsts.UPDATEUI_QUERY_KU_APPLIST, data);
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
      case QueryScoreAppListResult.SerialNum:
        LenjoyLog.i("back", "===========getkuapplist exception"
            + message.getError().getMessage());

        Bundle data = new Bundle();
        // -100 marks a transport or parsing failure rather than a server retcode, and no "result"
        // key is added.
        data.putInt("retcode", -100);
        bService.dispatchEvent(DefaultConsts.UPDATEUI_QUERY_KU_APPLIST, data);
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
    String strURL = "http://api.example/lenjoy/index.php/interface/index";
    QueryScoreAppListResult task = new QueryScoreAppListResult(strURL);

    HashMap<String, String> params = new HashMap<String, String>();
    params.put("Token", "dev");

    String timestamp = LenjoyUtil.getTimestamp();
    String encrypted = LenjoyUtil.getEncryptTimestamp(timestamp);

    params.put("SecurityCode", encrypted);

    JSONObject o = new JSONObject();
    try {
      o.put("Cmd", "queryKuAppList");
      o.put("Time", timestamp);

      JSONObject obody = new JSONObject();
      // The same "app_info" file and key that parseData writes, so this request always carries the
      // date from the last reply that returned 100.
      SharedPreferences preference = bService.getSharedPreferences("app_info", Context.MODE_PRIVATE);
      // "0" is sent when no earlier reply has been saved.
      String lastDate = preference.getString("last_get_ku_app_list", "0");
      
      obody.put("Lastdate", lastDate);

      o.put("Body", obody);
    } catch (JSONException e1) {
      // A JSON error is only logged, and the request is still sent with the fields built so far.
      e1.printStackTrace();
    }
    LenjoyLog.i("back", "===========getscoreapplist request:" + o.toString());

    params.put("Package", o.toString());

    task.setParams(params);
    // getBindSerial routes the reply back to this action's ioHandle or exceptionCaught.
    bService.ioService.requestService(new HttpTask(task), this.getBindSerial());
  }

  @Override
  public <E> void start(E e, int type) {

  }

  /**
   * Named after score app lists but serves the queryKuAppList command; retcode starts at -1 and
   * result at null until a reply with Retcode 100 is parsed.
   */
  public final class QueryScoreAppListResult extends HttpPlugin {
    public static final int SerialNum = -12209;
    public int retcode = -1;
    public String result;

    public QueryScoreAppListResult(String url) {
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
        LenjoyLog.i("back", "===========getkuapplist response:" + temp);
        JSONObject json = new JSONObject(temp);
        retcode = json.getInt("Retcode");
        if (retcode == 100) {
          JSONObject obBody = json.getJSONObject("Body");
          result = obBody.getString("appList");

          SharedPreferences preference = bService.getSharedPreferences("app_info", Context.MODE_PRIVATE);
          // The list and its date share one editor and one commit, so both are saved together. A
          // missing Lastdate throws before the commit, and then neither value is saved.
          SharedPreferences.Editor editor = preference.edit();
          
          editor.putString("get_ku_app_list", result);
          editor.putString("last_get_ku_app_list", obBody.getString("Lastdate"));
          // commit writes to disk before it returns, so the cache is in place when parseData
          // finishes.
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
