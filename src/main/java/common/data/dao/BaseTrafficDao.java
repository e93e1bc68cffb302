/*
 * Keeps one traffic size per day in a content provider table keyed by a date string.
 * addTrafficInfo writes a day with update-or-insert, then notifies observers of the table URI.
 * getTrafficInfo reads a single day. getTrafficInfoByMonth collects every day whose date starts
 * with a month prefix into a map keyed by MM-dd.
 */
package common.data.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import common.data.base.BaseDao;

import java.util.HashMap;

public class BaseTrafficDao extends BaseDao{
	
	/**
	 * One day's record: date is the row key and size the stored amount.
	 */
	public static class TrafficInfo{
		//格式：yyyy-mm-dd
		public String date;
		public int size;
	}
	
	private static Uri uri;
	public BaseTrafficDao(Context context) {
		super(context);
		uri = Uri.parse("content://com.android.zjtelecom.lenjoy.PROVIDER_AUTHORITY/lenjoy.traffic");
	}
	
	public void addTrafficInfo(TrafficInfo ti){
		Cursor cursor = null;
        try {
        	cursor = query(uri, null, "date=?", new String[] { ti.date }, null);
        	ContentValues v = new ContentValues();
            v.put("size", ti.size);
			//先更新如果不成功则插入
			if (cursor != null && cursor.moveToFirst()) {
				// Replaces the stored size for that date rather than adding to it.
				update(uri, v, "date=?", new String[]{ti.date});
			} else {
				v.put("date", ti.date);
				insert(uri, v);
			}
			// Observers registered on this URI are notified after either the update or the insert.
			contentResolver.notifyChange(uri, null);
        } catch(Exception e) {
            exception(e);
        } finally {
            closeCursor(cursor);
        }
	}
	
	public TrafficInfo getTrafficInfo(String date){
		// Stays null when no row matches the date, so callers must check for null.
		TrafficInfo ti = null;
        Cursor cursor = null;
        try {
            cursor = query(uri, new String[] { "size" }, "date=?", new String[] { date }, null);
            if (cursor != null && cursor.moveToFirst()) {
            	ti = new TrafficInfo();
            	ti.size = cursor.getInt(0);
            	ti.date = date;
            }
        } catch(Exception e) {
            exception(e);
        } finally {
            closeCursor(cursor);
        }
        return ti;
	}
	
	/**
	 * 返回month的所有流量信息，key为MM-dd 
	 */
	public HashMap<String,TrafficInfo> getTrafficInfoByMonth(String ymonth){
		HashMap<String,TrafficInfo> list = new HashMap<String,TrafficInfo>();
        Cursor cursor = null;
        try {
            cursor = query(uri, new String[] { "size","date" }, 
            		"date like ?", new String[] {ymonth + "%" }, null);
            if (cursor != null ) {
            	while(cursor.moveToNext()){
            		TrafficInfo ti = new TrafficInfo();
            		ti.size = cursor.getInt(0);
            		ti.date = cursor.getString(1);
            		// substring(5) drops the "yyyy-" part, so a stored yyyy-MM-dd date becomes its
            		// MM-dd key. A date shorter than five characters throws; the catch then ends
            		// the loop and the entries read so far are returned.
            		list.put(ti.date.substring(5), ti);
            	}
            }
        } catch(Exception e) {
            exception(e);
        } finally {
            closeCursor(cursor);
        }
        return list;
	}
	
}
