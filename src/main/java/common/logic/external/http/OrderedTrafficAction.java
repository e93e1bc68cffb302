/*
 * Buys a flow package for the signed-in user. start reads traffic_id and teacher_phone from a
 * Bundle, wraps a buyFlowPackage JSON command with a timestamp into form fields, and hands an
 * HttpTask around an OrderedTrafficResult to the bound service's ioService. When the reply
 * arrives, the nested result parses Retcode and, when Retcode is 100, Body.code; ioHandle then
 * dispatches UPDATEUI_ORDERED_TRAFFIC with retcode, code and the traffic id. If the request fails,
 * exceptionCaught dispatches the same event with retcode -100. The traffic id travels on the
 * result's key field, so both callbacks can report which package an outcome belongs to.
 */
package common.logic.external.http;

import android.os.Bundle;

import common.base.core.task.TaskService;
import common.base.core.task.infc.ITaskResult;
import common.consts.SharedStatic;
import common.logic.external.base.AbstractAction;
import common.system.LenjoyService;
import common.util.LenjoyLog;
import common.util.LenjoyUtil;
import common.consts.DefaultConsts;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderedTrafficAction extends AbstractAction<LenjoyService>{

    public OrderedTrafficAction(LenjoyService baseService) {
        super(baseService);
    }

    @Override
    public void create() {
        
    }

    @Override
    public <E> void start(E param) {
        if (param == null || !(param instanceof Bundle)) {
            return;
        }
        // Missing keys give null, and org.json then leaves orderPackage or teacherPhone out of the
        // body, since put with a null value removes the key.
        String traffic_id = ((Bundle)param).getString("traffic_id");
        String teacher_phone = ((Bundle)param).getString("teacher_phone");
        ((Bundle)param).getString("check_code");
        
        OrderedTrafficResult result = new OrderedTrafficResult("http://api.example/index.php/interface/index");
        HashMap<String, String> httpParams = new HashMap<String, String>();
        httpParams.put("Token", "dev");
        // One timestamp feeds both SecurityCode and the JSON Time field, so the two always agree.
        String time = LenjoyUtil.getTimestamp();
        httpParams.put("SecurityCode", LenjoyUtil.getEncryptTimestamp(time));
        JSONObject json = new JSONObject();
        try {
            json.put("Cmd", "buyFlowPackage");
            json.put("Time", time);
            JSONObject body = new JSONObject();
            body.put("userPhone", SharedStatic.user.get("account"));
            body.put("orderPackage", traffic_id);
            body.put("teacherPhone", teacher_phone);
            json.put("Body", body);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LenjoyLog.i("back", "===========ordertraffic request:" + json.toString());
        httpParams.put("Package", json.toString());
        // Carried on the result so both callbacks can echo traffic_id back in their event Bundle.
        result.key = traffic_id;
        result.setParams(httpParams);
        bService.ioService.requestService(new HttpTask(result), this.getBindSerial());
    }

    @Override
    public <E> void start(E param, int serial) {
        
    }

    @Override
    public boolean ioHandle(ITaskResult taskResult, TaskService taskService) {
        boolean isHandle = true;
        switch (taskResult.getSerialNum()) {
            case OrderedTrafficResult.SerialNum: {
                LenjoyLog.i("back", "===========ordertraffic iohandle");
                OrderedTrafficResult result = (OrderedTrafficResult) taskResult;
                Bundle b = new Bundle();
                // Example: Retcode 100 with Body.code 2 dispatches retcode 100 and code 2. Any
                // other Retcode leaves code at 0, and an empty reply leaves retcode at -1.
                b.putInt("retcode", result.retcode);
                b.putInt("code", result.code);
                b.putString("traffic_id", result.key);
                bService.dispatchEvent(DefaultConsts.UPDATEUI_ORDERED_TRAFFIC, b);
            }break;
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
            case OrderedTrafficResult.SerialNum: {
                OrderedTrafficResult result = (OrderedTrafficResult) taskResult;
                Bundle b = new Bundle();
                // Failures report retcode -100 with the traffic id and no code entry.
                b.putInt("retcode", -100);
                b.putString("traffic_id", result.key);
                bService.dispatchEvent(DefaultConsts.UPDATEUI_ORDERED_TRAFFIC, b);
            }break;
            default: {
                isHandle = false;
            }
        }
        return isHandle;
    }
    
    public final class OrderedTrafficResult extends HttpPlugin {

        /**
         * A compile-time constant, which lets both handlers use it as a case label.
         */
        public static final int SerialNum = -12206;

        public OrderedTrafficResult(String url) {
            super(url);
        }

        public int retcode = -1;
        public int code;
        
        @Override
        public int getSerialNum() {
            return SerialNum;
        }

        @Override
        public boolean parseData(byte[] bytes) throws Exception {
            // Null bytes skip parsing but still return true. A missing Retcode makes org.json
            // throw out of this method, and so does a missing Body or code when Retcode is 100.
            if (bytes != null) {
                String str = new String(bytes, "utf-8");
                LenjoyLog.i("back", "===========ordertraffic response:" + str);
                JSONObject json = new JSONObject(str);
                retcode = json.getInt("Retcode");
                if (retcode == 100) {
                    JSONObject body = json.getJSONObject("Body");
                    code = body.getInt("code");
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
