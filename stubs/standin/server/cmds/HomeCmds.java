package standin.server.cmds;

import org.json.JSONObject;

import standin.server.BackendServer;
import standin.server.BackendServer.Request;
import standin.server.Data;

import java.net.URI;
import java.time.LocalDate;

/**
 * Stand-in back end: the Cmds of the Home area (home screen, settings, sharing; see BackendServer),
 * computed from the request, stubs/standin/data/home.json and the users of users.json. What the
 * app posts (profiles, feedback, shares, sign-ins) is kept in memory and changes later answers.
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
		
		// AddUserScoreAction (315): type 0 is the daily sign-in, once a day, counting the days in a row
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
				add = data.object("home").optInt("appScore", 10);
				body.put("code", 100);
				body.put("msg", "获得酷币");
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
