/*
 * Looks up information for a device IMSI and the current account with the "getInfoByImsi" command,
 * and completes the future with the reply's Body string. onEncode expects the IMSI as event data
 * and swaps it for the request bytes. onHandle reads the reply from the same event, and
 * onException passes the error on to the future.
 */
package home.handler;

import android.content.Context;
import android.text.TextUtils;

import com.android.agnetty.core.event.ExceptionEvent;
import com.android.agnetty.core.event.MessageEvent;
import com.android.agnetty.future.http.HttpHandler;
import com.android.agnetty.utils.HttpUtil;
import com.android.zjtelecom.lenjoy.pojo.Global;

import common.util.LenjoyLog;
import common.util.LenjoyUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class QueryInformationOperatorHandler extends HttpHandler {

	public QueryInformationOperatorHandler(Context context) {
		super(context);
	}

	@Override
	public boolean onCompress(MessageEvent evt) throws Exception {
		return false;
	}

	@Override
	public boolean onDecompress(MessageEvent evt) throws Exception {
		return false;
	}

	@Override
	public boolean onEncode(MessageEvent evt) throws Exception {
		HashMap<String, String> params = new HashMap<String, String>();

		params.put("Token", "dev");

		String time = LenjoyUtil.getTimestamp();
		params.put("SecurityCode", LenjoyUtil.getEncryptTimestamp(time));

		JSONObject obj = new JSONObject();
		obj.put("Cmd", "getInfoByImsi");
		obj.put("Time", time);

		JSONObject obs = new JSONObject();
		obs.put("userPhone", Global.mAccount);
		// Precondition: the caller sets a String IMSI as event data, and any other type fails this
		// cast.
		String imsi = (String) evt.getData();
		obs.put("imsi", imsi);

		obj.put("Body", obs);

		params.put("Package", obj.toString());

		LenjoyLog.d("back", QueryInformationOperatorHandler.class.getCanonicalName() + HttpUtil.joinParams(params));

		// Unlike the other HTTP handlers here, the body is built with joinParams, the same string
		// logged above, not joinParamsWithEncode.
		evt.setData(HttpUtil.joinParams(params).getBytes("UTF-8"));
		return false;
	}

	@Override
	public boolean onDecode(MessageEvent evt) throws Exception {
		return false;
	}

	@Override
	public void onDispose() {
	}

	@Override
	public void onException(ExceptionEvent evt) {
		evt.getFuture().commitException(null, evt.getException());
	}

	@Override
	public void onHandle(MessageEvent evt) throws Exception {
		String response = new String((byte[]) evt.getData(), "utf-8");
		LenjoyLog.d("back", QueryInformationOperatorHandler.class.getCanonicalName() + response.toString());

		if (!TextUtils.isEmpty(response)) {
			JSONObject obs = new JSONObject(response);

			if (obs.getInt("Retcode") == 100) {
				try {
					// Body is committed as raw text and is not parsed here; if it is missing,
					// getString throws and control falls to the failure below.
					String body = obs.getString("Body");
					evt.getFuture().commitComplete(body);
					// Returning avoids the failure commit below, which an empty reply, another
					// Retcode or a missing Body all reach.
					return;
				} catch (Exception e) {
					e.printStackTrace();
				}
			} 
		}
		evt.getFuture().commitException(null, null);
	}
}
