/*
 * Fetches the app category list with the queryAppType command and reports it to the UI. start
 * needs no input. It builds the Token, SecurityCode and Package params and queues a
 * GetCategoryInfosResult on the service's IO queue. When Retcode is 100, parseData takes the
 * Body's moduleList as text and stores it through LenjoyApp's setCategoryInfos. ioHandle then
 * forwards it under category_infos on UPDATEUI_GET_CATEGORYINFOS, and a failure dispatches retcode
 * -100 on the same event.
 */
package common.logic.external.http;

import android.os.Bundle;

import common.base.core.task.TaskService;
import common.base.core.task.infc.ITaskResult;
import common.data.preference.LenjoyApp;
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
 * 获取应用分类信息
 *
 */
public class GetCategoryInfosAction extends AbstractAction<LenjoyService> {

    public GetCategoryInfosAction(LenjoyService bService) {
        super(bService);
    }

    @Override
    public <E> void start(E data) {
        //创建请求任务
        GetCategoryInfosResult tempTask = new GetCategoryInfosResult("http://203.0.113.10:8080/store/client_api.htm");
        //设置请求参数
        HashMap<String, String> heador = new HashMap<>();
        heador.put("Token", "dev");
        // One timestamp feeds both SecurityCode and the Time field, so the two agree.
        String timestamp = LenjoyUtil.getTimestamp();
        heador.put("SecurityCode", LenjoyUtil.getEncryptTimestamp(timestamp));

        JSONObject object = new JSONObject();
        try {
            object.put("Cmd", "queryAppType");
            object.put("Time", timestamp);
        } catch (JSONException e) {
            // On a JSON error the request still goes out with whatever fields were put.
            e.printStackTrace();
        }
        LenjoyLog.i("back","===========getcategoryinfos request:"+object.toString());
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
            case GetCategoryInfosResult.SerialNum: {// 获取分类信息完毕
                LenjoyLog.i("back", "===========getcategoryinfos iohandle");
                Bundle tempBundle = new Bundle();
                GetCategoryInfosResult task = (GetCategoryInfosResult) message;
                // category_infos is only present when retcode is 100, so readers must check
                // retcode first; otherwise getString on that key returns null.
                if (task.retcode == 100) {
                    tempBundle.putString("category_infos", task.appInfos);
                }
                tempBundle.putInt("retcode", task.retcode);

                bService.dispatchEvent(DefaultConsts.UPDATEUI_GET_CATEGORYINFOS, tempBundle);
                break;
            }
            default:
                ioHandle = false;
        }

        return ioHandle;
    }

    @Override
    public boolean exceptionCaught(ITaskResult taskResult, TaskService tService) {
        boolean handled = true;
        switch (taskResult.getSerialNum()) {
            case GetCategoryInfosResult.SerialNum: {
                Bundle tempBundle = new Bundle();
                // -100 signals a failed request, and no category data is attached.
                tempBundle.putInt("retcode", -100);
                bService.dispatchEvent(DefaultConsts.UPDATEUI_GET_CATEGORYINFOS, tempBundle);
                break;
            }
            default:
                handled = false;
        }
        return handled;

    }

    public final class GetCategoryInfosResult extends HttpPlugin {
        /**
         * Serial that ioHandle and exceptionCaught match on to recognise this request's results.
         */
        public static final int SerialNum = -12190;// 取绑定IO线程号

        //网络接口返回结果码 100:成功  -100:失败
        public int retcode = -1;

        //返回的分类信息
        public String appInfos = "";

        public GetCategoryInfosResult(String url) {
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
                LenjoyLog.i("back","===========getcategoryinfos response:" + response);

                JSONObject object = new JSONObject(response);
                // getInt throws if Retcode is absent or not numeric, so such a reply ends
                // parseData with an exception.
                retcode = object.getInt("Retcode");

                if(retcode == 100){
                    JSONObject body = object.getJSONObject("Body");
                    // getString on Android's org.json coerces a non-string value to its JSON text,
                    // so consumers get the module list as raw JSON text to parse themselves.
                    appInfos = body.getString("moduleList");
                    // The store is updated inside parseData, before ioHandle dispatches the event.
                    LenjoyApp.getInstance(bService).setCategoryInfos(appInfos);
                }

            }
            // Returns true for null data as well, with retcode left at -1.
            return true;
        }

        @Override
        public boolean parseData(byte[] data, int enLen, int deLen) throws Exception {
            // The length-taking variant is not used for parsing and reports false.
            return false;
        }

        @Override
        public void cancelData() throws IOException {

        }
    }
}
