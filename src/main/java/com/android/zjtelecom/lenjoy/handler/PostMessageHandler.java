/*
 * Sends a user message with the postMessage command, tagged with location and brand details loaded
 * for the device's IMSI. The caller passes a Bundle with sendCode and message strings. onEncode
 * merges these with province, city and brand from InformationOperator into the JSON Body. It sends
 * the result as encoded UTF-8 form bytes, along with Token and a timestamp-based SecurityCode. The
 * reply is only logged, failures are ignored, and the future gets no result from this handler.
 */
package com.android.zjtelecom.lenjoy.handler;

import android.content.Context;
import android.os.Bundle;

import com.android.agnetty.core.event.ExceptionEvent;
import com.android.agnetty.core.event.MessageEvent;
import com.android.agnetty.future.http.HttpHandler;
import com.android.agnetty.utils.DeviceUtil;
import com.android.agnetty.utils.HttpUtil;

import common.data.preference.InformationOperator;
import common.util.LenjoyLog;
import common.util.LenjoyUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class PostMessageHandler extends HttpHandler {

    /**
     * Kept so onEncode can reach InformationOperator and DeviceUtil.
     */
    private Context context;

    public PostMessageHandler(Context context) {
        super(context);
        this.context = context;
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
        Bundle bundle = (Bundle) event.getData();
        HashMap<String, String> dataMap = new HashMap<String, String>();

        dataMap.put("Token", "dev");

        String time = LenjoyUtil.getTimestamp();
        dataMap.put("SecurityCode", LenjoyUtil.getEncryptTimestamp(time));
        JSONObject json = new JSONObject();
        json.put("Cmd", "postMessage");
        json.put("Time", time);
        JSONObject jsonPackage = new JSONObject();
        InformationOperator ios = InformationOperator.getInstance(context);
        String imsi = DeviceUtil.getImsi(context);
        // The loaded object replaces the singleton reference, and the province, city and brand
        // below are read from it.
        ios = ios.load(imsi);
        jsonPackage.put("province", ios.province);
        jsonPackage.put("city", ios.city);
        jsonPackage.put("company", ios.province);
        jsonPackage.put("brand", ios.brand);
        jsonPackage.put("sendCode", bundle.getString("sendCode"));
        jsonPackage.put("message", bundle.getString("message"));
        json.put("Body", jsonPackage);
        dataMap.put("Package", json.toString());
        // The log shows the parameters joined without URL encoding, unlike the body sent next.
        LenjoyLog.d("back", PostMessageHandler.class.getCanonicalName() + HttpUtil.joinParams(dataMap));
        // 传多参数的请求到服务器
        event.setData(HttpUtil.joinParamsWithEncode(dataMap, "UTF-8").getBytes("UTF-8"));
        return false;
    }

    @Override
    public void onHandle(MessageEvent event) throws Exception {
        String result = new String((byte[]) event.getData(), "utf-8");
        LenjoyLog.d("back", PostMessageHandler.class.getCanonicalName() + result.toString());
    }

    @Override
    public void onDispose() {
    }

    @Override
    public void onException(ExceptionEvent event) {

    }
}
