package home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.android.zjtelecom.lenjoy.R;
import com.android.zjtelecom.lenjoy.pojo.Global;

import common.consts.SharedStatic;
import common.system.LenjoyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import common.util.MultiCard;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandIns;

/**
 * The app store screens against the stand-in back end, through their real actions and handlers:
 * the tabs list the stand-in's apps (the hot list pages on), the earn screen, search by name and
 * the categories of an empty search, a category's child screen and the module screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStoreTest {
	private static final String PHONE = "13300000002";

	@Before
	public void setUp() throws Exception {
		StandIns.backend();
		LenjoyApplication app = (LenjoyApplication) RuntimeEnvironment.getApplication();
		StandIns.service(app);
		// 写入目录是进程内单例: 指向本测试的 Application 的目录
		MultiCard.getInstance().reinit(app);
		app.bindService();
		idle();
		SharedStatic.user.putString("account", PHONE);
		Global.mAccount = PHONE;
	}

	@Test
	public void tabsListTheStandInsApps() throws Exception {
		AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		final ListView hot = (ListView) activity.findViewById(R.id.hot_app_id_list);
		final ListView most = (ListView) activity.findViewById(R.id.most_app_id_list);
		final ViewGroup special = (ViewGroup) activity.findViewById(R.id.play_flow_applist);
		final ViewGroup specials = (ViewGroup) activity.findViewById(R.id.app_list);
		waitUntil("first pages", () -> rows(hot) == 15 && rows(most) == 12 && special.getChildCount() == 8
				&& specials.getChildCount() == 2);
		assertTrue(texts(hot).contains("安全管家"));
		assertTrue(texts(most).contains("斗地主"));
		assertTrue(texts(specials).contains("棋牌游戏专题"));

		// 滑到底部加载第二页
		((ViewPager) activity.findViewById(R.id.app_id_pager)).setCurrentItem(1);
		idle();
		hot.setSelection(hot.getCount() - 2);
		waitUntil("second page of the hot list", () -> rows(hot) == 18);
		assertEquals(12, rows(most));

		activity.findViewById(R.id.app_earn_button).performClick();
		Intent earn = shadowOf(activity).getNextStartedActivity();
		EarnAppActivity earnActivity = Robolectric.buildActivity(EarnAppActivity.class, earn).setup().get();
		final ListView earnList = (ListView) earnActivity.findViewById(R.id.hot_app_id_list);
		waitUntil("earn list", () -> rows(earnList) == 15);
		assertTrue(texts(earnActivity.findViewById(R.id.common_title_name_tv)).contains("赚酷币"));
	}

	@Test
	public void searchFindsByNameAndAnEmptySearchShowsCategories() throws Exception {
		AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		final ListView results = (ListView) activity.findViewById(R.id.app_search_list);
		final ListView categories = (ListView) activity.findViewById(R.id.category_app_id_list);
		EditText edit = (EditText) activity.findViewById(R.id.app_search_edit);
		View search = activity.findViewById(R.id.common_title_search_button);
		waitUntil("categories", () -> rows(categories) == 2);

		edit.setText("天翼");
		search.performClick();
		waitUntil("search results", () -> rows(results) == 3 && results.getVisibility() == View.VISIBLE);
		assertTrue(texts(results).contains("天翼视讯"));
		assertEquals(View.GONE, categories.getVisibility());

		edit.setText("");
		search.performClick();
		idle();
		assertEquals(View.GONE, results.getVisibility());
		assertEquals(View.VISIBLE, categories.getVisibility());

		// 分类进入子分类页
		idle();
		View tile = find(categories, "棋牌桌游");
		((View) tile.getParent()).performClick();
		Intent child = shadowOf(activity).getNextStartedActivity();
		assertEquals(ChildActivity.class.getName(), child.getComponent().getClassName());
		ActivityController<ChildActivity> childController = Robolectric.buildActivity(ChildActivity.class, child).setup();
		ChildActivity childActivity = childController.get();
		waitUntil("the category's apps", () -> texts(childActivity.findViewById(R.id.child_id_pager)).contains("中国象棋"));
		assertTrue(texts(childActivity.findViewById(R.id.child_id_indicator)).contains("全部"));
		// 旋转后恢复的页面仍列自己的分类
		ChildActivity recreated = childController.recreate().get();
		waitUntil("the restored page", () -> texts(recreated.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.child_id_pager + ":1").getView()).contains("消除乐园"));
		assertEquals(6, rows((ListView) recreated.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.child_id_pager + ":1").getView().findViewById(R.id.child_app_id_list)));

		Intent item = new Intent(RuntimeEnvironment.getApplication(), ItemActivity.class);
		item.putExtra("id", 1);
		item.putExtra("name", "影音娱乐");
		ItemActivity itemActivity = Robolectric.buildActivity(ItemActivity.class, item).setup().get();
		final ListView itemList = (ListView) itemActivity.findViewById(R.id.item_app_id_list);
		waitUntil("the module's apps", () -> rows(itemList) == 6);
		assertTrue(texts(itemList).contains("爱音乐"));
	}

	static int rows(ListView list) {
		return list.getAdapter() instanceof HeaderViewListAdapter
				? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount()
				: list.getAdapter().getCount();
	}

	static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (view instanceof TextView) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static void idle() {
		// 让界面的绘制(Choreographer 的下一帧)也跑起来
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	/** lets the main looper run until the condition holds (at most 20 s) */
	public static void waitUntil(String what, BooleanSupplier condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("never came: " + what);
	}
}
