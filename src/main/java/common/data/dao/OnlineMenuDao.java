/*
 * Caches online menu data and its last date in a content provider table treated as a single
 * record, since no method here passes a selection. setData writes both columns together with
 * update-or-insert. getData and getLastDate read them back, giving "" when absent. clearData
 * deletes every row.
 */
package common.data.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import common.data.base.BaseDao;
import common.util.Util;

/**在线菜单
 */
public class OnlineMenuDao extends BaseDao{
	private static Uri uri;
	public OnlineMenuDao(Context context) {
		super(context);
		uri = Uri.parse("content://com.android.zjtelecom.lenjoy.PROVIDER_AUTHORITY/lenjoy.onlineMenu");
	}
    /**
     * clear all the data
     */
    public void clearData() {
        // Not wrapped in try/catch, unlike the other methods, so a failure from delete reaches the
        // caller.
        delete(uri, null, null);
    }
    /**
     * 设置数据
     * @param data
     * @param lastdate
     */
    public void setData(String data,String lastdate){

    	Cursor cursor = null;
        try {
        	// With no selection any existing row counts, and the update below then rewrites every
        	// row in the table.
        	cursor = query(uri, null, null ,null, null);
	    	ContentValues v = new ContentValues();
	    	v.put("online_menu_lastdate", lastdate);
	    	v.put("onlien_menu_data", data);
	    	//先更新如果不成功则插入
			if (cursor != null && cursor.moveToFirst()) {
				update(uri, v, null, null);
			} else {
				insert(uri, v);
			}
        } catch(Exception e) {
            exception(e);
        } finally {
            closeCursor(cursor);
        }
    }
    public String getData() {
    	String a = "";
        Cursor cursor = null;
        try {
            cursor = query(uri, new String[] { "onlien_menu_data"}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
            	String tem=cursor.getString(0);
            	// A null or empty stored value yields "".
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
    public String getLastDate() {
    	String a = "";
        Cursor cursor = null;
        try {
            // Reads the date column that setData writes in the same call as the data.
            cursor = query(uri, new String[] { "online_menu_lastdate"}, null, null, null);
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
