/*
 * Keeps a list of favourite wallpapers in a content provider, where each row is keyed by
 * wallpaper_id and holds a wallpaper_img value. addCollectInfo first queries by id and then either
 * updates the image or inserts a new row. deleteCollectInfo deletes only after a matching row is
 * found. ifCollect and getAllCollect only read. Every method closes its cursor in finally and
 * passes exceptions to the inherited exception handler, so callers see false or an empty list
 * instead of a thrown error.
 */
package common.data.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import common.data.base.BaseDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 壁纸收藏
 */
public class WallpaperCollectDao extends BaseDao {

    /**
     * Static and reassigned by every constructor call, so all instances share one provider
     * address, and the query methods depend on some constructor having run first.
     */
    private static Uri uri = null;

    public WallpaperCollectDao(Context context) {
        super(context);
        uri = Uri.parse("content://com.android.zjtelecom.lenjoy.PROVIDER_AUTHORITY/lenjoy.wallpaperCollect");
    }

    /**
     * 添加一个收藏信息
     *
     * @param info
     * @return
     */
    public synchronized boolean addCollectInfo(CollectInfo info) {
        // Synchronized on this instance only, so the query-then-write sequence is serialized just
        // among callers that share the same DAO object.
        Cursor cursor = null;
        try {
            // The query only tests whether a row with this id already exists, which decides
            // between update and insert.
            cursor = query(uri, null, "wallpaper_id=?", new String[]{info.wallpaperID}, null);
            ContentValues values = new ContentValues();
            values.put("wallpaper_img", info.wallpaperImg);
            // On a match, only wallpaper_img is written, because values does not yet hold the id
            // in this branch.
            if (cursor != null && cursor.moveToFirst()) {
                // 更新
                update(uri, values, "wallpaper_id=?", new String[]{info.wallpaperID});
            } else {
                // 新增
                values.put("wallpaper_id", info.wallpaperID);
                // The id is added only for a new row, so a new favourite gets both columns.
                insert(uri, values);
            }
            // Returns true whenever no exception occurs, without checking how many rows update or
            // insert affected.
            return true;
        } catch (Exception e) {
            exception(e);
            return false;
        } finally {
            closeCursor(cursor);
        }
    }

    /**
     * 删除收藏信息
     *
     * @return
     */
    public synchronized boolean deleteCollectInfo(String wallpaperId) {
        Cursor cursor = null;
        try {
            cursor = query(uri, null, "wallpaper_id=?",
                    new String[]{wallpaperId}, null);
            // Returns false when no row matches, so the caller can tell nothing was removed.
            if (cursor == null || !cursor.moveToFirst()) {
                return false;
            }
            delete(uri, "wallpaper_id=?", new String[]{wallpaperId});
            return true;
        } catch (Exception e) {
            exception(e);
            return false;
        } finally {
            closeCursor(cursor);
        }
    }

    /**
     * 判断该壁纸有没有被收藏
     *
     * @param wallpaperId
     * @return
     */
    public boolean ifCollect(String wallpaperId) {
        Cursor cursor = null;
        try {
            cursor = query(uri, null, "wallpaper_id=?", new String[]{wallpaperId}, null);
            if (cursor == null) {
                return false;
            }
            // moveToFirst is true exactly when the cursor holds at least one row for this id.
            return cursor.moveToFirst();
        } catch (Exception e) {
            exception(e);
        } finally {
            closeCursor(cursor);
        }
        // Reached only after an exception, so a failed lookup reports "not collected".
        return false;
    }

    /**
     * 获取所有的收藏信息
     *
     * @return
     */
    public List<CollectInfo> getAllCollect() {
        List<CollectInfo> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            // The projection order fixes the column indexes read below: 0 is wallpaper_id and 1 is
            // wallpaper_img.
            cursor = query(uri, new String[]{"wallpaper_id", "wallpaper_img"}, null, null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return list;
            }
            // Walks the cursor from the first row until it is past the last row, so three rows
            // give a list of three CollectInfo objects in cursor order.
            while (!cursor.isAfterLast()) {
                CollectInfo info = new CollectInfo();
                info.wallpaperID = cursor.getString(0);
                info.wallpaperImg = cursor.getString(1);
                list.add(info);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            // After a mid-loop failure, the rows already read stay in the returned list.
            exception(e);
        } finally {
            closeCursor(cursor);
        }
        return list;
    }

    /**
     * Plain holder for one favourite row, filled by getAllCollect and read by addCollectInfo.
     */
    public static class CollectInfo {
        /**
         * 壁纸ID
         */
        public String wallpaperID;

        /**
         * 壁纸图片
         */
        public String wallpaperImg;
    }
}
