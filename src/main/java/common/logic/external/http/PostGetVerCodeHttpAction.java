/*
 * Asks the server to send an SMS verification code. start(param) delegates to start(param, 0),
 * which builds a sendSMSCode JSON command from the Bundle's account and type and queues an
 * HttpTask around a PostGetVerCodeResult on the bound service's ioService. parseData keeps Retcode
 * and, when it is 100, the checkcode from Body. ioHandle dispatches UPDATEUI_POST_GETVERCODE with
 * ok and checkcode, while exceptionCaught dispatches the same event with ok false and no code.
 */
package common.logic.external.http;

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

public class PostGetVerCodeHttpAction extends AbstractAction<LenjoyService> {

    public PostGetVerCodeHttpAction(LenjoyService baseService) {
        super(baseService);
    }

    @Override
    public void create() {

    }

    @Override
    public <E> void start(E param) {
        // The two-argument form does not use the 0; it sends with getBindSerial instead.
        start(param, 0);
    }

    @Override
    public <E> void start(E param, int serial) {
        LenjoyLog.i("back", "===========postgetVerCode start");
        // A null or non-Bundle param fails this test, and the call returns without sending
        // anything or dispatching an event.
        if (param instanceof Bundle) {
            Bundle b = (Bundle) param;
            String account = b.getString("account");
            String type = b.getString("type");
            
            PostGetVerCodeResult result = new PostGetVerCodeResult("http://api.example/index.php/interface/index");
            HashMap<String, String> httpParams = new HashMap<String, String>();
            httpParams.put("Token", "dev");
            // One timestamp feeds both SecurityCode and the JSON Time field.
            String time = LenjoyUtil.getTimestamp();
            httpParams.put("SecurityCode", LenjoyUtil.getEncryptTimestamp(time));
            
            JSONObject json = new JSONObject();
            try{
                json.put("Cmd", "sendSMSCode");
                json.put("Time", time);
                JSONObject body = new JSONObject();
                body.put("userPhone", account);
                body.put("type", type);
                json.put("Body", body);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            LenjoyLog.i("back", "===========postgetVerCode request:" + json.toString());
            
            httpParams.put("Package", json.toString());
            
            result.setParams(httpParams);
            // The reply comes back through ioHandle or exceptionCaught, matched on
            // PostGetVerCodeResult.BindSerial.
            bService.ioService.requestService(new HttpTask(result), this.getBindSerial());
        } 
    }

    @Override
    public boolean ioHandle(ITaskResult taskResult, TaskService taskService) {
        boolean isHandle = true;
        switch (taskResult.getSerialNum()) {
            case PostGetVerCodeResult.BindSerial: {
                PostGetVerCodeResult result = (PostGetVerCodeResult) taskResult;
                Bundle b = new Bundle();
                // ok is true only for Retcode 100. Otherwise checkcode stays null, so for example
                // Retcode 200 dispatches ok false with a null checkcode.
                b.putBoolean("ok", 100 == result.retcode);
                b.putString("checkcode", result.checkcode);
                bService.dispatchEvent(DefaultConsts.UPDATEUI_POST_GETVERCODE, b);
            }
            break;
            default:
                isHandle = false;
        }
        return isHandle;
    }

    @Override
    public boolean exceptionCaught(ITaskResult taskResult, TaskService taskService) {
        boolean isHandle = true;
        switch (taskResult.getSerialNum()) {
            case PostGetVerCodeResult.BindSerial: {
                Bundle b = new Bundle();
                b.putBoolean("ok", false);
                bService.dispatchEvent(DefaultConsts.UPDATEUI_POST_GETVERCODE, b);
            }
            break;
            default:
                isHandle = false;
        }
        return isHandle;
    }

    public class PostGetVerCodeResult extends HttpPlugin {

        /**
         * A compile-time constant, usable as the case label in both handlers; it is also what
         * getSerialNum returns.
         */
        public static final int BindSerial = -12197;
        public int retcode = -1;
        public String checkcode;

        public PostGetVerCodeResult(String url) {
            super(url);
        }

        @Override
        public boolean parseData(byte[] bytes) throws Exception {
            if (bytes != null) {
                String str = new String(bytes, "utf-8");
                // the response carries the verification code, so its body is not logged
                LenjoyLog.i("back", "===========postgetVerCode response");
                JSONObject json = new JSONObject(str);
                // getInt throws if Retcode is missing. Under Retcode 100, getJSONObject or
                // getString throw if Body or checkcode is missing, and each exception leaves this
                // method.
                retcode = json.getInt("Retcode");
                if (retcode == 100) {
                    JSONObject body = json.getJSONObject("Body");
                    checkcode = body.getString("checkcode");
                }
            }
            // True is returned even when bytes is null, which leaves retcode at -1.
            return true;
        }

        @Override
        public boolean parseData(byte[] bytes, int offset, int length) throws Exception {
            return false;
        }

        @Override
        public void cancelData() throws IOException {

        }

        @Override
        public int getSerialNum() {
            return BindSerial;
        }
    }
}
