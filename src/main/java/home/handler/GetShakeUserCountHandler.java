/*
 * Asks the server for the shake user count of Global.mAccount and completes the future with that
 * count as a string. onEncode packs the "getShakeUserCount" command into a JSON envelope inside a
 * URL-encoded form and stores the bytes in the event. onHandle reads the reply from that event,
 * while onException logs the error and fails the future.
 */
package home.handler;

import android.content.Context;
import android.text.TextUtils;

import com.android.agnetty.core.AgnettyException;
import com.android.agnetty.core.event.ExceptionEvent;
import com.android.agnetty.core.event.MessageEvent;
import com.android.agnetty.future.http.HttpHandler;
import com.android.agnetty.utils.HttpUtil;
import com.android.zjtelecom.lenjoy.pojo.Global;

import common.util.LenjoyLog;
import common.util.LenjoyUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class GetShakeUserCountHandler extends HttpHandler {

	public GetShakeUserCountHandler(Context context) {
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

		// One timestamp serves both SecurityCode and the envelope's Time, so the two always match.
		String time = LenjoyUtil.getTimestamp();
		params.put("SecurityCode", LenjoyUtil.getEncryptTimestamp(time));

		JSONObject obj = new JSONObject();
		obj.put("Cmd", "getShakeUserCount");
		obj.put("Time", time);

		JSONObject objss = new JSONObject();
		objss.put("userPhone", Global.mAccount);

		obj.put("Body", objss);

		params.put("Package", obj.toString());

		// The encoded form, as UTF-8 bytes, becomes the event data in place of whatever the caller
		// set.
		evt.setData(HttpUtil.joinParamsWithEncode(params, "UTF-8").getBytes("UTF-8"));

		LenjoyLog.i("back", "getShakeUserCount---------------onEncode" + obj.toString());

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
		LenjoyLog.e("back", "getShakeUserCount---------------err:" + evt.getException().getMessage());
		// Failure is committed before the code checks, which only add a timeout log line.
		evt.getFuture().commitException(evt, evt.getException());
		if (evt.getException() instanceof AgnettyException) {
			AgnettyException exception = (AgnettyException) evt.getException();
			if (exception.getCode() == 100) {

			} else if (exception.getCode() == 101) {
				// code 101 is reported as a timeout
				LenjoyLog.e("back", "getShakeUserCount-----------------timeout");
			}
		}
	}

	@Override
	public void onHandle(MessageEvent evt) throws Exception {
		String response = new String((byte[]) evt.getData(), "utf-8");
		LenjoyLog.i("back", "getShakeUserCount---------------response" + response);

		if (!TextUtils.isEmpty(response)) {
			JSONObject obs = new JSONObject(response);

			if (obs.getInt("Retcode") == 100) {
				// Here Body is a JSON object, not a string, and the count is read from its
				// userCount field: {"Retcode":100,"Body":{"userCount":"42"}} completes with "42".
				JSONObject obb = obs.getJSONObject("Body");
				String userCount = obb.getString("userCount");
				evt.getFuture().commitComplete(userCount);
			} else {
				// A non-100 Retcode and an empty reply both fail the future with no event or
				// exception.
				evt.getFuture().commitException(null, null);
			}
		} else {
			evt.getFuture().commitException(null, null);
		}
	}

}
