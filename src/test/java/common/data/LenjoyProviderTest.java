package common.data;

import static org.junit.Assert.*;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.android.zjtelecom.lenjoy.dao.UserDao;
import com.android.zjtelecom.lenjoy.pojo.ELoginType;
import com.android.zjtelecom.lenjoy.pojo.ESex;
import com.android.zjtelecom.lenjoy.pojo.User;

import common.data.dao.BaseActiveDao;
import common.data.dao.BaseAppDetialDao;
import common.data.dao.BaseBannerDao;
import common.data.dao.BasePreferenceDao;
import common.data.dao.BaseTrafficDao;
import common.data.dao.BaseUserDao;
import common.data.dao.OnlineMenuDao;
import common.data.dao.TopAppListDao;
import common.data.dao.UpdateCheckAppInfoDao;
import common.data.dao.WallpaperCollectDao;
import common.download.DownloadDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each DAO family stores and reads back through common.system.LenjoyProvider, declared in the manifest. */
@RunWith(RobolectricTestRunner.class)
public class LenjoyProviderTest {
	private final Context ctx = RuntimeEnvironment.getApplication();

	/** Both user tables live side by side: the HTTP login's (lenjoy.user) and BaseUserDao's (lenjoy.base_user). */
	@Test
	public void userTables() {
		// 登录(UserLoginHandler)写入, 资料查询(QueryProfileHandler)更新
		UserDao dao = new UserDao(ctx);
		User u = new User();
		u.mAccount = "13300000001";
		u.mName = "old";
		assertTrue(dao.addUser(u));
		u.mName = "nick";
		u.mSex = ESex.valueOf(1);
		u.mAge = 30;
		assertTrue(dao.updateUserInfo(u));
		User read = dao.getUser("13300000001", ELoginType.LOGIN_PHONE);
		assertEquals("nick", read.mName);
		assertEquals(30, read.mAge);
		assertNull(dao.getUser("13300000001", ELoginType.valueOf(ELoginType.LOGIN_PHONE.getValue() + 1)));

		// LoginAction: isFirstUser, addUser, clearUserKey (applyBatch)
		BaseUserDao baseDao = new BaseUserDao(ctx);
		assertTrue(baseDao.isFirstUser("13300000001"));
		common.bean.User bu = new common.bean.User();
		bu.userID = "13300000001";
		bu.key = "k1";
		bu.deviceId = "dev1";
		bu.isFirst = 1;
		baseDao.addUser(bu);
		assertFalse(baseDao.isFirstUser("13300000001"));
		assertEquals("k1", baseDao.getUserByDeviceId("dev1").key);
		baseDao.updateUserPhone("13300000002", "imsi2");
		assertEquals("13300000002", baseDao.getLatestUser().userID);
		baseDao.clearUserKey();
		assertEquals("", baseDao.getUserByDeviceId("dev1").key);
		baseDao.clearUser();
		assertNull(baseDao.getLatestUser());
		// the HTTP login's row is untouched by BaseUserDao
		assertNotNull(dao.getUser("13300000001", ELoginType.LOGIN_PHONE));
	}
}
