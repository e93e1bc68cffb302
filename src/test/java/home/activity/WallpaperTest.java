package home.activity;

import static home.activity.AppStoreTest.idle;
import static home.activity.AppStoreTest.rows;
import static home.activity.AppStoreTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Parcel;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.zjtelecom.lenjoy.R;
import com.android.zjtelecom.lenjoy.pojo.Global;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import common.consts.SharedStatic;
import common.data.dao.WallpaperCollectDao;

import home.model.WallPaperInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import standin.StandIns;
import standin.server.BackendServer;

/**
 * Wallpapers from the stand-in: the new pictures, banner and genres, a genre's pictures; a detail
 * sets the wallpaper, downloads the picture and collects (the collect screen lists it), and uncollect removes it without
 * telling the server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {
	private static final String PHONE = "13300000003";
	private BackendServer backend;

	@Before
	public void setUp() throws Exception {
		backend = StandIns.backend();
		Global.mAccount = PHONE;
		SharedStatic.user = new Bundle();
		SharedStatic.user.putString("account", PHONE);
	}

	@Test
	public void newPicturesBannerGenresAndAGenresPictures() throws Exception {
		WallpaperActivity wallpaper = Robolectric.buildActivity(WallpaperActivity.class).setup().get();
		final GridView grid = grid(wallpaper);
		final ListView genres = (ListView) wallpaper.findViewById(R.id.wallpaper_genre_list);
		waitUntil("new pictures and genres", () -> grid.getAdapter().getCount() == 7 && rows(genres) == 3);
		// 最新的在前; 收藏数过千显示 999+
		assertEquals(201, ((WallPaperInfo) grid.getAdapter().getItem(0)).id);
		assertEquals("33", collectCount(grid, 0));
		assertEquals("999+", collectCount(grid, 5));
		// 横幅: 三个专题, 每页两个
		ViewPager banner = (ViewPager) genres.getAdapter().getView(0, null, genres).findViewById(R.id.adv_pager);
		assertEquals(2, banner.getAdapter().getCount());

		// 分类按 orderNum 排, 点开第一个分类
		genres.performItemClick(null, 1, 1);
		Intent intent = shadowOf(wallpaper).getNextStartedActivity();
		assertEquals(WallpaperGenreActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("动漫", intent.getStringExtra("name"));
		WallpaperGenreActivity genre = Robolectric.buildActivity(WallpaperGenreActivity.class, intent).setup().get();
		final GridView pictures = grid(genre);
		waitUntil("the genre's pictures", () -> pictures.getAdapter().getCount() == 2);
		assertEquals(202, ((WallPaperInfo) pictures.getAdapter().getItem(1)).id);
		assertEquals("动漫", ((TextView) genre.findViewById(R.id.common_title_name_tv)).getText().toString());
	}

	@Test
	public void detailSetsWallpaperCollectsAndUncollects() throws Exception {
		WallpaperActivity wallpaper = Robolectric.buildActivity(WallpaperActivity.class).setup().get();
		final GridView grid = grid(wallpaper);
		waitUntil("new pictures", () -> grid.getAdapter().getCount() == 7);
		grid.performItemClick(null, 1, 1);
		// 列表经 Parcel 交给详情: downUrl 留下, 不必再取详情
		final WallpaperDetailActivity detail = Robolectric.buildActivity(WallpaperDetailActivity.class,
				parcelled(shadowOf(wallpaper).getNextStartedActivity())).setup().get();
		final ViewPager pager = (ViewPager) detail.findViewById(R.id.wallpaper_pager);
		waitUntil("the picture", () -> page(pager, 1) != null && page(pager, 1).getDrawable() instanceof BitmapDrawable);
		assertFalse(backend.log.contains("GET /downfile/picdetail/301"));

		// 设为壁纸: 主机的 WallpaperManager 收下图片
		detail.findViewById(R.id.button_wallpaper).performClick();
		final WallpaperManager manager = WallpaperManager.getInstance(RuntimeEnvironment.getApplication());
		waitUntil("the wallpaper", () -> shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM) != null);
		// 下载原图存进文件
		detail.findViewById(R.id.button_lock).performClick();
		waitUntil("the download", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("已下载至"));
		assertEquals(1, com.nostra13.universalimageloader.utils.StorageUtils.getOwnCacheDirectory(detail, "/lenjoy/down").list((d, n) -> n.matches("[0-9a-f]+_\\d+(\\..*)?")).length);

		// 收藏: 本地存下, 服务器计数加一
		WallpaperCollectDao dao = new WallpaperCollectDao(detail);
		detail.findViewById(R.id.wallpaper_liner_collect).performClick();
		assertTrue(dao.ifCollect("301"));
		assertTrue(((RadioButton) detail.findViewById(R.id.wallpaper_collect)).isChecked());
		waitUntil("addUserCollect", () -> backend.log.contains("addUserCollect"));
		assertEquals(78, backend.data.object("wallpaper").getJSONArray("pictures").getJSONObject(5).getInt("collectCount"));

		// 收藏页列出它; 从收藏页打开的详情取回详情
		ActivityController<WallpaperCollectActivity> controller = Robolectric.buildActivity(WallpaperCollectActivity.class).setup();
		WallpaperCollectActivity collect = controller.get();
		final GridView collected = grid(collect);
		assertEquals(1, collected.getAdapter().getCount());
		assertEquals(View.GONE, collect.findViewById(R.id.default_img).getVisibility());
		collected.performItemClick(null, 0, 0);
		WallpaperDetailActivity again = Robolectric.buildActivity(WallpaperDetailActivity.class,
				parcelled(shadowOf(collect).getNextStartedActivity())).setup().get();
		waitUntil("the detail", () -> backend.log.contains("GET /downfile/picdetail/301"));
		assertTrue(((RadioButton) again.findViewById(R.id.wallpaper_collect)).isChecked());

		// 取消收藏: 本地删除, 不再发 addUserCollect
		again.findViewById(R.id.wallpaper_liner_collect).performClick();
		assertFalse(dao.ifCollect("301"));
		Thread.sleep(300);
		idle();
		assertEquals(1, Collections.frequency(backend.log, "addUserCollect"));
		controller.pause().resume();
		assertEquals(0, collected.getAdapter().getCount());
		assertEquals(View.VISIBLE, collect.findViewById(R.id.default_img).getVisibility());
	}

	private static GridView grid(android.app.Activity activity) {
		return ((PullToRefreshGridView) activity.findViewById(R.id.wallpaper_new_list)).getRefreshableView();
	}

	private static String collectCount(GridView grid, int position) {
		View item = grid.getAdapter().getView(position, null, grid);
		return ((TextView) item.findViewById(R.id.collect_count)).getText().toString();
	}

	private static ImageView page(ViewPager pager, int position) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (Integer.valueOf(position).equals(pager.getChildAt(i).getTag())) {
				return (ImageView) pager.getChildAt(i);
			}
		}
		return null;
	}

	/** the intent as another activity receives it: through a Parcel */
	private static Intent parcelled(Intent intent) {
		assertNotNull(intent);
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Intent out = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		out.setExtrasClassLoader(WallPaperInfo.class.getClassLoader());
		return out;
	}
}
