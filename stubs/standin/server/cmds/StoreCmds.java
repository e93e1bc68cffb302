package standin.server.cmds;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.server.BackendServer;
import standin.server.BackendServer.Request;
import standin.server.BackendServer.Response;
import standin.server.Data;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * Stand-in back end: the Cmds and paths of the Store area (see BackendServer), computed from the
 * request and stubs/standin/data/store.json: categories, module apps, the app lists (hot, most,
 * earn, essential, special), banners, search by name, the score app list, and the files the app
 * lists (APKs with Range, icons, screenshots) at the addresses that the lists give.
 */
public class StoreCmds
{
	/** the host the lists name; the lenjoy.server setting points it at this server */
	static final String HOST = "http://203.0.113.10:8080";

	public static void register(final BackendServer server)
	{
		final Data data = server.data;

		// GetCategoryInfosAction (376): the categories with their sub categories
		server.cmd("queryAppType", (Request r) -> {
			JSONArray list = new JSONArray();
			JSONArray categories = data.object("store").getJSONArray("categories");
			for (int i = 0; i < categories.length(); i++)
			{
				JSONObject c = new JSONObject(categories.getJSONObject(i).toString());
				JSONArray subs = c.getJSONArray("subAppType");
				for (int j = 0; j < subs.length(); j++)
				{
					JSONObject s = subs.getJSONObject(j);
					s.put("imgSrc", HOST + "/store/icon/cat" + s.getInt("monid") + ".png");
				}
				list.put(c);
			}
			JSONObject body = new JSONObject();
			body.put("moduleList", list);
			return BackendServer.ok(body);
		});

		// GetChildInfosAction (377): the apps of one category, grouped by its sub categories
		server.cmd("queryNewModuleApp", (Request r) -> {
			JSONObject category = category(data, r.body.optInt("moduleId"));
			if (category == null)
			{
				return BackendServer.fail(101, "no such module " + r.str("moduleId"));
			}
			JSONObject user = data.user(r.str("userPhone"));
			JSONArray groups = new JSONArray();
			JSONArray subs = category.getJSONArray("subAppType");
			for (int j = 0; j < subs.length(); j++)
			{
				JSONObject sub = subs.getJSONObject(j);
				JSONArray apps = new JSONArray();
				for (JSONObject app : apps(data))
				{
					if (app.getInt("sub") == sub.getInt("monid"))
					{
						apps.put(record(app, user));
					}
				}
				JSONObject group = new JSONObject();
				group.put("moduleName", sub.getString("moname"));
				group.put("appList", apps);
				groups.put(group);
			}
			JSONObject body = new JSONObject();
			body.put("appList", groups);
			return BackendServer.ok(body);
		});

		// GetHotInfosAction, GetMostInfosAction, GetEarnInfosAction, QuerySearchAppListHandler:
		// one page of a list; searchType 1 earn (score apps), 2 hot (software), 4 essential,
		// 5 special, 6 most (games); ordered by download count
		server.cmd("searchNewAppList", (Request r) -> {
			int type = r.body.optInt("searchType");
			int page = r.body.optInt("page");
			int size = r.body.optInt("pagesize", 15);
			List<JSONObject> list = list(data, type);
			JSONObject user = data.user(r.str("userPhone"));
			JSONArray apps = new JSONArray();
			for (int i = page * size; i < list.size() && i < (page + 1) * size; i++)
			{
				apps.put(record(list.get(i), user));
			}
			JSONObject body = new JSONObject();
			body.put("recordCount", list.size());
			body.put("appList", apps);
			return BackendServer.ok(body);
		});

		// TaskDetailHandler, QueryTopAppListAction: the apps that give a score
		server.cmd("searchScoreAppList", (Request r) -> {
			int page = r.body.optInt("page");
			int size = r.body.optInt("pagesize", 20);
			List<JSONObject> list = list(data, 1);
			JSONObject user = data.user(r.str("userPhone"));
			JSONArray apps = new JSONArray();
			for (int i = page * size; i < list.size() && i < (page + 1) * size; i++)
			{
				apps.put(record(list.get(i), user));
			}
			JSONObject body = new JSONObject();
			body.put("recordCount", list.size());
			body.put("appList", apps);
			return BackendServer.ok(body);
		});

		// QueryAppSearchlHandler: the apps whose name holds the searched text
		server.cmd("searchAppName", (Request r) -> {
			String name = r.str("appName").trim().toLowerCase();
			JSONObject user = data.user(r.str("userPhone"));
			JSONArray apps = new JSONArray();
			if (name.length() > 0)
			{
				for (JSONObject app : apps(data))
				{
					if (app.getString("name").toLowerCase().contains(name)
							|| app.getString("package").toLowerCase().contains(name))
					{
						apps.put(record(app, user));
					}
				}
			}
			JSONObject body = new JSONObject();
			body.put("moduleList", apps);
			return BackendServer.ok(body);
		});

		// QueryAppDetailAction (353): one app's detail; ACTIVESTEP 3 when the user already earned its score
		server.cmd("queryAppDetail", (Request r) -> {
			JSONObject app = find(apps(data), r.str("appId"));
			if (app == null)
			{
				return BackendServer.fail(101, "no such app " + r.str("appId"));
			}
			JSONObject record = record(app, data.user(r.str("userPhone")));
			String id = app.getString("id");
			JSONObject d = new JSONObject();
			d.put("ID", id);
			d.put("NAME", app.getString("name"));
			d.put("STAR", String.valueOf(app.optInt("star")));
			d.put("DOWNCOUNT", String.valueOf(app.getInt("downcount")));
			d.put("SIZE", record.getString("APPSIZE"));
			d.put("DESC", app.optString("desc"));
			d.put("SMALLICON", record.getString("APPICON"));
			JSONArray shots = new JSONArray();
			for (int n = 1; n <= app.optInt("shots"); n++)
			{
				shots.put(HOST + "/store/shot/app" + id + "_" + n + ".png");
			}
			d.put("BIGICON", shots);
			d.put("DOWNURL", record.getString("APPURL"));
			d.put("SCORE", app.getInt("score"));
			d.put("ACTIVESTEP", record.getInt("READYDOWN") == 1 ? 3 : -1);
			d.put("PACKAGENAME", app.getString("package"));
			return BackendServer.ok(d);
		});

		// GetBannerListAction (368): the banners of one banner id
		server.cmd("getBannerList", (Request r) -> {
			String bannerId = r.str("bannerId");
			JSONArray list = new JSONArray();
			JSONArray banners = data.object("store").getJSONArray("banners");
			for (int i = 0; i < banners.length(); i++)
			{
				JSONObject b = banners.getJSONObject(i);
				if (String.valueOf(b.getInt("bannerId")).equals(bannerId))
				{
					JSONObject banner = new JSONObject(b.toString());
					banner.remove("bannerId");
					banner.put("IMGSRC", HOST + "/store/icon/banner" + b.getInt("ID") + ".png");
					list.put(banner);
				}
			}
			JSONObject body = new JSONObject();
			body.put("bannerList", list);
			return BackendServer.ok(body);
		});

		try
		{
			files(server, data);
		}
		catch (Exception e)
		{
			throw new IllegalStateException("bad store.json", e);
		}
	}

	/**
	 * the files that the lists name: category and banner pictures, each app's icon, screenshots
	 * and APK (the APK answers a Range request with the part asked for)
	 */
	static void files(BackendServer server, Data data) throws Exception
	{
		JSONObject store = data.object("store");
		JSONArray categories = store.getJSONArray("categories");
		for (int i = 0; i < categories.length(); i++)
		{
			JSONArray subs = categories.getJSONObject(i).getJSONArray("subAppType");
			for (int j = 0; j < subs.length(); j++)
			{
				int id = subs.getJSONObject(j).getInt("monid");
				server.path("/store/icon/cat" + id + ".png", (Request r) -> png(48, 48, id));
			}
		}
		JSONArray banners = store.getJSONArray("banners");
		for (int i = 0; i < banners.length(); i++)
		{
			int id = banners.getJSONObject(i).getInt("ID");
			server.path("/store/icon/banner" + id + ".png", (Request r) -> png(240, 80, id));
		}
		for (JSONObject app : apps(data))
		{
			final String id = app.getString("id");
			final int size = app.getInt("size");
			server.path("/store/icon/app" + id + ".png", (Request r) -> png(48, 48, Integer.parseInt(id)));
			for (int n = 1; n <= app.optInt("shots"); n++)
			{
				final int seed = Integer.parseInt(id) * 10 + n;
				server.path("/store/shot/app" + id + "_" + n + ".png", (Request r) -> png(120, 200, seed));
			}
			server.path("/store/download/app" + id + ".apk", (Request r) -> apk(r, apkBytes(id, size)));
		}
	}

	/** the bytes of an app's APK as this server serves it: size bytes, fixed by the app id */
	public static byte[] apkBytes(String id, int size)
	{
		byte[] bytes = new byte[size];
		new Random(Long.parseLong(id)).nextBytes(bytes);
		bytes[0] = 'P';
		bytes[1] = 'K';
		return bytes;
	}

	/** the app as the lists give it; READYDOWN 1 when the user already earned its score */
	static JSONObject record(JSONObject app, JSONObject user) throws Exception
	{
		String id = app.getString("id");
		JSONObject o = new JSONObject();
		o.put("APPID", id);
		o.put("APPNAME", app.getString("name"));
		o.put("PACKAGENAME", app.getString("package"));
		o.put("APPICON", HOST + "/store/icon/app" + id + ".png");
		o.put("DOWNCOUNT", app.getInt("downcount"));
		o.put("INTRO", app.getString("intro"));
		o.put("SCORE", app.getInt("score"));
		o.put("APPSTAR", app.optInt("star"));
		o.put("APPSIZE", String.format("%.2f", app.getInt("size") / 1024f / 1024f));
		o.put("APPURL", HOST + "/store/download/app" + id + ".apk");
		o.put("APPDETAIL", HOST + "/downfile/detail/" + id);
		// 已得过积分的应用: 用户的 apps 与 CoreCmds 加分时记下的 scoredApps
		List<String> earned = new ArrayList<String>(Arrays.asList(user.optString("apps").split(",")));
		earned.addAll(Arrays.asList(user.optString("scoredApps").split(",")));
		o.put("READYDOWN", earned.contains(app.getString("name")) ? 1 : 0);
		return o;
	}

	static List<JSONObject> apps(Data data) throws Exception
	{
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray apps = data.object("store").getJSONArray("apps");
		for (int i = 0; i < apps.length(); i++)
		{
			list.add(apps.getJSONObject(i));
		}
		return list;
	}

	static JSONObject find(List<JSONObject> apps, String id) throws Exception
	{
		for (JSONObject app : apps)
		{
			if (app.getString("id").equals(id))
			{
				return app;
			}
		}
		return null;
	}

	/** the apps of a searchType, by download count */
	static List<JSONObject> list(Data data, int type) throws Exception
	{
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject app : apps(data))
		{
			boolean game = app.getInt("sub") / 10 == 2;
			boolean in = type == 1 ? app.getInt("score") > 0
					: type == 2 ? !game
					: type == 4 ? app.optBoolean("essential")
					: type == 5 ? app.optBoolean("special")
					: type == 6 ? game : false;
			if (in)
			{
				list.add(app);
			}
		}
		Collections.sort(list, (a, b) -> b.optInt("downcount") - a.optInt("downcount"));
		return list;
	}

	static JSONObject category(Data data, int id) throws Exception
	{
		JSONArray categories = data.object("store").getJSONArray("categories");
		for (int i = 0; i < categories.length(); i++)
		{
			if (categories.getJSONObject(i).getInt("monid") == id)
			{
				return categories.getJSONObject(i);
			}
		}
		return null;
	}

	/** the file, or with "Range: bytes=a-b" the part asked for (206) */
	static Response apk(Request r, byte[] file)
	{
		String range = r.headers == null ? null : r.headers.getFirst("Range");
		if (range != null && range.startsWith("bytes="))
		{
			String[] ab = range.substring(6).split("-", -1);
			int from = Integer.parseInt(ab[0].trim());
			int to = ab[1].trim().length() == 0 ? file.length - 1 : Math.min(Integer.parseInt(ab[1].trim()), file.length - 1);
			if (from > to || from >= file.length)
			{
				return new Response(416, "text/plain", new byte[0]);
			}
			return new Response(206, "application/vnd.android.package-archive", Arrays.copyOfRange(file, from, to + 1));
		}
		return new Response(200, "application/vnd.android.package-archive", file);
	}

	/** a plain one-colour picture, its colour fixed by the seed */
	static Response png(int w, int h, int seed) throws Exception
	{
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Color color = Color.getHSBColor((seed * 37 % 360) / 360f, 0.5f, 0.85f);
		for (int y = 0; y < h; y++)
		{
			for (int x = 0; x < w; x++)
			{
				image.setRGB(x, y, color.getRGB());
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return new Response(200, "image/png", out.toByteArray());
	}
}
