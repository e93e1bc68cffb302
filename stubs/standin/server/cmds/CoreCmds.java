package standin.server.cmds;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.server.BackendServer;
import standin.server.BackendServer.Request;
import standin.server.Data;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Stand-in back end: the Cmds of the service's own actions (common.logic.external) and the help
 * answers' pages, computed from the request and stubs/standin/data (users.json, core.json,
 * versions.json, store.json).
 * An area's file registers after this one, so its handler of the same Cmd takes over.
 */
public class CoreCmds
{
	public static void register(final BackendServer server)
	{
		final Data data = server.data;
		
		// GetUserScoreAction: the user's score and the apps that earned it
		server.cmd("getUserScore", (Request r) -> {
			JSONObject user = data.user(r.str("userPhone"));
			JSONObject body = new JSONObject();
			body.put("Score", user.optInt("score"));
			body.put("appNameList", user.optString("apps"));
			return BackendServer.ok(body);
		});
		
		// WifiActivationAction: scores an app activated from the WiFi box once (its score from the store)
		server.cmd("addUserScore", (Request r) -> addScore(data, r));
		
		// ApkUpdateHttpAction: RetValue 0 when a newer version than the client's exists
		server.cmd("versionCheckUpdate", (Request r) -> {
			JSONObject latest = data.object("versions").getJSONObject("latest");
			boolean newer = compareVersions(latest.getString("version"), r.str("Version")) > 0;
			JSONObject reply = BackendServer.ok(null);
			reply.put("RetValue", newer ? 0 : 1);
			if (newer) {
				JSONObject body = new JSONObject();
				body.put("ATTACHMENT", latest.getString("url"));
				body.put("VERSION", latest.getString("version"));
				body.put("ISENFORCE", latest.optBoolean("enforce") ? 0 : 1);
				body.put("ISINCREMENTAL", latest.optBoolean("incremental") && "0".equals(r.str("IsIncremental")) ? "0" : "1");
				body.put("UPDATECONTENT", latest.optString("content"));
				reply.put("Body", body);
			}
			return reply;
		});
		
		// ScoreChangGoodAction: 100 with the good and the score left, 101 when the score is too low, 103 unknown good
		server.cmd("scoreChangGood", (Request r) -> {
			JSONObject good = find(data.object("core").getJSONArray("goods"), "GoodID", r.str("GoodID"));
			if (good == null) {
				return BackendServer.fail(103, "no such good");
			}
			JSONObject user = data.user(r.str("userPhone"));
			synchronized (data) {
				int score = user.optInt("score");
				int cost = good.getInt("NeedScore");
				if (score < cost) {
					JSONObject reply = BackendServer.fail(101, "score too low");
					return reply;
				}
				user.put("score", score - cost);
				JSONObject body = new JSONObject();
				body.put("GoodName", good.getString("GoodName"));
				body.put("CostScore", cost);
				body.put("LeaveScore", score - cost);
				body.put("DescTitle", good.optString("DescTitle"));
				body.put("DescContent", good.optString("DescContent"));
				return BackendServer.ok(body);
			}
		});
		
		// QueryScoreChangGoodAction: the goods list
		server.cmd("queryScoreChangGood", (Request r) -> {
			JSONObject body = new JSONObject();
			body.put("goodList", data.object("core").getJSONArray("goods"));
			JSONObject reply = BackendServer.ok(body);
			reply.put("Lastdate", today());
			return reply;
		});
		
		// GetKeywordsHttpAction: hot keywords, as [{HotKeyword}] (QuestionSearchView.parseKeywords)
		server.cmd("getHotKeyword", (Request r) -> {
			JSONArray keywords = data.object("core").getJSONArray("keywords");
			JSONArray list = new JSONArray();
			for (int i = 0; i < keywords.length(); i++) {
				list.put(new JSONObject().put("HotKeyword", keywords.getString(i)));
			}
			JSONObject body = new JSONObject();
			body.put("Data", list);
			body.put("Lastdate", today());
			return BackendServer.ok(body);
		});
		
		// GetQuestionsHttpAction: questions whose title or keys hold the hot key, most clicked first
		server.cmd("getQuestions", (Request r) -> {
			String key = r.str("hotkey");
			JSONArray all = data.object("core").getJSONArray("questions");
			java.util.List<JSONObject> found = new java.util.ArrayList<JSONObject>();
			for (int i = 0; i < all.length(); i++) {
				JSONObject q = all.getJSONObject(i);
				if (key.length() > 0 && (q.getString("TITLE").contains(key) || q.optString("KEYS").contains(key))) {
					found.add(q);
				}
			}
			found.sort((a, b) -> b.optInt("CLICK") - a.optInt("CLICK"));
			JSONArray list = new JSONArray();
			for (JSONObject q : found) {
				JSONObject o = new JSONObject();
				o.put("TITLE", q.getString("TITLE"));
				o.put("URL", q.getString("URL"));
				o.put("CLICK", String.valueOf(q.optInt("CLICK")));
				list.put(o);
			}
			JSONObject body = new JSONObject();
			body.put("Data", list);
			return BackendServer.ok(body);
		});
		
		// each question's answer page (its URL, faq/N.htm): the question with its keys
		JSONArray questions = data.object("core").optJSONArray("questions");
		for (int i = 0; questions != null && i < questions.length(); i++) {
			JSONObject q = questions.optJSONObject(i);
			server.path(java.net.URI.create(q.optString("URL")).getPath(), (Request r) -> BackendServer.Response.page(q.getString("TITLE"),
					"<p>相关：" + q.optString("KEYS") + "</p><p>" + q.optInt("CLICK") + " 人看过</p>"));
		}
		
		// QueryAnnounceInfoAction: the announcement version
		server.cmd("queryAnnounceInfo", (Request r) -> {
			JSONObject reply = BackendServer.ok(null);
			reply.put("Lastdate", data.object("core").optString("announceVersion"));
			return reply;
		});
		
		// PostTeachPlowHttpAction: 100 coached, 101 the user has a teacher already, 105 no such teacher, 109 the teacher is full
		server.cmd("postTeachPlow", (Request r) -> {
			JSONObject teacher = find(data.object("core").getJSONArray("teachers"), "phone", r.str("TeachPhone"));
			JSONObject body = new JSONObject();
			synchronized (data) {
				JSONObject user = data.user(r.str("userPhone"));
				if (teacher == null) {
					body.put("code", 105);
				} else if (user.has("teacher")) {
					body.put("code", 101);
				} else if (teacher.optInt("coached") >= teacher.optInt("limit")) {
					body.put("code", 109);
				} else {
					teacher.put("coached", teacher.optInt("coached") + 1);
					user.put("teacher", teacher.getString("phone"));
					body.put("code", 100);
				}
			}
			return BackendServer.ok(body);
		});
		
		// QueryTeachStateHttpAction: whether the user has been coached, and by whom
		server.cmd("queryTeachState", (Request r) -> {
			JSONObject user = data.user(r.str("userPhone"));
			JSONObject body = new JSONObject();
			body.put("UserStatus", user.has("teacher") ? "1" : "0");
			body.put("OnlineStatus", "1");
			body.put("QueryTraiff", "1");
			body.put("TeachPhone", user.optString("teacher"));
			return BackendServer.ok(body);
		});
		
		// QueryKuAppListAction: the store's apps by category, as the Ku test lists them
		server.cmd("queryKuAppList", (Request r) -> {
			JSONObject store = data.object("store");
			JSONArray categories = store.optJSONArray("categories");
			JSONArray apps = store.optJSONArray("apps");
			JSONArray list = new JSONArray();
			for (int c = 0; categories != null && c < categories.length(); c++) {
				JSONObject top = categories.getJSONObject(c);
				JSONArray subs = top.optJSONArray("subAppType");
				JSONArray second = new JSONArray();
				for (int i = 0; apps != null && i < apps.length(); i++) {
					JSONObject app = apps.getJSONObject(i);
					if (find(subs, "monid", String.valueOf(app.optInt("sub"))) == null) {
						continue;
					}
					String id = app.getString("id");
					JSONObject o = new JSONObject();
					o.put("APPID", id);
					o.put("APPNAME", app.getString("name"));
					o.put("APPICON", "http://203.0.113.10:8080/store/icon/app" + id + ".png");
					o.put("APPSTAR", app.optInt("star"));
					o.put("APPSIZE", app.optInt("size"));
					o.put("USERCOUNT", app.optInt("downcount"));
					o.put("APPURL", "http://203.0.113.10:8080/store/download/app" + id + ".apk");
					o.put("SCORE", app.optInt("score"));
					o.put("PACKAGENAME", app.optString("package"));
					second.put(o);
				}
				JSONObject cat = new JSONObject();
				cat.put("topName", top.getString("moname"));
				cat.put("secondList", second);
				list.put(cat);
			}
			JSONObject body = new JSONObject();
			body.put("appList", list.toString());
			body.put("Lastdate", today());
			return BackendServer.ok(body);
		});
		
		// QueryKuOnlineCountAction: records the user's Ku score; how many took the test, the user's rank and the share beaten
		server.cmd("getKuOnlineCount", (Request r) -> {
			JSONObject body = new JSONObject();
			synchronized (data) {
				JSONObject me = data.user(r.str("userPhone"));
				me.put("kuScore", r.body.optInt("kuScore"));
				JSONArray users = data.array("users");
				int count = 0, higher = 0, lower = 0;
				for (int i = 0; i < users.length(); i++) {
					JSONObject u = users.getJSONObject(i);
					if (!u.has("kuScore")) {
						continue;
					}
					count++;
					if (u.getInt("kuScore") > me.getInt("kuScore")) {
						higher++;
					} else if (u.getInt("kuScore") < me.getInt("kuScore")) {
						lower++;
					}
				}
				body.put("onlineCount", count);
				body.put("kuSort", higher + 1);
				body.put("kuOrder", count > 1 ? lower * 100 / (count - 1) : 100);
			}
			return BackendServer.ok(body);
		});
		
		// GetAppDownCountAction: the store's downloads in all
		server.cmd("getAppDownCount", (Request r) -> {
			JSONArray apps = data.object("store").optJSONArray("apps");
			int total = 0;
			for (int i = 0; apps != null && i < apps.length(); i++) {
				total += apps.getJSONObject(i).optInt("downcount");
			}
			JSONObject body = new JSONObject();
			body.put("appDownCount", total);
			return BackendServer.ok(body);
		});
		
		// GetOnlineMenuAction: the online menu when it changed since the client's Lastdate
		server.cmd("getOnlineMenu", (Request r) -> {
			JSONObject menu = data.object("core").optJSONObject("onlineMenu");
			if (menu == null || menu.optString("Lastdate").equals(r.str("Lastdate"))) {
				return BackendServer.ok(null).put("Body", JSONObject.NULL);
			}
			return BackendServer.ok(menu);
		});
		
		// CheckTeachPhoneHttpAction: 100 for a teacher's number, 105 otherwise
		server.cmd("checkTeachPhone", (Request r) -> {
			JSONObject body = new JSONObject();
			body.put("code", find(data.object("core").getJSONArray("teachers"), "phone", r.str("TeachPhone")) != null ? "100" : "105");
			return BackendServer.ok(body);
		});
		
		// QueryWelcomeAction: the day's welcome text, with the user's name when the profile has one
		server.cmd("queryWelcome", (Request r) -> {
			JSONObject user = data.user(r.str("userPhone"));
			String name = user.optString("nickname");
			JSONObject body = new JSONObject();
			body.put("TEXT", (name.length() > 0 ? name + "，" : "") + data.object("core").getString("welcome"));
			return BackendServer.ok(body);
		});
		
		// QueryTempletHttpAction (type DayAnnounce): the day's announcement, an app of the store picked by the date
		server.cmd("queryTemplet", (Request r) -> {
			JSONArray apps = data.object("store").optJSONArray("apps");
			if (apps == null || apps.length() == 0) {
				return BackendServer.fail(104, "no announcement");
			}
			String day = today();
			JSONObject app = apps.getJSONObject(Math.abs(day.hashCode()) % apps.length());
			String id = app.getString("id");
			JSONObject content = new JSONObject();
			content.put("TITLE", "每日一荐");
			content.put("INTRO", app.optString("intro"));
			content.put("CONTENT", app.optString("desc"));
			content.put("APPNAME", app.getString("name"));
			content.put("APPID", id);
			content.put("APPSIZE", app.optLong("size"));
			content.put("APPSTAR", String.valueOf(app.optInt("star")));
			content.put("APPICO", "http://203.0.113.10:8080/store/icon/app" + id + ".png");
			content.put("IMGSRC", "http://203.0.113.10:8080/store/shot/app" + id + "_1.png");
			content.put("APPDOWNURL", "http://203.0.113.10:8080/store/download/app" + id + ".apk");
			content.put("OTT", "");
			content.put("PUBDATE", day);
			JSONObject body = new JSONObject();
			body.put("CONTENT", content);
			JSONObject reply = BackendServer.ok(body);
			reply.put("Lastdate", day);
			return reply;
		});
		
		// Reports the app sends and the back end only records: each is kept in the data under "reports"
		for (String report : new String[] { "postDownloadInfo", "postTeachState", "postUserAlive", "postStatistics",
				"postCrashLog", "postShareInfo", "postUserEnterAct", "postFeedback", "sendSharedSMS" }) {
			server.cmd(report, (Request r) -> {
				JSONObject entry = new JSONObject(r.body.toString());
				entry.put("Cmd", r.cmd);
				data.array("reports").put(entry);
				JSONObject body = new JSONObject();
				body.put("code", 100);
				return BackendServer.ok(body);
			});
		}
	}
	
	/** type 0: daily sign-in; type 1: an app's score once per app */
	private static JSONObject addScore(Data data, Request r) throws Exception {
		JSONObject core = data.object("core");
		JSONObject body = new JSONObject();
		synchronized (data) {
			JSONObject user = data.user(r.str("userPhone"));
			int type = r.body.optInt("type");
			int add;
			if (type == 0) {
				boolean signed = today().equals(user.optString("signedIn"));
				add = signed ? 0 : core.optInt("signInScore", 5);
				user.put("signedIn", today());
				body.put("msg", signed ? "今天已经签到过了" : "签到成功");
			} else {
				String app = r.str("appName");
				String scored = user.optString("scoredApps", ",");
				boolean done = scored.contains("," + app + ",");
				JSONObject storeApp = find(data.object("store").optJSONArray("apps"), "name", app);
				add = done ? 0 : (storeApp != null ? storeApp.optInt("score") : core.optInt("appScore", 10));
				if (!done) {
					user.put("scoredApps", scored + app + ",");
				}
				body.put("msg", done ? "该应用已经加过积分" : "获得积分");
			}
			user.put("score", user.optInt("score") + add);
			body.put("code", add > 0 ? 100 : 103);
			body.put("score", user.optInt("score"));
			body.put("addScore", add);
			body.put("scoreDay", add);
		}
		return BackendServer.ok(body);
	}
	
	private static JSONObject find(JSONArray list, String field, String value) throws Exception {
		if (list == null) {
			return null;
		}
		for (int i = 0; i < list.length(); i++) {
			JSONObject o = list.getJSONObject(i);
			if (o.optString(field).equals(value)) {
				return o;
			}
		}
		return null;
	}
	
	private static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}
	
	/** compares dotted version numbers: >0 when a is newer than b */
	static int compareVersions(String a, String b)
	{
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++)
		{
			int x = i < pa.length ? parse(pa[i]) : 0;
			int y = i < pb.length ? parse(pb[i]) : 0;
			if (x != y)
			{
				return x - y;
			}
		}
		return 0;
	}
	
	private static int parse(String s)
	{
		try
		{
			return Integer.parseInt(s.trim());
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}
}
