/*
 * Sends an addUserCollect request for one picture id and only logs the reply. onEncode builds a
 * JSON command with Cmd, Time and a Body holding the current account and picid. It places that
 * JSON in the Package form field beside Token and a SecurityCode derived from the same timestamp.
 * It then replaces the event data with the URL-encoded UTF-8 bytes. onHandle and onException only
 * write to the log and commit nothing to the future.
 */
package com.android.zjtelecom.lenjoy.handler;

import android.content.Context;

import com.android.agnetty.core.event.ExceptionEvent;
import com.android.agnetty.core.event.MessageEvent;
import com.android.agnetty.future.http.HttpHandler;
import com.android.agnetty.utils.HttpUtil;
import com.android.zjtelecom.lenjoy.pojo.Global;

import common.util.LenjoyLog;
import common.util.LenjoyUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class AddUserCollectHandler extends HttpHandler {

    public AddUserCollectHandler(Context context) {
        super(context);
    }

    @Override
    public boolean onCompress(MessageEvent event) throws Exception {
        return false;
    }

    @Override
    public boolean onDecompress(MessageEvent event) throws Exception {
        return false;
    }

    @Override
    public boolean onDecode(MessageEvent event) throws Exception {
        return false;
    }

    @Override
    public boolean onEncode(MessageEvent event) throws Exception {
        HashMap<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("Token", "dev");

        // One timestamp feeds both the SecurityCode and the JSON Time field, so both values come
        // from the same moment.
        String time = LenjoyUtil.getTimestamp();
        dataMap.put("SecurityCode", LenjoyUtil.getEncryptTimestamp(time));
        JSONObject json = new JSONObject();
        json.put("Cmd", "addUserCollect");
        json.put("Time", time);
        JSONObject jsonPackage = new JSONObject();
        jsonPackage.put("userPhone", Global.mAccount);
        // The event data must be an Integer picture id; another type throws ClassCastException,
        // and unboxing null throws NullPointerException.
        int imgid = (Integer) event.getData();
        jsonPackage.put("picid", imgid);
        json.put("Body", jsonPackage);
        LenjoyLog.d("back", AddUserCollectHandler.class.getCanonicalName() + json.toString());
        dataMap.put("Package", json.toString());
        // 传多参数的请求到服务器
        event.setData(HttpUtil.joinParamsWithEncode(dataMap, "UTF-8").getBytes("UTF-8"));
        return false;
    }

    @Override
    public void onHandle(MessageEvent event) throws Exception {
        // The response bytes are decoded as UTF-8 and only logged, so no result reaches the
        // future.
        String result = new String((byte[]) event.getData(), "utf-8");
        LenjoyLog.d("back", AddUserCollectHandler.class.getCanonicalName() + result.toString());
    }

    @Override
    public void onException(ExceptionEvent event) {
        LenjoyLog.d("back", AddUserCollectHandler.class.getCanonicalName() + " onException");
    }

    @Override
    public void onDispose() {
    }
}
