/*
 * Declares a BaseDao subclass built from a Context that holds a private static URI for a user
 * table.
 */
package common.data.dao;

import android.content.Context;
import android.net.Uri;

import common.data.base.BaseDao;

public class BaseActivityDao extends BaseDao {

    public BaseActivityDao(Context context) {
        super(context);
    }

    private static Uri uri = Uri.parse("content://com.android.zjtelecom.lenjoy.PROVIDER_AUTHORITY/lenjoy.user");
}
