/*
 * Fetches picture detail for a list position and reports the raw reply tagged with that position.
 * onEncode only records the Integer position in a field and does not set any request data.
 * onHandle and onException both wrap the position in a Bundle, so a reply or failure can be
 * matched to its position.
 */
package com.android.zjtelecom.lenjoy.handler;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.agnetty.core.event.ExceptionEvent;
import com.android.agnetty.core.event.MessageEvent;
import com.android.agnetty.future.http.HttpHandler;

import common.util.LenjoyLog;

public class GetPicDetailHandler extends HttpHandler {

    /**
     * Written by each onEncode call and read by both callbacks afterwards.
     */
    private int position;

    public GetPicDetailHandler(Context context) {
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
        position = (Integer) event.getData();
        return false;
    }

    @Override
    public void onHandle(MessageEvent event) throws Exception {
        String result = new String((byte[]) event.getData(), "utf-8");
        LenjoyLog.d("back", GetPicDetailHandler.class.getCanonicalName() + result.toString());
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        // An empty reply still completes the future, but the Bundle then holds no response key,
        // only position.
        if (!TextUtils.isEmpty(result)) {
            bundle.putString("response", result);
        }
        event.getFuture().commitComplete(bundle);
    }

    @Override
    public void onException(ExceptionEvent event) {
        LenjoyLog.d("back", GetPicDetailHandler.class.getCanonicalName() + " onException",
                event.getException());
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        event.getFuture().commitException(bundle, event.getException());
    }

    @Override
    public void onDispose() {

    }

}
