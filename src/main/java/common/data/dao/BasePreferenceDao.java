/*
 * Stores per-user settings as columns of one row in a preference table, reached through a content
 * provider URI and keyed by user_id. Each setter follows the same update-or-insert path. It
 * queries the user's row, updates just its one column if the row exists, and otherwise inserts a
 * new row holding that column plus user_id. Each getter reads one column for the user and falls
 * back to a default (0, false, "", "0" or -1) when no row is found or an exception is caught.
 * addDownloadApp builds on getDownloadApps and setDownloadApps, and the two list-data getters read
 * keys from the JSON saved by setAppListData.
 */
package common.data.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import common.data.base.BaseDao;
import common.util.Util;

import org.json.JSONObject;

/**
 * 所有关于偏好设置的Dao
 */
public class BasePreferenceDao extends BaseDao{
	/**
	 * Static, so all instances share it; each constructor assigns the same preference URI to it.
	 */
	private static Uri uri;
	/**
	 * Every selection in this class is "user_id=?" with this value, so all reads and writes go to
	 * the row of the user given at construction.
	 */
	private String userID="";
	public BasePreferenceDao(Context context,String userID) {
		super(context);
		uri = Uri.parse("content://com.android.zjtelecom.lenjoy.PROVIDER_AUTHORITY/lenjoy.preference");
		this.userID=userID;
	}
    /**
     * 设置当前用户的应用试玩总积分
     * @param score
     */
    public void setUserScore(int score){
    	// The cursor is only used to learn whether the user's row exists; finally closes it
    	// whether the write succeeds or throws.
    	Cursor cursor = null;
        try {
        	cursor = query(uri, null, "user_id=?", new String[] { userID }, null);
	    	ContentValues v = new ContentValues();
	    	v.put("appsocre_score", score);
	    	//先更新如果不成功则插入
			if (cursor != null && cursor.moveToFirst()) {
				// Only the score column is written, so other settings already stored in the row
				// are kept.
				update(uri, v, "user_id = ? ", new String[]{userID});
			} else {
				// user_id is added only on insert, because the update's selection already pins the
				// row; a new row has just this column and user_id set.
				v.put("user_id", userID);
				insert(uri, v);
			}
        } catch(Exception e) {
            // The failure goes to BaseDao's exception method and is not rethrown, so callers get
            // no signal that the score was not saved.
            exception(e);
        } finally {
            closeCursor(cursor);
        }
    }
    
    /**
     * 获取当前用户的应用试玩总积分
     */
    public int getUserScore() {
        // Stays 0 when the user has no row, so a missing row and a stored score of 0 give the same
        // result.
        int a = 0;
        Cursor cursor = null;
        try {
            cursor = query(uri, new String[] { "appsocre_score"}, "user_id=?",
            		new String[] {userID}, null);
            if (cursor != null && cursor.moveToFirst()) {
                a =  cursor.getInt(0);
            }
        } catch(Exception e) {
            exception(e);
        } finally {
            closeCursor(cursor);
        }
        return a;
    }
    /**
     * 记录当前用户是否已经领取试玩总积分
     * @param flag
     */
    public void setIsGetUserScore(boolean flag){
    	    	
    	Cursor cursor = null;
        try {
        	cursor = query(uri, null, "user_id=?", new String[] { userID }, null);
	    	ContentValues v = new ContentValues();
	    	v.put("appscore_is_get_score", flag);
	    	//先更新如果不成功则插入
			if (cursor != null && cursor.moveToFirst()) {
				update(uri, v, "user_id = ? ", new String[]{userID});
			} else {
				v.put("user_id", userID);
				insert(uri, v);
			}
        } catch(Exception e) {
            exception(e);
        } finally {
            closeCursor(cursor);
        }
    }
    /**
     * Reads appscore_is_get_score for this user and returns false when there is no row or an error
     * is caught.
     */
    public boolean IsGetUserScore(){
    	boolean flag=false;
        Cursor cursor = null;
        try {
            cursor = query(uri, new String[] { "appscore_is_get_score"}, "user_id=?",
            		new String[] {userID}, null);
            if (cursor != null && cursor.moveToFirst()) {
                int tem= cursor.getInt(0);
                // The stored flag is read as 0 for false and any other value for true;
                // setIsGetUserScore writes it from a boolean.
                if(tem==0){
                	flag= false;
                }else{
                	flag= true;
                }
            }
        } catch(Exception e) {
            exception(e);
        } finally {
            closeCursor(cursor);
        }
        return flag;
    }
    /**
     * 设置下载过的应用
     * @param apps
     */
    public void setDownloadApps(String apps){

    	Cursor cursor = null;
        try {
        	cursor = query(uri, null, "user_id=?", new String[] { userID }, null);
	    	ContentValues v = new ContentValues();
	    	v.put("appscore_download_apps", apps);
	    	//先更新如果不成功则插入
			if (cursor != null && cursor.moveToFirst()) {
				update(uri, v, "user_id = ? ", new String[]{userID});
			} else {
				v.put("user_id", userID);
				insert(uri, v);
			}
        } catch(Exception e) {
            exception(e);
        } finally {
            closeCursor(cursor);
        }
    }
    /**
     * 在下载过的应用后追加一个应用
     * @param appName
     */
    public void addDownloadApp(String appName){
    	// Read-modify-write over a comma separated list. With "a,b" stored and appName "c" the new
    	// value is "a,b,c"; with nothing stored it is just "c". A name already in the list is
    	// appended again.
    	String oldApps=getDownloadApps();
    	String apps=Util.isNotEmpty(oldApps)?oldApps+","+appName:appName;

    	ContentValues v = new ContentValues();
    	v.put("appscore_download_apps", apps);
    	
    	// setDownloadApps does the actual write, with its own update-or-insert on the user's row.
    	setDownloadApps(apps);
    	
    }
    /**
     * 获取下载过的应用
     */
    public String getDownloadApps() {
    	// Stays "" when the user has no row; if the row exists but the column is NULL,
    	// Cursor.getString gives null, so callers may receive null.
    	String a = "";
        Cursor cursor = null;
        try {
            cursor = query(uri, new String[] { "appscore_download_apps"}, "user_id=?",
            		new String[] {userID}, null);
            if (cursor != null && cursor.moveToFirst()) {
                a =  cursor.getString(0);
            }
        } catch(Exception e) {
            exception(e);
        } finally {
            closeCursor(cursor);
        }
        return a;
    }
    /**
     * 设置app列表接口的请求时间
     * @param lastdate
     */
    public void setAppListLastdate(String lastdate){

    	Cursor cursor = null;
        try {
        	cursor = query(uri, null, "user_id=?", new String[] { userID }, null);
	    	ContentValues v = new ContentValues();
	    	v.put("appscore_list_lastdate", lastdate);
	    	//先更新如果不成功则插入
			if (cursor != null && cursor.moveToFirst()) {
				update(uri, v, "user_id = ? ", new String[]{userID});
			} else {
				v.put("user_id", userID);
				insert(uri, v);
			}
        } catch(Exception e) {
            exception(e);
        } finally {
            closeCursor(cursor);
        }
    }
    public String getAppListLastdate() {
    	// Defaults to "0" rather than "", so a user with no row gets "0" as the last request time.
    	String a = "0";
        Cursor cursor = null;
        try {
            cursor = query(uri, new String[] { "appscore_list_lastdate"}, "user_id=?",
            		new String[] {userID}, null);
            if (cursor != null && cursor.moveToFirst()) {
                a =  cursor.getString(0);
            }
        } catch(Exception e) {
            exception(e);
        } finally {
            closeCursor(cursor);
        }
        return a;
    }
    /**
     * 保存应用列表数据
     * @param data
     */
    public void setAppListData(String data){

    	Cursor cursor = null;
        try {
        	cursor = query(uri, null, "user_id=?", new String[] { userID }, null);
	    	ContentValues v = new ContentValues();
	    	v.put("appscore_list_data", data);
	    	//先更新如果不成功则插入
			if (cursor != null && cursor.moveToFirst()) {
				update(uri, v, "user_id = ? ", new String[]{userID});
			} else {
				v.put("user_id", userID);
				insert(uri, v);
			}
        } catch(Exception e) {
            exception(e);
        } finally {
            closeCursor(cursor);
        }
    }
    /**
     * Parses the JSON text saved by setAppListData and returns its "NEEDEDAPP" string.
     */
    public String getAppCustomListData() {
    	String a = "";
        Cursor cursor = null;
        try {
            cursor = query(uri, new String[] { "appscore_list_data"}, "user_id=?",
            		new String[] {userID}, null);
            if (cursor != null && cursor.moveToFirst()) {
            	String tem =  cursor.getString(0);
            	// A null or empty stored value skips parsing and leaves "" as the result.
            	if(Util.isNotEmpty(tem)){
            		JSONObject jo = new JSONObject(cursor.getString(0));
            		// JSONObject.getString throws when the key is missing, and the constructor
            		// throws on malformed text; both are caught below, so the method then returns
            		// "".
            		a = jo.getString("NEEDEDAPP");
            	}
            }
        } catch(Exception e) {
            exception(e);
        } finally {
            closeCursor(cursor);
        }
        return a;
    }
    /**
     * Same path and column as getAppCustomListData but returns the "HOTAPP" key, so both lists
     * come from one stored JSON object.
     */
    public String getAppHotListData() {
    	String a = "";
        Cursor cursor = null;
        try {
            cursor = query(uri, new String[] { "appscore_list_data"}, "user_id=?",
            		new String[] {userID}, null);
            if (cursor != null && cursor.moveToFirst()) {
            	String tem =  cursor.getString(0);
            	if(Util.isNotEmpty(tem)){
            		JSONObject jo = new JSONObject(cursor.getString(0));
            		a = jo.getString("HOTAPP");
            	}
            }
        } catch(Exception e) {
            exception(e);
        } finally {
            closeCursor(cursor);
        }
        return a;
    }
    /**
     * 记录是否已经领取流量
     * @param flag
     */
    public void setIsGetFlow(boolean flag){
    	    	
    	Cursor cursor = null;
        try {
        	cursor = query(uri, null, "user_id=?", new String[] { userID }, null);
	    	ContentValues v = new ContentValues();
	    	// Same update-or-insert as the other setters, writing the rate_is_get_flow flag on
	    	// this user's row.
	    	v.put("rate_is_get_flow", flag);
	    	//先更新如果不成功则插入
			if (cursor != null && cursor.moveToFirst()) {
				update(uri, v, "user_id = ? ", new String[]{userID});
			} else {
				v.put("user_id", userID);
				insert(uri, v);
			}
        } catch(Exception e) {
            exception(e);
        } finally {
            closeCursor(cursor);
        }
    }
    /**
     * Reads rate_is_get_flow the same way as IsGetUserScore: a stored 0 or no row gives false, and
     * any other stored value gives true.
     */
    public boolean IsGetFlow(){
    	boolean flag=false;
        Cursor cursor = null;
        try {
            cursor = query(uri, new String[] { "rate_is_get_flow"}, "user_id=?",
            		new String[] {userID}, null);
            if (cursor != null && cursor.moveToFirst()) {
                int tem= cursor.getInt(0);
                if(tem==0){
                	flag= false;
                }else{
                	flag= true;
                }
            }
        } catch(Exception e) {
            exception(e);
        } finally {
            closeCursor(cursor);
        }
        return flag;
    }
    /**
     * 记录当前是否可以领取流量
     * @param flag
     */
    public void setIsCanCallFlow(boolean flag){
    	    	
    	Cursor cursor = null;
        try {
        	cursor = query(uri, null, "user_id=?", new String[] { userID }, null);
	    	ContentValues v = new ContentValues();
	    	v.put("rate_is_can_call_flow", flag);
	    	//先更新如果不成功则插入
			if (cursor != null && cursor.moveToFirst()) {
				update(uri, v, "user_id = ? ", new String[]{userID});
			} else {
				v.put("user_id", userID);
				insert(uri, v);
			}
        } catch(Exception e) {
            exception(e);
        } finally {
            closeCursor(cursor);
        }
    }
    /**
     * Same pattern for rate_is_can_call_flow; a user without a row also gets false.
     */
    public boolean IsCanCallFlow(){
    	boolean flag=false;
        Cursor cursor = null;
        try {
            cursor = query(uri, new String[] { "rate_is_can_call_flow"}, "user_id=?",
            		new String[] {userID}, null);
            if (cursor != null && cursor.moveToFirst()) {
                int tem= cursor.getInt(0);
                if(tem==0){
                	flag= false;
                }else{
                	flag= true;
                }
            }
        } catch(Exception e) {
            exception(e);
        } finally {
            closeCursor(cursor);
        }
        return flag;
    }
    /**
     * 设置领取流量的hcode
     * @param hcode
     */
    public void setHCode(int hcode){
    	    	
    	Cursor cursor = null;
        try {
        	cursor = query(uri, null, "user_id=?", new String[] { userID }, null);
	    	ContentValues v = new ContentValues();
	    	// Stores the int hcode on the user's row through the shared update-or-insert.
	    	v.put("hcode", hcode);
	    	//先更新如果不成功则插入
			if (cursor != null && cursor.moveToFirst()) {
				update(uri, v, "user_id = ? ", new String[]{userID});
			} else {
				v.put("user_id", userID);
				insert(uri, v);
			}
        } catch(Exception e) {
            exception(e);
        } finally {
            closeCursor(cursor);
        }
    }
    public int getHCode() {
    	// -1 is returned when Util.isNotEmpty rejects userID (the provider is then not queried at
    	// all), when no row exists, or when the query fails.
    	int a = -1;
        if (!Util.isNotEmpty(userID)) {
            return a;
        }
        Cursor cursor = null;
        try {
            cursor = query(uri, new String[] { "hcode" }, "user_id = ? ",
                           new String[] { userID }, null);
            if (cursor != null && cursor.moveToFirst()) {
                a =  cursor.getInt(0);
            }
        } catch(Exception e) {
            exception(e);
        } finally {
            closeCursor(cursor);
        }
        return a;
    }
}
