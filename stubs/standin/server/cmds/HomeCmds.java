package standin.server.cmds;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.server.BackendServer;
import standin.server.BackendServer.Request;
import standin.server.BackendServer.Response;
import standin.server.Data;

import java.net.URI;
import java.time.LocalDate;

/**
 * Stand-in back end: the Cmds of the Home area (home screen, settings, sharing; see BackendServer),
 * computed from the request, stubs/standin/data/home.json and the users of users.json, and the
 * activities' pictures and web pages. What the app posts (profiles, feedback, shares, sign-ins) is
 * kept in memory and changes later answers.
 */
public class HomeCmds
{
	public static void register(final BackendServer server)
	{
		final Data data = server.data;
		
		// PostProfileHttpAction (278): stores the user's nickname, sex and age
		server.cmd("postProfile", (Request r) -> {
			String phone = r.str("userPhone");
			if (phone.isEmpty())
			{
				return BackendServer.fail(201, "no userPhone");
			}
			JSONObject user = data.user(phone);
			user.put("nickname", r.str("NICK"));
			user.put("sex", r.body.optInt("GENDER"));
			user.put("age", r.body.optInt("AGE"));
			user.put("weibo", r.str("WEIBO").trim());
			return BackendServer.ok(null);
		});
		
		// PostFeedbackHttpAction (279): RetValue 0 when the feedback has content and is kept
		server.cmd("postFeedback", (Request r) -> {
			String content = r.str("Content").trim();
			JSONObject reply = BackendServer.ok(null);
			if (content.isEmpty())
			{
				reply.put("RetValue", 1);
				return reply;
			}
			JSONObject feedback = new JSONObject();
			feedback.put("phone", r.str("userPhone"));
			feedback.put("content", content);
			data.array("feedbacks").put(feedback);
			reply.put("RetValue", 0);
			return reply;
		});
		
		// QuerySmsContentAction (361): the share text, link, titles and picture
		server.cmd("querySmsContent", (Request r) -> {
			JSONObject share = data.object("home").getJSONObject("share");
			JSONObject body = new JSONObject(share.toString());
			String phone = r.str("userPhone");
			if (!phone.isEmpty())
			{
				String url = body.optString("smsUrl");
				body.put("smsUrl", url + (url.contains("?") ? "&" : "?") + "from=" + phone);
			}
			return BackendServer.ok(body);
		});
		
		// PostShareInfoAction (388): records a done share
		server.cmd("postShareInfo", (Request r) -> {
			JSONObject share = new JSONObject();
			share.put("phone", r.str("userPhone"));
			share.put("platform", r.str("platform"));
			data.array("shares").put(share);
			return BackendServer.ok(null);
		});
		
		// AddUserScoreAction (315): type 0 is the daily sign-in, once a day, counting the days in a row; type 1 an app's score, once
		server.cmd("newUserScore", (Request r) -> {
			JSONObject user = data.user(r.str("userPhone"));
			int type = r.body.optInt("type");
			JSONObject body = new JSONObject();
			String today = LocalDate.now().toString();
			int add = 0;
			if (type == 0)
			{
				if (today.equals(user.optString("signDate")))
				{
					body.put("code", 101);
					body.put("msg", "今天已经签到过了");
				}
				else
				{
					String yesterday = LocalDate.now().minusDays(1).toString();
					int days = yesterday.equals(user.optString("signDate")) ? user.optInt("signDays") + 1 : 1;
					user.put("signDate", today);
					user.put("signDays", days);
					add = data.object("home").optInt("signScore");
					body.put("code", 100);
					body.put("msg", "签到成功");
				}
				body.put("scoreDay", user.optInt("signDays"));
			}
			else
			{
				// type 1: the opened app's score in store.json, once per user and app (earned: the user's apps and
				// scoredApps, as the details' READYDOWN reads them); 101 when earned, 102 for an app with none
				String name = r.str("appName"), scored = user.optString("scoredApps", ",");
				JSONObject app = null;
				for (JSONObject a : StoreCmds.apps(data))
				{
					app = a.getString("name").equals(name) ? a : app;
				}
				boolean done = ("," + user.optString("apps") + scored).contains("," + name + ",");
				add = app == null || done ? 0 : app.optInt("score");
				if (add > 0)
				{
					user.put("scoredApps", scored + name + ",");
				}
				body.put("code", add > 0 ? 100 : done ? 101 : 102);
				body.put("msg", add > 0 ? "获得酷币" : done ? "该应用已经得过酷币" : "该应用没有酷币");
			}
			user.put("score", user.optInt("score") + add);
			body.put("score", user.optInt("score"));
			body.put("addScore", add);
			return BackendServer.ok(body);
		});
		
		// GetActiveListAction (366): the activities
		server.cmd("getActiveList", (Request r) -> {
			JSONObject body = new JSONObject();
			body.put("activeList", data.object("home").optJSONArray("actives"));
			return BackendServer.ok(body);
		});
		
		// each activity's picture (IMGSRC, one colour) and a web activity's page (WEBURL?phone=&model=)
		JSONArray actives = data.object("home").optJSONArray("actives");
		for (int i = 0; actives != null && i < actives.length(); i++)
		{
			final JSONObject act = actives.optJSONObject(i);
			server.path(URI.create(act.optString("IMGSRC")).getPath(), (Request r) -> StoreCmds.png(240, 100, act.getInt("ID")));
			if (act.has("WEBURL"))
			{
				server.path(URI.create(act.optString("WEBURL")).getPath(), (Request r) -> Response.page(act.getString("TITLE"),
						"<p>" + act.optString("CONTEXT") + "</p><p>参与号码：" + r.params.getOrDefault("phone", "") + "（" + r.params.getOrDefault("model", "") + "）</p>"));
			}
		}
		
		// QueryOnlineExpertNumAction (-4071): experts online and the users helped
		server.cmd("queryOnlineExpertNum", (Request r) -> {
			JSONObject experts = data.object("home").getJSONObject("experts");
			JSONObject body = new JSONObject();
			body.put("OLEXPERT", experts.optInt("online"));
			body.put("HELPNUM", String.valueOf(experts.optInt("help") + data.array("feedbacks").length()));
			return BackendServer.ok(body);
		});
		
		// QueryIsShowHandler: whether the home screen shows the rate and help rows
		server.cmd("appCoachIsShow", (Request r) -> {
			JSONObject body = new JSONObject();
			body.put("isShow", data.object("home").getJSONObject("coach").optInt("isShow"));
			return BackendServer.ok(body);
		});
		
		// QueryHCodeAction (362): the area code of the user's number
		server.cmd("queryHCode", (Request r) -> {
			JSONObject user = data.find("users", "phone", r.str("userPhone"));
			if (user == null || !user.has("hcode"))
			{
				return BackendServer.fail(201, "unknown number");
			}
			JSONObject body = new JSONObject();
			body.put("hCode", user.getInt("hcode"));
			return BackendServer.ok(body);
		});
		
		// QuerySplashHttpAction (301): the splash advert, if any
		server.cmd("querySplash", (Request r) -> {
			JSONObject splash = data.object("home").getJSONObject("splash");
			JSONObject body = new JSONObject();
			body.put("ISSPLASH", splash.optInt("isSplash"));
			body.put("ENDDATE", splash.optString("endDate"));
			body.put("IMGURL", splash.optString("imgUrl"));
			return BackendServer.ok(body);
		});
		String splashImg = data.object("home").optJSONObject("splash").optString("imgUrl");
		if (splashImg.length() > 0)
		{
			server.path(URI.create(splashImg).getPath(), (Request r) -> StoreCmds.png(320, 480, 7));
		}
		
		// the new version's APK at the address that versionCheckUpdate gives (Range as for the store's APKs)
		JSONObject latest = data.object("versions").optJSONObject("latest");
		if (latest != null)
		{
			final byte[] apk = StoreCmds.apkBytes(latest.optString("version").replaceAll("\\D", ""), 200 * 1024);
			server.path(URI.create(latest.optString("url")).getPath(), (Request r) -> StoreCmds.apk(r, apk));
		}
		
		// UserAliveAction (371), SendCrashHttpAction (333), PostStatisticsHttpAction (300): recorded
		for (String cmd : new String[] {"postUserAlive", "postCrashLog", "postStatistics"})
		{
			server.cmd(cmd, (Request r) -> {
				JSONObject entry = new JSONObject();
				entry.put("cmd", r.cmd);
				entry.put("phone", r.str("userPhone"));
				data.array("reports").put(entry);
				return BackendServer.ok(null);
			});
		}
	}
}
