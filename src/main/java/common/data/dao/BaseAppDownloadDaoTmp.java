/*
 * Binds the same appdetial table URI as BaseAppDetialDao to a BaseDao subclass that adds no
 * methods of its own.
 */
package common.data.dao;

import android.content.Context;
import android.net.Uri;

import common.data.base.BaseDao;

public class BaseAppDownloadDaoTmp extends BaseDao{
	private static Uri uri;
	public BaseAppDownloadDaoTmp(Context context) {
		super(context);
		uri = Uri.parse("content://com.android.zjtelecom.lenjoy.PROVIDER_AUTHORITY/lenjoy.appdetial");
	}
	
	
}
