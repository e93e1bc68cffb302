package common.data.base;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述:
 * 	ContentProvider的配置: 数据库名称、版本以及注册的表
 */
public class BaseProviderConfig {

	/** 数据库名称 */
	public static final String DATABASE_NAME = "lenjoy.db";
	/** 数据库版本 */
	public static final int DATABASE_VERSION = 1;

	private final List<BaseTable> tables = new ArrayList<BaseTable>();

	/**
	 * 注册一张表
	 */
	public void onNewTable(BaseTable table) {
		tables.add(table);
	}

	public List<BaseTable> getTables() {
		return tables;
	}

	public String getDatabaseName() {
		return DATABASE_NAME;
	}

	public int getDatabaseVersion() {
		return DATABASE_VERSION;
	}
}
