/*
 * Reads and writes rows of the local user table through a content provider, converting between
 * Cursor rows and User objects. Each lookup queries by one column (imsi, phone, device_id, user_id
 * or none), copies the first or last matching row into a new User, and returns null when nothing
 * matches or the query fails, with closeCursor run in finally. Writes either update the row whose
 * user_id matches or insert a new one. The two clear methods first collect every row's _id, close
 * the cursor, and then apply one batch of per-row operations. Exceptions inside each try block are
 * passed to exception from BaseDao instead of being thrown.
 */
package common.data.dao;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import common.bean.User;
import common.data.base.BaseDao;
import common.util.Util;

import java.util.ArrayList;

/**
 * 功能描述:
 * 	数据库操作类,用户信息数据
 */

public class BaseUserDao extends BaseDao {
	
	/** uri地址 */
	private static Uri uri;
	
	public BaseUserDao(Context context) {
		super(context);
		// Assigns the shared static uri; every construction writes the same value, so all
		// instances use one table.
		uri = Uri.parse("content://com.android.zjtelecom.lenjoy.PROVIDER_AUTHORITY/lenjoy.base_user");
	}
	
	/**
	 * 返回一个最新的用户对象
	 */
	public User getLatestUser(){
		Cursor cursor = null;
		User user = null;
		try {
			// No selection or sort order is given, so moveToLast picks the last row in the
			// provider's default order; an empty table gives null.
			cursor = query(uri, null, null, null, null);
			if(cursor != null && cursor.moveToLast()){
				user = new User();
				String userID = cursor.getString(cursor.getColumnIndex("user_id"));
				String key = cursor.getString(cursor.getColumnIndex("key"));
				String password = cursor.getString(cursor.getColumnIndex("password"));
				String imsi = cursor.getString(cursor.getColumnIndex("imsi"));
				String nickName = cursor.getString(cursor.getColumnIndex("nickname"));
				String head = cursor.getString(cursor.getColumnIndex("head"));
				byte[] img = cursor.getBlob(cursor.getColumnIndex("head_img"));
				int sex = cursor.getInt(cursor.getColumnIndex("sex"));
				int age = cursor.getInt(cursor.getColumnIndex("age"));
				String weibo = cursor.getString(cursor.getColumnIndex("weibo"));
				String phone = cursor.getString(cursor.getColumnIndex("phone"));
				long loginTime = cursor.getLong(cursor.getColumnIndex("login_time"));
				int isFirst = cursor.getInt(cursor.getColumnIndex("is_first"));
				String deviceId = cursor.getString(cursor.getColumnIndex("device_id"));
				user.userID = userID;
				user.key = key;
				user.password = password;
				user.imsi = imsi;
				user.nickName = nickName;
				user.head = head;
				user.headImg = img;
				user.sex = sex;
				user.age = age;
				user.weibo = weibo;
				user.phone = phone;
				user.loginTime = loginTime;
				user.isFirst = isFirst;
				user.deviceId = deviceId;
			}
		} catch (Exception e) {
			exception(e);
		}finally{
			closeCursor(cursor);
		}
		return user;
	}
	
	/**
	 * 根据imsi获取用户对象
	 */
	public User getUserByImsi(String imsi){
		Cursor cursor = null;
		User user = null;
		try {
			// Only the first row with this imsi is read; user.imsi is set from the argument, which
			// equals the column value under this selection.
			cursor = query(uri, null, "imsi=?", new String[]{imsi}, null);
			if(cursor != null && cursor.moveToFirst()){
				user = new User();
				String userID = cursor.getString(cursor.getColumnIndex("user_id"));
				String key = cursor.getString(cursor.getColumnIndex("key"));
				String password = cursor.getString(cursor.getColumnIndex("password"));
				String nickName = cursor.getString(cursor.getColumnIndex("nickname"));
				String head = cursor.getString(cursor.getColumnIndex("head"));
				byte[] img = cursor.getBlob(cursor.getColumnIndex("head_img"));
				int sex = cursor.getInt(cursor.getColumnIndex("sex"));
				int age = cursor.getInt(cursor.getColumnIndex("age"));
				String weibo = cursor.getString(cursor.getColumnIndex("weibo"));
				String phone = cursor.getString(cursor.getColumnIndex("phone"));
				long loginTime = cursor.getLong(cursor.getColumnIndex("login_time"));
				int isFirst = cursor.getInt(cursor.getColumnIndex("is_first"));
				String deviceId = cursor.getString(cursor.getColumnIndex("device_id"));
				user.userID = userID;
				user.key = key;
				user.password = password;
				user.imsi = imsi;
				user.nickName = nickName;
				user.head = head;
				user.headImg = img;
				user.sex = sex;
				user.age = age;
				user.weibo = weibo;
				user.phone = phone;
				user.loginTime = loginTime;
				user.isFirst = isFirst;
				user.deviceId = deviceId;
			}
		} catch (Exception e) {
			exception(e);
		}finally{
			closeCursor(cursor);
		}
		return user;
	}
	
	/**
	 * 根据手机号获取用户对象
	 */
	public User getUserByPhone(String phone){
		Cursor cursor = null;
		User user = null;
		try {
			cursor = query(uri, null, "phone=?", new String[]{phone}, null);
			if(cursor != null && cursor.moveToFirst()){
				user = new User();
				String key = cursor.getString(cursor.getColumnIndex("key"));
				String password = cursor.getString(cursor.getColumnIndex("password"));
				String imsi = cursor.getString(cursor.getColumnIndex("imsi"));
				String nickName = cursor.getString(cursor.getColumnIndex("nickname"));
				String head = cursor.getString(cursor.getColumnIndex("head"));
				byte[] img = cursor.getBlob(cursor.getColumnIndex("head_img"));
				int sex = cursor.getInt(cursor.getColumnIndex("sex"));
				int age = cursor.getInt(cursor.getColumnIndex("age"));
				String weibo = cursor.getString(cursor.getColumnIndex("weibo"));
				String userPhone = cursor.getString(cursor.getColumnIndex("phone"));
				long loginTime = cursor.getLong(cursor.getColumnIndex("login_time"));
				int isFirst = cursor.getInt(cursor.getColumnIndex("is_first"));
				String deviceId = cursor.getString(cursor.getColumnIndex("device_id"));
				// userID is taken from the phone argument, not from the user_id column, while
				// phone comes from the column, which matches it under the selection.
				user.userID = phone;
				user.key = key;
				user.password = password;
				user.imsi = imsi;
				user.nickName = nickName;
				user.head = head;
				user.headImg = img;
				user.sex = sex;
				user.age = age;
				user.weibo = weibo;
				user.phone = userPhone;
				user.loginTime = loginTime;
				user.isFirst = isFirst;
				user.deviceId = deviceId;
			}
		} catch (Exception e) {
			exception(e);
		}finally{
			closeCursor(cursor);
		}
		return user;
	}
	
	/**
	 * 根据设备id获取用户对象
	 */
	public User getUserByDeviceId(String deviceId) {
		Cursor cursor = null;
		User user = null;
		try {
			cursor = query(uri, null, "device_id=?", new String[]{deviceId}, null);
			if(cursor != null && cursor.moveToFirst()){
				user = new User();
				String userID = cursor.getString(cursor.getColumnIndex("user_id"));
				String key = cursor.getString(cursor.getColumnIndex("key"));
				String password = cursor.getString(cursor.getColumnIndex("password"));
				String nickName = cursor.getString(cursor.getColumnIndex("nickname"));
				String head = cursor.getString(cursor.getColumnIndex("head"));
				byte[] img = cursor.getBlob(cursor.getColumnIndex("head_img"));
				int sex = cursor.getInt(cursor.getColumnIndex("sex"));
				int age = cursor.getInt(cursor.getColumnIndex("age"));
				String weibo = cursor.getString(cursor.getColumnIndex("weibo"));
				String phone = cursor.getString(cursor.getColumnIndex("phone"));
				long loginTime = cursor.getLong(cursor.getColumnIndex("login_time"));
				int isFirst = cursor.getInt(cursor.getColumnIndex("is_first"));
				String imsi = cursor.getString(cursor.getColumnIndex("imsi"));
				user.userID = userID;
				user.key = key;
				user.password = password;
				user.imsi = imsi;
				user.nickName = nickName;
				user.head = head;
				user.headImg = img;
				user.sex = sex;
				user.age = age;
				user.weibo = weibo;
				user.phone = phone;
				user.loginTime = loginTime;
				user.isFirst = isFirst;
				// deviceId comes from the argument, which equals the stored value for a matched
				// row.
				user.deviceId = deviceId;
			}
		} catch (Exception e) {
			exception(e);
		}finally{
			closeCursor(cursor);
		}
		return user;
	}
	
	/**
	 * 添加用户对象，已存在则更新
	 */
	public void addUser(User user){
		// A null user is ignored without touching the table.
		if(user == null){
			return;
		}else{
			Cursor cursor = null;
			try {
				cursor = query(uri, null, "user_id=?", new String[] {user.userID}, null);
				
				ContentValues values = new ContentValues();//组装ContentValues参数
				values.put("key", user.key);
				values.put("password", user.password);
				values.put("imsi", user.imsi);
				values.put("nickname", user.nickName);
				values.put("head", user.head);
				values.put("head_img", user.headImg);
				values.put("sex", user.sex);
				values.put("age", user.age);
				values.put("weibo", user.weibo);
				values.put("phone", user.phone);
				values.put("login_time", user.loginTime);
				values.put("device_id", user.deviceId);
				values.put("is_first", user.isFirst);
				
				// user_id is written only on insert; on update it is the selection key, so an
				// existing row keeps its id while every other listed column is overwritten, null
				// User fields included. Example: calling addUser for a stored id replaces its key
				// and password in place, and for a new id it creates one row.
				if(cursor != null && cursor.moveToFirst()){//帐号已经存在
					update(uri, values, "user_id = ? ", new String[]{user.userID});
				}else{//不存在的帐号，直接添加
					values.put("user_id", user.userID);
					insert(uri, values);
				}
				
			} catch (Exception e) {
				exception(e);
			}finally{
				closeCursor(cursor);
			}
		}
	}
	
	/**
	 * 更新用户实名号码
	 * @param phone 实名号码
	 * @param imsi 当前手机卡imsi
	 */
	public void updateUserPhone(String phone,String imsi){
		// An empty phone, as judged by Util.isEmpty, leaves the table unchanged.
		if(Util.isEmpty(phone)){
			return;
		}
		Cursor cursor = null;
		try {
			//根据实名手机号查询是否存在
			cursor = query(uri, null, "user_id=?", new String[] {phone}, null);
			
			ContentValues values = new ContentValues();//组装ContentValues参数
			values.put("user_id", phone);
			values.put("phone", phone);
			values.put("imsi", imsi);
			
			// Rows are only inserted here: an existing row whose user_id equals the phone is left
			// as is, so two calls with the same phone and different imsi keep the first imsi.
			if(cursor == null || !cursor.moveToFirst()){//不存在的帐号，直接添加
				insert(uri, values);
			}
			
		} catch (Exception e) {
			exception(e);
		}finally{
			closeCursor(cursor);
		}
	}

	/**
	 * 根据用户id查询用户头像的索引
	 */
	public String getUserPhotoIndex(String userID) {
		Cursor cursor = null;
		String head = null;
		try {
			final String[] projection = { "head" };
			// The projection has one column, so index 0 is head; the result is null when no row
			// matches or the read fails.
			cursor = query(uri, projection, "user_id=?", new String[]{userID}, null);
			if(cursor != null && cursor.moveToFirst()){
				head = cursor.getString(0);
			}
		} catch (Exception e) {
			exception(e);
		}finally{
			closeCursor(cursor);
		}
		return head;
	}
	
	/**
	 * 保存图片到数据库
	 */
	public boolean saveUserPhoto(String userID, String photoIndex, byte[] photoImg) {
		boolean boo = true;
		try {
			ContentValues values = new ContentValues();
			values.put("head", photoIndex);
			values.put("head_img", photoImg);
			// The result is true whenever update does not throw, even if no row has this userID
			// and nothing changes.
			update(uri, values, "user_id = ? ", new String[]{userID});
		} catch (Exception e) {
			exception(e);
			boo = false;
		}
		return boo;
	}
	
	/**
	 * 保存图片的index到数据库
	 */
	public boolean saveUserPhotoIndex(String userID, String photoIndex) {
		boolean boo = true;
		try {
			ContentValues values = new ContentValues();
			values.put("head", photoIndex);
			// Same contract as saveUserPhoto: only a thrown exception yields false.
			update(uri, values, "user_id = ? ", new String[]{userID});
		} catch (Exception e) {
			exception(e);
			boo = false;
		}
		return boo;
	}
	
	/**
	 * 保存头像的byte[]到数据库
	 */
	public boolean saveUserPhotoImg(String userID, byte[] photoImg) {
		boolean boo = true;
		try {
			ContentValues values = new ContentValues();
			values.put("head_img", photoImg);
			// Again, false only when update throws.
			update(uri, values, "user_id = ? ", new String[]{userID});
		} catch (Exception e) {
			exception(e);
			boo = false;
		}
		return boo;
	}
	
	
	/**
	 * 根据用户id获取用户头像的Byte[]
	 */
	public byte[] getUserPhotoImg(String userID) {
		Cursor cursor = null;
		byte[] img = null;
		try {
			final String[] projection = { "head_img" };
			cursor = query(uri, projection, "user_id=?", new String[]{userID}, null);
			if(cursor != null && cursor.moveToFirst()){
				// Returns the raw head_img blob, or null when no row matches.
				img = cursor.getBlob(0);
			}
		} catch (Exception e) {
			exception(e);
		}finally{
			closeCursor(cursor);
		}
		return img;
	}

	/**
	 * 清空用户信息的key字段
	 */
	public void clearUserKey() {
		Cursor cursor = null;
		int[] keyArr = null;//所有id
		try{
			cursor = query(uri, null, null, null, null);
			// getCount sizes the array before iteration; moveToNext starts from before the first
			// row, so the loop visits each row once and fills every slot.
			if(cursor != null && cursor.getCount() > 0){
				keyArr = new int[cursor.getCount()];
				int index = 0;
				int idIndex = cursor.getColumnIndex("_id");
				while (cursor.moveToNext()){
					keyArr[index ++] = cursor.getInt(idIndex);
				}
			}
		} catch (Exception e) {
			exception(e);
		} finally {
			// The cursor is closed before the batch is built, so the read and the batch write do
			// not overlap.
			closeCursor(cursor);
		}
		//批量更新用户信息
		if(keyArr != null){
			ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
			for (int i = 0; i < keyArr.length; i++) {
				// One update per collected _id blanks only the key column; three rows give three
				// operations in a single applyBatch call.
				ContentProviderOperation.Builder builder = ContentProviderOperation
						.newUpdate(uri)
						.withValue("key", "")
						.withSelection("_id=?",new String[] {String.valueOf(keyArr[i])});
				operations.add(builder.build());
			}
			// applyBatch sits outside the try block, so exceptions it throws are not caught by
			// this method.
			applyBatch(operations);
		}
	}

	/**
	 * 清空用户信息表的全部数据
	 */
	public void clearUser() {
		Cursor cursor = null;
		int[] keyArr = null;//所有id
		try{
			cursor = query(uri, null, null, null, null);
			if(cursor != null && cursor.getCount() > 0){
				keyArr = new int[cursor.getCount()];
				int index = 0;
				int idIndex = cursor.getColumnIndex("_id");
				while (cursor.moveToNext()){
					keyArr[index ++] = cursor.getInt(idIndex);
				}
			}
		} catch (Exception e) {
			exception(e);
		} finally {
			closeCursor(cursor);
		}
		//批量删除用户信息
		if(keyArr != null){
			ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
			for (int i = 0; i < keyArr.length; i++) {
				// Each row is deleted by its own _id-selected operation rather than one delete
				// over the table, so n rows give n deletes.
				ContentProviderOperation.Builder builder = ContentProviderOperation
						.newDelete(uri)
						.withSelection("_id=?",new String[] {String.valueOf(keyArr[i])});
				operations.add(builder.build());
			}
			applyBatch(operations);
		}
	}

	/**
	 * 修改lenjoy用户信息表
	 */
	public boolean updateUserInfo(String userID,String nickName, int sex, int age, String weibo,String phone) {
		boolean boo = true;
		Cursor cursor = null;
		try {
			ContentValues values = new ContentValues();
			// values hold only profile fields; user_id is added just before the insert.
			values.put("nickname", nickName);
			values.put("sex", sex);
			values.put("age", age);
			values.put("weibo", weibo);
			values.put("phone", phone);
			
			// This cursor is closed in the finally block.
			// With an empty userID no query runs and the code always takes the insert path.
			if(!TextUtils.isEmpty(userID)){
				//根据用户ID查询是否存在
				String where = "user_id=?";
				String[] selectionArgs = new String[] {userID};
				// Only _id is requested because the cursor serves as an existence check and its
				// contents are not read.
				String projection[] = new String [] {"_id"};
				cursor = query(uri, projection, where, selectionArgs, null);
			}
			if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
				update(uri, values, "user_id = ? ", new String[]{userID});
			} else {
				// A new row takes the phone argument as its user_id, not userID, so a later lookup
				// by user_id must use that phone value.
				values.put("user_id", phone);
				insert(uri, values);
			}
		} catch (Exception e) {
			exception(e);
			boo = false;
		}finally{
			closeCursor(cursor);
		}
		// false only when an exception was caught above.
		return boo;
	}
	
	/**
	 * 方法描述：用户是否第一次打开客户端
	 */
	public boolean isFirstUser(String userID) {
		// Defaults to true, so an empty userID, a missing row or a failed query all report a
		// first-time user.
		boolean flag = true;
		if(Util.isEmpty(userID)){
			return flag;
		}
		Cursor cursor = null;
		try{
			cursor = query(uri, new String[] {"is_first"}, "user_id=?", new String[] {userID}, null);
			if(cursor != null && cursor.moveToFirst()){
				int isFirst = cursor.getInt(0);
				// Only is_first equal to 0 counts as first-time; any other stored value, e.g. 1,
				// gives false.
				flag =  (isFirst == 0) ? true : false;
			}
		}catch (Exception e) {
			exception(e);
		}finally{
			closeCursor(cursor);
		}
		return flag;
	}
}
