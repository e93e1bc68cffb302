/*
 * Message history for one in-activity message, tagged IN_ACTIVITY and saved through
 * MessageDao.addMessage, whose JSON text in content is parsed on demand.
 */
package com.android.zjtelecom.lenjoy.ui.list;

import android.text.TextUtils;

import com.android.zjtelecom.lenjoy.dao.MessageDao;

import org.json.JSONException;
import org.json.JSONObject;

public class InActivityMessageHistory extends MessageHistory
{
    public JSONObject obj;
    
    public String title;
    
    public String content;
    
    public String imgUrl;
    
    public String OTTMessage;
    
    public int showOTT;
    
    @Override
    public MessageType getType()
    {
        return MessageType.IN_ACTIVITY;
    }
    
    @Override
    public void save(MessageDao messageDao)
    {
        messageDao.addMessage(this);
    }
    
    public JSONObject getJsonContent()
        throws JSONException
    {
        // Parses once and caches the result in obj, so later changes to content are ignored; an
        // empty content with nothing cached returns null.
        if (obj == null && !TextUtils.isEmpty(content))
        {
            obj = new JSONObject(content);
        }
        return obj;
    }
}
