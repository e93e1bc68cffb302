/*
 * Sends a getCallFlow command to claim data traffic for a phone account and turns the reply into a
 * UI event. start reads the account and three selection values from the caller's Bundle. It builds
 * a params map holding Token, a SecurityCode made from the request timestamp, and a Package entry
 * with the JSON command, then queues an HttpTask wrapping a GetCallFlowResult under this action's
 * bind serial. The result's parseData fills its fields from the reply. ioHandle or exceptionCaught
 * then matches on the result's SerialNum and dispatches UPDATEUI_GETCALLFLOW with a Bundle.
 */
package common.logic.external.http;

import android.app.Activity;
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

/**
 * 领取流量网络请求
 *
 */
public class GetCallFlowHttpAction extends AbstractAction<LenjoyService> {

    public GetCallFlowHttpAction(LenjoyService bService) {
        super(bService);
    }

    @Override
    public <E> void start(E data) {
        // A null or non-Bundle argument is dropped silently: no request is queued and no
        // UPDATEUI_GETCALLFLOW event follows, so a screen waiting for that event gets nothing.
        if (data != null && data instanceof Bundle) {
            Bundle b = (Bundle) data;

            //创建请求任务
            GetCallFlowHttpAction.GetCallFlowResult tempTask = new GetCallFlowHttpAction.GetCallFlowResult("http://api.example/app/index.php/interface/index");
            //设置请求参数
            HashMap<String, String> heador = new HashMap<String, String>();
            heador.put("Token", "dev");

            // The timestamp is read once and used for both SecurityCode and the JSON Time field,
            // so the two values match.
            String timestamp = LenjoyUtil.getTimestamp();
            heador.put("SecurityCode", LenjoyUtil.getEncryptTimestamp(timestamp));

            JSONObject object = new JSONObject();
            try {
                object.put("Cmd", "getCallFlow");
                object.put("Time", timestamp);

                JSONObject objss = new JSONObject();
                // getString returns null for a missing key, and org.json's put with a null value
                // removes the name, so an absent "account" or "selectN" drops that field from Body
                // instead of failing.
                objss.put("Phone", b.getString("account"));
                objss.put("Select1", b.getString("select1"));
                objss.put("Select2", b.getString("select2"));
                objss.put("Select3", b.getString("select3"));

                object.put("Body", objss);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            LenjoyLog.i("back", "===========getCallFlow request:"+ object.toString());
            heador.put("Package", object.toString());

            tempTask.setParams(heador);
            bService.ioService.requestService(new HttpTask(tempTask), getBindSerial());
        }
    }

    @Override
    public <E> void start(E data, int time) {

    }

    @Override
    public void create() {

    }

    @Override
    public boolean ioHandle(ITaskResult message, TaskService tService) {
        // false tells the caller this action did not handle a message with another serial.
        boolean handled = true;
        switch (message.getSerialNum()) {
            case GetCallFlowResult.SerialNum: {// call flow返回
                Bundle tempBundle = new Bundle();
                // These fields were set by parseData; code, Msg and Globalkey keep their defaults
                // of -1 and null unless Retcode was 100. Msg is sent under the key "ver" and
                // Globalkey under "key".
                GetCallFlowHttpAction.GetCallFlowResult task = (GetCallFlowHttpAction.GetCallFlowResult) message;
                tempBundle.putInt("retcode", task.retcode);
                tempBundle.putInt("code", task.code);
                tempBundle.putString("ver", task.Msg);
                tempBundle.putString("key", task.Globalkey);

                bService.dispatchEvent(DefaultConsts.UPDATEUI_GETCALLFLOW, tempBundle);
                break;
            }
            default:
                handled = false;
        }
        return handled;
    }

    @Override
    public boolean exceptionCaught(ITaskResult taskResult, TaskService tService) {
        boolean handled = true;
        switch (taskResult.getSerialNum()) {
            case GetCallFlowResult.SerialNum: {
                LenjoyLog.i("back", "===========getCallFlow exception"+ taskResult.getError().getMessage());
                Bundle tempBundle = new Bundle();
                // -100 marks a failed request rather than a server reply. Only retcode is put
                // here, so listeners must not expect code, ver or key on this path.
                tempBundle.putInt("retcode", -100);
                bService.dispatchEvent(DefaultConsts.UPDATEUI_GETCALLFLOW, tempBundle);
                break;
            }
            default:
                handled = false;
        }
        return handled;

    }

    /**
     * An inner, non-static class, so parseData can reach the enclosing action's bService to open
     * preferences.
     */
    public final class GetCallFlowResult extends HttpPlugin {

        /**
         * Negative serial that ioHandle and exceptionCaught switch on to recognise this request's
         * results.
         */
        public static final int SerialNum = -12237;// 取绑定IO线程号

        /**
         * Stays -1 when the response bytes are null; otherwise it holds the server's Retcode.
         */
        public int retcode = -1;					  //通信结果  100 请求成功并正常返回   -100 请求失败
        public String retValue = null;
        public int code = -1; //错误码
        public String Msg = null; //错误码提示
        public String Globalkey = null; //全局key

        public GetCallFlowResult(String url) {
            super(url);
        }

        @Override
        public int getSerialNum() {
            return SerialNum;
        }

        @Override
        public boolean parseData(byte[] data) throws Exception {
            if (data != null) {
                // The bytes are decoded as UTF-8. Malformed JSON or a missing Retcode throws out
                // of parseData instead of setting a code.
                String response = new String(data, "utf-8");
                LenjoyLog.i("back","===========getCallFlow response:" + response);
                LenjoyLog.i("back", "WIFI===========领取流量 :" + response);
                JSONObject json = new JSONObject(response);
                retcode = json.getInt("Retcode");
                if(retcode==100){
                    // On success the "traffic" entry in the "tutoring" preferences is blanked
                    // before Body is read, so it is cleared even if reading Body then throws;
                    // commit writes it synchronously.
                    SharedPreferences user=bService.getSharedPreferences("tutoring",
                            Activity.MODE_PRIVATE);

                    user.edit()
                            .putString("traffic","")
                            .commit();


                    // The cast throws ClassCastException if Body is not a JSON object.
                    JSONObject body = (JSONObject) json.get("Body");
                    code = body.getInt("code");
                    Msg = body.getString("Msg");
                    Globalkey = body.getString("GLOBALKEY");

                }



            }
            // Also returns true for null data, which leaves retcode at -1.
            return true;
        }

        @Override
        public boolean parseData(byte[] data, int enLen, int deLen)
                throws Exception {
            // The length-taking variant reports false without parsing anything.
            return false;
        }

        @Override
        public void cancelData() throws IOException {

        }

    }

}
