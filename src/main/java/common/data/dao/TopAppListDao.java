/*
 * Stores one top app list string per user in a content provider table, using the userID passed to
 * each call. setAppListData updates the user's row or inserts one carrying user_id. getAppListData
 * returns "" when there is no row, when the value is null or empty, or when an error is caught.
 * clearData removes the rows of all users at once.
 */
package common.data.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import common.data.base.BaseDao;
import common.util.Util;

/**
 * TopAppList table单表
 */
public class TopAppListDao extends BaseDao{
	
	private static Uri uri;
	public TopAppListDao(Context context) {
		super(context);
		uri = Uri.parse("content://com.android.zjtelecom.lenjoy.PROVIDER_AUTHORITY/lenjoy.topAppList");
	}
	
    /**
     * clear all the data
     */
    public void clearData() {
        delete(uri, null, null);
    }
	
    /**
     * 保存应用列表数据
     * @param data
     */
    public void setAppListData(String data,String userID){

    	Cursor cursor = null;
        try {
        	cursor = query(uri, null, "user_id=?", new String[] { userID }, null);
	    	ContentValues v = new ContentValues();
	    	v.put("top_app_list_data", data);
	    	//先更新如果不成功则插入
			if (cursor != null && cursor.moveToFirst()) {
				update(uri, v, "user_id = ? ", new String[]{userID});
			} else {
				// user_id is added only on insert; the update above is already restricted to this
				// user's row.
				v.put("user_id", userID);
				insert(uri, v);
			}
        } catch(Exception e) {
            exception(e);
        } finally {
            closeCursor(cursor);
        }
    }
    public String getAppListData(String userID) {
    	String a = "";
        Cursor cursor = null;
        try {
            cursor = query(uri, new String[] { "top_app_list_data"}, "user_id=?",
            		new String[] {userID}, null);
            if (cursor != null && cursor.moveToFirst()) {
            	String tem=cursor.getString(0);
            	if(Util.isNotEmpty(tem)){
            		a = tem;
            	}
            }
        } catch(Exception e) {
            exception(e);
        } finally {
            closeCursor(cursor);
        }
        return a;
    }
}
