/*
 * Stores user profiles as rows of a content-provider table and reads them back. addUser writes
 * every field, updateUserInfo rewrites only the name, sex, age and weibo of rows matching the
 * account, and getUser loads one user by account and login type. Login type and sex are stored as
 * integer values and rebuilt with valueOf when read.
 */
package com.android.zjtelecom.lenjoy.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.android.zjtelecom.lenjoy.pojo.ELoginType;
import com.android.zjtelecom.lenjoy.pojo.ESex;
import com.android.zjtelecom.lenjoy.pojo.User;

import common.data.base.BaseDao;
import common.util.LenjoyLog;

public class UserDao extends BaseDao {

	/**
	 * Static but assigned only in the constructor, so a UserDao must be constructed before any
	 * method uses it.
	 */
	private static Uri uri = null;

	public UserDao(Context context) {
		super(context);
		uri = Uri.parse("content://com.android.zjtelecom.lenjoy.PROVIDER_AUTHORITY/lenjoy.user");
	}

	/**
	 * Returns false for a null user; otherwise returns true when the provider hands back a URI for
	 * the inserted row.
	 */
	public boolean addUser(User user){
		boolean result = false;
		if (user != null) {
			ContentValues values = new ContentValues();
			values.put("_userID", user.mUserID);
			values.put("_account", user.mAccount);
			values.put("_type", user.mType.getValue());
			values.put("_passwd", user.mPasswd);
			values.put("_bindPhone", user.mBindPhone);
			values.put("_imsi", user.mImsi);
			values.put("_name", user.mName);
			values.put("_headUrl", user.mHeadUrl);
			values.put("_sex", user.mSex.getValue());
			values.put("_age", user.mAge);
			values.put("_weibo", user.mWeibo);
			values.put("_baiduAppID", user.mBaiduAppID);
			values.put("_baiduUserID", user.mBaiduUserID);
			values.put("_baiduChannelID", user.mBaiduChannelID);
			values.put("_score", user.mScore);
			values.put("_apps", user.mApps);
			Uri resultUri = insert(uri, values);
			if (resultUri != null) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Matches on account alone, so every row with that account is updated whatever its login type.
	 * Returns true when at least one row changed.
	 */
	public boolean updateUserInfo(User user) {
		boolean result = false;
		if (user != null) {
			String selection = "_account=?";
			String[] selectionArgs = { user.mAccount };
			ContentValues values = new ContentValues();
			values.put("_name", user.mName);
			values.put("_sex", user.mSex.getValue());
			values.put("_age", user.mAge);
			values.put("_weibo", user.mWeibo);
			int updateCounts = update(uri, values, selection, selectionArgs);
			if (updateCounts > 0) {
				result = true;
			}
		}
		return result;
	}

	public User getUser(String account, ELoginType type) {
		Cursor cursor = null;
		User user = null;
		try {
			// The projection order fixes the indexes read below, from _userID at 0 to _apps at 15,
			// in the User constructor's argument order, so the two lists must change together.
			cursor = query(uri, new String[]{"_userID","_account","_type","_passwd","_bindPhone","_imsi","_name","_headUrl","_sex","_age","_weibo","_baiduAppID","_baiduUserID","_baiduChannelID","_score","_apps"}, "_account=? AND _type=?", new String[]{account, String.valueOf(type.getValue())},null);
			// Only the first matching row is used. No match, or any exception while querying or
			// building the User, yields null.
			if (cursor!=null && cursor.moveToNext()) {
				user = new User(cursor.getString(0),
						cursor.getString(1),
						ELoginType.valueOf(cursor.getInt(2)),
						cursor.getString(3),
						cursor.getString(4),
						cursor.getString(5),
						cursor.getString(6),
						cursor.getString(7),
						ESex.valueOf(cursor.getInt(8)),
						cursor.getInt(9),
						cursor.getString(10),
						cursor.getString(11),
						cursor.getString(12),
						cursor.getString(13),
						cursor.getInt(14),
						cursor.getString(15));
			}
		} catch (Exception e) {
			LenjoyLog.e("error", e.getMessage(), e);
			user = null;
		} finally{
			if (cursor!=null) {
				cursor.close();
			}
		}
		return user;
	}

}
