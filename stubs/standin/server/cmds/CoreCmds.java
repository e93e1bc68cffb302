package standin.server.cmds;

import org.json.JSONObject;

import standin.server.BackendServer;
import standin.server.BackendServer.Request;
import standin.server.Data;

/**
 * Stand-in back end: the Cmds of the service's own actions (common.logic.external), computed
 * from the request and stubs/standin/data.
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
