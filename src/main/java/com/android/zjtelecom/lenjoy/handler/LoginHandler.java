/*
 * Registers the phone with the server through the addNewPhone command, using the account,
 * mBaiduUserID and mBaiduChannelID from a ProfileInfo. onEncode builds the JSON command and puts
 * it in the Package form field next to Token and a timestamp-based SecurityCode. It logs the
 * encoded request and replaces the event data with its UTF-8 bytes. onHandle and onException only
 * log, so nothing is committed to the future.
 */
package com.android.zjtelecom.lenjoy.handler;

import android.content.Context;

import com.android.agnetty.core.event.ExceptionEvent;
import com.android.agnetty.core.event.MessageEvent;
import com.android.agnetty.future.http.HttpHandler;
import com.android.agnetty.utils.HttpUtil;
import com.android.agnetty.utils.LogUtil;
import com.android.zjtelecom.lenjoy.pojo.ProfileInfo;

import common.util.LenjoyUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class LoginHandler extends HttpHandler {

    public LoginHandler(Context context) {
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
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("Token", "dev");

        String time = LenjoyUtil.getTimestamp();
        data.put("SecurityCode", LenjoyUtil.getEncryptTimestamp(time));
        JSONObject json = new JSONObject();
        json.put("Cmd", "addNewPhone");
        json.put("Time", time);
        // The event data must be a ProfileInfo; its three fields become phone, userId and
        // channelId in Body.
        ProfileInfo info = (ProfileInfo) event.getData();
        JSONObject jsonPackage = new JSONObject();
        jsonPackage.put("phone", info.mAccount);
        jsonPackage.put("userId", info.mBaiduUserID);
        jsonPackage.put("channelId", info.mBaiduChannelID);
        json.put("Body", jsonPackage);
        LogUtil.i(LoginHandler.class.getCanonicalName() + json.toString());
        data.put("Package", json.toString());
        // The parameters are encoded twice, once for this log line and once for the body; both
        // give the same text because the map is not changed in between.
        LogUtil.i("request:" + HttpUtil.joinParamsWithEncode(data, "UTF-8"));
        // 传多参数的请求到服务器
        event.setData(HttpUtil.joinParamsWithEncode(data, "UTF-8").getBytes("UTF-8"));
        return false;
    }

    @Override
    public void onHandle(MessageEvent event) throws Exception {
        String result = new String((byte[]) event.getData(), "UTF-8");
        LogUtil.i(LoginHandler.class.getCanonicalName() + result);
    }

    @Override
    public void onDispose() {
    }

    @Override
    public void onException(ExceptionEvent event) {
        // Reads the mException field directly; an exception without a message logs the text null.
        LogUtil.e(LoginHandler.class.getCanonicalName() + " onException error:"
                + event.mException.getMessage());
    }
}
