package standin.server.cmds;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.server.BackendServer;
import standin.server.BackendServer.Request;
import standin.server.BackendServer.Response;
import standin.server.Data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in back end: the Cmds and paths of the Wallpaper area (see BackendServer), computed from the
 * request and stubs/standin/data/wallpaper.json: the newest pictures, categories and specials, the
 * pictures of one category or special, a picture's detail (GET /downfile/picdetail/{id}), a user's
 * collect (counted once per phone), and the pictures themselves (plain one-colour PNGs) at the
 * addresses that the lists give.
 */
public class WallpaperCmds
{
	/** the host the lists name; the lenjoy.server setting points it at this server */
	static final String HOST = "http://203.0.113.57:8080";

	public static void register(final BackendServer server)
	{
		final Data data = server.data;

		// GetNewPictureHandler: every picture, the newest first
		server.cmd("getNewPicture", (Request r) -> {
			JSONArray list = new JSONArray();
			for (JSONObject p : newestFirst(data))
			{
				list.put(record(p));
			}
			return BackendServer.ok(list);
		});

		// GetPictureTypeListHandler: the specials (banner) and the categories
		server.cmd("getPictureTypeList", (Request r) -> {
			JSONObject body = new JSONObject();
			body.put("topPicture", withImages(data.object("wallpaper").getJSONArray("specials"), "/wallpaper/special/"));
			body.put("typeList", withImages(data.object("wallpaper").getJSONArray("categories"), "/wallpaper/type/"));
			return BackendServer.ok(body);
		});

		// GetPictureListHandler, type 1: the pictures of a category
		server.cmd("getSysPictureList", (Request r) -> {
			int typeid = r.body.optInt("typeid");
			if (!has(data, "categories", typeid))
			{
				return BackendServer.fail(101, "no such category " + typeid);
			}
			JSONArray list = new JSONArray();
			for (JSONObject p : newestFirst(data))
			{
				if (p.getInt("category") == typeid)
				{
					list.put(record(p));
				}
			}
			return BackendServer.ok(list);
		});

		// GetPictureListHandler, type 2: the pictures of a special
		server.cmd("getProPictureList", (Request r) -> {
			int typeid = r.body.optInt("typeid");
			if (!has(data, "specials", typeid))
			{
				return BackendServer.fail(101, "no such special " + typeid);
			}
			JSONArray list = new JSONArray();
			for (JSONObject p : newestFirst(data))
			{
				JSONArray specials = p.getJSONArray("specials");
				for (int i = 0; i < specials.length(); i++)
				{
					if (specials.getInt(i) == typeid)
					{
						list.put(record(p));
						break;
					}
				}
			}
			return BackendServer.ok(list);
		});

		// AddUserCollectHandler: the phone collects the picture; each phone counts once
		server.cmd("addUserCollect", (Request r) -> {
			synchronized (data)
			{
				JSONObject p = picture(data, r.body.optInt("picid"));
				if (p == null)
				{
					return BackendServer.fail(101, "no such picture " + r.str("picid"));
				}
				String phone = r.str("userPhone");
				JSONArray collectors = p.getJSONArray("collectors");
				boolean known = false;
				for (int i = 0; i < collectors.length(); i++)
				{
					known |= collectors.getString(i).equals(phone);
				}
				if (!known)
				{
					collectors.put(phone);
					p.put("collectCount", p.getInt("collectCount") + 1);
				}
				JSONObject body = new JSONObject();
				body.put("collectCount", p.getInt("collectCount"));
				return BackendServer.ok(body);
			}
		});

		try
		{
			files(server, data);
		}
		catch (Exception e)
		{
			throw new IllegalStateException("bad stubs/standin/data/wallpaper.json", e);
		}
	}

	/** the detail and pictures of each picture, the pictures of categories and specials */
	private static void files(final BackendServer server, final Data data) throws Exception
	{
		JSONArray pictures = data.object("wallpaper").getJSONArray("pictures");
		for (int i = 0; i < pictures.length(); i++)
		{
			final int id = pictures.getJSONObject(i).getInt("id");
			// GetPicDetailHandler: the detail as plain JSON (no envelope)
			server.path("/downfile/picdetail/" + id, (Request r) -> {
				synchronized (data)
				{
					return Response.json(record(picture(data, id)));
				}
			});
			server.path("/wallpaper/small/" + id + ".png", (Request r) -> StoreCmds.png(154, 116, id));
			server.path("/wallpaper/image/" + id + ".png", (Request r) -> StoreCmds.png(90, 160, id));
			server.path("/wallpaper/down/" + id + ".png", (Request r) -> StoreCmds.png(180, 320, id));
		}
		for (String kind : new String[] { "categories", "specials" })
		{
			JSONArray list = data.object("wallpaper").getJSONArray(kind);
			for (int i = 0; i < list.length(); i++)
			{
				final int id = list.getJSONObject(i).getInt("id");
				if ("categories".equals(kind))
				{
					server.path("/wallpaper/type/" + id + ".png", (Request r) -> StoreCmds.png(80, 60, id));
				}
				else
				{
					server.path("/wallpaper/special/" + id + ".png", (Request r) -> StoreCmds.png(150, 60, id));
				}
			}
		}
	}

	/** a picture as the app reads it (WallPaperInfo) */
	static JSONObject record(JSONObject p) throws Exception
	{
		int id = p.getInt("id");
		JSONObject o = new JSONObject();
		o.put("id", id);
		o.put("collectCount", p.getInt("collectCount"));
		o.put("downCount", p.getInt("downCount"));
		o.put("smallUrl", HOST + "/wallpaper/small/" + id + ".png");
		o.put("imageUrl", HOST + "/wallpaper/image/" + id + ".png");
		o.put("downUrl", HOST + "/wallpaper/down/" + id + ".png");
		o.put("shareTitle", p.getString("title"));
		o.put("shareContent", "玩库壁纸：" + p.getString("title"));
		o.put("shareImage", HOST + "/wallpaper/small/" + id + ".png");
		return o;
	}

	private static JSONArray withImages(JSONArray list, String path) throws Exception
	{
		JSONArray out = new JSONArray();
		for (int i = 0; i < list.length(); i++)
		{
			JSONObject o = new JSONObject(list.getJSONObject(i).toString());
			o.put("imageUrl", HOST + path + o.getInt("id") + ".png");
			out.put(o);
		}
		return out;
	}

	private static List<JSONObject> newestFirst(Data data) throws Exception
	{
		List<JSONObject> list = new ArrayList<JSONObject>();
		synchronized (data)
		{
			JSONArray pictures = data.object("wallpaper").getJSONArray("pictures");
			for (int i = 0; i < pictures.length(); i++)
			{
				list.add(new JSONObject(pictures.getJSONObject(i).toString()));
			}
		}
		Collections.sort(list, (a, b) -> b.optString("date").compareTo(a.optString("date")));
		return list;
	}

	private static boolean has(Data data, String kind, int id) throws Exception
	{
		return find(data.object("wallpaper").getJSONArray(kind), id) != null;
	}

	private static JSONObject picture(Data data, int id) throws Exception
	{
		return find(data.object("wallpaper").getJSONArray("pictures"), id);
	}

	private static JSONObject find(JSONArray list, int id) throws Exception
	{
		for (int i = 0; i < list.length(); i++)
		{
			if (list.getJSONObject(i).getInt("id") == id)
			{
				return list.getJSONObject(i);
			}
		}
		return null;
	}
}
