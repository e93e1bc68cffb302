/*
 * Mirrors banner lists into the lenjoy.banner content-provider table and reads them back as
 * BannerInfo objects. syncData reconciles the stored rows of one banner type against a new list,
 * deleting, updating and inserting by id. getDataList and getData map rows back by column name.
 * None of these methods catch exceptions; only the cursor is closed in finally, so provider errors
 * reach the caller.
 */
package common.data.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import common.data.base.BaseDao;

import java.util.ArrayList;
import java.util.List;

public class BaseBannerDao extends BaseDao{
	/**
	 * Holds one banner row. isWeb is stored as the string "1" or "0", and content maps to the
	 * column named context.
	 */
	public static class BannerInfo {
		public int id;
		public String title;
		public String content;
		public String imgSrc;
		public String imgPath;
		public boolean isWeb;
		public String webUrl;
		public int order;
		public String intro;
		public String createTime;
		/**
		 * author and count have defaults, so syncData writes these values even when the caller
		 * never sets them.
		 */
		public String author = "示例";
		public int bannderType;
		public String count = "0";
		public int status;
		public String sharePic;
		public String shareTitle;
		public String shareIntro;
	}
	/**
	 * This field is static and shared by all instances; every constructor sets it to the same URI.
	 */
	private static Uri uri;
	public BaseBannerDao(Context context) {
		super(context);
		uri = Uri.parse("content://com.android.zjtelecom.lenjoy.PROVIDER_AUTHORITY/lenjoy.banner");
	}
	/**
	 * Returns how many banners were inserted. The caller's list is changed: each banner matched to
	 * a stored id is removed, so afterwards it holds only the new ones. Example: stored ids 1, 2,
	 * 3 and list ids 2, 3, 4 delete 1, update 2 and 3, insert 4, and return 1.
	 */
	public int syncData(List<BannerInfo> list,int bannerType) {
		List<Integer> delete_list = new ArrayList<Integer>();
		List<BannerInfo> add_list = new ArrayList<BaseBannerDao.BannerInfo>();
		List<BannerInfo> update_list = new ArrayList<BaseBannerDao.BannerInfo>();
		int newCount = 0;
		
		// Only rows of the requested type are compared, so stored banners of other types are never
		// deleted here.
		Cursor cursor = query(uri, null, "banner_type=?", new String[]{bannerType+""}, null);
		if (cursor != null) {
			try {
				int ID_INDEX = cursor.getColumnIndex("id");
				cursor.moveToFirst();
				// On an empty result isAfterLast is already true, so the loop is skipped.
				while (!cursor.isAfterLast()) {
					int remote_id = cursor.getInt(ID_INDEX);
					int mark = 0; 
					// Runs a linear search for each stored row, and remove followed by break keeps
					// the index valid. If the list holds the same id twice, only the first copy is
					// matched and the second is inserted as new.
					for (int i = 0; i < list.size(); i++) {
						BannerInfo banner = list.get(i);
						if (banner.id == remote_id) {
							// 需要更新
							mark = 2;
							update_list.add(banner);
							list.remove(i);
							break;
						}
					}
					if (mark == 0) {
						// 需要删除
						delete_list.add(remote_id);
					}
					cursor.moveToNext();
				}
			} finally {
				cursor.close();
			}
		}
		// Whatever is left in the list had no stored id. A null cursor leaves every item to be
		// inserted.
		add_list.addAll(list);
		for (int delete_id : delete_list) {
			// Deletes run one per id after the cursor is closed, then updates run, then inserts.
			delete(uri, "id=?", new String[]{delete_id + ""});
		}
		for (BannerInfo banner : update_list) {
			ContentValues values = new ContentValues();
			values.put("title", banner.title);
			values.put("context", banner.content);
			values.put("img_url", banner.imgSrc);
			values.put("is_web", banner.isWeb ? "1":"0");
			values.put("web_url", banner.webUrl);
			values.put("order_m", banner.order);
			values.put("intro", banner.intro);
			values.put("create_time", banner.createTime);
			values.put("author", banner.author);
			// Each banner's own bannderType is written, not the bannerType argument, so an item
			// whose field differs moves the row to that type.
			values.put("banner_type", banner.bannderType);
			values.put("read_count", banner.count);
			values.put("status", banner.status);
			values.put("share_title", banner.shareTitle);
			values.put("share_intro", banner.shareIntro);
			values.put("share_pic", banner.sharePic);
			
			// id is not put in the values; it serves only as the match key.
			update(uri, values, "id=?", new String[]{banner.id + ""});
		}
		for (BannerInfo banner : add_list) {
			ContentValues values = new ContentValues();
			values.put("id", banner.id);
            values.put("title", banner.title);
            values.put("context", banner.content);
            values.put("img_url", banner.imgSrc);
            values.put("is_web", banner.isWeb ? "1":"0");
            values.put("web_url", banner.webUrl);
            values.put("order_m", banner.order);
            values.put("intro", banner.intro);
            values.put("create_time", banner.createTime);
            values.put("author", banner.author);
            values.put("banner_type", banner.bannderType);
            values.put("read_count", banner.count);
            //分享字段
            values.put("share_title", banner.shareTitle);
            values.put("share_intro", banner.shareIntro);
            values.put("share_pic", banner.sharePic);
            values.put("status", banner.status);
            insert(uri, values);
            newCount++;
		}
		return newCount;
	}
	/**
	 * 获取banner列表
	 */
	public List<BannerInfo> getDataList(int bannerType) {
		// Rows are sorted by order_m in ascending order. A null cursor gives an empty list.
		List<BannerInfo> list = new ArrayList<BaseBannerDao.BannerInfo>();
		Cursor cursor =  query(uri, null, "banner_type=?", new String[]{bannerType+""}, "order_m");
		if (cursor != null) {
			try {
				// Indexes are looked up by name, so column order in the table does not matter.
				// img_path is read here although syncData never writes it.
				int ID_INDEX = cursor.getColumnIndex("id");
				int TITLE_INDEX = cursor.getColumnIndex("title");
				int CONTENT_INDEX = cursor.getColumnIndex("context");
				int IMG_URL_INDEX = cursor.getColumnIndex("img_url");
				int IMG_PATH_INDEX = cursor.getColumnIndex("img_path");
				int ISWEB_INDEX = cursor.getColumnIndex("is_web");
				int WEB_URL_INDEX = cursor.getColumnIndex("web_url");
				int ORDER_INDEX = cursor.getColumnIndex("order_m");
				int INTRO_INDEX = cursor.getColumnIndex("intro");
				int CREATE_TIME_INDEX = cursor.getColumnIndex("create_time");
				int AUTHOR_INDEX = cursor.getColumnIndex("author");
				int BANNER_TYPE_INDEX = cursor.getColumnIndex("banner_type");
				int READ_COUNT_INDEX = cursor.getColumnIndex("read_count");
				int STATUS_INDEX = cursor.getColumnIndex("status");
				int SHARE_PIC_INDEX = cursor.getColumnIndex("share_pic");
				int SHARE_TITLE_INDEX = cursor.getColumnIndex("share_title");
				int SHARE_INTRO_INDEX = cursor.getColumnIndex("share_intro");
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					BannerInfo banner = new BannerInfo();
					banner.id = cursor.getInt(ID_INDEX);
					banner.title = cursor.getString(TITLE_INDEX);
					banner.content = cursor.getString(CONTENT_INDEX);
					banner.imgSrc = cursor.getString(IMG_URL_INDEX);
					banner.imgPath = cursor.getString(IMG_PATH_INDEX);
					// Any stored value other than "1" reads as false.
					banner.isWeb = cursor.getString(ISWEB_INDEX).equals("1") ? true:false;
					banner.webUrl = cursor.getString(WEB_URL_INDEX);
					banner.order = cursor.getInt(ORDER_INDEX);
					banner.intro = cursor.getString(INTRO_INDEX);
					banner.createTime = cursor.getString(CREATE_TIME_INDEX);
					banner.author = cursor.getString(AUTHOR_INDEX);
					banner.bannderType = cursor.getInt(BANNER_TYPE_INDEX);
					banner.count = cursor.getString(READ_COUNT_INDEX);
					banner.status = cursor.getInt(STATUS_INDEX);
					banner.sharePic = cursor.getString(SHARE_PIC_INDEX);
					banner.shareTitle = cursor.getString(SHARE_TITLE_INDEX);
					banner.shareIntro = cursor.getString(SHARE_INTRO_INDEX);
					
					list.add(banner);
					cursor.moveToNext();
				}
			} finally {
				cursor.close();
			}
		}
		return list;
	}
	/**
	 * 获取banner详情
	 */
	public BannerInfo getData(int id) {
		// Returns the first row with this id, or null when none matches or the query gives no
		// cursor.
		Cursor cursor =  query(uri, null, "id=?", new String[]{id + ""}, null);
		if (cursor != null) {
			try {
				int ID_INDEX = cursor.getColumnIndex("id");
				int TITLE_INDEX = cursor.getColumnIndex("title");
				int CONTENT_INDEX = cursor.getColumnIndex("context");
				int IMG_URL_INDEX = cursor.getColumnIndex("img_url");
				int IMG_PATH_INDEX = cursor.getColumnIndex("img_path");
				int ISWEB_INDEX = cursor.getColumnIndex("is_web");
				int WEB_URL_INDEX = cursor.getColumnIndex("web_url");
				int ORDER_INDEX = cursor.getColumnIndex("order_m");
				int INTRO_INDEX = cursor.getColumnIndex("intro");
				int CREATE_TIME_INDEX = cursor.getColumnIndex("create_time");
				int AUTHOR_INDEX = cursor.getColumnIndex("author");
				int BANNER_TYPE_INDEX = cursor.getColumnIndex("banner_type");
				int READ_COUNT_INDEX = cursor.getColumnIndex("read_count");
				int STATUS_INDEX = cursor.getColumnIndex("status");
				int SHARE_PIC_INDEX = cursor.getColumnIndex("share_pic");
				int SHARE_TITLE_INDEX = cursor.getColumnIndex("share_title");
				int SHARE_INTRO_INDEX = cursor.getColumnIndex("share_intro");
				// The single row is read only when moveToFirst succeeds. The return inside try
				// still closes the cursor through finally.
				if (cursor.moveToFirst()) {
					BannerInfo banner = new BannerInfo();
					banner.id = cursor.getInt(ID_INDEX);
					banner.title = cursor.getString(TITLE_INDEX);
					banner.content = cursor.getString(CONTENT_INDEX);
					banner.imgSrc = cursor.getString(IMG_URL_INDEX);
					banner.imgPath = cursor.getString(IMG_PATH_INDEX);
					banner.isWeb = cursor.getString(ISWEB_INDEX).equals("1") ? true:false;
					banner.webUrl = cursor.getString(WEB_URL_INDEX);
					banner.order = cursor.getInt(ORDER_INDEX);
					banner.intro = cursor.getString(INTRO_INDEX);
					banner.createTime = cursor.getString(CREATE_TIME_INDEX);
					banner.author = cursor.getString(AUTHOR_INDEX);
					banner.bannderType = cursor.getInt(BANNER_TYPE_INDEX);
					banner.count = cursor.getString(READ_COUNT_INDEX);
					banner.status = cursor.getInt(STATUS_INDEX);
					banner.sharePic = cursor.getString(SHARE_PIC_INDEX);
					banner.shareTitle = cursor.getString(SHARE_TITLE_INDEX);
					banner.shareIntro = cursor.getString(SHARE_INTRO_INDEX);
					
					return banner;
				}
			} finally {
				cursor.close();
			}
		}
		return null;
	}
	
}
