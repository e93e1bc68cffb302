/*
 * Holds the content provider URI of the user table and adds no reads or writes beyond what BaseDao
 * provides.
 */
package common.data.dao;

import android.content.Context;
import android.net.Uri;

import common.data.base.BaseDao;

public class BaseWeiboUserDao extends BaseDao{

	private static Uri uri;
	public BaseWeiboUserDao(Context context) {
		super(context);
		uri = Uri.parse("content://com.android.zjtelecom.lenjoy.PROVIDER_AUTHORITY/lenjoy.user");
	}
}
