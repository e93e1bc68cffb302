/*
 * Mirrors a list of activity records into a content-provider table and reads them back. syncData
 * compares the stored rows with the supplied list by id. It then deletes rows missing from the
 * list, updates rows present in both, and inserts the rest. getDataList and getData turn cursor
 * rows back into ActiveInfo objects, and setOld and updateState change flags on existing rows. All
 * methods go through the same static uri, using the query, insert, update and delete helpers
 * inherited from BaseDao.
 */
package common.data.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import common.data.base.BaseDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BaseActiveDao extends BaseDao {

    public BaseActiveDao(Context context) {
        super(context);
    }

    /**
     * Every query, insert, update and delete in this class targets this one table URI, so rows
     * written by syncData are the rows read by getDataList and getData.
     */
    private static Uri uri = Uri.parse("content://com.android.zjtelecom.lenjoy.PROVIDER_AUTHORITY/lenjoy.active");

    /**
     * 比较activeList数据并同步数据库，返回值始终为0
     */
    public int syncData(List<ActiveInfo> activeList) {

        int unReadMessage = 0;
        // A null list leaves the table untouched; an empty list deletes every stored row, because
        // no stored id can find a match.
        if (activeList != null) {

            // Changes are only collected while the cursor is open and are applied after it is
            // closed, so the table is not written during the iteration.
            List<Integer> deleteList = new ArrayList<Integer>();
            List<ActiveInfo> addList = new ArrayList<ActiveInfo>();
            List<ActiveInfo> updateList = new ArrayList<ActiveInfo>();

            Cursor cursor = query(uri, null, null, null, null);
            if (cursor != null) {
                try {
                    int ID_INDEX = cursor.getColumnIndex("id");
                    int STATES_INDEX = cursor.getColumnIndex("status");
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        int id = cursor.getInt(ID_INDEX);
                        int states = cursor.getInt(STATES_INDEX);

                        boolean isOk = false;

                        // Linear scan for each stored row; a match is removed from the caller's
                        // list, so the caller's list is modified by this call. After the loop it
                        // holds only ids that have no stored row.
                        for (int i = 0; i < activeList.size(); i++) {
                            ActiveInfo info = activeList.get(i);
                            if (info.id == id) {
                                isOk = true;

                                // 如果接口传过来的未读消息，但是数据库里存为已读消息，则保持已读
                                if (info.states == 1 && states == 2) {
                                    info.states = 2;
                                }

                                updateList.add(info);
                                // Removing by index and breaking at once avoids the index shift
                                // that continuing the loop after a removal would cause.
                                activeList.remove(i);
                                break;
                            }
                        }

                        if (!isOk) {
                            deleteList.add(id);
                        }

                        cursor.moveToNext();
                    }
                } finally {
                    cursor.close();
                }
            }
            // Example: stored ids {1, 2} and list ids {2, 3}: id 1 goes to deleteList, id 2 goes
            // to updateList, and id 3 is left in activeList and becomes the only insert.
            addList.addAll(activeList);

            for (int delete_id : deleteList) {
                delete(uri, "id=?", new String[]{"" + delete_id});
            }

            // Updates rewrite every synced column except id, isnew and img_path, so those three
            // keep their stored values.
            for (ActiveInfo info : updateList) {
                ContentValues values = new ContentValues();
                values.put("title", info.title);
                values.put("context", info.content);
                values.put("img_url", info.imgSrc);
                // is_web is stored as the text 1 or 0, and the readers below turn it back into a
                // boolean by comparing it with 1.
                values.put("is_web", info.isWeb ? "1" : "0");
                values.put("web_url", info.webUrl);
                values.put("status", info.states);
                values.put("order_m", info.order);
                values.put("intro", info.intro);
                values.put("create_time", info.createTime);
                values.put("author", info.author);
                values.put("act_type", info.actType);
                values.put("read_count", info.count);
                values.put("share_title", info.shareTitle);
                values.put("share_pic", info.sharePic);
                update(uri, values, "id=?", new String[]{"" + info.id});
            }

            // Inserts carry the id but set neither isnew nor img_path, so this method leaves those
            // columns unset for new rows.
            for (ActiveInfo info : addList) {
                ContentValues values = new ContentValues();
                values.put("id", info.id);
                values.put("title", info.title);
                values.put("context", info.content);
                values.put("img_url", info.imgSrc);
                values.put("is_web", info.isWeb ? "1" : "0");
                values.put("web_url", info.webUrl);
                values.put("status", info.states);
                values.put("order_m", info.order);
                values.put("intro", info.intro);
                values.put("create_time", info.createTime);
                values.put("author", info.author);
                values.put("act_type", info.actType);
                values.put("read_count", info.count);
                values.put("share_title", info.shareTitle);
                values.put("share_pic", info.sharePic);
                insert(uri, values);
            }

        }
        return unReadMessage;
    }

    /**
     * 返回DB活动数据
     */
    public List<ActiveInfo> getDataList() {
        // Returns an empty list, not null, when the cursor is null or the table has no rows.
        List<ActiveInfo> activeInfos = new ArrayList<ActiveInfo>();
        Cursor cursor = query(uri, null, null, null, null);
        if (cursor != null) {
            try {
                // Column indexes are looked up once per cursor, before iterating, and reused for
                // every row.
                int ID_INDEX = cursor.getColumnIndex("id");
                int TITLE_INDEX = cursor.getColumnIndex("title");
                int CONTENT_INDEX = cursor.getColumnIndex("context");
                int IMG_URL_INDEX = cursor.getColumnIndex("img_url");
                int IMG_PATH_INDEX = cursor.getColumnIndex("img_path");
                int ISWEB_INDEX = cursor.getColumnIndex("is_web");
                int WEB_URL_INDEX = cursor.getColumnIndex("web_url");
                int STATES_INDEX = cursor.getColumnIndex("status");
                int ISNEW_INDEX = cursor.getColumnIndex("isnew");
                int ORDER_INDEX = cursor.getColumnIndex("order_m");
                int INTRO_INDEX = cursor.getColumnIndex("intro");
                int CREATE_TIME_INDEX = cursor.getColumnIndex("create_time");
                int AUTHOR_INDEX = cursor.getColumnIndex("author");
                int ACT_TYPE_INDEX = cursor.getColumnIndex("act_type");
                int READ_COUNT_INDEX = cursor.getColumnIndex("read_count");
                int SHARE_TITLE_INDEX = cursor.getColumnIndex("share_title");
                int SHARE_PIC_INDEX = cursor.getColumnIndex("share_pic");

                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    ActiveInfo info = new ActiveInfo();
                    info.id = cursor.getInt(ID_INDEX);
                    info.title = cursor.getString(TITLE_INDEX);
                    info.content = cursor.getString(CONTENT_INDEX);
                    info.imgSrc = cursor.getString(IMG_URL_INDEX);
                    info.imgPath = cursor.getString(IMG_PATH_INDEX);
                    // Both boolean flags are true only for the exact text 1; any other stored text
                    // reads as false.
                    info.isWeb = cursor.getString(ISWEB_INDEX).equals("1");
                    info.webUrl = cursor.getString(WEB_URL_INDEX);
                    info.states = cursor.getInt(STATES_INDEX);
                    info.isNew = cursor.getString(ISNEW_INDEX).equals("1");
                    info.order = cursor.getInt(ORDER_INDEX);
                    info.intro = cursor.getString(INTRO_INDEX);
                    info.createTime = cursor.getString(CREATE_TIME_INDEX);
                    info.author = cursor.getString(AUTHOR_INDEX);
                    info.actType = cursor.getString(ACT_TYPE_INDEX);
                    info.count = cursor.getString(READ_COUNT_INDEX);
                    info.shareTitle = cursor.getString(SHARE_TITLE_INDEX);
                    info.sharePic = cursor.getString(SHARE_PIC_INDEX);
                    activeInfos.add(info);
                    cursor.moveToNext();
                }
            } finally {
                cursor.close();
            }
        }

        // id 为 8888 的活动排在最前，其余按状态、再按顺序排列
        Comparator<ActiveInfo> comparator = new Comparator<ActiveInfo>() {

            @Override
            public int compare(ActiveInfo lhs, ActiveInfo rhs) {
                // Starts at -1, so a left-hand 8888 sorts first. Example: a states-1 row sorts
                // ahead of a states-2 row whatever their orders; two states-1 rows with orders 3
                // and 5 sort as 3 then 5.
                int result = -1;
                if (lhs.id != 8888) {
                    if (rhs.id == 8888) {
                        result = 1;
                    } else if (lhs.states > rhs.states) {
                        result = 1;
                    } else if (lhs.states == rhs.states) {
                        if (lhs.order > rhs.order) {
                            result = 1;
                        } else if (lhs.order < rhs.order) {
                            result = -1;
                        } else {
                            result = 0;
                        }
                    } else if (lhs.states < rhs.states) {
                        result = -1;
                    } else {
                        result = 0;
                    }
                }
                return result;
            }
        };

        // Collections.sort is stable, so rows that compare equal keep their cursor order.
        Collections.sort(activeInfos, comparator);

        return activeInfos;
    }

    public ActiveInfo getData(int id) {
        // Selects a single row by id, with the id bound as a string argument for the placeholder.
        Cursor cursor = query(uri, null, "id=?", new String[]{"" + id}, null);
        if (cursor != null) {
            try {
                int ID_INDEX = cursor.getColumnIndex("id");
                int TITLE_INDEX = cursor.getColumnIndex("title");
                int CONTENT_INDEX = cursor.getColumnIndex("context");
                int IMG_URL_INDEX = cursor.getColumnIndex("img_url");
                int IMG_PATH_INDEX = cursor.getColumnIndex("img_path");
                int ISWEB_INDEX = cursor.getColumnIndex("is_web");
                int WEB_URL_INDEX = cursor.getColumnIndex("web_url");
                int STATES_INDEX = cursor.getColumnIndex("status");
                int ISNEW_INDEX = cursor.getColumnIndex("isnew");
                int ORDER_INDEX = cursor.getColumnIndex("order_m");
                int INTRO_INDEX = cursor.getColumnIndex("intro");
                int CREATE_TIME_INDEX = cursor.getColumnIndex("create_time");
                int AUTHOR_INDEX = cursor.getColumnIndex("author");
                int ACT_TYPE_INDEX = cursor.getColumnIndex("act_type");
                int READ_COUNT_INDEX = cursor.getColumnIndex("read_count");
                int SHARE_TITLE_INDEX = cursor.getColumnIndex("share_title");
                int SHARE_PIC_INDEX = cursor.getColumnIndex("share_pic");

                // Only the first matching row is read. Returning from inside try still runs the
                // finally block, so the cursor is closed on both the found and the not-found
                // paths.
                if (cursor.moveToFirst()) {
                    ActiveInfo info = new ActiveInfo();
                    info.id = cursor.getInt(ID_INDEX);
                    info.title = cursor.getString(TITLE_INDEX);
                    info.content = cursor.getString(CONTENT_INDEX);
                    info.imgSrc = cursor.getString(IMG_URL_INDEX);
                    info.imgPath = cursor.getString(IMG_PATH_INDEX);
                    info.isWeb = cursor.getString(ISWEB_INDEX).equals("1");
                    info.webUrl = cursor.getString(WEB_URL_INDEX);
                    info.states = cursor.getInt(STATES_INDEX);
                    info.isNew = cursor.getString(ISNEW_INDEX).equals("1");
                    info.order = cursor.getInt(ORDER_INDEX);
                    info.intro = cursor.getString(INTRO_INDEX);
                    info.createTime = cursor.getString(CREATE_TIME_INDEX);
                    info.author = cursor.getString(AUTHOR_INDEX);
                    info.actType = cursor.getString(ACT_TYPE_INDEX);
                    info.count = cursor.getString(READ_COUNT_INDEX);
                    info.shareTitle = cursor.getString(SHARE_TITLE_INDEX);
                    info.sharePic = cursor.getString(SHARE_PIC_INDEX);
                    return info;
                }
            } finally {
                cursor.close();
            }
        }
        // Null means either the cursor was null or no row has this id.
        return null;
    }

    /**
     * 让所有活动消息置成非新消息
     */
    public void setOld() {
        // The selection limits the write to rows whose isnew is 1, so rows already at 0 are not
        // rewritten.
        ContentValues values = new ContentValues();
        values.put("isnew", 0);
        update(uri, values, "isnew=?", new String[]{"1"});
    }

    /**
     * Sets status to 2 and stores readCount only for the row with this id whose status is still 1.
     * A row at any other status is left unchanged, read_count included.
     */
    public void updateState(int id,String readCount) {
        ContentValues values = new ContentValues();
        values.put("status", 2);
        values.put("read_count",readCount);
        update(uri, values, "id=? AND status=?", new String[]{"" + id, "1"});
    }

    /**
     * Holder for one table row. Some field names differ from their columns: content maps to
     * context, imgSrc to img_url, states to status, order to order_m, and count to read_count.
     */
    public static class ActiveInfo {
        public int id;
        public String title;
        public String content;
        public String imgSrc;
        public String imgPath;
        public boolean isWeb;
        public String webUrl;
        public int states;
        public boolean isNew;
        public int order;
        public String intro;
        public String createTime;
        /**
         * author, count and actType start with default strings, which syncData writes as they are
         * when the caller leaves them unset; rows read back overwrite them with the stored values.
         */
        public String author = "星云";
        public String count = "0";
        public String actType = "0";
        public String shareTitle;
        public String sharePic;
    }
}
