/*
 * Keeps one record per app in the lenjoy.appdetial content-provider table and moves it through the
 * stage number stored in active_step. addAppDetialInfo creates or refreshes the descriptive
 * columns for an app ID. Each update method reads the row with getAppDetialByID and advances the
 * stage by one step only when the row is at the expected value, so the calls must come in order:
 * download, install, first launch, add score. The two list queries select rows by stage or by
 * app_type. Errors go to the inherited exception handler and cursors are closed in finally, so
 * callers get null or an empty list instead of an exception.
 */
package common.data.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import common.data.base.BaseDao;

import java.util.ArrayList;
import java.util.List;

public class BaseAppDetialDao extends BaseDao{
	/**
	 * Holds the values of one row. Each read fills only the columns its query selects, so any
	 * field left out of a projection stays null.
	 */
	public static class AppDetialInfo {
		public String appDesc;
		public String appBigIcons;
		public String appName;
		public String appCnt;
		public String appStar;
		public String appSize;
		public String appIcon;
		public String appID;
		public String appDownloadPath;
		public String appPackageName;
		public String appDownloadTime;
		public String appInstallTime;
		public String appFirstLaunchTime;
		public String appTwiceLaunchTime;
		public Integer addScore;
		// -1 recorded, 0 downloaded, 1 installed, 2 first launched, 3 score added
		public Integer activeStep;
		public String appType;
		public String mac;
		public String userPhone;
	}
	/**
	 * This field is static, so every instance shares it. Each constructor call sets it to the same
	 * table URI before any method can run on that instance.
	 */
	private static Uri uri;
	public BaseAppDetialDao(Context context) {
		super(context);
		uri = Uri.parse("content://com.android.zjtelecom.lenjoy.PROVIDER_AUTHORITY/lenjoy.appdetial");
	}
	/**
	 * Inserts or updates by app ID, and the query here only checks whether a row exists. An
	 * existing row keeps its stage unless the caller passes 3. A new row starts at -1 or at 3.
	 * Example: activeStep 2 inserts -1 for a new app but leaves active_step unchanged on an
	 * existing row.
	 */
	public void addAppDetialInfo(AppDetialInfo info){
		Cursor cursor = null;
		try {
			cursor = query(uri, null, "app_id=?", new String[]{info.appID}, null);
			ContentValues values = new ContentValues();
			// A null type becomes "app" and a null MAC becomes an empty string. On an update these
			// defaults also overwrite whatever was stored.
			values.put("app_type", info.appType == null ? "app" : info.appType);
			values.put("app_mac", info.mac == null ? "" : info.mac);
			values.put("app_desc", info.appDesc);
			values.put("app_bigicons", info.appBigIcons);
			values.put("app_name", info.appName);
			values.put("app_star", info.appStar);
			values.put("app_cnt", info.appCnt);
			values.put("app_size", info.appSize);
			values.put("app_icon", info.appIcon);
			values.put("add_score", info.addScore);
			values.put("package_name", info.appPackageName);
			values.put("download_path", info.appDownloadPath);
			
			// moveToFirst is false for an empty result, so an unknown ID falls through to insert.
			if (cursor != null && cursor.moveToFirst()) {
				if (info.activeStep != null && info.activeStep == 3) {
					values.put("active_step", 3);
				}
				update(uri, values, "app_id=?", new String[]{info.appID});
			} else {
				values.put("app_id", info.appID);
				if (info.activeStep != null && info.activeStep == 3) {
					values.put("active_step", 3);
				} else {
					values.put("active_step", -1); 
				}
				
				insert(uri, values);
			}
		} catch (Exception e) {
			exception(e);
		} finally {
			closeCursor(cursor);
		}
	}
	/**
	 * Returns null when no row matches or the query throws. install_time, app_type and app_mac are
	 * not selected, so those fields stay null.
	 */
	public AppDetialInfo getAppDetialByID(String app_ID) {
		AppDetialInfo info = null;
		Cursor cursor = null;
		try {
			cursor = query(uri, new String[]{
					"app_desc", "app_bigicons", "app_name", "app_cnt", "app_star", "app_size", "app_icon", "download_path", "package_name", "download_time", "first_launch_time", "twice_launch_time", "add_score", "active_step"}, "app_id=?", new String[]{app_ID}, null);
			if (cursor != null && cursor.moveToFirst()) {
				info = new AppDetialInfo();
				info.appID = app_ID;
				// The column indexes follow the projection order above, so adding or reordering a
				// column there needs the same change here.
				info.appDesc = cursor.getString(0);
				info.appBigIcons = cursor.getString(1);
				info.appName = cursor.getString(2);
				info.appCnt = cursor.getString(3);
				info.appStar = cursor.getString(4);
				info.appSize = cursor.getString(5);
				info.appIcon = cursor.getString(6);
				info.appDownloadPath = cursor.getString(7);
				info.appPackageName = cursor.getString(8);
				info.appDownloadTime = cursor.getString(9);
				info.appFirstLaunchTime = cursor.getString(10);
				info.appTwiceLaunchTime = cursor.getString(11);
				info.addScore = cursor.getInt(12);
				info.activeStep = cursor.getInt(13);
			}
		} catch (Exception e) {
			exception(e);
		} finally {
			closeCursor(cursor);
		}
		return info;
	}
	public AppDetialInfo getAppDetialByPackageName(String packageName) {
		AppDetialInfo info = null;
		Cursor cursor = null;
		try {
			cursor = query(uri, new String[]{
					"app_id", "app_desc", "app_bigicons", "app_name", "app_cnt", "app_star", "app_size", "app_icon", "download_path", "package_name", "download_time", "first_launch_time", "twice_launch_time", "add_score", "active_step", "app_type", "app_mac"}, "package_name=?", new String[]{packageName}, null);
			if (cursor != null && cursor.moveToFirst()) {
				info = new AppDetialInfo();
				info.appID = cursor.getString(0);
				info.appDesc = cursor.getString(1);
				info.appBigIcons = cursor.getString(2);
				info.appName = cursor.getString(3);
				info.appCnt = cursor.getString(4);
				info.appStar = cursor.getString(5);
				info.appSize = cursor.getString(6);
				info.appIcon = cursor.getString(7);
				info.appDownloadPath = cursor.getString(8);
				info.appPackageName = cursor.getString(9);
				info.appDownloadTime = cursor.getString(10);
				info.appFirstLaunchTime = cursor.getString(11);
				info.appTwiceLaunchTime = cursor.getString(12);
				info.addScore = cursor.getInt(13);
				info.activeStep = cursor.getInt(14);
				info.appType = cursor.getString(15);
				info.mac = cursor.getString(16);
			}
		} catch (Exception e) {
			exception(e);
		} finally {
			closeCursor(cursor);
		}
		return info;
	}
	/**
	 * Moves the stage from -1 to 0, and any negative stage qualifies. Otherwise nothing is written
	 * and the record is returned as read, or null if the app is unknown.
	 */
	public AppDetialInfo updateDownloadTime(String app_ID, String downloadTime) {
		AppDetialInfo info = getAppDetialByID(app_ID);
		// activeStep is unboxed here. getAppDetialByID always sets it from getInt, so it is not
		// null whenever info is not null.
		if (info != null && info.activeStep < 0) {
			info.appDownloadTime = downloadTime;
			try {
				ContentValues values = new ContentValues();
				values.put("download_time", downloadTime);
				values.put("active_step", 0);
				update(uri, values, "app_id=?", new String[]{app_ID});
			} catch (Exception e) {
				exception(e);
			}
		}
		return info;
	}
	/**
	 * Moves the stage from 0 to 1, and is skipped unless the record is exactly at 0. For example,
	 * calling it on a stage-2 record returns that record unchanged.
	 */
	public AppDetialInfo updateInstallTime(String app_ID, String installTime) {
		AppDetialInfo info = getAppDetialByID(app_ID);
		if (info != null && info.activeStep == 0) {
			info.appInstallTime = installTime;
			try {
				ContentValues values = new ContentValues();
				values.put("install_time", installTime);
				values.put("active_step", 1);
				update(uri, values, "app_id=?", new String[]{app_ID});
			} catch (Exception e) {
				exception(e);
			}
		}
		return info;
	}
	/**
	 * Moves the stage from 1 to 2 using the same pattern: read, check the stage, then write the
	 * time and the next stage in one update.
	 */
	public AppDetialInfo updateFirstLaunchTime(String app_ID, String firstlaunchTime) {
		AppDetialInfo info = getAppDetialByID(app_ID);
		if (info != null && info.activeStep == 1) {
			info.appFirstLaunchTime = firstlaunchTime;
			try {
				ContentValues values = new ContentValues();
				values.put("first_launch_time", firstlaunchTime);
				values.put("active_step", 2);
				update(uri, values, "app_id=?", new String[]{app_ID});
			} catch (Exception e) {
				exception(e);
			}
		}
		return info;
	}
	/**
	 * Final step, moving the stage from 2 to 3 and storing the score. The returned object gets the
	 * new score but keeps the activeStep of 2 it was read with.
	 */
	public AppDetialInfo updateAddScore(String app_ID, int score) {
		AppDetialInfo info = getAppDetialByID(app_ID);
		if (info != null && info.activeStep == 2) {
			info.addScore = score;
			try {
				ContentValues values = new ContentValues();
				values.put("add_score", score);
				values.put("active_step", 3);
				update(uri, values, "app_id=?", new String[]{app_ID});
			} catch (Exception e) {
				exception(e);
			}
		}
		return info;
	}
	
	/**
	 * Returns apps at stage 1 or 2, meaning installed or launched but not yet scored. Only the six
	 * selected fields are filled.
	 */
	public List<AppDetialInfo> getUnAddScoreApps() {
		List<AppDetialInfo> list = new ArrayList<BaseAppDetialDao.AppDetialInfo>();
		Cursor cursor = null;
		try {
			cursor = query(uri, new String[]{
					"app_id", "app_name", "package_name", "download_time", "first_launch_time", "twice_launch_time"}, "active_step= ? or active_step = ?", new String[]{"1", "2"}, null);
			if (cursor != null && cursor.moveToFirst()) {
				// moveToFirst has already placed the cursor on the first row, so the loop reads a
				// row and then advances until it is past the last row.
				while (!cursor.isAfterLast()) {
					AppDetialInfo info = new AppDetialInfo();
					info.appID = cursor.getString(0);
					info.appName = cursor.getString(1);
					info.appPackageName = cursor.getString(2);
					info.appDownloadTime = cursor.getString(3);
					info.appFirstLaunchTime = cursor.getString(4);
					info.appTwiceLaunchTime = cursor.getString(5);
					list.add(info);
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			exception(e);
		} finally {
			closeCursor(cursor);
		}
		return list;
	}
	
	/**
	 * Returns rows whose app_type is "wifi", which addAppDetialInfo stores only when the caller
	 * passes that type. activeStep and addScore come back as ints.
	 */
	public List<AppDetialInfo> getAllWifiBoxApps() {
		List<AppDetialInfo> list = new ArrayList<BaseAppDetialDao.AppDetialInfo>();
		Cursor cursor = null;
		try {
			cursor = query(uri, new String[]{
					"app_id", "app_name", "package_name", "active_step", "app_mac", "app_size", "add_score"}, "app_type= ? ", new String[]{"wifi"}, null);
			if (cursor != null && cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					AppDetialInfo info = new AppDetialInfo();
					info.appID = cursor.getString(0);
					info.appName = cursor.getString(1);
					info.appPackageName = cursor.getString(2);
					info.activeStep = cursor.getInt(3);
					info.mac = cursor.getString(4);
					info.appSize = cursor.getString(5);
					info.addScore = cursor.getInt(6);
					list.add(info);
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			exception(e);
		} finally {
			closeCursor(cursor);
		}
		return list;
	}
	
}
