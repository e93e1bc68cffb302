/*
 * Fetches the list of picture categories for the current account with the getPictureTypeList
 * command. onEncode places the JSON command in the Package form field, next to Token and a
 * SecurityCode whose timestamp also fills Time. It then sends the encoded UTF-8 bytes. When
 * Retcode is 100, onHandle caches the Body string through TopAppListDao under GetPictureTypeList
 * and completes the future. Any other reply fails the future, and onException passes transport
 * errors on.
 */
package com.android.zjtelecom.lenjoy.handler;

import android.content.Context;
import android.text.TextUtils;

import com.android.agnetty.core.event.ExceptionEvent;
import com.android.agnetty.core.event.MessageEvent;
import com.android.agnetty.future.http.HttpHandler;
import com.android.agnetty.utils.HttpUtil;
import com.android.zjtelecom.lenjoy.pojo.Global;

import common.data.dao.TopAppListDao;
import common.util.LenjoyLog;
import common.util.LenjoyUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class GetPictureTypeListHandler extends HttpHandler {

    public GetPictureTypeListHandler(Context context) {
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

        String time = LenjoyUtil.getTimestamp();
        dataMap.put("SecurityCode", LenjoyUtil.getEncryptTimestamp(time));
        JSONObject json = new JSONObject();
        json.put("Cmd", "getPictureTypeList");
        json.put("Time", time);
        JSONObject jsonPackage = new JSONObject();
        jsonPackage.put("userPhone", Global.mAccount);
        json.put("Body", jsonPackage);
        LenjoyLog.d("back", GetPictureTypeListHandler.class.getCanonicalName() + json.toString());
        dataMap.put("Package", json.toString());
        // 传多参数的请求到服务器
        event.setData(HttpUtil.joinParamsWithEncode(dataMap, "UTF-8").getBytes("UTF-8"));
        return false;
    }

    @Override
    public void onHandle(MessageEvent event) throws Exception {
        String result = new String((byte[]) event.getData(), "utf-8");
        LenjoyLog.d("back", GetPictureTypeListHandler.class.getCanonicalName() + result.toString());
        if (!TextUtils.isEmpty(result)) {
            // A non-JSON reply, or a missing Retcode or Body key, makes the JSON parser throw out
            // of onHandle instead of reaching the failure commit below.
            JSONObject json = new JSONObject(result);
            int retcode = json.getInt("Retcode");
            if (retcode == 100) {
                String data = json.getString("Body");
                // The cache is written before commitComplete is called.
                new TopAppListDao(mContext).setAppListData(data, "GetPictureTypeList");
                event.getFuture().commitComplete(data);
                return;
            }
        }
        // Covers an empty reply and every Retcode other than 100, quoting the raw reply.
        event.getFuture().commitException(null, new Exception("getPictureTypeList failed: " + result));
    }

    @Override
    public void onException(ExceptionEvent event) {
        LenjoyLog.d("back", GetPictureTypeListHandler.class.getCanonicalName() + " onException");
        event.getFuture().commitException(null, event.getException());
    }

    @Override
    public void onDispose() {
    }
}
