/*
 * Reads message records from a content-provider view in which each row carries one message's
 * columns plus a set of att_* columns, turns every row into a Message_History bean, and fills its
 * MsgAttachment according to the attachment's mime type; it also inserts, updates and deletes
 * against the underlying message table. Every reader follows one path: build a selection with "?"
 * placeholders and a matching argument list, call the inherited query with the view URI, resolve
 * column indexes once, walk the cursor, and close it in a finally block. Readers pass exceptions
 * to the inherited exception handler and return what was built so far: a partial or empty list, or
 * null. The view URI is a static that is only assigned when an instance is constructed, so a DAO
 * must be created before any query runs.
 */
package common.data.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import common.bean.Message_History;
import common.bean.MsgAttachment;
import common.bean.enums.Msg_type_enum;
import common.data.base.BaseDao;
import common.util.PhoneUtil;
import common.util.Util;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * DAO对象
 * 对应表名：lenjoy.message_history_view
 */
public class Message_History_View_Dao extends BaseDao {
	/**
	 * View URI shared by all instances. It starts null and every constructor call parses the same
	 * string into it, so the readers depend on at least one instance having been constructed.
	 */
	private static Uri uri = null;
	
	/**
	 * Constructing an instance is what points the static view URI at the provider, so every reader
	 * below needs an instance made this way.
	 */
	public Message_History_View_Dao(Context context)
	{
		super(context);
		// Stored in this class's own private field so that addMessage_History can hand it to
		// Message_Attachment_Dao.
		this.context = context;
		// The path names the message history view, which the readers query for message and att_*
		// columns together. Writes go to the plain table URI held in historyUri instead.
		uri = Uri.parse("content://com.android.zjtelecom.lenjoy.PROVIDER_AUTHORITY/lenjoy.message_history_view");
	}
	
	/**
	 * 获取当前帐号下需要发送的消息
	 * @param user_id 当前用户ID
	 * @return 返回当前帐号下的消息列表
	 * @因为多个字段名称一样，固只能用原来的名字所以都以添加_index来区分
	 */
	public ArrayList<Message_History> getMessage_HistoryForTask(String user_id,String status, String status1, int http_status)
	{
		// Returned even on failure. After an exception is reported, any rows already added stay in
		// the list, and the list may be empty.
		ArrayList<Message_History> list = new ArrayList<Message_History>();
		Cursor c = null;
		
		try
		{
			// Matches one user's rows whose status equals either of the two given values; the
			// parentheses keep the OR inside the user filter. With user_id "7", status "a" and
			// status1 "b", the args are {"7","a","b"}, in the same order as the placeholders.
			String selection = "user_id = ? and (";
			selection += "status = ? or ";
			selection += "status = ? )";
			String[] selectionArgs ={user_id,status,status1 };
			// Lowest _id comes first, so rows are returned in ascending id order rather than by
			// created_time.
			String sortOrder = "_id asc ";
			
			// Inherited helper taking the URI, projection, selection, arguments and sort order. A
			// null projection asks the provider for all columns, and a null cursor skips straight
			// to returning the empty list.
			c = query(uri, null, selection, selectionArgs, sortOrder);
			
			if (c != null)
			{
                // Indexes are resolved once before the loop rather than for every row.
                // getColumnIndex returns -1 for any name the view does not expose.
                int ID_index = c.getColumnIndex("_id");
                int MSG_RECV_index = c.getColumnIndex("msg_recv_id");
                int USER_ID_index = c.getColumnIndex("user_id");
                int TYPE_index = c.getColumnIndex("type");
                int CREATED_TIME_index = c.getColumnIndex("created_time");
                int SOURCE_ID_index = c.getColumnIndex("source_id");
                int SOURCE_NAME_index = c.getColumnIndex("source_name");
                int DIRECTION_index = c.getColumnIndex("direction");
                int DEST_ID_index = c.getColumnIndex("dest_id");
                int DEST_NO_index = c.getColumnIndex("dest_no");
                int DEST_NAME_index = c.getColumnIndex("dest_name");
                int DEST_TYPE_index = c.getColumnIndex("dest_type");
                int CONTENT_index = c.getColumnIndex("content");
                int STATUS_index = c.getColumnIndex("status");
                int WAPPUSH_STATUS_index = c.getColumnIndex("wappush_status");
                int SPECIAL_MSG_TYPE_index = c.getColumnIndex("special_msg_type");
               
				// The att_dataN columns are generic slots whose meaning depends on the mime type,
				// so one column gets several index variables. For example, att_data0 is the
				// receive id for files, the app name for app/apk, and the hot-apps JSON for
				// downloadlist/json.
				int ATT_ID_index = c.getColumnIndex("att_id");
				int ATT_HTTPTYPE_index = c.getColumnIndex("att_data1");
				int ATT_MSG_RECV_ID_index = c.getColumnIndex("att_data0");
				int ATT_STATUS_index = c.getColumnIndex("att_data2");
				int ATT_FILEPATH_index = c.getColumnIndex("att_data3");
				int ATT_FILESIZE_index = c.getColumnIndex("att_data4");
				int ATT_FILENAME_index = c.getColumnIndex("att_data5");
				int ATT_FILEURL_index = c.getColumnIndex("att_data7");
				int ATT_FILEKEY_index = c.getColumnIndex("att_data8");
				int ATT_FILEDESC_index = c.getColumnIndex("att_data9");
				int ATT_MEDIA_LEN_index = c.getColumnIndex("att_data10");	
				int ATT_MIME_TYPE_index = c.getColumnIndex("att_mime_type");
				//软件版本
				//版本名称 
				int ATT_APP_NAME_INDEX = c.getColumnIndex("att_data0"); 
				//icon名称 
				int ATT_APP_ICON_INDEX = c.getColumnIndex("att_data1"); 
				//icon下载URL 
				int ATT_APP_ICONURL_INDEX = c.getColumnIndex("att_data2"); 
				//软件介绍 
				int ATT_APP_DESC_INDEX = c.getColumnIndex("att_data3"); 
				//软件下载 URL 
				int ATT_APP_APPURL_INDEX = c.getColumnIndex("att_data4"); 
				//icon地址 
				int ATT_APP_ICONPATH_INDEX = c.getColumnIndex("att_data5"); 
				//软件地址 
				int ATT_APP_APPPATH_INDEX = c.getColumnIndex("att_data6"); 
				//分享需要使用的 
				//这个也可以是分享提交到应用商店的地址 
				int ATT_APP_WEBURL_INDEX = c.getColumnIndex("att_data7"); 
				//软件包大小 
				int ATT_APP_APPSIZE_INDEX = c.getColumnIndex("att_data8"); 
				//应用icons信息 in json sysicolis
				int ATT_APP_BIGICONS_INDEX = c.getColumnIndex("att_data11"); //todo 借用关联的字段
				//应用下载次数
				int ATT_APP_DOWNCNT_INDEX = c.getColumnIndex("att_data12"); //todo 借用关联的字段
				//应用ID
				int ATT_APP_ID_INDEX = c.getColumnIndex("att_data13"); //todo 借用关联的字段
				
				// downloadlist/json rows reuse the first three slots: att_data0 holds the hot-apps
				// text, att_data1 the game-apps text, and att_data2 the list type, read as an int.
				int ATT_JSON_HOT_APPS_INDEX = c.getColumnIndex("att_data0"); //todo 借用关联的字段
				int ATT_JSON_GAME_APPS_INDEX = c.getColumnIndex("att_data1");
				int ATT_DOWNLOADLIST_TYPE_INDEX = c.getColumnIndex("att_data2");
			
				
				// Builds one bean per row. On a fresh cursor moveToNext lands on the first row,
				// and an empty cursor leaves the loop at once.
				while(c.moveToNext())
				{
					Message_History bean = new Message_History();
	                bean.id = c.getInt( ID_index);
	                bean.msg_recv_id = c.getString( MSG_RECV_index);
	                bean.user_id = c.getString( USER_ID_index);
	                bean.type = c.getString( TYPE_index);
	                // created_time is held as epoch milliseconds, the same form addMessage_History
	                // writes. A stored 0 or null becomes the epoch itself.
	                bean.created_time = new java.util.Date( c.getLong( CREATED_TIME_index));
	                bean.source_id = c.getString( SOURCE_ID_index);
	                bean.source_name = c.getString( SOURCE_NAME_index);
	                bean.direction = c.getString( DIRECTION_index);
	                bean.dest_id = c.getString( DEST_ID_index);
	                bean.dest_no = c.getString( DEST_NO_index);
	                bean.dest_name = c.getString( DEST_NAME_index);
	                bean.dest_type = c.getString( DEST_TYPE_index);
	                bean.content = c.getString( CONTENT_index);
	                bean.status = c.getString( STATUS_index);
	                bean.wappush_status = c.getString( WAPPUSH_STATUS_index);
	                bean.special_msg_type = c.getString( SPECIAL_MSG_TYPE_index);
					
					/* 处理附件信息，没有附件则不会进入此处理 */
					int att_id = c.getInt(ATT_ID_index);
	                // A null att_id reads as 0 through getInt, so rows without an attachment leave
	                // bean.attachment unset. Only a positive id builds a MsgAttachment.
	                if(att_id > 0){
	                    MsgAttachment attachment = new MsgAttachment();
	                    attachment.id = att_id;
	                	
	        			attachment.mimeType = c.getString(ATT_MIME_TYPE_index);
	        			// The mime type decides how the shared slots are decoded. equals is called
	        			// on the value read from the cursor, so att_mime_type is expected to be
	        			// present whenever att_id is positive.
	        			if(attachment.mimeType.equals("app/apk"))
	        			{
	                    //软件版本
						//版本名称 
	        			attachment.appName = c.getString(ATT_APP_NAME_INDEX);
	        			//icon名称 
	        			attachment.appIcon = c.getString(ATT_APP_ICON_INDEX);
	        			//icon下载URL 
	        			attachment.appIconUrl = c.getString(ATT_APP_ICONURL_INDEX);

	        			//软件介绍 
	        			attachment.appDesc = c.getString(ATT_APP_DESC_INDEX); 
	        			//软件下载 URL 
	        			attachment.appAppUrl = c.getString(ATT_APP_APPURL_INDEX);
	        			//icon地址 
	        			attachment.appIconPath = c.getString(ATT_APP_ICONPATH_INDEX);
	        			//软件地址 
	        			attachment.appAppPath = c.getString(ATT_APP_APPPATH_INDEX);
	        			//分享需要使用的, 这个也可以是分享提交到应用商店的地址 
	        			attachment.appWebUrl = c.getString(ATT_APP_WEBURL_INDEX);
	        			//软件包大小 
	        			attachment.appAppSize = c.getLong(ATT_APP_APPSIZE_INDEX);
	        			//应用icons信息
	        			attachment.appBigIcons = c.getString(ATT_APP_BIGICONS_INDEX);
	        			//应用下载次数
	        			attachment.appDownCnt = c.getInt(ATT_APP_DOWNCNT_INDEX);
	        			// appID comes from att_data13. att_data11 to att_data13 lie beyond the
	        			// slots used by the file layout and are read only in the app/apk branch.
	        			attachment.appID = c.getString(ATT_APP_ID_INDEX);
	        			}
	        			else if(attachment.mimeType.equals("ott/activity"))
	        			{
	        				// ott/activity reads a subset of the app slots: name, icon URL, icon
	        				// path, description and web URL. appIcon, appAppUrl, appAppPath and
	        				// the size stay unread.
	        				attachment.appName = c.getString(ATT_APP_NAME_INDEX);
		        			//icon下载URL 
		        			attachment.appIconUrl = c.getString(ATT_APP_ICONURL_INDEX);
		        			//icon地址 
		        			attachment.appIconPath = c.getString(ATT_APP_ICONPATH_INDEX);
		        			//软件介绍 
		        			attachment.appDesc = c.getString(ATT_APP_DESC_INDEX); 

		        			//这个也可以是分享提交到应用商店的地址 
		        			attachment.appWebUrl = c.getString(ATT_APP_WEBURL_INDEX);		        		
	        			}
	        			else if(attachment.mimeType.equals("downloadlist/json"))
	        			{
	        				// Both JSON values are kept as raw text and are not parsed here.
	        				attachment.jsonGameApps = c.getString(ATT_JSON_GAME_APPS_INDEX);
	        				attachment.jsonHotApps = c.getString(ATT_JSON_HOT_APPS_INDEX);
	        				attachment.downloadListType = c.getInt(ATT_DOWNLOADLIST_TYPE_INDEX);
	        			}
	        			else //图片，文件类型，其他类型
	        			{
	        				
	        				// Any other mime type, such as images or files, reads the slots as
	        				// file metadata. The order is att_data0 receive id, 1 http type, 2
	        				// status, 3 path, 4 size, 5 name, 7 URL, 8 key, 9 description and 10
	        				// media length; att_data6 is not read in this branch.
	        				attachment.msg_recv_id = c.getString(ATT_MSG_RECV_ID_index);		
							attachment.httptype = c.getString(ATT_HTTPTYPE_index);
							attachment.status = c.getInt(ATT_STATUS_index);
							attachment.filePath = c.getString(ATT_FILEPATH_index);
							attachment.fileSize = c.getLong(ATT_FILESIZE_index);
							attachment.fileName = c.getString(ATT_FILENAME_index);
							attachment.fileUrl = c.getString(ATT_FILEURL_index);
							attachment.fileKey = c.getString(ATT_FILEKEY_index);
							attachment.fileDesc = c.getString(ATT_FILEDESC_index);
							attachment.mediaLen = c.getInt(ATT_MEDIA_LEN_index);
	        			}

	                    // The attachment is linked only after all its slots are decoded. An
	                    // exception partway through aborts the loop before list.add, so that row
	                    // never reaches the list.
	                    bean.attachment = attachment;
	                }	
										
					list.add(bean);
				}
			}
		}
		catch(Exception e)
		{
			// Inherited handler. Afterwards the method still returns the list built so far instead
			// of rethrowing.
			exception(e);
		}
		finally
		{
			// Runs after both success and failure. It is also reached with c still null when the
			// query call itself threw.
			closeCursor(c);
		}
		
		return list;
	}
	
	
	/**
	 * 获取列表
	 * @param user_id 当前用户ID
	 * @return 返回当前帐号下的消息列表
	 * @因为多个字段名称一样，固只能用原来的名字所以都以添加_index来区分
	 */
	public ArrayList<Message_History> getMessage_HistoryForList(String user_id,String group_id, String called_id, String otherid, String status, int pagesize, int size)
	{
		// Lists a user's messages newest first, optionally narrowed to one called number and one
		// status, and optionally paged.
		ArrayList<Message_History> list = new ArrayList<Message_History>();
		Cursor c = null;
		try
		{
			// Rows stored with user_id -1 are included alongside the caller's own rows, so those
			// records appear for every user.
			String selection = "(user_id = ? or ";
			selection += "user_id = ? )";
			// Arguments are collected as one comma-joined string and split just before the query.
			// Each append must therefore come in the same order as its "?" in the selection, and
			// then in the sort clause.
			String selectionArgs = user_id + ",-1";
			if(!Util.isEmpty(called_id)){
				// The number goes through formatPhone, reversePhone and then getMinMatchKey, the
				// same chain addMessage_History uses to write dest_key, so the comparison is
				// between keys produced identically.
				String lookupKey = PhoneUtil.getMinMatchKey(PhoneUtil.reversePhone(PhoneUtil.formatPhone(called_id)));
				selection += " and dest_key = ? ";
				selection += " and (";
				selection += "type = ? or ";
				selection += "type = ? or ";
				selection += "type = ? or ";
				selection += "type = ? )";
				// When a called_id is given, only the four one-to-one types (im, sms, ecpsms and
				// wappush) are returned for that number's key. Their values follow the key in the
				// argument string, just as their marks follow dest_key.
				selectionArgs += "," + lookupKey
					+ "," + Msg_type_enum.im.getValue()
					+ "," + Msg_type_enum.sms.getValue()
					+ "," + Msg_type_enum.ecpsms.getValue()
					+ "," + Msg_type_enum.wappush.getValue();
			}
			// The status filter is left out when Util.isEmpty reports status empty.
			if(!Util.isEmpty(status)) {
				selection += " and status = ? ";
				selectionArgs += "," + status;
			}
			String sortOrder = "created_time desc ";
			// The limit and offset placeholders sit in the sort clause, so their two values are
			// appended last: they are the final "?" marks in the combined statement. Example: user
			// "42", status "3", pagesize 20 and size 40 give "42,-1,3,20,40", five pieces for the
			// two user marks, the status mark, then limit 20 and offset 40.
			if(pagesize > 0) { //分页处理，如果未指定(0)，则全部返回
				sortOrder += " limit ? offset ? ";
				selectionArgs += "," + pagesize + "," + size;
			}
			// split(",") turns the joined string back into the argument array that the query
			// helper takes.
			c = query(uri, null, selection, selectionArgs.split(","), sortOrder);
			if (c != null){
				int ID_index = c.getColumnIndex("_id");
				int USER_ID_index = c.getColumnIndex("user_id");
				int MSG_RECV_ID_index = c.getColumnIndex("msg_recv_id");
				int TYPE_index = c.getColumnIndex("type");
				int CREATED_TIME_index = c.getColumnIndex("created_time");
				int SOURCE_ID_index = c.getColumnIndex("source_id");
				int SOURCE_NAME_index = c.getColumnIndex("source_name");
				int DIRECTION_index = c.getColumnIndex("direction");
				int DEST_ID_index = c.getColumnIndex("dest_id");
				int DEST_NO_index = c.getColumnIndex("dest_no");
				int DEST_NAME_index = c.getColumnIndex("dest_name");
				int DEST_TYPE_index = c.getColumnIndex("dest_type");
				int CONTENT_index = c.getColumnIndex("content");
				int STATUS_index = c.getColumnIndex("status");
				int WAPPUSH_STATUS_index = c.getColumnIndex("wappush_status");
				int SPECIAL_MSG_TYPE_index = c.getColumnIndex("special_msg_type");
				// The mime-type index is needed for every row because it selects which of the slot
				// indexes below apply.
				int ATT_ID_index = c.getColumnIndex("att_id");
				int ATT_MIME_TYPE_index = c.getColumnIndex("att_mime_type");
				int ATT_HTTPTYPE_index = c.getColumnIndex("att_data1");
				int ATT_MSG_RECV_ID_index = c.getColumnIndex("att_data0");
				int ATT_STATUS_index = c.getColumnIndex("att_data2");
				int ATT_FILEPATH_index = c.getColumnIndex("att_data3");
				int ATT_FILESIZE_index = c.getColumnIndex("att_data4");
				int ATT_FILENAME_index = c.getColumnIndex("att_data5");
				int ATT_FILEURL_index = c.getColumnIndex("att_data7");
				int ATT_FILEKEY_index = c.getColumnIndex("att_data8");
				int ATT_FILEDESC_index = c.getColumnIndex("att_data9");
				int ATT_MEDIA_LEN_index = c.getColumnIndex("att_data10");	
				
				//软件版本
				//版本名称 
				int ATT_APP_NAME_INDEX = c.getColumnIndex("att_data0"); 
				//icon名称 
				int ATT_APP_ICON_INDEX = c.getColumnIndex("att_data1"); 
				//icon下载URL 
				int ATT_APP_ICONURL_INDEX = c.getColumnIndex("att_data2"); 
				//软件介绍 
				int ATT_APP_DESC_INDEX = c.getColumnIndex("att_data3"); 
				//软件下载 URL 
				int ATT_APP_APPURL_INDEX = c.getColumnIndex("att_data4"); 
				//icon地址 
				int ATT_APP_ICONPATH_INDEX = c.getColumnIndex("att_data5"); 
				//软件地址 
				int ATT_APP_APPPATH_INDEX = c.getColumnIndex("att_data6"); 
				//分享需要使用的 
				//这个也可以是分享提交到应用商店的地址 
				int ATT_APP_WEBURL_INDEX = c.getColumnIndex("att_data7"); 
				//软件包大小 
				int ATT_APP_APPSIZE_INDEX = c.getColumnIndex("att_data8"); 
				//应用icons信息 in json sysicolis
				int ATT_APP_BIGICONS_INDEX = c.getColumnIndex("att_data11"); //todo 借用关联的字段
				//应用下载次数
				int ATT_APP_DOWNCNT_INDEX = c.getColumnIndex("att_data12"); //todo 借用关联的字段
				//应用ID
				int ATT_APP_ID_INDEX = c.getColumnIndex("att_data13"); //todo 借用关联的字段
				
				int ATT_JSON_HOT_APPS_INDEX = c.getColumnIndex("att_data0");
				int ATT_JSON_GAME_APPS_INDEX = c.getColumnIndex("att_data1");
				int ATT_DOWNLOADLIST_TYPE_INDEX = c.getColumnIndex("att_data2");
				
				
				while (c.moveToNext()){
					Message_History bean = new Message_History();
					bean.id = c.getInt( ID_index);
					bean.user_id = c.getString( USER_ID_index);
					bean.msg_recv_id = c.getString( MSG_RECV_ID_index);
					bean.type = c.getString( TYPE_index);
					bean.created_time = new java.util.Date( c.getLong( CREATED_TIME_index));
					bean.source_id = c.getString( SOURCE_ID_index);
					bean.source_name = c.getString( SOURCE_NAME_index);
					bean.direction = c.getString( DIRECTION_index);
					bean.dest_id = c.getString( DEST_ID_index);
					bean.dest_no = c.getString( DEST_NO_index);
					bean.dest_name = c.getString( DEST_NAME_index);
					bean.dest_type = c.getString( DEST_TYPE_index);
					bean.content = c.getString( CONTENT_index);
					bean.status = c.getString( STATUS_index);
					bean.wappush_status = c.getString( WAPPUSH_STATUS_index);
					bean.special_msg_type = c.getString( SPECIAL_MSG_TYPE_index);
					/* 处理附件信息，没有附件则不会进入此处理 */
					int att_id = c.getInt(ATT_ID_index);
	                if(att_id > 0){
	                    MsgAttachment attachment = new MsgAttachment();
	                    attachment.id = att_id;
            			attachment.mimeType = c.getString(ATT_MIME_TYPE_index);

	        			if(attachment.mimeType.equals("app/apk"))
	        			{
		                    //软件版本
							//版本名称 
		        			attachment.appName = c.getString(ATT_APP_NAME_INDEX);
		        			//icon名称 
		        			attachment.appIcon = c.getString(ATT_APP_ICON_INDEX);
		        			//icon下载URL 
		        			attachment.appIconUrl = c.getString(ATT_APP_ICONURL_INDEX);

		        			//软件介绍 
		        			attachment.appDesc = c.getString(ATT_APP_DESC_INDEX); 
		        			//软件下载 URL 
		        			attachment.appAppUrl = c.getString(ATT_APP_APPURL_INDEX);
		        			//icon地址 
		        			attachment.appIconPath = c.getString(ATT_APP_ICONPATH_INDEX);
		        			//软件地址 
		        			attachment.appAppPath = c.getString(ATT_APP_APPPATH_INDEX);
		        			//分享需要使用的, 这个也可以是分享提交到应用商店的地址 
		        			attachment.appWebUrl = c.getString(ATT_APP_WEBURL_INDEX);
		        			//软件包大小 
		        			attachment.appAppSize = c.getLong(ATT_APP_APPSIZE_INDEX);
		        			//应用icons信息
		        			attachment.appBigIcons = c.getString(ATT_APP_BIGICONS_INDEX);
		        			//应用下载次数
		        			attachment.appDownCnt = c.getInt(ATT_APP_DOWNCNT_INDEX);
		        			attachment.appID = c.getString(ATT_APP_ID_INDEX);		        			
	        			}
	        			
	        			else if(attachment.mimeType.equals("ott/activity"))
	        			{
	        				attachment.appName = c.getString(ATT_APP_NAME_INDEX);
		        			//icon下载URL 
		        			attachment.appIconUrl = c.getString(ATT_APP_ICONURL_INDEX);
		        			//icon地址 
		        			attachment.appIconPath = c.getString(ATT_APP_ICONPATH_INDEX);
		        			//软件介绍 
		        			attachment.appDesc = c.getString(ATT_APP_DESC_INDEX); 

		        			//这个也可以是分享提交到应用商店的地址 
		        			attachment.appWebUrl = c.getString(ATT_APP_WEBURL_INDEX);		        		
	        			}
	        			
	        			else if(attachment.mimeType.equals("downloadlist/json"))
	        			{
	        				attachment.jsonGameApps = c.getString(ATT_JSON_GAME_APPS_INDEX);
	        				attachment.jsonHotApps = c.getString(ATT_JSON_HOT_APPS_INDEX);
	        				attachment.downloadListType = c.getInt(ATT_DOWNLOADLIST_TYPE_INDEX);
	        			}
	        			else if(attachment.mimeType.equals("dayannounce"))
	        			{
		                    //软件版本
							//版本名称 
		        			attachment.appName = c.getString(ATT_APP_NAME_INDEX);
		        			//icon名称 
		        			attachment.appIcon = c.getString(ATT_APP_ICON_INDEX);
		        			//icon下载URL 
		        			attachment.appIconUrl = c.getString(ATT_APP_ICONURL_INDEX);

		        			//软件介绍 
		        			attachment.appDesc = c.getString(ATT_APP_DESC_INDEX); 
		        			//软件下载 URL 
		        			attachment.appAppUrl = c.getString(ATT_APP_APPURL_INDEX);
		        			//icon地址 
		        			attachment.appIconPath = c.getString(ATT_APP_ICONPATH_INDEX);
		        			//软件地址 
		        			attachment.appAppPath = c.getString(ATT_APP_APPPATH_INDEX);
		        			//分享需要使用的, 这个也可以是分享提交到应用商店的地址 
		        			attachment.appWebUrl = c.getString(ATT_APP_WEBURL_INDEX);
		        			//软件包大小 
		        			attachment.appAppSize = c.getLong(ATT_FILEKEY_index);
		        			//todo 这两参数因为现在没用借用这两参数
		        			//应用icon下载认证
		        			//应用activity下载认证
		        			
		        			attachment.appicodowstatus = c.getString(ATT_FILEDESC_index);
		        			// For dayannounce, the file-named indexes are borrowed. att_data8
		        			// (ATT_FILEKEY_index) gives the app size as a long, while att_data9
		        			// and att_data10 give the icon and activity download status as
		        			// strings. att_data13 then supplies the app id.
		        			attachment.appactivitydowstatus = c.getString(ATT_MEDIA_LEN_index);
		        			
		        			//应用ID
		        			attachment.appID = c.getString(ATT_APP_ID_INDEX);	
	        			}
	        			
	        			else
	        			{	        				
		                    attachment.msg_recv_id = c.getString(ATT_MSG_RECV_ID_index);		
							attachment.httptype = c.getString(ATT_HTTPTYPE_index);
							attachment.status = c.getInt(ATT_STATUS_index);	
							attachment.filePath = c.getString(ATT_FILEPATH_index);
							attachment.fileSize = c.getLong(ATT_FILESIZE_index);
							attachment.fileName = c.getString(ATT_FILENAME_index);
							attachment.fileUrl = c.getString(ATT_FILEURL_index);
							attachment.fileKey = c.getString(ATT_FILEKEY_index);
							attachment.fileDesc = c.getString(ATT_FILEDESC_index);
							attachment.mediaLen = c.getInt(ATT_MEDIA_LEN_index);
	        			}
						bean.attachment = attachment;
					}
					list.add(bean);
				}
			}
		}
		catch(Exception e){
			exception(e);
		}finally{
			closeCursor(c);
		}
		return list;
	}
	
	
	/**
	 * 获取列表(只取第一条每日公告)
	 * @param user_id 当前用户ID
	 * @return 返回当前帐号下的消息列表
	 * @因为多个字段名称一样，固只能用原来的名字所以都以添加_index来区分
	 */
	public ArrayList<Message_History> getSearchAPPMessage_HistoryForList(String user_id,String group_id, String called_id, String otherid, String status, int pagesize, int size)
	{
		// Uses the same filters as getMessage_HistoryForList plus a fixed att_mime_type of
		// dayannounce. Only the first matching row, the newest by created_time, becomes a bean, so
		// the list holds zero or one entries.
		ArrayList<Message_History> list = new ArrayList<Message_History>();
		Cursor c = null;
		try
		{
			String selection = "(user_id = ? or ";
			selection += "user_id = ? )";
			String selectionArgs = user_id + ",-1";
			if(!Util.isEmpty(called_id)){
				String lookupKey = PhoneUtil.getMinMatchKey(PhoneUtil.reversePhone(PhoneUtil.formatPhone(called_id)));
				selection += " and dest_key = ? ";
				selection += " and (";
				selection += "type = ? or ";
				selection += "type = ? or ";
				selection += "type = ? or ";
				selection += "type = ? )";
				selectionArgs += "," + lookupKey
					+ "," + Msg_type_enum.im.getValue()
					+ "," + Msg_type_enum.sms.getValue()
					+ "," + Msg_type_enum.ecpsms.getValue()
					+ "," + Msg_type_enum.wappush.getValue();
			}
			if(!Util.isEmpty(status)) {
				selection += " and status = ? ";
				selectionArgs += "," + status;
			}
			// The literal is appended after the optional status value and before the paging
			// values, matching where its "?" falls between them.
			selection += " and att_mime_type = ? ";
			selectionArgs += ",dayannounce";
			String sortOrder = "created_time desc ";
			if(pagesize > 0) { //分页处理，如果未指定(0)，则全部返回
				sortOrder += " limit ? offset ? ";
				selectionArgs += "," + pagesize + "," + size;
			}
			// Example: user "42" with no called_id or status, pagesize 1 and size 0 gives
			// "42,-1,dayannounce,1,0". That is five pieces for the two user marks, the mime mark,
			// the limit and the offset.
			c = query(uri, null, selection, selectionArgs.split(","), sortOrder);
			if (c != null){
				int ID_index = c.getColumnIndex("_id");
				int USER_ID_index = c.getColumnIndex("user_id");
				int MSG_RECV_ID_index = c.getColumnIndex("msg_recv_id");
				int TYPE_index = c.getColumnIndex("type");
				int CREATED_TIME_index = c.getColumnIndex("created_time");
				int SOURCE_ID_index = c.getColumnIndex("source_id");
				int SOURCE_NAME_index = c.getColumnIndex("source_name");
				int DIRECTION_index = c.getColumnIndex("direction");
				int DEST_ID_index = c.getColumnIndex("dest_id");
				int DEST_NO_index = c.getColumnIndex("dest_no");
				int DEST_NAME_index = c.getColumnIndex("dest_name");
				int DEST_TYPE_index = c.getColumnIndex("dest_type");
				int CONTENT_index = c.getColumnIndex("content");
				int STATUS_index = c.getColumnIndex("status");
				int WAPPUSH_STATUS_index = c.getColumnIndex("wappush_status");
				int SPECIAL_MSG_TYPE_index = c.getColumnIndex("special_msg_type");
				int ATT_ID_index = c.getColumnIndex("att_id");
				// Only att_data0 to att_data10 are indexed here. There is no mime-type branch,
				// because the filter already restricts rows to dayannounce.
				int ATT_MIME_TYPE_index = c.getColumnIndex("att_mime_type");				
				//软件包大小
				int ATT_FILEKEY_index = c.getColumnIndex("att_data8");
				//应用icon下载认证
				int ATT_FILEDESC_index = c.getColumnIndex("att_data9");
				//应用activity下载认证
				int ATT_MEDIA_LEN_index = c.getColumnIndex("att_data10");
				//版本名称 
				int ATT_APP_NAME_INDEX = c.getColumnIndex("att_data0"); 
				//icon名称 
				int ATT_APP_ICON_INDEX = c.getColumnIndex("att_data1"); 
				//icon下载URL 
				int ATT_APP_ICONURL_INDEX = c.getColumnIndex("att_data2"); 
				//软件介绍 
				int ATT_APP_DESC_INDEX = c.getColumnIndex("att_data3"); 
				//软件下载 URL 
				int ATT_APP_APPURL_INDEX = c.getColumnIndex("att_data4"); 
				//icon地址 
				int ATT_APP_ICONPATH_INDEX = c.getColumnIndex("att_data5"); 
				//软件地址 
				int ATT_APP_APPPATH_INDEX = c.getColumnIndex("att_data6"); 
				//分享需要使用的 
				//这个也可以是分享提交到应用商店的地址 
				int ATT_APP_WEBURL_INDEX = c.getColumnIndex("att_data7"); 

				// Uses if rather than while, so at most one row is read even when the cursor holds
				// more; given the sort order, that row is the newest.
				if (c.moveToNext()){
					Message_History bean = new Message_History();
					bean.id = c.getInt( ID_index);
					bean.user_id = c.getString( USER_ID_index);
					bean.msg_recv_id = c.getString( MSG_RECV_ID_index);
					bean.type = c.getString( TYPE_index);
					bean.created_time = new java.util.Date( c.getLong( CREATED_TIME_index));
					bean.source_id = c.getString( SOURCE_ID_index);
					bean.source_name = c.getString( SOURCE_NAME_index);
					bean.direction = c.getString( DIRECTION_index);
					bean.dest_id = c.getString( DEST_ID_index);
					bean.dest_no = c.getString( DEST_NO_index);
					bean.dest_name = c.getString( DEST_NAME_index);
					bean.dest_type = c.getString( DEST_TYPE_index);
					bean.content = c.getString( CONTENT_index);
					bean.status = c.getString( STATUS_index);
					bean.wappush_status = c.getString( WAPPUSH_STATUS_index);
					bean.special_msg_type = c.getString( SPECIAL_MSG_TYPE_index);
					/* 处理附件信息，没有附件则不会进入此处理 */
					int att_id = c.getInt(ATT_ID_index);
	                if(att_id > 0){
	                    MsgAttachment attachment = new MsgAttachment();
	                    attachment.id = att_id;
            			// Every attachment row is decoded with the dayannounce layout. The mime
            			// type is stored on the bean but not checked.
            			attachment.mimeType = c.getString(ATT_MIME_TYPE_index);

	                    //软件版本
						//版本名称 
	        			attachment.appName = c.getString(ATT_APP_NAME_INDEX);
	        			//icon名称 
	        			attachment.appIcon = c.getString(ATT_APP_ICON_INDEX);
	        			//icon下载URL 
	        			attachment.appIconUrl = c.getString(ATT_APP_ICONURL_INDEX);

	        			//软件介绍 
	        			attachment.appDesc = c.getString(ATT_APP_DESC_INDEX); 
	        			//软件下载 URL 
	        			attachment.appAppUrl = c.getString(ATT_APP_APPURL_INDEX);
	        			//icon地址 
	        			attachment.appIconPath = c.getString(ATT_APP_ICONPATH_INDEX);
	        			//软件地址 
	        			attachment.appAppPath = c.getString(ATT_APP_APPPATH_INDEX);
	        			//分享需要使用的, 这个也可以是分享提交到应用商店的地址 
	        			attachment.appWebUrl = c.getString(ATT_APP_WEBURL_INDEX);
	        			//软件包大小 
	        			attachment.appAppSize = c.getLong(ATT_FILEKEY_index);
	        			//todo 这两参数因为现在没用借用这两参数
	        			//应用icon下载认证
	        			//应用activity下载认证
	        			attachment.appicodowstatus = c.getString(ATT_FILEDESC_index);
	        			// att_data9 and att_data10 are read as strings here, whereas the file
	        			// layout in the other readers reads att_data10 as an int media length.
	        			attachment.appactivitydowstatus = c.getString(ATT_MEDIA_LEN_index);		        			
	        			
						bean.attachment = attachment;
					}
					list.add(bean);
				}
			}
		}
		catch(Exception e){
			exception(e);
		}finally{
			closeCursor(c);
		}
		return list;
	}
	
	
	/**
	 * 获取pop窗口消息
	 */
	public ArrayList<Message_History> getMessage_HistoryListForPopWindow(String user_id, 
			String status, int pagesize, int size,String send){
		// Always restricted to the four one-to-one message types, then optionally to a status and
		// to one sender's dest_key. Results come newest first and are optionally paged.
		ArrayList<Message_History> list = new ArrayList<Message_History>();
		Cursor c = null;
		// Computed before the try block, so it runs even when send is empty and is outside the
		// catch below.
		String lookupKey = PhoneUtil.getMinMatchKey(PhoneUtil.reversePhone(PhoneUtil.formatPhone(send)));
		
		try
		{
			String selection = "(user_id = ? or ";
			selection += "user_id = ? )";
			String selectionArgs = user_id + ",-1";
			selection += " and (";
			selection += "type = ? or ";
			selection += "type = ?  or  ";
			selection += "type = ?  or  ";
			selection += "type = ? ";
			selection += ")";
			// Type values come from Msg_type_enum.getValue in the same order as the four type
			// marks, and they follow the two user arguments.
			selectionArgs += "," + Msg_type_enum.im.getValue() 
			    + "," + Msg_type_enum.sms.getValue()
				+ "," + Msg_type_enum.ecpsms.getValue()
				+ "," + Msg_type_enum.wappush.getValue(); 
			if(!Util.isEmpty(status)) {
				selection += " and status = ? ";
				selectionArgs += "," + status;
			}
			// The dest_key value is appended after the status value because its mark is added
			// after the status mark. Swapping these two blocks would pair each value with the
			// wrong column.
			if(!Util.isEmpty(send)){
				selection += " and dest_key = ? ";
				selectionArgs += "," + lookupKey;
			}
			String sortOrder = "created_time desc ";
			if(pagesize > 0) { //分页处理，如果未指定(0)，则全部返回
				sortOrder += " limit ? offset ? ";
				selectionArgs += "," + pagesize + "," + size;
			}
			// Example: user "42", status "3", a non-empty send, pagesize 10 and size 0 give user,
			// -1, the four type values, 3, the key, 10 and 0. That is ten pieces for the ten
			// marks.
			c = query(uri, null, selection, selectionArgs.split(","), sortOrder);
			if (c != null){
				int ID_index = c.getColumnIndex("_id");
				int USER_ID_index = c.getColumnIndex("user_id");
				int MSG_RECV_ID_index = c.getColumnIndex("msg_recv_id");
				int TYPE_index = c.getColumnIndex("type");
				int CREATED_TIME_index = c.getColumnIndex("created_time");
				int SOURCE_ID_index = c.getColumnIndex("source_id");
				int SOURCE_NAME_index = c.getColumnIndex("source_name");
				int DIRECTION_index = c.getColumnIndex("direction");
				int DEST_ID_index = c.getColumnIndex("dest_id");
				int DEST_NO_index = c.getColumnIndex("dest_no");
				int DEST_NAME_index = c.getColumnIndex("dest_name");
				int DEST_TYPE_index = c.getColumnIndex("dest_type");
				int CONTENT_index = c.getColumnIndex("content");
				int STATUS_index = c.getColumnIndex("status");
				int WAPPUSH_STATUS_index = c.getColumnIndex("wappush_status");
				int SPECIAL_MSG_TYPE_index = c.getColumnIndex("special_msg_type");
				int ATT_ID_index = c.getColumnIndex("att_id");
				int ATT_MIME_TYPE_index = c.getColumnIndex("att_mime_type");
				
				int ATT_HTTPTYPE_index = c.getColumnIndex("att_data1");
				int ATT_MSG_RECV_ID_index = c.getColumnIndex("att_data0");
				int ATT_STATUS_index = c.getColumnIndex("att_data2");
				int ATT_FILEPATH_index = c.getColumnIndex("att_data3");
				int ATT_FILESIZE_index = c.getColumnIndex("att_data4");
				int ATT_FILENAME_index = c.getColumnIndex("att_data5");
				int ATT_FILEURL_index = c.getColumnIndex("att_data7");
				int ATT_FILEKEY_index = c.getColumnIndex("att_data8");
				int ATT_FILEDESC_index = c.getColumnIndex("att_data9");
				int ATT_MEDIA_LEN_index = c.getColumnIndex("att_data10");	
				
				//软件版本
				//版本名称 
				int ATT_APP_NAME_INDEX = c.getColumnIndex("att_data0"); 
				//icon名称 
				int ATT_APP_ICON_INDEX = c.getColumnIndex("att_data1"); 
				//icon下载URL 
				int ATT_APP_ICONURL_INDEX = c.getColumnIndex("att_data2"); 
				//软件介绍 
				int ATT_APP_DESC_INDEX = c.getColumnIndex("att_data3"); 
				//软件下载 URL 
				int ATT_APP_APPURL_INDEX = c.getColumnIndex("att_data4"); 
				//icon地址 
				int ATT_APP_ICONPATH_INDEX = c.getColumnIndex("att_data5"); 
				//软件地址 
				int ATT_APP_APPPATH_INDEX = c.getColumnIndex("att_data6"); 
				//分享需要使用的 
				//这个也可以是分享提交到应用商店的地址 
				int ATT_APP_WEBURL_INDEX = c.getColumnIndex("att_data7"); 
				//软件包大小 
				int ATT_APP_APPSIZE_INDEX = c.getColumnIndex("att_data8"); 
				//应用icons信息 in json sysicolis
				int ATT_APP_BIGICONS_INDEX = c.getColumnIndex("att_data11"); //todo 借用关联的字段
				//应用下载次数
				int ATT_APP_DOWNCNT_INDEX = c.getColumnIndex("att_data12"); //todo 借用关联的字段
				//应用ID
				int ATT_APP_ID_INDEX = c.getColumnIndex("att_data13"); //todo 借用关联的字段
				
				int ATT_JSON_HOT_APPS_INDEX = c.getColumnIndex("att_data0");
				int ATT_JSON_GAME_APPS_INDEX = c.getColumnIndex("att_data1");
				int ATT_DOWNLOADLIST_TYPE_INDEX = c.getColumnIndex("att_data2");
				
				
				while (c.moveToNext()){
					Message_History bean = new Message_History();
					bean.id = c.getInt( ID_index);
					bean.user_id = c.getString( USER_ID_index);
					bean.msg_recv_id = c.getString( MSG_RECV_ID_index);
					bean.type = c.getString( TYPE_index);
					bean.created_time = new java.util.Date( c.getLong( CREATED_TIME_index));
					bean.source_id = c.getString( SOURCE_ID_index);
					bean.source_name = c.getString( SOURCE_NAME_index);
					bean.direction = c.getString( DIRECTION_index);
					bean.dest_id = c.getString( DEST_ID_index);
					bean.dest_no = c.getString( DEST_NO_index);
					bean.dest_name = c.getString( DEST_NAME_index);
					bean.dest_type = c.getString( DEST_TYPE_index);
					bean.content = c.getString( CONTENT_index);
					bean.status = c.getString( STATUS_index);
					bean.wappush_status = c.getString( WAPPUSH_STATUS_index);
					bean.special_msg_type = c.getString( SPECIAL_MSG_TYPE_index);
					/* 处理附件信息，没有附件则不会进入此处理 */
					int att_id = c.getInt(ATT_ID_index);
	                if(att_id > 0){
	                    MsgAttachment attachment = new MsgAttachment();
	                    attachment.id = att_id;
            			attachment.mimeType = c.getString(ATT_MIME_TYPE_index);

	        			if(attachment.mimeType.equals("app/apk"))
	        			{
		                    //软件版本
							//版本名称 
		        			attachment.appName = c.getString(ATT_APP_NAME_INDEX);
		        			//icon名称 
		        			attachment.appIcon = c.getString(ATT_APP_ICON_INDEX);
		        			//icon下载URL 
		        			attachment.appIconUrl = c.getString(ATT_APP_ICONURL_INDEX);

		        			//软件介绍 
		        			attachment.appDesc = c.getString(ATT_APP_DESC_INDEX); 
		        			//软件下载 URL 
		        			attachment.appAppUrl = c.getString(ATT_APP_APPURL_INDEX);
		        			//icon地址 
		        			attachment.appIconPath = c.getString(ATT_APP_ICONPATH_INDEX);
		        			//软件地址 
		        			attachment.appAppPath = c.getString(ATT_APP_APPPATH_INDEX);
		        			//分享需要使用的, 这个也可以是分享提交到应用商店的地址 
		        			attachment.appWebUrl = c.getString(ATT_APP_WEBURL_INDEX);
		        			//软件包大小 
		        			attachment.appAppSize = c.getLong(ATT_APP_APPSIZE_INDEX);
		        			//应用icons信息
		        			attachment.appBigIcons = c.getString(ATT_APP_BIGICONS_INDEX);
		        			//应用下载次数
		        			attachment.appDownCnt = c.getInt(ATT_APP_DOWNCNT_INDEX);
		        			attachment.appID = c.getString(ATT_APP_ID_INDEX);		        			
	        			}
	        			else if(attachment.mimeType.equals("ott/activity"))
	        			{
	        				attachment.appName = c.getString(ATT_APP_NAME_INDEX);
		        			//icon下载URL 
		        			attachment.appIconUrl = c.getString(ATT_APP_ICONURL_INDEX);
		        			//icon地址 
		        			attachment.appIconPath = c.getString(ATT_APP_ICONPATH_INDEX);
		        			//软件介绍 
		        			attachment.appDesc = c.getString(ATT_APP_DESC_INDEX); 

		        			//这个也可以是分享提交到应用商店的地址 
		        			attachment.appWebUrl = c.getString(ATT_APP_WEBURL_INDEX);		        		
	        			}
	        			
	        			else if(attachment.mimeType.equals("downloadlist/json"))
	        			{
	        				attachment.jsonGameApps = c.getString(ATT_JSON_GAME_APPS_INDEX);
	        				attachment.jsonHotApps = c.getString(ATT_JSON_HOT_APPS_INDEX);
	        				attachment.downloadListType = c.getInt(ATT_DOWNLOADLIST_TYPE_INDEX);
	        			}
	        			else
	        			{	        				
		                    
							attachment.msg_recv_id = c.getString(ATT_MSG_RECV_ID_index);		
							attachment.httptype = c.getString(ATT_HTTPTYPE_index);
							attachment.status = c.getInt(ATT_STATUS_index);
							attachment.filePath = c.getString(ATT_FILEPATH_index);
							attachment.fileSize = c.getLong(ATT_FILESIZE_index);
							attachment.fileName = c.getString(ATT_FILENAME_index);
							attachment.fileUrl = c.getString(ATT_FILEURL_index);
							attachment.fileKey = c.getString(ATT_FILEKEY_index);
							attachment.fileDesc = c.getString(ATT_FILEDESC_index);
							attachment.mediaLen = c.getInt(ATT_MEDIA_LEN_index);
	        			}
						bean.attachment = attachment;
					}
					list.add(bean);
				}
			}
		}
		catch(Exception e){
			exception(e);
		}finally{
			closeCursor(c);
		}
		return list;
	}
	
	/**
	 * 获取列表
	 * @param user_id 当前用户ID
 	 * @param source_id 发送者帐号
	 * @param called_id 接收号码
	 * @param type 消息类型列表
	 * @param status 消息状态
	 */
	public ArrayList<Message_History> getMessage_HistoryForListForOther(String user_id,
			String source_id, String called_id, Msg_type_enum[] type, String status, int pagesize, int size){
		// A generic filter in which every criterion besides the user is optional, including an
		// explicit list of message types. msg_recv_id is not read from the cursor here, so the
		// returned beans keep that field's default.
		ArrayList<Message_History> list = new ArrayList<Message_History>();
		Cursor c = null;
		try
		{
			String selection = "(user_id = ? or ";
			selection += "user_id = ? )";
			String selectionArgs = user_id + ",-1";
			// source_id is compared as given, without the phone-key normalisation applied to
			// called_id.
			if(!Util.isEmpty(source_id)){
				selection += " and source_id = ? ";
				selectionArgs += "," + source_id;
			}
			if(type != null){
				selection += " and (";
				// Writes "type = ?" for the first entry and " or type = ?" for each further entry,
				// appending one argument each time. For {im, sms} the clause reads " and (type = ?
				// or type = ? ) ", with the two values appended in that order.
				for(int i=0; i<type.length; i++){
					if(i == 0){
						selection += "type = ? ";
						selectionArgs += "," + type[i].getValue();
					}else{
						selection += " or type = ? ";
						selectionArgs += "," + type[i].getValue();
					}
				}
				selection += ") ";
			}
			// The called number is reduced to the same dest_key form that addMessage_History
			// writes.
			if(!Util.isEmpty(called_id)) {
				String lookupKey = PhoneUtil.getMinMatchKey(PhoneUtil.reversePhone(PhoneUtil.formatPhone(called_id)));
				selection += " and dest_key = ? ";
				selectionArgs += "," + lookupKey;
			}
			if(!Util.isEmpty(status)) {
				selection += " and status = ? ";
				selectionArgs += "," + status;
			}
			String sortOrder = "created_time desc ";
			if(pagesize > 0) { //分页处理，如果未指定(0)，则全部返回
				sortOrder += " limit ? offset ? ";
				selectionArgs += "," + pagesize + "," + size;
			}
			// Example: user "42", source "g1", types {im}, and no number or status with pagesize 0
			// split into "42", "-1", "g1" and im's value, one for each of the four marks.
			c = query(uri, null, selection, selectionArgs.split(","), sortOrder);
			if (c != null){
				int ID_index = c.getColumnIndex("_id");
				int USER_ID_index = c.getColumnIndex("user_id");
				int TYPE_index = c.getColumnIndex("type");
				int CREATED_TIME_index = c.getColumnIndex("created_time");
				int SOURCE_ID_index = c.getColumnIndex("source_id");
				int SOURCE_NAME_index = c.getColumnIndex("source_name");
				int DIRECTION_index = c.getColumnIndex("direction");
				int DEST_ID_index = c.getColumnIndex("dest_id");
				int DEST_NO_index = c.getColumnIndex("dest_no");
				int DEST_NAME_index = c.getColumnIndex("dest_name");
				int DEST_TYPE_index = c.getColumnIndex("dest_type");
				int CONTENT_index = c.getColumnIndex("content");
				int STATUS_index = c.getColumnIndex("status");
				int WAPPUSH_STATUS_index = c.getColumnIndex("wappush_status");
				int SPECIAL_MSG_TYPE_index = c.getColumnIndex("special_msg_type");
				int ATT_ID_index = c.getColumnIndex("att_id");
				
				int ATT_HTTPTYPE_index = c.getColumnIndex("att_data1");
				int ATT_MSG_RECV_ID_index = c.getColumnIndex("att_data0");
				int ATT_STATUS_index = c.getColumnIndex("att_data2");
				int ATT_FILEPATH_index = c.getColumnIndex("att_data3");
				int ATT_FILESIZE_index = c.getColumnIndex("att_data4");
				int ATT_FILENAME_index = c.getColumnIndex("att_data5");
				int ATT_FILEURL_index = c.getColumnIndex("att_data7");
				int ATT_FILEKEY_index = c.getColumnIndex("att_data8");
				int ATT_FILEDESC_index = c.getColumnIndex("att_data9");
				int ATT_MEDIA_LEN_index = c.getColumnIndex("att_data10");
				
				int ATT_MIME_TYPE_index = c.getColumnIndex("att_mime_type");
				//版本名称 
				int ATT_APP_NAME_INDEX = c.getColumnIndex("att_data0"); 
				//icon名称 
				int ATT_APP_ICON_INDEX = c.getColumnIndex("att_data1"); 
				//icon下载URL 
				int ATT_APP_ICONURL_INDEX = c.getColumnIndex("att_data2"); 
				//软件介绍 
				int ATT_APP_DESC_INDEX = c.getColumnIndex("att_data3"); 
				//软件下载 URL 
				int ATT_APP_APPURL_INDEX = c.getColumnIndex("att_data4"); 
				//icon地址 
				int ATT_APP_ICONPATH_INDEX = c.getColumnIndex("att_data5"); 
				//软件地址 
				int ATT_APP_APPPATH_INDEX = c.getColumnIndex("att_data6"); 
				//分享需要使用的 
				//这个也可以是分享提交到应用商店的地址 
				int ATT_APP_WEBURL_INDEX = c.getColumnIndex("att_data7"); 
				//软件包大小 
				int ATT_APP_APPSIZE_INDEX = c.getColumnIndex("att_data8"); 
				//应用icons信息 in json sysicolis
				int ATT_APP_BIGICONS_INDEX = c.getColumnIndex("att_data11"); //todo 借用关联的字段
				//应用下载次数
				int ATT_APP_DOWNCNT_INDEX = c.getColumnIndex("att_data12"); //todo 借用关联的字段
				//应用ID
				int ATT_APP_ID_INDEX = c.getColumnIndex("att_data13"); //todo 借用关联的字段
				
				int ATT_JSON_HOT_APPS_INDEX = c.getColumnIndex("att_data0");
				int ATT_JSON_GAME_APPS_INDEX = c.getColumnIndex("att_data1");
				int ATT_DOWNLOADLIST_TYPE_INDEX = c.getColumnIndex("att_data2");
				
				while (c.moveToNext()){
					Message_History bean = new Message_History();
					bean.id = c.getInt( ID_index);
					bean.user_id = c.getString( USER_ID_index);
					bean.type = c.getString( TYPE_index);
					bean.created_time = new java.util.Date( c.getLong( CREATED_TIME_index));
					bean.source_id = c.getString( SOURCE_ID_index);
					bean.source_name = c.getString( SOURCE_NAME_index);
					bean.direction = c.getString( DIRECTION_index);
					bean.dest_id = c.getString( DEST_ID_index);
					bean.dest_no = c.getString( DEST_NO_index);
					bean.dest_name = c.getString( DEST_NAME_index);
					bean.dest_type = c.getString( DEST_TYPE_index);
					bean.content = c.getString( CONTENT_index);
					bean.status = c.getString( STATUS_index);
					bean.wappush_status = c.getString( WAPPUSH_STATUS_index);
					bean.special_msg_type = c.getString( SPECIAL_MSG_TYPE_index);
					/* 处理附件信息，没有附件则不会进入此处理 */
					int att_id = c.getInt(ATT_ID_index);
	                if(att_id > 0){
	                    MsgAttachment attachment = new MsgAttachment();
	                    attachment.id = att_id;
            			attachment.mimeType = c.getString(ATT_MIME_TYPE_index);

	        			if(attachment.mimeType.equals("app/apk"))
	        			{
                    //软件版本
					//版本名称 
        			attachment.appName = c.getString(ATT_APP_NAME_INDEX);
        			//icon名称 
        			attachment.appIcon = c.getString(ATT_APP_ICON_INDEX);
        			//icon下载URL 
        			attachment.appIconUrl = c.getString(ATT_APP_ICONURL_INDEX);

        			//软件介绍 
        			attachment.appDesc = c.getString(ATT_APP_DESC_INDEX); 
        			//软件下载 URL 
        			attachment.appAppUrl = c.getString(ATT_APP_APPURL_INDEX);
        			//icon地址 
        			attachment.appIconPath = c.getString(ATT_APP_ICONPATH_INDEX);
        			//软件地址 
        			attachment.appAppPath = c.getString(ATT_APP_APPPATH_INDEX);
        			//分享需要使用的, 这个也可以是分享提交到应用商店的地址 
        			attachment.appWebUrl = c.getString(ATT_APP_WEBURL_INDEX);
        			//软件包大小 
        			attachment.appAppSize = c.getLong(ATT_APP_APPSIZE_INDEX);
        			//应用icons信息
        			attachment.appBigIcons = c.getString(ATT_APP_BIGICONS_INDEX);
        			//应用下载次数
        			attachment.appDownCnt = c.getInt(ATT_APP_DOWNCNT_INDEX);
        			attachment.appID = c.getString(ATT_APP_ID_INDEX);
	        			}
	        			else if(attachment.mimeType.equals("ott/activity"))
	        			{
	        				attachment.appName = c.getString(ATT_APP_NAME_INDEX);
		        			//icon下载URL 
		        			attachment.appIconUrl = c.getString(ATT_APP_ICONURL_INDEX);
		        			//icon地址 
		        			attachment.appIconPath = c.getString(ATT_APP_ICONPATH_INDEX);
		        			//软件介绍 
		        			attachment.appDesc = c.getString(ATT_APP_DESC_INDEX); 

		        			//这个也可以是分享提交到应用商店的地址 
		        			attachment.appWebUrl = c.getString(ATT_APP_WEBURL_INDEX);		        		
	        			}
	        			
	        			else if(attachment.mimeType.equals("downloadlist/json"))
	        			{
	        				attachment.jsonGameApps = c.getString(ATT_JSON_GAME_APPS_INDEX);
	        				attachment.jsonHotApps = c.getString(ATT_JSON_HOT_APPS_INDEX);
	        				attachment.downloadListType = c.getInt(ATT_DOWNLOADLIST_TYPE_INDEX);
	        			}
	        			else
	        			{	        				
		                    
							attachment.msg_recv_id = c.getString(ATT_MSG_RECV_ID_index);		
							attachment.httptype = c.getString(ATT_HTTPTYPE_index);
							attachment.status = c.getInt(ATT_STATUS_index);
							attachment.filePath = c.getString(ATT_FILEPATH_index);
							attachment.fileSize = c.getLong(ATT_FILESIZE_index);
							attachment.fileName = c.getString(ATT_FILENAME_index);
							attachment.fileUrl = c.getString(ATT_FILEURL_index);
							attachment.fileKey = c.getString(ATT_FILEKEY_index);
							attachment.fileDesc = c.getString(ATT_FILEDESC_index);
							attachment.mediaLen = c.getInt(ATT_MEDIA_LEN_index);
	        			}
						bean.attachment = attachment;
					}
					list.add(bean);
				}
			}
		}
		catch(Exception e){
			exception(e);
		}finally{
			closeCursor(c);
		}
		return list;
	}
	
	/**
	 * 获取一个详细的Message_History对象
	 * @param message_id 要获取的ID对象
	 * @return 返回获取的Message_History对象
	 */
	public Message_History getMessage_History(int message_id)
	{
		// Stays null when nothing matches, when the cursor is null, or when an exception is
		// reported, so callers must check for null.
		Message_History bean = null;
		Cursor c = null;
		
		try
		{
			// Looks up by the view's _id. The int is turned into a string because selection
			// arguments are strings.
			String selection = "_id = ? ";
			String[] selectionArgs  ={String.valueOf(message_id)}; 
			c = query(uri, null, selection, selectionArgs, null);
			
			if (c != null)
			{
                int ID_index = c.getColumnIndex("_id");
                int MSG_RECV_index = c.getColumnIndex("msg_recv_id");
                int USER_ID_index = c.getColumnIndex("user_id");
                int TYPE_index = c.getColumnIndex("type");
                int CREATED_TIME_index = c.getColumnIndex("created_time");
                int SOURCE_ID_index = c.getColumnIndex("source_id");
                int SOURCE_NAME_index = c.getColumnIndex("source_name");
                int DIRECTION_index = c.getColumnIndex("direction");
                int DEST_ID_index = c.getColumnIndex("dest_id");
                int DEST_NO_index = c.getColumnIndex("dest_no");
                int DEST_NAME_index = c.getColumnIndex("dest_name");
                int DEST_TYPE_index = c.getColumnIndex("dest_type");
                int CONTENT_index = c.getColumnIndex("content");
                int STATUS_index = c.getColumnIndex("status");
                int WAPPUSH_STATUS_index = c.getColumnIndex("wappush_status");
                int SPECIAL_MSG_TYPE_index = c.getColumnIndex("special_msg_type");
                
				int ATT_ID_index = c.getColumnIndex("att_id");
				int ATT_HTTPTYPE_index = c.getColumnIndex("att_data1");
				int ATT_MSG_RECV_ID_index = c.getColumnIndex("att_data0");
				int ATT_STATUS_index = c.getColumnIndex("att_data2");
				int ATT_FILEPATH_index = c.getColumnIndex("att_data3");
				int ATT_FILESIZE_index = c.getColumnIndex("att_data4");
				int ATT_FILENAME_index = c.getColumnIndex("att_data5");
				int ATT_FILEURL_index = c.getColumnIndex("att_data7");
				int ATT_FILEKEY_index = c.getColumnIndex("att_data8");
				int ATT_FILEDESC_index = c.getColumnIndex("att_data9");
				int ATT_MEDIA_LEN_index = c.getColumnIndex("att_data10");		
				int ATT_MIME_TYPE_index = c.getColumnIndex("att_mime_type");				
				
				
				//软件版本
				//版本名称 
				int ATT_APP_NAME_INDEX = c.getColumnIndex("att_data0"); 
				//icon名称 
				int ATT_APP_ICON_INDEX = c.getColumnIndex("att_data1"); 
				//icon下载URL 
				int ATT_APP_ICONURL_INDEX = c.getColumnIndex("att_data2"); 
				//软件介绍 
				int ATT_APP_DESC_INDEX = c.getColumnIndex("att_data3"); 
				//软件下载 URL 
				int ATT_APP_APPURL_INDEX = c.getColumnIndex("att_data4"); 
				//icon地址 
				int ATT_APP_ICONPATH_INDEX = c.getColumnIndex("att_data5"); 
				//软件地址 
				int ATT_APP_APPPATH_INDEX = c.getColumnIndex("att_data6"); 
				//分享需要使用的 
				//这个也可以是分享提交到应用商店的地址 
				int ATT_APP_WEBURL_INDEX = c.getColumnIndex("att_data7"); 
				//软件包大小 
				int ATT_APP_APPSIZE_INDEX = c.getColumnIndex("att_data8"); 
				//应用icons信息 in json sysicolis
				int ATT_APP_BIGICONS_INDEX = c.getColumnIndex("att_data11"); //todo 借用关联的字段
				//应用下载次数
				int ATT_APP_DOWNCNT_INDEX = c.getColumnIndex("att_data12"); //todo 借用关联的字段
				//应用ID
				int ATT_APP_ID_INDEX = c.getColumnIndex("att_data13"); //todo 借用关联的字段
				
				int ATT_JSON_HOT_APPS_INDEX = c.getColumnIndex("att_data0");
				int ATT_JSON_GAME_APPS_INDEX = c.getColumnIndex("att_data1");
				int ATT_DOWNLOADLIST_TYPE_INDEX = c.getColumnIndex("att_data2");
				
				// moveToFirst reads only the first row. It returns false on an empty cursor, which
				// leaves bean null.
				if(c.moveToFirst())
				{
					bean = new Message_History();
					
					bean.id = c.getInt( ID_index);
	                bean.msg_recv_id = c.getString( MSG_RECV_index);
	                bean.user_id = c.getString( USER_ID_index);
	                bean.type = c.getString( TYPE_index);
	                bean.created_time = new java.util.Date( c.getLong( CREATED_TIME_index));
	                bean.source_id = c.getString( SOURCE_ID_index);
	                bean.source_name = c.getString( SOURCE_NAME_index);
	                bean.direction = c.getString( DIRECTION_index);
	                bean.dest_id = c.getString( DEST_ID_index);
	                bean.dest_no = c.getString( DEST_NO_index);
	                bean.dest_name = c.getString( DEST_NAME_index);
	                bean.dest_type = c.getString( DEST_TYPE_index);
	                bean.content = c.getString( CONTENT_index);
	                bean.status = c.getString( STATUS_index);
	                bean.wappush_status = c.getString( WAPPUSH_STATUS_index);
	                bean.special_msg_type = c.getString( SPECIAL_MSG_TYPE_index);
					
					/* 处理附件信息，没有附件则不会进入此处理 */
					int att_id = c.getInt(ATT_ID_index);
	                // Uses the same mime-type decoding as the list readers but without a
	                // dayannounce branch, so a dayannounce attachment fetched here falls through
	                // to the file layout.
	                if(att_id > 0){
	                    MsgAttachment attachment = new MsgAttachment();
	                    attachment.id = att_id;
	                    
	                    attachment.mimeType = c.getString(ATT_MIME_TYPE_index);
	                    
	        			if(attachment.mimeType.equals("app/apk"))
	        			{
	                    //软件版本
						//版本名称 
	        			attachment.appName = c.getString(ATT_APP_NAME_INDEX);
	        			//icon名称 
	        			attachment.appIcon = c.getString(ATT_APP_ICON_INDEX);
	        			//icon下载URL 
	        			attachment.appIconUrl = c.getString(ATT_APP_ICONURL_INDEX);

	        			//软件介绍 
	        			attachment.appDesc = c.getString(ATT_APP_DESC_INDEX); 
	        			//软件下载 URL 
	        			attachment.appAppUrl = c.getString(ATT_APP_APPURL_INDEX);
	        			//icon地址 
	        			attachment.appIconPath = c.getString(ATT_APP_ICONPATH_INDEX);
	        			//软件地址 
	        			attachment.appAppPath = c.getString(ATT_APP_APPPATH_INDEX);
	        			//分享需要使用的, 这个也可以是分享提交到应用商店的地址 
	        			attachment.appWebUrl = c.getString(ATT_APP_WEBURL_INDEX);
	        			//软件包大小 
	        			attachment.appAppSize = c.getLong(ATT_APP_APPSIZE_INDEX);
	        			//应用icons信息
	        			attachment.appBigIcons = c.getString(ATT_APP_BIGICONS_INDEX);
	        			//应用下载次数
	        			attachment.appDownCnt = c.getInt(ATT_APP_DOWNCNT_INDEX);
	        			attachment.appID = c.getString(ATT_APP_ID_INDEX);	        			}
	        			else if(attachment.mimeType.equals("ott/activity"))
	        			{
	        				attachment.appName = c.getString(ATT_APP_NAME_INDEX);
		        			//icon下载URL 
		        			attachment.appIconUrl = c.getString(ATT_APP_ICONURL_INDEX);
		        			//icon地址 
		        			attachment.appIconPath = c.getString(ATT_APP_ICONPATH_INDEX);
		        			//软件介绍 
		        			attachment.appDesc = c.getString(ATT_APP_DESC_INDEX); 

		        			//这个也可以是分享提交到应用商店的地址 
		        			attachment.appWebUrl = c.getString(ATT_APP_WEBURL_INDEX);		        		
	        			}
	        			
	        			else if(attachment.mimeType.equals("downloadlist/json"))
	        			{
	        				attachment.jsonGameApps = c.getString(ATT_JSON_GAME_APPS_INDEX);
	        				attachment.jsonHotApps = c.getString(ATT_JSON_HOT_APPS_INDEX);
	        				attachment.downloadListType = c.getInt(ATT_DOWNLOADLIST_TYPE_INDEX);
	        			}
	        			else
	        			{
	        				
		                    attachment.msg_recv_id = c.getString(ATT_MSG_RECV_ID_index);
							attachment.httptype = c.getString(ATT_HTTPTYPE_index);
							attachment.status = c.getInt(ATT_STATUS_index);
							attachment.filePath = c.getString(ATT_FILEPATH_index);
							attachment.fileSize = c.getLong(ATT_FILESIZE_index);
							attachment.fileName = c.getString(ATT_FILENAME_index);
							attachment.fileUrl = c.getString(ATT_FILEURL_index);
							attachment.fileKey = c.getString(ATT_FILEKEY_index);
							attachment.fileDesc = c.getString(ATT_FILEDESC_index);
							attachment.mediaLen = c.getInt(ATT_MEDIA_LEN_index);
	        			}
						bean.attachment = attachment;
	                }
				}
			}
		}
		catch(Exception e)
		{
			exception(e);
		}
		finally
		{
			closeCursor(c);
		}
		
		return bean;
	}
	
	/**
	 * 获取一个详细的消息对象(注意：由表中的msg_recv_id来获取，有别于表中的ID对象)
	 * @param recvMsgID 要获取的接收ID对象
	 * @return 返回获取的Message_History对象
	 */
	public Message_History getMessage_History(String recvMsgID)
	{
		// Decodes rows the same way as the int overload, but keyed by msg_recv_id instead of _id.
		// With no sort order given, if several rows share the receive id, the first one the
		// provider returns is used.
		Message_History bean = null;
		Cursor c = null;
		
		try
		{
			String selection = "msg_recv_id = ? ";
			String[] selectionArgs  ={String.valueOf(recvMsgID)}; 
			c = query(uri, null, selection, selectionArgs, null);
			
			if (c != null)
			{
                int ID_index = c.getColumnIndex("_id");
                int MSG_RECV_index = c.getColumnIndex("msg_recv_id");
                int USER_ID_index = c.getColumnIndex("user_id");
                int TYPE_index = c.getColumnIndex("type");
                int CREATED_TIME_index = c.getColumnIndex("created_time");
                int SOURCE_ID_index = c.getColumnIndex("source_id");
                int SOURCE_NAME_index = c.getColumnIndex("source_name");
                int DIRECTION_index = c.getColumnIndex("direction");
                int DEST_ID_index = c.getColumnIndex("dest_id");
                int DEST_NO_index = c.getColumnIndex("dest_no");
                int DEST_NAME_index = c.getColumnIndex("dest_name");
                int DEST_TYPE_index = c.getColumnIndex("dest_type");
                int CONTENT_index = c.getColumnIndex("content");
                int STATUS_index = c.getColumnIndex("status");
                int WAPPUSH_STATUS_index = c.getColumnIndex("wappush_status");
                int SPECIAL_MSG_TYPE_index = c.getColumnIndex("special_msg_type");
                int ATT_ID_index = c.getColumnIndex("att_id");
                
				int ATT_HTTPTYPE_index = c.getColumnIndex("att_data1");
				int ATT_MSG_RECV_ID_index = c.getColumnIndex("att_data0");
				int ATT_STATUS_index = c.getColumnIndex("att_data2");
				
				int ATT_FILEPATH_index = c.getColumnIndex("att_data3");
				int ATT_FILESIZE_index = c.getColumnIndex("att_data4");
				int ATT_FILENAME_index = c.getColumnIndex("att_data5");
				int ATT_FILEURL_index = c.getColumnIndex("att_data7");
				int ATT_FILEKEY_index = c.getColumnIndex("att_data8");
				int ATT_FILEDESC_index = c.getColumnIndex("att_data9");
				int ATT_MEDIA_LEN_index = c.getColumnIndex("att_data10");	
				int ATT_MIME_TYPE_index = c.getColumnIndex("att_mime_type");	
				
				
				//软件版本
				//版本名称 
				int ATT_APP_NAME_INDEX = c.getColumnIndex("att_data0"); 
				//icon名称 
				int ATT_APP_ICON_INDEX = c.getColumnIndex("att_data1"); 
				//icon下载URL 
				int ATT_APP_ICONURL_INDEX = c.getColumnIndex("att_data2"); 
				//软件介绍 
				int ATT_APP_DESC_INDEX = c.getColumnIndex("att_data3"); 
				//软件下载 URL 
				int ATT_APP_APPURL_INDEX = c.getColumnIndex("att_data4"); 
				//icon地址 
				int ATT_APP_ICONPATH_INDEX = c.getColumnIndex("att_data5"); 
				//软件地址 
				int ATT_APP_APPPATH_INDEX = c.getColumnIndex("att_data6"); 
				//分享需要使用的 
				//这个也可以是分享提交到应用商店的地址 
				int ATT_APP_WEBURL_INDEX = c.getColumnIndex("att_data7"); 
				//软件包大小 
				int ATT_APP_APPSIZE_INDEX = c.getColumnIndex("att_data8"); 
				//应用icons信息 in json sysicolis
				int ATT_APP_BIGICONS_INDEX = c.getColumnIndex("att_data11"); //todo 借用关联的字段
				//应用下载次数
				int ATT_APP_DOWNCNT_INDEX = c.getColumnIndex("att_data12"); //todo 借用关联的字段
				//应用ID
				int ATT_APP_ID_INDEX = c.getColumnIndex("att_data13"); //todo 借用关联的字段
				
				int ATT_JSON_HOT_APPS_INDEX = c.getColumnIndex("att_data0");
				int ATT_JSON_GAME_APPS_INDEX = c.getColumnIndex("att_data1");
				int ATT_DOWNLOADLIST_TYPE_INDEX = c.getColumnIndex("att_data2");
				
				if(c.moveToFirst())
				{
					bean = new Message_History();
					
					bean.id = c.getInt( ID_index);
	                bean.msg_recv_id = c.getString( MSG_RECV_index);
	                bean.user_id = c.getString( USER_ID_index);
	                bean.type = c.getString( TYPE_index);
	                bean.created_time = new java.util.Date( c.getLong( CREATED_TIME_index));
	                bean.source_id = c.getString( SOURCE_ID_index);
	                bean.source_name = c.getString( SOURCE_NAME_index);
	                bean.direction = c.getString( DIRECTION_index);
	                bean.dest_id = c.getString( DEST_ID_index);
	                bean.dest_no = c.getString( DEST_NO_index);
	                bean.dest_name = c.getString( DEST_NAME_index);
	                bean.dest_type = c.getString( DEST_TYPE_index);
	                bean.content = c.getString( CONTENT_index);
	                bean.status = c.getString( STATUS_index);
	                bean.wappush_status = c.getString( WAPPUSH_STATUS_index);
	                bean.special_msg_type = c.getString( SPECIAL_MSG_TYPE_index);
					
					/* 处理附件信息，没有附件则不会进入此处理 */
					int att_id = c.getInt(ATT_ID_index);
	                if(att_id > 0){
	                    MsgAttachment attachment = new MsgAttachment();
	                    attachment.id = att_id;
	        			attachment.mimeType = c.getString(ATT_MIME_TYPE_index);

	        			if(attachment.mimeType.equals("app/apk"))
	        			{
	                    //软件版本
						//版本名称 
	        			attachment.appName = c.getString(ATT_APP_NAME_INDEX);
	        			//icon名称 
	        			attachment.appIcon = c.getString(ATT_APP_ICON_INDEX);
	        			//icon下载URL 
	        			attachment.appIconUrl = c.getString(ATT_APP_ICONURL_INDEX);

	        			//软件介绍 
	        			attachment.appDesc = c.getString(ATT_APP_DESC_INDEX); 
	        			//软件下载 URL 
	        			attachment.appAppUrl = c.getString(ATT_APP_APPURL_INDEX);
	        			//icon地址 
	        			attachment.appIconPath = c.getString(ATT_APP_ICONPATH_INDEX);
	        			//软件地址 
	        			attachment.appAppPath = c.getString(ATT_APP_APPPATH_INDEX);
	        			//分享需要使用的, 这个也可以是分享提交到应用商店的地址 
	        			attachment.appWebUrl = c.getString(ATT_APP_WEBURL_INDEX);
	        			//软件包大小 
	        			attachment.appAppSize = c.getLong(ATT_APP_APPSIZE_INDEX);
	        			//应用icons信息
	        			attachment.appBigIcons = c.getString(ATT_APP_BIGICONS_INDEX);
	        			//应用下载次数
	        			attachment.appDownCnt = c.getInt(ATT_APP_DOWNCNT_INDEX);
	        			attachment.appID = c.getString(ATT_APP_ID_INDEX);
	        			}
	        			else if(attachment.mimeType.equals("ott/activity"))
	        			{
	        				attachment.appName = c.getString(ATT_APP_NAME_INDEX);
		        			//icon下载URL 
		        			attachment.appIconUrl = c.getString(ATT_APP_ICONURL_INDEX);
		        			//icon地址 
		        			attachment.appIconPath = c.getString(ATT_APP_ICONPATH_INDEX);
		        			//软件介绍 
		        			attachment.appDesc = c.getString(ATT_APP_DESC_INDEX); 

		        			//这个也可以是分享提交到应用商店的地址 
		        			attachment.appWebUrl = c.getString(ATT_APP_WEBURL_INDEX);		        		
	        			}
	        			else if(attachment.mimeType.equals("downloadlist/json"))
	        			{
	        				attachment.jsonGameApps = c.getString(ATT_JSON_GAME_APPS_INDEX);
	        				attachment.jsonHotApps = c.getString(ATT_JSON_HOT_APPS_INDEX);
	        				attachment.downloadListType = c.getInt(ATT_DOWNLOADLIST_TYPE_INDEX);
	        			}
	        			else
	        			{

		                    
							attachment.msg_recv_id = c.getString(ATT_MSG_RECV_ID_index);
							attachment.httptype = c.getString(ATT_HTTPTYPE_index);
							attachment.status = c.getInt(ATT_STATUS_index);
							attachment.filePath = c.getString(ATT_FILEPATH_index);
							attachment.fileSize = c.getLong(ATT_FILESIZE_index);
							attachment.fileName = c.getString(ATT_FILENAME_index);
							attachment.fileUrl = c.getString(ATT_FILEURL_index);
							attachment.fileKey = c.getString(ATT_FILEKEY_index);
							attachment.fileDesc = c.getString(ATT_FILEDESC_index);
							attachment.mediaLen = c.getInt(ATT_MEDIA_LEN_index);
	        			}
						bean.attachment = attachment;
					}
				}
			}
		}
		catch(Exception e)
		{
			exception(e);
		}
		finally
		{
			closeCursor(c);
		}
		
		return bean;
	}
	
	/**
	 * Maps message _id to att_data3, the path slot, for one user's image attachments. Results are
	 * narrowed either to a one-to-one conversation with ecp_account or to a group. The group
	 * branch applies whenever group_id is set, because the ecp_account branch runs only when
	 * group_id is empty.
	 */
	public HashMap<Integer, String> getAttachmentForImage(String user_id, String group_id, String ecp_account)
	{
		// Returned empty when nothing matches or when an exception is reported.
		HashMap<Integer, String> map = new HashMap<Integer, String>();
		Cursor c = null;
		
		try
		{
			// Only the two columns the map needs are requested from the view.
			String[] projection = {"_id", "att_data3"};
			
			String selection = "user_id = ? ";
			// Default arguments for the plain user filter: the user id, then the LIKE pattern
			// "image/%", which matches any mime type beginning with image/.
			String[] selectionArgs  = new String[]{user_id, "image/%"};
			// Each branch replaces the whole argument array rather than appending to it, and every
			// array keeps "image/%" as its last element for the final mime clause.
			if(Util.isNotEmpty(ecp_account) && Util.isEmpty(group_id))
			{
				selection += "and dest_id = ? and (";
				selection += "type = ? or ";
				selection += "type = ? or ";
				selection += "type = ? or ";
				selection += "type = ? ";	
				selection += ") ";
				// dest_id is compared to ecp_account as given, not through dest_key. The array
				// holds seven entries: user, account, four types and the pattern.
				selectionArgs  = new String[]{user_id, ecp_account, Msg_type_enum.im.getValue(), Msg_type_enum.sms.getValue(), Msg_type_enum.ecpsms.getValue(), Msg_type_enum.wappush.getValue(), "image/%"};
			} 
			if(Util.isNotEmpty(group_id))
			{
				selection += "and source_id = ? and (";
				selection += "type = ? or ";
				selection += "type = ? or ";
				selection += "type = ? or ";
				selection += "type = ? or ";
				selection += "type = ? ";	
				selection += ") ";
				
				// Matches source_id against group_id and accepts five group or batch types. The
				// array holds eight entries: user, group, five types and the pattern.
				selectionArgs  = new String[]{user_id, group_id, Msg_type_enum.gpim.getValue(), Msg_type_enum.tgpim.getValue(), Msg_type_enum.batchmsgim.getValue(), Msg_type_enum.batchmsgsms.getValue(), Msg_type_enum.batchmsgecpsms.getValue(),"image/%"};
			} 
			// Appended after either branch so its "?" is always the final placeholder, matching
			// the "image/%" argument placed last in every argument array.
			selection += " and att_mime_type like ? ";

			// Sorted newest first by _id, but HashMap keeps no insertion order, so iterating the
			// returned map does not follow this sort.
			String sortOrder = "_id desc ";
			c = query(uri, projection, selection, selectionArgs, sortOrder);
			
			if (c != null)
			{
                int id_index = c.getColumnIndex("_id");
                int path_index = c.getColumnIndex("att_data3");
				while(c.moveToNext())
				{
					// One entry per row, keyed by _id. A repeated _id would replace the earlier
					// path with the one read later.
					map.put(c.getInt(id_index), c.getString(path_index));
				}
			}
		}
		catch(Exception e)
		{
			exception(e);
		}
		finally
		{
			closeCursor(c);
		}
		
		return map;
	}

	/**
	 * Context used to create Message_Attachment_Dao in addMessage_History; it is assigned in the
	 * constructor.
	 */
	private Context context;

	/**
	 * Table URI used for insert, update and delete, while all reads go through the view held in
	 * uri.
	 */
	private static final Uri historyUri = Uri.parse("content://com.android.zjtelecom.lenjoy.PROVIDER_AUTHORITY/lenjoy.message_history");

	/**
	 * 存一条消息(有附件时连同附件)，返回消息 id，失败为 -1；dest_key 与查询时的号码匹配键同样生成
	 */
	public int addMessage_History(Message_History bean)
	{
		try
		{
			ContentValues values = new ContentValues();
			values.put("user_id", bean.user_id);
			values.put("msg_recv_id", bean.msg_recv_id);
			values.put("type", bean.type);
			// A bean without created_time gets the current time in epoch milliseconds, the form
			// the readers convert back into a Date.
			values.put("created_time", bean.created_time == null ? System.currentTimeMillis() : bean.created_time.getTime());
			values.put("source_id", bean.source_id);
			values.put("source_name", bean.source_name);
			values.put("direction", bean.direction);
			values.put("dest_id", bean.dest_id);
			values.put("dest_no", bean.dest_no);
			values.put("dest_name", bean.dest_name);
			values.put("dest_type", bean.dest_type);
			// dest_key is written only for a non-empty dest_id. Rows without it cannot match the
			// dest_key filters in the readers.
			if (!Util.isEmpty(bean.dest_id))
			{
				values.put("dest_key", PhoneUtil.getMinMatchKey(PhoneUtil.reversePhone(PhoneUtil.formatPhone(bean.dest_id))));
			}
			values.put("content", bean.content);
			values.put("status", bean.status);
			values.put("wappush_status", bean.wappush_status);
			values.put("special_msg_type", bean.special_msg_type);
			// The inherited insert returns the new row's URI, whose last path segment is parsed as
			// the numeric id.
			Uri row = insert(historyUri, values);
			// A null URI or a non-numeric segment throws here, and the catch then returns -1
			// without saving the attachment.
			bean.id = Integer.parseInt(row.getLastPathSegment());
			if (bean.attachment != null)
			{
				// Runs after the insert because it needs the new id to link the attachment to this
				// message.
				new Message_Attachment_Dao(context).addMsgAttachment(bean.id, bean.attachment);
			}
			return bean.id;
		}
		catch (Exception e)
		{
			exception(e);
		}
		return -1;
	}

	/**
	 * 改一条消息的状态(发送成功、失败等)
	 */
	public boolean updateStatus(int message_id, String status)
	{
		// Changes only the status column. Returns true when at least one row was updated and false
		// when no row has that _id; with no catch here, exceptions from update reach the caller.
		ContentValues values = new ContentValues();
		values.put("status", status);
		return update(historyUri, values, "_id = ?", new String[] { String.valueOf(message_id) }) > 0;
	}

	/**
	 * 删除一条消息和它的附件
	 */
	public boolean deleteMessage_History(int message_id)
	{
		// One argument array serves both deletes, because each uses a single id placeholder.
		String[] args = { String.valueOf(message_id) };
		// Attachment rows are removed first through their message_id link, and the count they
		// return does not affect the result.
		delete(Uri.parse("content://com.android.zjtelecom.lenjoy.PROVIDER_AUTHORITY/lenjoy.msg_attachment"), "message_id = ?", args);
		// True only when the message row itself was deleted.
		return delete(historyUri, "_id = ?", args) > 0;
	}
}
