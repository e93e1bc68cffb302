/*
 * Receives push-service callbacks and turns each pass-through message into app broadcasts. onBind
 * stores the binding identifiers in Global once and then asks for the profile. onMessage hands the
 * raw message to ReceiveIMHandler through a LocalFuture, and receiverListener broadcasts the id of
 * the resulting history entry. For incoming sound messages that listener chains an HttpFuture to
 * download the audio file, and downloadAudoListener then sends a second broadcast marked as a
 * status change. Both listeners read mContext, which onMessage sets before starting the future;
 * the tag, unbind and notification-click callbacks do nothing.
 */
package com.android.zjtelecom.lenjoy.service;

import android.content.Context;
import android.content.Intent;

import com.android.agnetty.core.AgnettyFutureListener;
import com.android.agnetty.core.AgnettyResult;
import com.android.agnetty.future.http.HttpFuture;
import com.android.agnetty.future.local.LocalFuture;
import com.android.agnetty.utils.LogUtil;
import com.android.zjtelecom.lenjoy.handler.DownloadAudoHandler;
import com.android.zjtelecom.lenjoy.handler.ReceiveIMHandler;
import com.android.zjtelecom.lenjoy.pojo.Global;
import com.android.zjtelecom.lenjoy.pojo.ProfileInfo;
import com.android.zjtelecom.lenjoy.ui.list.InSoundMessageHistory;
import com.android.zjtelecom.lenjoy.ui.list.MessageHistory;
import com.android.zjtelecom.lenjoy.ui.list.MessageType;
import com.baidu.frontia.api.FrontiaPushMessageReceiver;

import common.system.LenjoyService;
import common.util.LenjoyLog;

import java.util.List;

public class WankuPushMessageReceiver extends FrontiaPushMessageReceiver {

    public static final String TAG = "Agnetty";
    /**
     * Action of every broadcast this receiver sends; a receiver tells the first notice of a
     * message from a later status change only by the "status_change" boolean extra.
     */
    public static final String RECEIVER_IM_ACTION="com.android.zjtelecom.lenjoy.action.im.receive";
    
    /**
     * Context of the most recent onMessage call; both listeners send broadcasts and start the
     * audio download through it, so it must be assigned before any future is executed.
     */
    private Context mContext;
    
    /**
     * Static service reference written by setService and shared by all instances of this receiver.
     */
    private static LenjoyService bService;

    /**
     * 绑定请求的结果通过onBind返回。
     * 
     * @param context
     *            BroadcastReceiver的执行Context
     * @param errorCode
     *            绑定接口返回值，0 - 成功
     * @param appId
     *            应用id。errorCode非0时为null
     * @param userId
     *            应用user id。errorCode非0时为null
     * @param channelId
     *            应用channel id。errorCode非0时为null
     * @param requestId
     *            向服务端发起的请求id
     */
    @Override
    public void onBind(Context context, int errorCode, String appId,
            String userId, String channelId, String requestId) {
        String responseString = "onBind errorCode=" + errorCode + " appid="
                + appId + " userId=" + userId + " channelId=" + channelId
                + " requestId=" + requestId;
        LogUtil.i(responseString);

        // 绑定成功，设置已绑定flag
        if (errorCode == 0) {
            // Only the first successful bind stores the IDs; while Global.mBaiduBind stays true,
            // later successful callbacks leave the stored values unchanged.
            if(!Global.mBaiduBind){
            	 Global.mBaiduAppID = appId;
                 Global.mBaiduUserID = userId;
                 Global.mBaiduChannelID = channelId;
                 Global.mBaiduBind = true;
                 
                 LogUtil.i("百度推送绑定成功.........");
                 
                 // The profile query runs only if the service singleton already exists; the bind
                 // flag is set either way, so a later bind will not retry the query.
                 LenjoyService dbService = LenjoyService.getInstance();
                 if(null!=dbService)
                	 ProfileInfo.queryProfile(dbService);
            }
        }

    }

    /**
     * 接收透传消息的函数。
     * 
     * @param context
     *            上下文
     * @param message
     *            推送的消息
     * @param customContentString
     *            自定义内容,为空或者json字符串
     */
    @Override
    public void onMessage(Context context, String message, String customContentString) {
        String messageString = "onMessage message=" + message
                + " customContentString=" + customContentString;
        LenjoyLog.i("back",messageString);
        
        mContext = context;
        
        // The raw message string is the future's data; ReceiveIMHandler turns it into the
        // MessageHistory that receiverListener reads back as the result attachment.
        new LocalFuture.Builder(context)
        .setData(message)
        .setHandler(ReceiveIMHandler.class)
        .setListener(receiverListener)
        .execute();
    }

    /**
     * 接收通知点击的函数。
     * 
     * @param context
     *            上下文
     * @param title
     *            推送的通知的标题
     * @param description
     *            推送的通知的描述
     * @param customContentString
     *            自定义内容，为空或者json字符串
     */
    @Override
    public void onNotificationClicked(Context context, String title,
            String description, String customContentString) {
    }

    /**
     * setTags() 的回调函数。
     * 
     * @param context
     *            上下文
     * @param errorCode
     *            错误码。0表示某些tag已经设置成功；非0表示所有tag的设置均失败。
     * @param sucessTags
     *            设置成功的tag
     * @param failTags
     *            设置失败的tag
     * @param requestId
     *            分配给对云推送的请求的id
     */
    @Override
    public void onSetTags(Context context, int errorCode,
            List<String> sucessTags, List<String> failTags, String requestId) {
    }

    /**
     * delTags() 的回调函数。
     * 
     * @param context
     *            上下文
     * @param errorCode
     *            错误码。0表示某些tag已经删除成功；非0表示所有tag均删除失败。
     * @param sucessTags
     *            成功删除的tag
     * @param failTags
     *            删除失败的tag
     * @param requestId
     *            分配给对云推送的请求的id
     */
    @Override
    public void onDelTags(Context context, int errorCode,
            List<String> sucessTags, List<String> failTags, String requestId) {
    }

    /**
     * listTags() 的回调函数。
     * 
     * @param context
     *            上下文
     * @param errorCode
     *            错误码。0表示列举tag成功；非0表示失败。
     * @param tags
     *            当前应用设置的所有tag。
     * @param requestId
     *            分配给对云推送的请求的id
     */
    @Override
    public void onListTags(Context context, int errorCode, List<String> tags,
            String requestId) {
    }

    /**
     * 解绑定的回调函数。
     * 
     * @param context
     *            上下文
     * @param errorCode
     *            错误码。0表示从云推送解绑定成功；非0表示失败。
     * @param requestId
     *            分配给对云推送的请求的id
     */
    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
    }
    
    /**
     * Broadcasts the history id first, so listeners learn of the entry before any download starts;
     * only IN_SOUND messages then trigger an audio fetch. onException only calls the base method,
     * so a failed parse sends no broadcast.
     */
    private AgnettyFutureListener receiverListener = new AgnettyFutureListener() {
    	@Override
		public void onComplete(AgnettyResult result) {
    		super.onComplete(result);
    		MessageHistory message = (MessageHistory)result.getAttach();
    		Intent intent=new Intent();
    		intent.setAction(RECEIVER_IM_ACTION); 
    		intent.putExtra("message", message.id);
    		mContext.sendBroadcast(intent);
    		
    		// Other message types end after the single broadcast above.
    		if(message.getType() == MessageType.IN_SOUND){
    			InSoundMessageHistory history = (InSoundMessageHistory)message;
    			// The same MessageHistory is passed as the download data; downloadAudoListener
    			// casts its result attachment to InSoundMessageHistory, which relies on this
    			// object coming back as that attachment.
    			new HttpFuture.Builder(mContext)
    			.setUrl(history.fileUrl)
    			.setData(message)
    			.setHandler(DownloadAudoHandler.class)
    			.setListener(downloadAudoListener)
    			.execute();
    		}
		}
    	@Override
    	public void onException(AgnettyResult result) {
    		super.onException(result);
    	}
    };
    
    /**
     * Sends the same id with "status_change" set to true on both completion and exception, so
     * receivers are told in either outcome; the extras do not say which outcome occurred.
     */
    private AgnettyFutureListener downloadAudoListener = new AgnettyFutureListener() {
    	@Override
		public void onComplete(AgnettyResult result) {
    		super.onComplete(result);
    		InSoundMessageHistory history = (InSoundMessageHistory)result.getAttach();
    		Intent intent=new Intent();
    		intent.setAction(RECEIVER_IM_ACTION); 
    		intent.putExtra("message", history.id);
    		intent.putExtra("status_change", true);
    		mContext.sendBroadcast(intent);
		}
    	@Override
    	public void onException(AgnettyResult result) {
    		super.onException(result);
    		InSoundMessageHistory history = (InSoundMessageHistory)result.getAttach();
    		Intent intent=new Intent();
    		intent.setAction(RECEIVER_IM_ACTION); 
    		intent.putExtra("message", history.id);
    		intent.putExtra("status_change", true);
    		mContext.sendBroadcast(intent);
    	}
    };
    
   /**
    * Replaces the static reference for every instance of this receiver.
    */
   public static void setService(LenjoyService service){
	   bService = service;
   }
}
