/*
 * Asks the server for the profit the current user has earned from one ad, and returns the parsed
 * reply as it is. onEncode expects the event data to be the ad id as an Integer. It sends the
 * common client fields plus a serviceVersion and a body with adId and a token built from adId,
 * userId, time, appId and apiKey. The other codec hooks leave the data unchanged. onHandle does
 * not check the reply code, so callers must read code and body from the JSONObject themselves.
 */
package home.handler;

import android.content.Context;

import com.android.agnetty.core.event.ExceptionEvent;
import com.android.agnetty.core.event.MessageEvent;
import com.android.agnetty.future.http.HttpHandler;
import com.android.agnetty.utils.DeviceUtil;
import com.android.agnetty.utils.LogUtil;
import com.android.agnetty.utils.StringUtil;
import com.android.zjtelecom.lenjoy.pojo.Global;

import home.consts.AppCst;
import home.util.AppUtil;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public class QueryShareProfitHandler extends HttpHandler {

    public QueryShareProfitHandler(Context context) {
        super(context);
    }

    @Override
    public boolean onEncode(MessageEvent evt) throws Exception {

        JSONObject objItems = new JSONObject();

        // This single time value feeds both the header and the token.
        String time = AppUtil.getTime();
        objItems.put("cmd", "qryUserAdProfit");
        objItems.put("osType", "android");
        objItems.put("device", AppCst.VALUE_DEVICE);
        objItems.put("deviceType", DeviceUtil.isTablet(mContext) ? "pad" : "phone");

        objItems.put("sdkChannel", "wanku");
        objItems.put("appChannel", "wanku");
        objItems.put("userId", Global.mAccount);
        objItems.put("appId", "10000000");
        objItems.put("version", "3.2.0");
        // Of the three requests here, only this one sets serviceVersion.
        objItems.put("serviceVersion", "2.0");
        objItems.put("time", time);

        // Unboxing the cast throws NullPointerException when the data is null and
        // ClassCastException when it is not an Integer.
        final int adId = (Integer)evt.getData();

        /*封装body数据*/
        JSONObject objBody = new JSONObject();

        objBody.put("adId", adId);

        /*封装token数据*/
        LinkedHashMap<String, String> tokenMap = new LinkedHashMap<String, String>();
        // The token covers the same five entries, in the same insertion order, as the shareAd
        // request.
        tokenMap.put("adId", adId + "");
        tokenMap.put("userId", Global.mAccount);
        tokenMap.put("time", time);
        tokenMap.put("appId", "10000000");
        tokenMap.put("apiKey", "YOUR_API_KEY");

        objBody.put("token", AppUtil.getToken(tokenMap));
        objItems.put("body", objBody);

        LogUtil.i(QueryShareProfitHandler.class.getCanonicalName() + objItems.toString());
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

        String result = new String((byte[]) evt.getData(), "UTF-8");
        LogUtil.i(QueryShareProfitHandler.class.getCanonicalName() + result);
        if (StringUtil.isNotBlank(result)) {
            // Any well-formed reply completes successfully, even one with an error code such as
            // {"code":101}; text that is not valid JSON throws JSONException out of onHandle.
            JSONObject jsonObject = new JSONObject(result);
            evt.getFuture().commitComplete(jsonObject);
        } else {
            evt.getFuture().commitException(null, new Exception("empty response"));
        }

    }

    @Override
    public void onException(ExceptionEvent evt) {
        // The exception is logged before it is forwarded, so transport failures leave a trace.
        LogUtil.i(QueryShareProfitHandler.class.getCanonicalName() + evt.getException());
        evt.getFuture().commitException(null, evt.getException());
    }

    @Override
    public void onDispose() {

    }

}
