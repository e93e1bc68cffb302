package standin.server.cmds;

import org.json.JSONObject;

import standin.server.BackendServer;
import standin.server.Data;

import java.security.MessageDigest;
import java.security.SecureRandom;

/**
 * Stand-in back end: the Cmds and paths of the Login area (see BackendServer).
 * sendSMSCode: "sends" the phone its code (printed): the one that smscodes.json lists for the phone, else a
 * new random 6-digit one kept there; answers checkcode = MD5(MD5(code + phone)), the form the login screen checks.
 * userLogin: the user of users.json with that phone (an unknown one is created) as the login handler reads it.
 * queryProfile: that user's nickname, sex, age and weibo. addNewPhone: records the push ids of the phone.
 */
public class LoginCmds
{
	private static final SecureRandom RANDOM = new SecureRandom();
	
	public static void register(final BackendServer server)
	{
		final Data data = server.data;
		
		server.cmd("sendSMSCode", new BackendServer.Cmd()
		{
			@Override
			public JSONObject handle(BackendServer.Request request) throws Exception
			{
				String phone = request.str("userPhone");
				if (!phone.matches("1\\d{10}"))
				{
					return BackendServer.fail(201, "bad phone " + phone);
				}
				String code;
				synchronized (data)
				{
					// a phone listed in smscodes.json always gets its code there (so a run can type it); others a random one
					code = data.object("smscodes").optString(phone, "");
					if (code.length() == 0)
					{
						code = String.format("%06d", RANDOM.nextInt(1000000));
						data.object("smscodes").put(phone, code);
					}
				}
				System.out.println("[stand-in] SMS to " + phone + ": code " + code);
				JSONObject body = new JSONObject();
				body.put("checkcode", md5(md5(code + phone)));
				return BackendServer.ok(body);
			}
		});
		
		server.cmd("userLogin", new BackendServer.Cmd()
		{
			@Override
			public JSONObject handle(BackendServer.Request request) throws Exception
			{
				String account = request.str("userPhone");
				if (account.length() == 0)
				{
					return BackendServer.fail(201, "no userPhone");
				}
				JSONObject user = data.user(account);
				synchronized (data)
				{
					user.put("userType", request.body.optInt("userType"));
					if (request.body.has("screen_name") && !user.has("nickname"))
					{
						user.put("nickname", request.str("screen_name"));
						user.put("photo", request.str("profile_image_url"));
						user.put("sex", request.body.optInt("gender"));
					}
					user.put("logins", user.optInt("logins") + 1);
				}
				return BackendServer.ok(profile(user, true));
			}
		});
		
		server.cmd("queryProfile", new BackendServer.Cmd()
		{
			@Override
			public JSONObject handle(BackendServer.Request request) throws Exception
			{
				String account = request.str("userPhone");
				JSONObject user = data.find("users", "phone", account);
				if (user == null)
				{
					return BackendServer.fail(201, "no user " + account);
				}
				return BackendServer.ok(profile(user, false));
			}
		});
		
		server.cmd("addNewPhone", new BackendServer.Cmd()
		{
			@Override
			public JSONObject handle(BackendServer.Request request) throws Exception
			{
				JSONObject user = data.user(request.str("phone"));
				synchronized (data)
				{
					user.put("pushUserId", request.str("userId"));
					user.put("pushChannelId", request.str("channelId"));
				}
				return BackendServer.ok(null);
			}
		});
	}
	
	/** the user as userLogin / queryProfile answer it */
	static JSONObject profile(JSONObject user, boolean login) throws Exception
	{
		JSONObject body = new JSONObject();
		if (login)
		{
			body.put("USERPHONE", user.optString("phone"));
			String phone = user.optString("phone");
			body.put("PHONE", phone.matches("1\\d{10}") ? phone : "");
			body.put("PHOTO", user.optString("photo"));
		}
		body.put("NICK", user.optString("nickname"));
		body.put("GENDER", user.optInt("sex"));
		body.put("AGE", user.optInt("age"));
		body.put("WEIBO", user.optString("weibo"));
		return body;
	}
	
	static String md5(String text) throws Exception
	{
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
		StringBuilder hex = new StringBuilder();
		for (byte b : digest)
		{
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}
