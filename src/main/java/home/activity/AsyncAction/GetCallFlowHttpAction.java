/*
 * Builds a getCallFlow JSON request from a Bundle, sends it as an HTTP task, and turns the reply
 * or failure into an UPDATEUI_GETCALLFLOW event for listeners on the service. start() makes a
 * fresh GetCallFlowResult, whose parseData fills retcode and, on 100, code, Msg and Globalkey.
 * ioHandle then copies those fields into a Bundle. exceptionCaught sends only a retcode of -100.
 * Both callbacks act only on results carrying GetCallFlowResult.SerialNum and return false for
 * anything else.
 */
package home.activity.AsyncAction;

import android.os.Bundle;

import common.base.core.task.TaskService;
import common.base.core.task.infc.ITaskResult;
import common.logic.external.base.AbstractAction;
import common.logic.external.http.HttpPlugin;
import common.logic.external.http.HttpTask;
import common.system.LenjoyService;
import common.util.LenjoyLog;
import common.util.LenjoyUtil;
import common.consts.DefaultConsts;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCallFlowHttpAction extends AbstractAction<LenjoyService> {

    public GetCallFlowHttpAction(LenjoyService baseService) {
		super(baseService);
	}

	@Override
    public boolean ioHandle(ITaskResult message, TaskService service) {
		boolean isHandle = true;

        switch (message.getSerialNum()) {

            case GetCallFlowResult.SerialNum:

            	//： Retcode ： 100 成功
            	Bundle bundle = new Bundle();
                // The cast depends on only GetCallFlowResult reporting SerialNum -12238.
                GetCallFlowResult callFlowResult = (GetCallFlowResult) message;
                // When Retcode was not 100, parseData leaves code at -1 and Msg and Globalkey at
                // null, so listeners get those defaults.
                bundle.putInt("retcode",callFlowResult.retcode);
                bundle.putInt("code",callFlowResult.code);
                // The server's Msg is sent under the key "ver", not "msg".
                bundle.putString("ver",callFlowResult.Msg);
                bundle.putString("key",callFlowResult.Globalkey);
                bService.dispatchEvent(DefaultConsts.UPDATEUI_GETCALLFLOW, bundle);
                break;

            default:
                isHandle = false;
                break;
        }

        return isHandle;
    }
	@Override
	public boolean exceptionCaught(ITaskResult taskResult,
			TaskService service) {
		boolean ioHandle = true;

        switch (taskResult.getSerialNum()) {
		case GetCallFlowResult.SerialNum:
			LenjoyLog.i("back","===========getCallFlow exception" + taskResult.getError().getMessage());
         	Bundle bundle = new Bundle();
         	// Only retcode is set here. Listeners reading code, ver or key get the Bundle
         	// defaults.
         	bundle.putInt("retcode",-100);
         	bService.dispatchEvent(DefaultConsts.UPDATEUI_GETCALLFLOW, bundle);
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
    public <E> void start(E data) {

		// Null or non-Bundle data sends nothing and dispatches no event.
		if (data != null && data instanceof Bundle) {
			Bundle extra = (Bundle) data;

			 GetCallFlowResult result = new GetCallFlowResult("http://api.example/lenjoy/index.php/interface/index");

	            HashMap<String, String> params = new HashMap<String, String>();

	            params.put("Token","dev");
	            // One timestamp feeds both SecurityCode and the Time field inside Package, so the
	            // two always agree.
	            String curTime = LenjoyUtil.getTimestamp();
	            params.put("SecurityCode",LenjoyUtil.getEncryptTimestamp(curTime));
	            JSONObject jRoot = new JSONObject();
	            try {
					jRoot.put("Cmd","getCallFlow");
					jRoot.put("Time", curTime);
					JSONObject jBody = new JSONObject();
					// A missing Bundle key yields null, and org.json's put with a null value drops
					// that field rather than writing null.
					jBody.put("Phone",extra.getString("account"));
					jBody.put("Select1",extra.getString("select1"));
					jBody.put("Select2",extra.getString("select2"));
					jBody.put("Select3",extra.getString("select3"));
					jRoot.put("Body",jBody);

				} catch (JSONException e) {
					e.printStackTrace();
				}
	            LenjoyLog.i("back","===========getCallFlow request:" + jRoot.toString());
	            // The whole command travels as one string parameter, Package, next to Token and
	            // SecurityCode.
	            params.put("Package", jRoot.toString());
	            result.setParams(params);
	            bService.ioService.requestService(
	                    new HttpTask(result), getBindSerial());
		}
	}	
	/**
	 * This overload does nothing, so only start(data) issues the request.
	 */
	@Override
	public <E> void start(E data, int dataType) {
		
	}

	

    public final class GetCallFlowResult extends HttpPlugin{
        public static final int SerialNum = -12238;

        /**
         * The -1 and null defaults stay in place for any field the response does not set.
         */
        public int retcode = -1;
        public String retValue = null;
        public int code = -1;
        public String Msg = null;
        public String Globalkey = null;
        public GetCallFlowResult(String url) {
            super(url);
        }

        @Override
        public int getSerialNum() {
            return SerialNum;
        }

        /**
         * This length-bounded overload parses nothing and returns false.
         */
        @Override
        public boolean parseData(byte[] data,int length, int maxLength) throws Exception {
            return false;
        }

        @Override
        public boolean parseData(byte[] data) throws Exception {
        	
            if (data != null) {
                String msg = new String(data, "utf-8");
                LenjoyLog.i("back","===========getCallFlow response:" + msg);
                JSONObject jsonObject = new JSONObject(msg);

                //： Retcode ： 100 成功
                retcode = jsonObject.getInt("Retcode");
                if (retcode == 100) {
                    // Body is read only on success. On other codes it may be absent without error.
                    JSONObject jsonObject2 = (JSONObject) jsonObject.get("Body");
                    code = jsonObject2.getInt("code");
                    Msg = jsonObject2.getString("Msg");
                    Globalkey = jsonObject2.getString("GLOBALKEY");
                }
                
            }

            // Returns true even for null data, leaving every field at its default.
            return true;
        }

        @Override
        public void cancelData() throws IOException {

        }
    }
}
