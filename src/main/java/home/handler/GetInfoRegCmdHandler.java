/*
 * Sends the "getInfoRegCmd" command built from an InformationOperator's location and carrier
 * fields, and hands the reply's Body string to the future. onEncode reads the InformationOperator
 * from the event data and replaces it with the encoded form bytes. onHandle then parses the reply
 * bytes stored on the same event.
 */
package home.handler;

import android.content.Context;
import android.text.TextUtils;

import com.android.agnetty.core.event.ExceptionEvent;
import com.android.agnetty.core.event.MessageEvent;
import com.android.agnetty.future.http.HttpHandler;
import com.android.agnetty.utils.HttpUtil;

import common.data.preference.InformationOperator;
import common.util.LenjoyLog;
import common.util.LenjoyUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class GetInfoRegCmdHandler extends HttpHandler {

	public GetInfoRegCmdHandler(Context context) {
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

		// Precondition: the caller puts an InformationOperator in the event data, and any other
		// type fails this cast.
		InformationOperator ios = (InformationOperator) evt.getData();

		HashMap<String, String> params = new HashMap<String, String>();

		params.put("Token", "dev");

		String time = LenjoyUtil.getTimestamp();
		params.put("SecurityCode", LenjoyUtil.getEncryptTimestamp(time));

		JSONObject obj = new JSONObject();
		obj.put("Cmd", "getInfoRegCmd");
		obj.put("Time", time);

		JSONObject obs = new JSONObject();
		obs.put("province", ios.province);
		obs.put("city", ios.city);
		// The server field is named company, but it carries ios.operators.
		obs.put("company", ios.operators);
		obs.put("brand", ios.brand);

		obj.put("Body", obs);

		params.put("Package", obj.toString());

		// Logs the unencoded form string; the body actually sent is the encoded variant below.
		LenjoyLog.d("back", GetInfoRegCmdHandler.class.getCanonicalName() + HttpUtil.joinParams(params));

		evt.setData(HttpUtil.joinParamsWithEncode(params, "UTF-8").getBytes("UTF-8"));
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
		LenjoyLog.d("back", GetInfoRegCmdHandler.class.getCanonicalName() + response.toString());

		if (!TextUtils.isEmpty(response)) {
			JSONObject obs = new JSONObject(response);

			if (obs.getInt("Retcode") == 100) {
				try {
					// getString throws when Body is missing; that is caught here and falls through
					// to the failure commit.
					String body = obs.getString("Body");
					evt.getFuture().commitComplete(body);
					// Returning skips the failure commit below, which an empty reply, another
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
