package standin.server.cmds;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.server.BackendServer;
import standin.server.BackendServer.Request;
import standin.server.BackendServer.Response;
import standin.server.Data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in back end: the Cmds and paths of the Plug area (counselor, play flow, 189 mail, 3G help,
 * WiFi box; see BackendServer), computed from the request, stubs/standin/data/plug.json and the apps
 * of store.json.
 * Cmds: postTeachState (marks the user's tutoring done), queryFlowApp (the recommended apps, with
 * the user's installed-app score), isCanCallFlow (100 until the phone claimed its flow with
 * getCallFlow), get189MailAccount (the user's mailbox or 200), queryTradeByLocation/City and
 * queryMaintenanceByLocation/City (halls and repair points within the radius, nearest first, or of
 * the city; paged by PageSize (page number from 1) and Limit; 103 when the page is empty).
 * Paths: the 189 mail login page (/mail/login?phone=, and / for the site's own address);
 * /android_control.php, the WiFi box's own server: method=getHomeConfig2Crm (its app and game
 * categories, each with the url of its list), getAppList (the apps of cateId; no cateId: the
 * first category).
 */
public class PlugCmds
{
	/** the box's own address, as the app names it; the setting points it here */
	static final String BOX = "http://203.0.113.8";
	
	public static void register(final BackendServer server)
	{
		final Data data = server.data;
		
		// PostTeachStateHttpAction (330): Post_type 3 = the new user finished the tutoring
		server.cmd("postTeachState", (Request r) -> {
			String phone = r.str("userPhone");
			JSONObject body = new JSONObject();
			if (phone.isEmpty())
			{
				body.put("code", 101);
				return BackendServer.ok(body);
			}
			synchronized (data)
			{
				data.user(phone).put("teachState", r.str("Post_type"));
			}
			body.put("code", 100);
			return BackendServer.ok(body);
		});
		
		// QueryFlowAppHttpAction (367): appList is a JSON text of the recommended apps
		server.cmd("queryFlowApp", (Request r) -> {
			JSONArray ids = data.object("plug").getJSONArray("flowApps");
			JSONArray list = new JSONArray();
			for (int i = 0; i < ids.length(); i++)
			{
				JSONObject app = app(data, ids.getString(i));
				if (app == null)
				{
					continue;
				}
				JSONObject a = new JSONObject();
				a.put("APPID", app.getString("id"));
				a.put("APPNAME", app.getString("name"));
				a.put("APPICON", StoreCmds.HOST + "/store/icon/app" + app.getString("id") + ".png");
				a.put("APPSTAR", app.optInt("star"));
				a.put("APPSIZE", app.optInt("size"));
				a.put("DOWNCOUNT", app.optInt("downcount"));
				a.put("PACKAGENAME", app.optString("package"));
				a.put("APPURL", StoreCmds.HOST + "/store/download/app" + app.getString("id") + ".apk");
				a.put("SCORE", app.optInt("score"));
				list.put(a);
			}
			JSONObject body = new JSONObject();
			body.put("appList", list.toString());
			return BackendServer.ok(body);
		});
		
		// IsCanCallFlowHttpAction (309): code 100 while the phone has not claimed its free flow
		server.cmd("isCanCallFlow", (Request r) -> {
			String phone = r.str("Phone");
			JSONObject body = new JSONObject();
			if (!phone.matches("1\\d{10}"))
			{
				body.put("code", 105);
			}
			else
			{
				body.put("code", data.object("callFlows").has(phone) ? 101 : 100);
			}
			return BackendServer.ok(body);
		});
		
		// QueryMailHandler: the user's 189 mailbox (new mail count, login page), 200 without one
		server.cmd("get189MailAccount", (Request r) -> {
			String phone = r.str("userPhone");
			JSONArray boxes = data.object("plug").getJSONArray("mailboxes");
			for (int i = 0; i < boxes.length(); i++)
			{
				JSONObject box = boxes.getJSONObject(i);
				if (box.getString("phone").equals(phone))
				{
					JSONObject body = new JSONObject();
					body.put("newMailTotalCount", box.getInt("newMailTotalCount"));
					body.put("loginUrl", server.url() + "/mail/login?phone=" + phone);
					return BackendServer.ok(body);
				}
			}
			return BackendServer.fail(200, "no mailbox");
		});
		
		// the mail login page: loginUrl (?phone=) or, for a user without a mailbox, the site's root; the phone's new mail count
		for (String path : new String[] {"/mail/login", "/"})
		{
			server.path(path, (Request r) -> {
				if (!r.path.equals(path))
				{
					return Response.notFound();
				}
				String phone = r.params.getOrDefault("phone", "");
				int count = 0;
				JSONArray boxes = data.object("plug").getJSONArray("mailboxes");
				for (int i = 0; i < boxes.length(); i++)
				{
					count = boxes.getJSONObject(i).getString("phone").equals(phone) ? boxes.getJSONObject(i).getInt("newMailTotalCount") : count;
				}
				return Response.page("189邮箱", phone.isEmpty() ? "<p>请登录邮箱</p>" : "<p>" + phone + "@189.cn</p><p>新邮件：" + count + " 封</p>");
			});
		}
		
		server.cmd("queryTradeByLocation", (Request r) -> places(data, "halls", r, false));
		server.cmd("queryTradeByCity", (Request r) -> places(data, "halls", r, true));
		server.cmd("queryMaintenanceByLocation", (Request r) -> places(data, "repairs", r, false));
		server.cmd("queryMaintenanceByCity", (Request r) -> places(data, "repairs", r, true));
		
		server.path("/android_control.php", (Request r) -> {
			JSONObject box = data.object("plug").getJSONObject("box");
			String method = r.param("method") == null ? "" : r.param("method");
			JSONObject reply = new JSONObject();
			if ("getHomeConfig2Crm".equals(method))
			{
				JSONObject lines = new JSONObject();
				int n = 0;
				for (String code : new String[] {"app_center", "game_center"})
				{
					JSONArray cates = new JSONArray();
					JSONArray given = box.getJSONArray(code);
					for (int i = 0; i < given.length(); i++)
					{
						JSONObject c = given.getJSONObject(i);
						JSONObject cate = new JSONObject();
						cate.put("cateName", c.getString("cateName"));
						cate.put("url", BOX + "/android_control.php?method=getAppList&cateId=" + c.getInt("cateId"));
						cates.put(cate);
					}
					JSONObject line = new JSONObject();
					line.put("code", code);
					line.put("data", cates);
					lines.put("line" + (++n), line);
				}
				JSONObject d = new JSONObject();
				d.put("lines", lines);
				reply.put("data", d);
			}
			else if ("getAppList".equals(method))
			{
				JSONObject cate = null;
				for (String code : new String[] {"app_center", "game_center"})
				{
					JSONArray given = box.getJSONArray(code);
					for (int i = 0; i < given.length() && cate == null; i++)
					{
						JSONObject c = given.getJSONObject(i);
						if (r.param("cateId") == null || String.valueOf(c.getInt("cateId")).equals(r.param("cateId")))
						{
							cate = c;
						}
					}
				}
				JSONArray list = new JSONArray();
				JSONArray ids = cate == null ? new JSONArray() : cate.getJSONArray("apps");
				for (int i = 0; i < ids.length(); i++)
				{
					JSONObject app = app(data, ids.getString(i));
					if (app == null)
					{
						continue;
					}
					JSONObject a = new JSONObject();
					a.put("appId", app.getString("id"));
					a.put("name", app.getString("name"));
					a.put("icon", BOX + "/store/icon/app" + app.getString("id") + ".png");
					a.put("rating", String.valueOf(app.optInt("star")));
					a.put("downurl", BOX + "/store/download/app" + app.getString("id") + ".apk");
					a.put("fileSize", app.optInt("size"));
					a.put("filesizestr", (app.optInt("size") / 1024) + "K");
					a.put("fileSizeStr", (app.optInt("size") / 1024) + "K");
					a.put("packageName", app.optString("package"));
					a.put("appDesc", app.optString("intro"));
					a.put("version", "1.0");
					a.put("vcode", "1");
					list.put(a);
				}
				reply.put("data", list);
			}
			else
			{
				return Response.notFound();
			}
			return Response.json(reply);
		});
	}
	
	/** the app of store.json with that id, or null */
	static JSONObject app(Data data, String id) throws Exception
	{
		JSONArray apps = data.object("store").getJSONArray("apps");
		for (int i = 0; i < apps.length(); i++)
		{
			if (apps.getJSONObject(i).getString("id").equals(id))
			{
				return apps.getJSONObject(i);
			}
		}
		return null;
	}
	
	/** halls or repair points of the city, or within Radius metres of Longitude/Latitude, nearest first; one page */
	static JSONObject places(Data data, String name, Request r, boolean byCity) throws Exception
	{
		JSONArray all = data.object("plug").getJSONArray(name);
		double lon = parse(r.str("Longitude"));
		double lat = parse(r.str("Latitude"));
		double radius = parse(r.str("Radius"));
		final List<JSONObject> found = new ArrayList<JSONObject>();
		for (int i = 0; i < all.length(); i++)
		{
			JSONObject p = new JSONObject(all.getJSONObject(i).toString());
			double d = distance(lat, lon, parse(p.getString("Latitude")), parse(p.getString("Longitude")));
			if (byCity ? p.getString("City").equals(r.str("City")) : (!Double.isNaN(d) && d <= radius))
			{
				p.put("Distance", Double.isNaN(d) ? "" : String.valueOf(Math.round(d)));
				p.put("sort", Double.isNaN(d) ? 0 : d);
				found.add(p);
			}
		}
		if (!byCity)
		{
			Collections.sort(found, Comparator.comparingDouble((JSONObject p) -> p.optDouble("sort")));
		}
		int page = Math.max(1, r.body.optInt("PageSize", 1));
		int limit = Math.max(1, r.body.optInt("Limit", 30));
		JSONArray result = new JSONArray();
		for (int i = (page - 1) * limit; i < found.size() && i < page * limit; i++)
		{
			found.get(i).remove("sort");
			result.put(found.get(i));
		}
		if (result.length() == 0)
		{
			return BackendServer.fail(103, "no data");
		}
		JSONObject body = new JSONObject();
		body.put("Total", found.size());
		body.put("result", result);
		return BackendServer.ok(body);
	}
	
	static double parse(String s)
	{
		try
		{
			return Double.parseDouble(s);
		}
		catch (RuntimeException e)
		{
			return Double.NaN;
		}
	}
	
	/** metres between two points on the earth's surface */
	static double distance(double lat1, double lon1, double lat2, double lon2)
	{
		double r = 6371000;
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * r * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
