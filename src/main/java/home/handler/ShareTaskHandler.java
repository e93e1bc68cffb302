/*
 * Fetches one page of shareable ads and converts the reply into a list of ShareInfo objects.
 * onEncode reads taskId, type, tag, start, size and userChannel from a Bundle carried as event
 * data. It sends them in the body with a token built only from time, appId and apiKey, then
 * replaces the event data with UTF-8 bytes. onHandle accepts only code 100, copying each entry of
 * body.ads field by field. Every other outcome goes to a single failure at the end.
 */
package home.handler;

import android.content.Context;
import android.os.Bundle;

import com.android.agnetty.core.event.ExceptionEvent;
import com.android.agnetty.core.event.MessageEvent;
import com.android.agnetty.future.http.HttpHandler;
import com.android.agnetty.utils.DeviceUtil;
import com.android.agnetty.utils.LogUtil;
import com.android.agnetty.utils.StringUtil;
import com.android.zjtelecom.lenjoy.pojo.Global;

import common.util.LenjoyLog;

import home.consts.AppCst;
import home.model.ShareInfo;
import home.util.AppUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShareTaskHandler extends HttpHandler {

    public ShareTaskHandler(Context context) {
        super(context);
    }

    @Override
    public boolean onEncode(MessageEvent evt) throws Exception {

        JSONObject objItems = new JSONObject();

        // Reading the time once keeps the header and the token input equal.
        String time = AppUtil.getTime();
        objItems.put("cmd", "queryAdList");
        objItems.put("osType", "android");
        objItems.put("device", AppCst.VALUE_DEVICE);
        objItems.put("deviceType", DeviceUtil.isTablet(mContext) ? "pad" : "phone");

        objItems.put("sdkChannel", "wanku");
        objItems.put("appChannel", "wanku");
        objItems.put("userId", Global.mAccount);
        objItems.put("appId", "10000000");
        objItems.put("version", "3.2.0");
        objItems.put("time", time);


        // Bundle getters return null or 0 for absent keys; org.json put with a null value drops
        // the key, so a missing taskId, tag or userChannel is simply left out of the body.
        Bundle bundle = (Bundle)evt.getData();
        final String mTaskId = bundle.getString("taskId");
        final int type = bundle.getInt("type");
        final String tag = bundle.getString("tag");
        final String userChannel = bundle.getString("userChannel");

        /*封装body数据*/
        JSONObject objBody = new JSONObject();

        objBody.put("taskId", mTaskId);
        objBody.put("type", type);
        objBody.put("tag", tag);
        // start and size select the page; if neither is given, both are sent as 0.
        objBody.put("start", bundle.getInt("start"));
        objBody.put("size", bundle.getInt("size"));
        objBody.put("userChannel", userChannel);

        /*封装token数据*/
        LinkedHashMap<String, String> tokenMap = new LinkedHashMap<String, String>();
        // This token has no adId or userId input, even though userId appears in the header.
        tokenMap.put("time", time);
        tokenMap.put("appId", "10000000");
        tokenMap.put("apiKey", "YOUR_API_KEY");

        objBody.put("token", AppUtil.getToken(tokenMap));
        objItems.put("body", objBody);

        LogUtil.i(ShareTaskHandler.class.getCanonicalName()+ objItems.toString());
        evt.setData(objItems.toString().getBytes("UTF-8"));
        return false;//不拦截
    }

    @Override
    public boolean onCompress(MessageEvent evt) throws Exception {
        return false;//不拦截
    }

    @Override
    public boolean onDecompress(MessageEvent evt) throws Exception {
        return false;//不拦截
    }

    @Override
    public boolean onDecode(MessageEvent evt) throws Exception {
        return false;//不拦截
    }

    @Override
    public void onHandle(MessageEvent evt) throws Exception {
        String result = new String((byte[])evt.getData(), "UTF-8");
        LenjoyLog.i("back", ShareTaskHandler.class.getCanonicalName()+ result);
        // A blank reply or any code other than 100 skips this block and falls through to the
        // failure at the end.
        if(StringUtil.isNotBlank(result)){
            JSONObject jsonObject= new JSONObject(result);
            if(jsonObject.getInt("code") == 100){
                JSONObject body = jsonObject.getJSONObject("body");
                // A missing ads array throws JSONException; an empty array completes with an empty
                // list.
                JSONArray ads = body.getJSONArray("ads");
                ArrayList<ShareInfo> adLists= new ArrayList<ShareInfo>();
                for (int i = 0; i < ads.length(); i++) {
                    JSONObject jsonobject = ads.getJSONObject(i);
                    ShareInfo adinfo = new ShareInfo();
                    // A field is copied only when its key is present, so absent keys leave
                    // ShareInfo's own default. optInt coerces numeric strings, so "7" gives 7,
                    // while "abc" gives 0.
                    if (jsonobject.has("adId")) {
                        adinfo.mAdId = jsonobject.optInt("adId");
                    }
                    if (jsonobject.has("adName")) {
                        adinfo.mAdName = jsonobject.optString("adName");
                    }
                    if (jsonobject.has("icon")) {
                        adinfo.mIconUrl = jsonobject.optString("icon");
                    }
                    if (jsonobject.has("sIntro")) {
                        adinfo.mSIntro = jsonobject.optString("sIntro");
                    }
                    if (jsonobject.has("shareTitle")) {
                        adinfo.mShareName = jsonobject.optString("shareTitle");
                    }
                    if (jsonobject.has("shareContent")) {
                        adinfo.mShareContent = jsonobject.optString("shareContent");
                    }
                    if (jsonobject.has("shareScore")) {
                        adinfo.mShareScores = jsonobject.optInt("shareScore");
                    }
                    if (jsonobject.has("browseScore")) {
                        adinfo.mReadScores = jsonobject.optInt("browseScore");
                    }
                    if (jsonobject.has("maxShareScore")) {
                        adinfo.mMaxShareScores = jsonobject.optInt("maxShareScore");
                    }
                    if (jsonobject.has("maxBrowseScore")) {
                        adinfo.mMaxReadScores = jsonobject.optInt("maxBrowseScore");
                    }
                    if (jsonobject.has("htmlUrl")) {
                        adinfo.mHtmlUrl = jsonobject.optString("htmlUrl");
                    }
                    if (jsonobject.has("shareHtmlUrl")) {
                        adinfo.mShareHtmlUrl = jsonobject.optString("shareHtmlUrl");
                    }
                    if (jsonobject.has("tag")) {
                        // The reply's "tag" value is stored in mType.
                        adinfo.mType = jsonobject.optString("tag");
                    }
                    if (jsonobject.has("totalShareCount")) {
                        adinfo.mTotalShareCount = jsonobject.optInt("totalShareCount");
                    }
                    // isFinish is kept as text; a JSON boolean true becomes "true".
                    if (jsonobject.has("isFinish")) {
                        adinfo.mIsFinish = jsonobject.optString("isFinish");
                    }
                    if (jsonobject.has("activeScore")) {
                        adinfo.mActiveScore = jsonobject.optInt("activeScore");
                    }
                    if (jsonobject.has("totalScore")) {
                        adinfo.mTotalScore = jsonobject.optInt("totalScore");
                    }

                    adLists.add(adinfo);
                }// for循环结束

                evt.getFuture().commitComplete(adLists);
                // Returning here keeps a successful reply from reaching the failure below.
                return;
            }
        }
        // The message carries the raw reply, so a blank reply yields just "queryAdList failed: "
        // followed by the blank text.
        evt.getFuture().commitException(null, new Exception("queryAdList failed: " + result));
    }

    @Override
    public void onException(ExceptionEvent evt) {
        // getMessage() may be null, in which case string concatenation logs the word "null".
        LogUtil.e(ShareTaskHandler.class.getCanonicalName()+"   onException" + evt.getException().getMessage());
        evt.getFuture().commitException(null, evt.getException());
    }

    @Override
    public void onDispose() {

    }

}
