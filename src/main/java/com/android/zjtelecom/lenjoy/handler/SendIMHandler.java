/*
 * Sends an outgoing text message over HTTP and keeps its stored status in step with the send.
 * onEncode records the message, adding it when unsent and updating it when resent, then replaces
 * the event data with form-encoded phone, msg and type fields. onHandle and onException then work
 * on the message kept in the field, so one handler instance tracks one message at a time.
 */
package com.android.zjtelecom.lenjoy.handler;

import android.content.Context;

import com.android.agnetty.core.event.ExceptionEvent;
import com.android.agnetty.core.event.MessageEvent;
import com.android.agnetty.future.http.HttpHandler;
import com.android.agnetty.utils.HttpUtil;
import com.android.agnetty.utils.LogUtil;
import com.android.agnetty.utils.StringUtil;
import com.android.zjtelecom.lenjoy.dao.MessageDao;
import com.android.zjtelecom.lenjoy.pojo.EMessageStatus;
import com.android.zjtelecom.lenjoy.ui.list.OutTextMessageHistory;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SendIMHandler extends HttpHandler {


	private MessageDao messageDao;
	/**
	 * Set in onEncode and read later by onHandle and onException.
	 */
	private OutTextMessageHistory message;

	public SendIMHandler(Context context) {
		super(context);
		messageDao = new MessageDao(context);
	}
	
	@Override
	public boolean onEncode(MessageEvent evt) throws Exception {
		
		// With null data nothing is stored or encoded.
		if (evt.getData() != null) {
			message = (OutTextMessageHistory) evt.getData();
			// Only the unsent and resent statuses write to the database here, so a message with
			// any other status is sent with no DAO write before the reply.
			if(message.status==EMessageStatus.unsent)
				messageDao.addMessage(message);
			else if(message.status==EMessageStatus.resent)
				messageDao.updateStatus(message);
			
			Map<String, String> map = new HashMap<String, String>();
			map.put("phone", message.account);
			map.put("msg", message.textMessage);
			map.put("type", message.getType().toString());
			evt.setData(HttpUtil.joinParamsWithEncode(map,"UTF-8").getBytes("UTF-8"));
		}

		return false;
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
	public boolean onDecode(MessageEvent evt) throws Exception {
		return false;
	}

	@Override
	public void onHandle(MessageEvent evt) throws Exception {
		// These defaults make a blank reply count as a failure: result stays 0 and the message is
		// marked fail.
		int result = 0;
		long time = 0l;
		String response=new String((byte[])evt.getData(),"UTF-8");
		if(StringUtil.isNotBlank(response)){
			LogUtil.i(response);
			JSONObject json=new JSONObject(response);
			result=json.getInt("result");
			time=json.getLong("time");
		}
		if(result==1){
			message.status = EMessageStatus.sent;
			// The server's "time", read as epoch milliseconds by Date(long), replaces the local
			// creation time only on success.
			message.createTime=new Date(time);
		}else {
			message.status = EMessageStatus.fail;
		}
		// The status is written in both branches before the future completes with the same object.
		messageDao.updateStatus(message);
		evt.getFuture().commitComplete(message);
	}

	@Override
	public void onException(ExceptionEvent evt) {
		// A transport failure also marks the message fail and hands it back along with the
		// exception.
		message.status=EMessageStatus.fail;
		messageDao.updateStatus(message);
		evt.getFuture().commitException(message,evt.getException());
	}

	@Override
	public void onDispose() {
	}

}
