/*
 * Keeps a local copy of the hot-keyword list up to date in steps. start sends getHotKeyword with
 * the Lastdate saved from the last successful reply, or "0" if there was none. On Retcode 100,
 * parseData writes the Body's Data array to the "keywords" preferences and the reply's new
 * Lastdate to the "Lastdate" preferences. The keywords are not sent with the event: ioHandle
 * dispatches only retcode on UPDATEUI_GET_KEYWORDS, and listeners read the list from preferences.
 * A failure dispatches retcode -100.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取热门关键字
 *
 */
public class GetKeywordsHttpAction extends AbstractAction<LenjoyService> {

    public GetKeywordsHttpAction(LenjoyService bService) {
        super(bService);
    }

    /**
     * The argument is ignored, and every call queues a fresh request.
     */
    @Override
    public <E> void start(E data) {
        //创建请求任务
        GetKeywordsResult tempTask = new GetKeywordsResult("http://api.example/app/index.php/interface/index");
        //设置请求参数
        HashMap<String, String> heador = new HashMap<String, String>();
        heador.put("Token", "dev");
        // The timestamp is read once, so SecurityCode and Time match.
        String timestamp = LenjoyUtil.getTimestamp();
        heador.put("SecurityCode", LenjoyUtil.getEncryptTimestamp(timestamp));

        JSONObject object = new JSONObject();
        try {
            object.put("Cmd", "getHotKeyword");
            object.put("Time", timestamp);
            JSONObject objss = new JSONObject();
            SharedPreferences date = bService.getSharedPreferences("Lastdate",
                    Context.MODE_PRIVATE);
            // "0" is sent before any successful sync. After that the value comes from the reply:
            // for example, a reply with Lastdate "X" makes the next request send "X".
            objss.put("Lastdate", date.getString("Lastdate", "0"));
            object.put("Body",objss);

        } catch (JSONException e) {
            // A JSON error is only printed; the request still goes out.
            e.printStackTrace();
        }
        LenjoyLog.i("back","===========getkeywords request:"+object.toString());
        heador.put("Package", object.toString());

        tempTask.setParams(heador);
        bService.ioService.requestService(new HttpTask(tempTask), getBindSerial());
    }

    @Override
    public <E> void start(E data, int time) {

    }

    @Override
    public void create() {

    }

    @Override
    public boolean ioHandle(ITaskResult message, TaskService tService) {
        boolean ioHandle = true;
        switch (message.getSerialNum()) {
            case GetKeywordsResult.SerialNum: {// 获取关键字返回
                LenjoyLog.i("back", "===========getkeywords iohandle");
                Bundle tempBundle = new Bundle();
                GetKeywordsHttpAction.GetKeywordsResult task = (GetKeywordsHttpAction.GetKeywordsResult) message;
                // Only retcode is dispatched; the keyword list itself was already written to
                // preferences in parseData.
                tempBundle.putInt("retcode", task.retcode);

                bService.dispatchEvent(DefaultConsts.UPDATEUI_GET_KEYWORDS, tempBundle);
                break;
            }
            default:
                ioHandle = false;
        }
        return ioHandle;
    }

    @Override
    public boolean exceptionCaught(ITaskResult taskResult, TaskService tService) {
        boolean ioHandle = true;
        switch (taskResult.getSerialNum()) {
            case GetKeywordsResult.SerialNum: {
                // The error message is logged before reporting -100.
                LenjoyLog.i("back", "===========getkeywords exception" + taskResult.getError().getMessage());
                Bundle tempBundle = new Bundle();
                // -100 means no reply was processed, so the stored keywords and Lastdate are left
                // unchanged.
                tempBundle.putInt("retcode", -100);
                bService.dispatchEvent(DefaultConsts.UPDATEUI_GET_KEYWORDS, tempBundle);
                break;
            }
            default:
                ioHandle = false;
        }
        return ioHandle;
    }

    public final class GetKeywordsResult extends HttpPlugin {

        /**
         * Serial that ioHandle and exceptionCaught match on for this request's results.
         */
        public static final int SerialNum = -12235;// 取绑定IO线程号

        /**
         * Stays -1 when no response bytes arrived; otherwise it holds the server's Retcode.
         */
        public int retcode = -1;
        public GetKeywordsResult(String url) {
            super(url);
        }

        @Override
        public int getSerialNum() {
            return SerialNum;
        }

        @Override
        public boolean parseData(byte[] data) throws Exception {
            if (data != null) {
                String response = new String(data, "utf-8");
                LenjoyLog.i("back","===========getkeywords response:"+response);
                JSONObject json = new JSONObject(response);
                retcode = json.getInt("Retcode");
                if(retcode==100) {
                    JSONObject js = json.getJSONObject("Body");
                    // getJSONArray throws if Data is missing or not an array; both preference
                    // writes come after this, so neither is made in that case.
                    JSONArray jsJsonArray = js.getJSONArray("Data");
                    SharedPreferences date = bService.getSharedPreferences("keywords",
                            Context.MODE_PRIVATE);
                    // The array is stored as its JSON text and replaces the previous list whole
                    // rather than merging with it.
                    date.edit().putString("keywords", jsJsonArray.toString())
                            .commit();
                    SharedPreferences datetime = bService.getSharedPreferences("Lastdate",
                            Context.MODE_PRIVATE);
                    // Lastdate is written after the keywords. If getString throws here, the
                    // keywords are already replaced but the date is not, so the next request sends
                    // the old date again.
                    datetime.edit().putString("Lastdate", js.getString("Lastdate"))
                            .commit();

                }
            }
            // Returns true for null data too, leaving retcode at -1.
            return true;
        }

        @Override
        public boolean parseData(byte[] data, int enLen, int deLen)
                throws Exception {
            // The length-taking variant does no parsing and returns false.
            return false;
        }

        @Override
        public void cancelData() throws IOException {

        }

    }
}
