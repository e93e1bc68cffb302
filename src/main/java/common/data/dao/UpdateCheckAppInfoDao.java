/*
 * Tracks update-check records in a content provider table, each with a version, URL, two flags and
 * content text, addressed by _id. add inserts a record and returns its new _id, and query looks up
 * the _id for a version. cancel sets the is_cancel flag for an _id and queryCancel reads it.
 * delete and deleteAll remove one record or all of them. Each method catches its own exceptions,
 * and the value-returning ones report failure as -1 or false.
 */
package common.data.dao;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import common.data.base.BaseDao;

public class UpdateCheckAppInfoDao extends BaseDao {
 
	private static Uri uri;
	
	public UpdateCheckAppInfoDao(Context context) {
		super(context);
		uri = Uri.parse("content://com.android.zjtelecom.lenjoy.PROVIDER_AUTHORITY/lenjoy.update_check_app_info");
	} 

	/**
	 * 获取该记录的_id
	 * @param version
	 * @return int
	 */
	public int query(String version){
		int a = -1;
		Cursor c = null;
        try {
        	// The five-argument call resolves to BaseDao's query, not this overload; the first
        	// matching row's _id is returned, or -1 when none matches.
        	c = query(uri, new String[] { "_id"}, "version = ?",
        			new String[]{ version }, null);
            if (c != null && c.moveToFirst()) {
            	a = c.getInt(c.getColumnIndex("_id"));
            }
        } catch(Exception e) {
            exception(e);
        } finally {
        	if(c!=null){
        		c.close();
        	}
        }
        return a;
	}
	
	public long add(String version, String url, boolean isEnforce,boolean isIncreme, String updateContent){
		long r = -1;
		try{
			ContentValues cv = new ContentValues();
			cv.put("version", version);
			cv.put("url", url);
			cv.put("is_enforce", isEnforce);
			cv.put("is_Incremental", isIncreme);
			cv.put("update_content", updateContent);
			// ContentUris.parseId reads the trailing id of the URI returned by insert; if that
			// throws, the catch leaves -1 as the result.
			r = ContentUris.parseId(insert(uri, cv));
		}catch(Exception e){
			exception(e);
		}
		return r;
	}
	
	public boolean queryCancel(long _id){
		boolean b = false;
		Cursor c = null;
        try {
        	c = query(uri, new String[] { "_id", "is_cancel"},
        			"_id = ?", new String[]{ String.valueOf(_id) }, null);
            if (c != null && c.moveToFirst()) {
            	// is_cancel is read as 0 for false and any other value for true; a missing row
            	// also gives false.
            	int tem = c.getInt(c.getColumnIndex("is_cancel"));
            	if(tem==0){
            		b = false;
            	}else{
            		b = true;
            	}
            }
        } catch(Exception e) {
            exception(e);
        } finally {
        	if(c!=null){
        		c.close();
        	}
        }
        return b;
	}
	
	public void cancel(long _id){
		try{
			ContentValues cv = new ContentValues();
			// Only is_cancel changes; the other columns keep the values set by add.
			cv.put("is_cancel", true);
			update(uri, cv, "_id = ? " , new String[] {String.valueOf(_id)} );
		}catch(Exception e){
			exception(e);
		}
	}
	
	public void delete(long _id){
		try{
			delete(uri, "_id = ? " , new String[] {String.valueOf(_id)} );
		}catch(Exception e){
			exception(e);
		}
	}
	public void deleteAll(){
		try{
			delete(uri, null, null);
		}catch(Exception e){
			exception(e);
		}
	}
	
}
