/*
 * Supplies the table set for a content provider built on BaseProvider. Its single override,
 * customsTable, creates each table object with the shared BaseProviderConfig and registers it
 * through onNewTable.
 */
package common.system;

import com.android.zjtelecom.lenjoy.table.MessageTable;
import com.android.zjtelecom.lenjoy.table.UserTable;

import common.data.base.BaseProvider;
import common.data.base.BaseProviderConfig;
import common.data.table.ActiveTable;
import common.data.table.ActivitiesTable;
import common.data.table.AppDetialTable;
import common.data.table.BannerTable;
import common.data.table.MessageHistoryTable;
import common.data.table.MessageHistoryViewTable;
import common.data.table.MsgAttachmentTable;
import common.data.table.OnlineMenuTable;
import common.data.table.SharedPreferenceTable;
import common.data.table.TopAppListTable;
import common.data.table.TrafficTable;
import common.data.table.UpdateCheckAppInfoTable;
import common.data.table.WallpaperCollectTable;
import common.data.table.WeiboUserTable;

public class LenjoyProvider extends BaseProvider {

	@Override
	protected void customsTable(BaseProviderConfig providerConfig) {
		// Tables are registered one at a time in this order, and each constructor receives the
		// same config it is added to.
		providerConfig.onNewTable(new UserTable(providerConfig));
		providerConfig.onNewTable(new WeiboUserTable(providerConfig));
		providerConfig.onNewTable(new ActivitiesTable(providerConfig));
		providerConfig.onNewTable(new UpdateCheckAppInfoTable(providerConfig));
		providerConfig.onNewTable(new SharedPreferenceTable(providerConfig));
		providerConfig.onNewTable(new AppDetialTable(providerConfig));
		providerConfig.onNewTable(new TrafficTable(providerConfig));
		providerConfig.onNewTable(new ActiveTable(providerConfig));
		providerConfig.onNewTable(new BannerTable(providerConfig));
		providerConfig.onNewTable(new TopAppListTable(providerConfig));
		providerConfig.onNewTable(new OnlineMenuTable(providerConfig));
		providerConfig.onNewTable(new MessageTable(providerConfig));
		providerConfig.onNewTable(new WallpaperCollectTable(providerConfig));
		providerConfig.onNewTable(new MessageHistoryTable(providerConfig));
		providerConfig.onNewTable(new MsgAttachmentTable(providerConfig));
		providerConfig.onNewTable(new MessageHistoryViewTable(providerConfig));
		// Fully qualified because the simple name UserTable already refers to the imported lenjoy
		// table class; both user tables are registered as distinct classes.
		providerConfig.onNewTable(new common.data.table.UserTable(providerConfig));
	}
}
