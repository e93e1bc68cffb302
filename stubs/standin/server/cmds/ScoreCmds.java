package standin.server.cmds;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.server.BackendServer;
import standin.server.BackendServer.Request;
import standin.server.BackendServer.Response;
import standin.server.Data;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * Stand-in back end: the Cmds and pages of the Score area (Ku score, shake, activities, the wanku pages;
 * the share ads, score.json's icons; see BackendServer), computed from the request, stubs/standin/data/score.json, store.json,
 * traffic.json and users.json.
 */
public class ScoreCmds
{
	private static final Random random = new Random();
	
	public static void register(final BackendServer server)
	{
		final Data data = server.data;
		
		// GetKuScoreAction: scores the posted installed apps against the store's apps, per top category
		server.cmd("getKuScore", (Request r) -> {
			Set<String> installed = new HashSet<String>();
			JSONArray posted = new JSONArray(r.str("appList").isEmpty() ? "[]" : r.str("appList"));
			for (int i = 0; i < posted.length(); i++) {
				installed.add(posted.getString(i));
			}
			JSONObject store = data.object("store");
			JSONArray categories = store.getJSONArray("categories");
			JSONArray apps = store.getJSONArray("apps");
			JSONArray appScore = new JSONArray();
			int mine = 0, all = 0;
			for (int c = 0; c < categories.length(); c++) {
				JSONObject top = categories.getJSONObject(c);
				Set<Integer> subs = new HashSet<Integer>();
				JSONArray subTypes = top.optJSONArray("subAppType");
				for (int s = 0; subTypes != null && s < subTypes.length(); s++) {
					subs.add(subTypes.getJSONObject(s).getInt("monid"));
				}
				int categoryScore = 0, allScore = 0, count = 0;
				for (int i = 0; i < apps.length(); i++) {
					JSONObject app = apps.getJSONObject(i);
					if (!subs.contains(app.optInt("sub"))) {
						continue;
					}
					int score = app.optInt("score");
					allScore += score;
					if (installed.contains(app.optString("package"))) {
						categoryScore += score;
						count++;
					}
				}
				JSONObject o = new JSONObject();
				o.put("categoryName", top.getString("moname"));
				o.put("categoryScore", categoryScore);
				o.put("allScore", allScore);
				o.put("appCount", count);
				// 1: half or more of the category's score, 2: some, 3: none
				o.put("level", allScore > 0 && categoryScore * 2 >= allScore ? 1 : categoryScore > 0 ? 2 : 3);
				appScore.put(o);
				mine += categoryScore;
				all += allScore;
			}
			int kuScore = all == 0 ? 0 : mine * 100 / all;
			JSONObject result = new JSONObject();
			synchronized (data) {
				data.user(r.str("userPhone")).put("kuScore", kuScore);
				rank(data, kuScore, result);
			}
			result.put("kuScore", kuScore);
			result.put("appScore", appScore);
			return BackendServer.ok(result.toString());
		});
		
		// QueryKuOnlineCountAction (360): how many took the test; the user's place (kuOrder) and the share beaten (kuSort, %); Lastdate: the day counted
		server.cmd("getKuOnlineCount", (Request r) -> {
			JSONObject body = new JSONObject().put("Lastdate", today());
			synchronized (data) {
				JSONObject me = data.user(r.str("userPhone"));
				if (r.body.optInt("kuScore", -1) >= 0) {
					me.put("kuScore", r.body.optInt("kuScore"));
				}
				rank(data, me.optInt("kuScore"), body);
			}
			return BackendServer.ok(body);
		});
		
		// GetShakeUserCountHandler: the users who shook today
		server.cmd("getShakeUserCount", (Request r) -> {
			int count = 0;
			synchronized (data) {
				JSONArray users = data.array("users");
				for (int i = 0; i < users.length(); i++) {
					if (today().equals(users.getJSONObject(i).optString("shakeDate"))) {
						count++;
					}
				}
			}
			JSONObject body = new JSONObject();
			body.put("userCount", String.valueOf(count));
			return BackendServer.ok(body);
		});
		
		// DoOneShakeHandler: three things found, from score.json's items and the store's apps; 101 past the daily limit
		server.cmd("doOneShake", (Request r) -> {
			JSONObject score = data.object("score");
			synchronized (data) {
				JSONObject user = data.user(r.str("userPhone"));
				int shakes = today().equals(user.optString("shakeDate")) ? user.optInt("shakes") : 0;
				if (shakes >= score.optInt("shakeLimit", 20)) {
					return BackendServer.fail(101, "shaken enough today");
				}
				user.put("shakeDate", today());
				user.put("shakes", shakes + 1);
			}
			List<JSONObject> pool = new ArrayList<JSONObject>();
			JSONArray items = score.getJSONArray("shakeItems");
			for (int i = 0; i < items.length(); i++) {
				pool.add(items.getJSONObject(i));
			}
			JSONArray apps = data.object("store").getJSONArray("apps");
			for (int i = 0; i < apps.length(); i++) {
				JSONObject app = apps.getJSONObject(i);
				JSONObject o = new JSONObject();
				o.put("name", app.getString("name"));
				o.put("icon", "http://203.0.113.10:8080/store/icon/app" + app.getString("id") + ".png");
				o.put("webUrl", "http://203.0.113.10:8080/store/download/app" + app.getString("id") + ".apk");
				o.put("appId", app.getInt("id"));
				o.put("type", 2);
				pool.add(o);
			}
			Collections.shuffle(pool, random);
			JSONArray found = new JSONArray();
			for (int i = 0; i < 3 && i < pool.size(); i++) {
				found.put(pool.get(i));
			}
			return BackendServer.ok(found.toString());
		});
		
		// PostUserEnterActAction (369): counts the user's entry into an activity once
		server.cmd("postUserEnterAct", (Request r) -> {
			String actId = r.str("ACTID");
			if (actId.isEmpty()) {
				return BackendServer.fail(201, "no ACTID");
			}
			synchronized (data) {
				JSONObject user = data.user(r.str("userPhone"));
				JSONArray entered = user.optJSONArray("enteredActs");
				if (entered == null) {
					entered = new JSONArray();
					user.put("enteredActs", entered);
				}
				for (int i = 0; i < entered.length(); i++) {
					if (actId.equals(entered.getString(i))) {
						return BackendServer.ok(null);
					}
				}
				entered.put(actId);
			}
			return BackendServer.ok(null);
		});
		
		// PostTaskShareHandler: a share done from the Ku zone, kept with its platform
		server.cmd("postTaskShare", (Request r) -> {
			JSONObject share = new JSONObject();
			share.put("phone", r.str("userPhone"));
			share.put("platform", r.str("objPlatform"));
			data.array("taskShares").put(share);
			return BackendServer.ok(null);
		});
		
		// the share ads (ShareTaskHandler, CommitShareAdHandler, QueryShareProfitHandler): plain JSON {cmd, userId, body} posted to one path
		server.path("/wankuad/service/start", (Request r) -> {
			JSONObject req = new JSONObject(new String(r.data, "UTF-8"));
			JSONObject body = req.optJSONObject("body") == null ? new JSONObject() : req.getJSONObject("body");
			String userId = req.optString("userId");
			JSONArray ads = data.object("score").getJSONArray("ads");
			JSONObject reply = new JSONObject();
			synchronized (data) {
				JSONObject user = data.user(userId);
				JSONObject shared = user.optJSONObject("adShares");
				if (shared == null) {
					shared = new JSONObject();
					user.put("adShares", shared);
				}
				String cmd = req.optString("cmd");
				if ("queryAdList".equals(cmd)) {
					// the ads of the tag asked for ("" all), from start, size at most
					String tag = body.optString("tag");
					JSONArray list = new JSONArray();
					int start = body.optInt("start"), size = body.optInt("size", 12);
					for (int i = 0, n = 0; i < ads.length(); i++) {
						JSONObject ad = ads.getJSONObject(i);
						if (!tag.isEmpty() && !tag.equals(ad.optString("tag"))) {
							continue;
						}
						if (n++ < start || list.length() >= size) {
							continue;
						}
						JSONObject o = new JSONObject(ad.toString());
						int times = shared.optInt(String.valueOf(ad.getInt("adId")));
						o.put("totalShareCount", totalShares(data, ad.getInt("adId")));
						o.put("totalScore", ad.getInt("maxShareScore") + ad.getInt("maxBrowseScore"));
						o.put("isFinish", times * ad.getInt("shareScore") >= ad.getInt("maxShareScore") ? "y" : "n");
						list.put(o);
					}
					reply.put("code", 100);
					reply.put("body", new JSONObject().put("ads", list));
				} else if ("shareAd".equals(cmd) || "qryUserAdProfit".equals(cmd)) {
					JSONObject ad = null;
					for (int i = 0; i < ads.length(); i++) {
						if (ads.getJSONObject(i).getInt("adId") == body.optInt("adId")) {
							ad = ads.getJSONObject(i);
						}
					}
					if (ad == null) {
						return Response.json(new JSONObject().put("code", 102));
					}
					String key = String.valueOf(ad.getInt("adId"));
					int times = shared.optInt(key);
					if ("shareAd".equals(cmd)) {
						// a share earns its score until the ad's share maximum is reached (101)
						if ((times + 1) * ad.getInt("shareScore") > ad.getInt("maxShareScore")) {
							reply.put("code", 101);
						} else {
							shared.put(key, times + 1);
							user.put("score", user.optInt("score") + ad.getInt("shareScore"));
							reply.put("code", 100);
							reply.put("body", new JSONObject().put("score", ad.getInt("shareScore")));
						}
					} else {
						JSONObject profit = new JSONObject();
						profit.put("shareCount", String.valueOf(times));
						profit.put("currentShareScore", String.valueOf(times * ad.getInt("shareScore")));
						profit.put("browseCount", "0");
						profit.put("currentBrowseScore", "0");
						reply.put("code", 100);
						reply.put("body", profit);
					}
				} else {
					reply.put("code", 103);
				}
			}
			return Response.json(reply);
		});
		
		// each share ad's page
		JSONArray adList = data.object("score").optJSONArray("ads");
		for (int i = 0; adList != null && i < adList.length(); i++) {
			final JSONObject ad = adList.optJSONObject(i);
			server.path(java.net.URI.create(ad.optString("htmlUrl")).getPath(), (Request r) -> Response.text("text/html; charset=utf-8",
					"<html><head><meta charset='utf-8'><title>" + ad.getString("adName") + "</title></head><body><h3>"
							+ ad.getString("adName") + "</h3><p>" + ad.getString("shareContent") + "</p></body></html>", "UTF-8"));
		}
		
		// the icons that score.json names (shake finds, share ads): one-colour pictures as the store's icons
		for (String list : new String[] { "shakeItems", "ads" }) {
			JSONArray items = data.object("score").optJSONArray(list);
			for (int i = 0; items != null && i < items.length(); i++) {
				String icon = java.net.URI.create(items.optJSONObject(i).optString("icon")).getPath();
				server.path(icon, (Request r) -> StoreCmds.png(48, 48, Integer.parseInt(icon.replaceAll("\\D", ""))));
			}
		}
		
		// the traffic store (flowstore.htm?type=&phone=&rf=): the user's flow left and the flow packages of traffic.json
		server.path("/wanku/flowstore.htm", (Request r) -> {
			StringBuilder html = new StringBuilder("<p>" + r.params.getOrDefault("phone", "") + " 剩余流量：" + r.params.getOrDefault("rf", "0") + "M</p>");
			JSONArray packs = data.object("traffic").getJSONArray("packs");
			for (int i = 0; i < packs.length(); i++) {
				JSONArray list = packs.getJSONObject(i).getJSONArray("list");
				for (int j = 0; j < list.length(); j++) {
					html.append("<p>" + list.getJSONObject(j).getString("name") + " " + list.getJSONObject(j).get("sprice") + "元</p>");
				}
			}
			return Response.page("流量商城", html.toString());
		});
		
		// the wanku pages (points, Ku zone, presents): each shows the user's score and hands it to the app's wanku bridge
		for (final String page : new String[] { "/wanku/exchangegood.htm", "/wanku/eden.htm", "/wanku/yaoyao2.htm" }) {
			server.path(page, (Request r) -> {
				String phone = r.param("phone") == null ? "" : r.param("phone");
				int userScore = data.user(phone).optInt("score");
				String title = page.contains("exchange") ? "积分兑换" : page.contains("eden") ? "酷地带" : "我的奖品";
				String html = "<html><head><meta charset='utf-8'><title>" + title + "</title></head><body>"
						+ "<h3>" + title + "</h3><p>" + phone + " 的积分：<b id='score'>" + userScore + "</b></p>"
						+ "<script>if(window.wanku){wanku.updateUserScore(" + userScore + ");"
						+ "if(wanku.setTitle){wanku.setTitle('" + title + "');}}</script></body></html>";
				return Response.text("text/html; charset=utf-8", html, "UTF-8");
			});
		}
	}
	
	/** kuOrder: the place among the users tested; kuSort: the share of the others scoring lower, in % */
	private static void rank(Data data, int kuScore, JSONObject into) throws Exception
	{
		JSONArray users = data.array("users");
		int count = 0, higher = 0, lower = 0;
		for (int i = 0; i < users.length(); i++) {
			JSONObject u = users.getJSONObject(i);
			if (!u.has("kuScore")) {
				continue;
			}
			count++;
			if (u.getInt("kuScore") > kuScore) {
				higher++;
			} else if (u.getInt("kuScore") < kuScore) {
				lower++;
			}
		}
		into.put("onlineCount", count);
		into.put("kuOrder", higher + 1);
		into.put("kuSort", count > 1 ? lower * 100 / (count - 1) : 100);
	}
	
	/** the shares of one ad by all users */
	private static int totalShares(Data data, int adId) throws Exception
	{
		int total = 0;
		JSONArray users = data.array("users");
		for (int i = 0; i < users.length(); i++) {
			JSONObject shared = users.getJSONObject(i).optJSONObject("adShares");
			total += shared == null ? 0 : shared.optInt(String.valueOf(adId));
		}
		return total;
	}
	
	private static String today()
	{
		return LocalDate.now().toString();
	}
}
