/*
 * Sends user feedback to the server. start turns a Bundle's phone, age, gender and content into a
 * postFeedback JSON command, stamps it with one timestamp and its derived SecurityCode, and queues
 * an HttpTask around a PostFeedbackResult on the bound service's ioService. The result's parseData
 * records Retcode and sets postSuccess only when Retcode is 100 and RetValue is 0. ioHandle
 * forwards these as a SERVICEACTION_POST_FEEDBACK event, and exceptionCaught sends the same event
 * with retcode -100. The two-argument start does nothing, so only start(param) issues a request.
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

public class PostFeedbackHttpAction extends AbstractAction<LenjoyService> {

    public PostFeedbackHttpAction(LenjoyService baseService) {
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

        PostFeedbackResult result = new PostFeedbackResult("http://203.0.113.10:8080/api/client_api.htm");

        HashMap<String, String> httpParams = new HashMap();
        httpParams.put("Token", "dev");
        String time = LenjoyUtil.getTimestamp();
        httpParams.put("SecurityCode", LenjoyUtil.getEncryptTimestamp(time));

        JSONObject json = new JSONObject();
        try {
            json.put("Cmd", "postFeedback");
            json.put("Time", time);
            JSONObject body = new JSONObject();
            body.put("userPhone", params.getString("phone"));
            // Bundle.getInt returns 0 for an absent key, so a missing age or gender is sent as 0.
            // The string fields are different: org.json omits them when they are null.
            body.put("Age", params.getInt("age"));
            body.put("Gender", params.getInt("gender"));
            body.put("Content", params.getString("content"));
            json.put("Body", body);
        } catch (JSONException e) {
            // A JSON error is only printed, and the partly built command is still sent.
            e.printStackTrace();
        }
        LenjoyLog.i("back", "===========postfeedback request:" + json.toString());

        httpParams.put("Package", json.toString());

        result.setParams(httpParams);
        bService.ioService.requestService(new HttpTask(result), getBindSerial());
    }

    @Override
    public <E> void start(E param, int offSet) {}

    @Override
    public boolean ioHandle(ITaskResult taskResult, TaskService taskService) {
        boolean isHandle = true;
        switch (taskResult.getSerialNum()) {
            case PostFeedbackResult.SerialNum: {
                LenjoyLog.i("back", "===========postfeedback iohandle");
                Bundle bundle = new Bundle();
                PostFeedbackResult result = (PostFeedbackResult) taskResult;
                bundle.putInt("retcode", result.retcode);
                // success is put only when retcode is 100. For other codes the Bundle holds
                // retcode alone, and a listener calling getBoolean on it gets false.
                if (result.retcode == 100) {
                    bundle.putBoolean("success", result.postSuccess);
                }
                bService.dispatchEvent(DefaultConsts.SERVICEACTION_POST_FEEDBACK, bundle);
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
            case PostFeedbackResult.SerialNum: {
                LenjoyLog.i("back", "===========postfeedback exception" + taskResult.getError().getMessage());
                Bundle b = new Bundle();
                // Failures carry only retcode -100, with no success flag.
                b.putInt("retcode", -100);
                bService.dispatchEvent(DefaultConsts.SERVICEACTION_POST_FEEDBACK, b);
            }
                break;
            default: {
                isHandle = false;
            }
        }
        return isHandle;
    }

    public final class PostFeedbackResult extends HttpPlugin {

        /**
         * A compile-time constant, so it can serve as a case label in both handlers.
         */
        public static final int SerialNum = -12275;

        public PostFeedbackResult(String url) {
            super(url);
        }

        public int retcode = -1;
        public boolean postSuccess;

        @Override
        public int getSerialNum() {
            return SerialNum;
        }

        @Override
        public boolean parseData(byte[] bytes) throws Exception {
            // Example: Retcode 100 with RetValue 0 sets postSuccess, while Retcode 100 with
            // RetValue 1 leaves it false. Null bytes leave retcode at -1 and still return true.
            if (bytes != null) {
                String str = new String(bytes, "utf-8");
                LenjoyLog.i("back", "===========postfeedback response:" + str);
                JSONObject json = new JSONObject(str);
                retcode = json.getInt("Retcode");
                if (retcode == 100) {
                    // RetValue is read only under Retcode 100, so a missing RetValue throws only
                    // in that case.
                    int retValue = json.getInt("RetValue");
                    if (retValue == 0) {
                        postSuccess = true;
                    }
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
