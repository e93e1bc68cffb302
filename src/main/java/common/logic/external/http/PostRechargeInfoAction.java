/*
 * Reports a recharge order to the server and remembers orders that did not go through. start
 * builds a postFeePay JSON command from the Bundle's userPhone and orderSeq, stores orderSeq on a
 * PostRechargeInfoResult, and queues an HttpTask around it on the bound service's ioService.
 * parseData sets postSuccess only when Retcode is 100. When the reply is not a success, or the
 * request fails, the handlers use keepUnposted to append orderSeq to the
 * unpost_recharge_orders_str preference in app_info. No UI event is dispatched either way.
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

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PostRechargeInfoAction extends AbstractAction<LenjoyService> {

    public PostRechargeInfoAction(LenjoyService baseService) {
        super(baseService);
    }

    @Override
    public void create() {}

    @Override
    public <E> void start(E param) {
        if (param == null) {
            return;
        }
        if (!(param instanceof Bundle)) {
            return;
        }
        Bundle params = (Bundle) param;

        PostRechargeInfoResult result = new PostRechargeInfoResult("http://203.0.113.10:8080/api/client_api.htm");

        HashMap<String, String> httpParams = new HashMap();
        httpParams.put("Token", "dev");
        String time = LenjoyUtil.getTimestamp();
        httpParams.put("SecurityCode", LenjoyUtil.getEncryptTimestamp(time));

        JSONObject json = new JSONObject();
        try {
            json.put("Cmd", "postFeePay");
            json.put("Time", time);
            JSONObject body = new JSONObject();
            body.put("userPhone", params.getString("userPhone"));
            body.put("orderSeq", params.getString("orderSeq"));
            json.put("Body", body);
            // Copied onto the result because the handlers read it from there; no other field links
            // a reply to its order.
            result.orderSeq = params.getString("orderSeq");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LenjoyLog.i("back", "===========postRechargeInfo request:" + json.toString());

        httpParams.put("Package", json.toString());

        result.setParams(httpParams);
        bService.ioService.requestService(new HttpTask(result), getBindSerial());
    }

    @Override
    public <E> void start(E param, int offSet) {
        // The offset is ignored, so both entry points send the same request.
        start(param);
    }

    @Override
    public boolean ioHandle(ITaskResult taskResult, TaskService taskService) {
        boolean isHandle = true;
        switch (taskResult.getSerialNum()) {
            case PostRechargeInfoResult.SerialNum: {
                LenjoyLog.i("back", "===========postRechargeInfo iohandle");
                PostRechargeInfoResult result;
                // The task result may arrive as the HttpTask wrapper or as the plugin itself.
                // Either way, the PostRechargeInfoResult is taken out before its fields are read.
                if (taskResult instanceof HttpTask) {
                    result = (PostRechargeInfoResult) ((HttpTask)taskResult).httpPlugin;
                }else{
                    result = (PostRechargeInfoResult) taskResult;
                }
                // postSuccess is false when Retcode is not 100 and also when the reply had no
                // bytes, so both cases keep the order.
                if (!result.postSuccess) {
                    // the server did not accept the order
                    keepUnposted(result.orderSeq);
                }
            }
                break;
            default: {
                isHandle = false;
            }
        }
        return isHandle;
    }

    @Override
    public boolean exceptionCaught(ITaskResult taskResult, TaskService taskService) {
        boolean isHandle = true;
        switch (taskResult.getSerialNum()) {
            case PostRechargeInfoResult.SerialNum: {
                LenjoyLog.i("back", "===========postRechargeInfo exception" + taskResult.getError().getMessage());
                
                PostRechargeInfoResult result;
                if (taskResult instanceof HttpTask) {
                    result = (PostRechargeInfoResult) ((HttpTask)taskResult).httpPlugin;
                }else{
                    result = (PostRechargeInfoResult) taskResult;
                }
                // Every failed request keeps the order, with no reply to inspect.
                keepUnposted(result.orderSeq);
            }
                break;
            default: {
                isHandle = false;
            }
        }
        return isHandle;
    }

    /** keeps the order in the list of unposted orders, which RetryHttpPostTimerTask resends */
    private void keepUnposted(String orderSeq) {
        SharedPreferences share = bService.getSharedPreferences("app_info", Context.MODE_PRIVATE);
        // The list is one string with a comma before each entry: starting from empty, keeping A
        // and then B stores ",A" and then ",A,B".
        String orderSeqs = share.getString("unpost_recharge_orders_str", "");
        orderSeqs += "," + orderSeq;
        SharedPreferences.Editor editor = share.edit();
        editor.putString("unpost_recharge_orders_str", orderSeqs);
        // commit writes the preference synchronously before returning.
        editor.commit();
    }

    public final class PostRechargeInfoResult extends HttpPlugin {

        /**
         * A compile-time constant, used as the case label in both handlers.
         */
        public static final int SerialNum = -12212;

        public PostRechargeInfoResult(String url) {
            super(url);
        }

        public int retcode = -1;
        public boolean postSuccess;
        /**
         * Set by start rather than by parsing, and read by both handlers.
         */
        public String orderSeq;

        @Override
        public int getSerialNum() {
            return SerialNum;
        }

        @Override
        public boolean parseData(byte[] bytes) throws Exception {
            // Null bytes leave retcode at -1 and postSuccess false but still return true. A reply
            // without Retcode makes getInt throw.
            if (bytes != null) {
                String str = new String(bytes, "utf-8");
                LenjoyLog.i("back", "===========postRechargeInfo response:" + str);
                JSONObject json = new JSONObject(str);
                retcode = json.getInt("Retcode");
                if (retcode == 100) {
                    postSuccess = true;
                }
            }
            return true;
        }

        @Override
        public boolean parseData(byte[] bytes, int offset, int length) throws Exception {
            return false;
        }

        @Override
        public void cancelData() throws IOException {

        }

    }

}
