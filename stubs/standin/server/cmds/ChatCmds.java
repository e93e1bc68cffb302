package standin.server.cmds;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.server.BackendServer;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in back end: the Chat area (see BackendServer), also standing in for the HTTP push server.
 * POST /push/msg: a text message (form phone, msg, type) or a multipart upload (fields phone, type; file part
 * "file") from the app's online-help chat; the reply is {result:1, time}, result 0 when phone or content is missing.
 * Each message received is kept in {@link #received}, and the service desk answers it: a text reply
 * ("已收到：" + the text, or the file's name and size) is queued as a push to the phone's push channel (recorded by
 * addNewPhone, see LoginCmds), in the push form that the app's receiver reads ({type:1, content, time}).
 * GET /push/poll?channel=: the pushes queued for that channel, as [{message}], taken off the queue.
 */
public class ChatCmds
{
	/** every chat message received: {phone, type, msg | file, size} */
	public static final List<JSONObject> received = Collections.synchronizedList(new ArrayList<JSONObject>());
	
	/** pushes waiting per phone */
	private static final Map<String, List<String>> outbox = new HashMap<String, List<String>>();
	
	public static void register(final BackendServer server)
	{
		server.path("/push/msg", (BackendServer.Request r) -> {
			JSONObject in = new JSONObject();
			String reply;
			if (r.contentType != null && r.contentType.startsWith("multipart/form-data"))
			{
				Map<String, Object> parts = multipart(r);
				in.put("phone", parts.get("phone"));
				in.put("type", parts.get("type"));
				byte[] file = (byte[]) parts.get("file");
				in.put("file", parts.get("file.name"));
				in.put("size", file == null ? 0 : file.length);
				reply = file == null || file.length == 0 ? null : "已收到文件 " + parts.get("file.name") + "（" + file.length + " 字节）";
			}
			else
			{
				in.put("phone", r.param("phone"));
				in.put("type", r.param("type"));
				in.put("msg", r.param("msg"));
				String msg = r.param("msg");
				reply = msg == null || msg.isEmpty() ? null : "已收到：" + msg;
			}
			String phone = in.optString("phone", "");
			JSONObject answer = new JSONObject();
			long now = System.currentTimeMillis();
			answer.put("time", now);
			if (phone.isEmpty() || reply == null)
			{
				answer.put("result", 0);
				return BackendServer.Response.json(answer);
			}
			received.add(in);
			JSONObject push = new JSONObject();
			push.put("type", 1);
			push.put("content", reply);
			push.put("time", now);
			push(phone, push.toString());
			answer.put("result", 1);
			return BackendServer.Response.json(answer);
		});
		
		server.path("/push/poll", (BackendServer.Request r) -> {
			JSONArray messages = new JSONArray();
			String channel = r.param("channel");
			JSONObject user = channel == null ? null : server.data.find("users", "pushChannelId", channel);
			if (user != null)
			{
				List<String> queued;
				synchronized (outbox)
				{
					queued = outbox.remove(user.optString("phone"));
				}
				if (queued != null)
				{
					for (String m : queued)
					{
						messages.put(new JSONObject().put("message", m));
					}
				}
			}
			return BackendServer.Response.json(messages);
		});
	}
	
	/** queues a push (the JSON text the receiver gets) for the phone */
	public static void push(String phone, String message)
	{
		synchronized (outbox)
		{
			List<String> list = outbox.get(phone);
			if (list == null)
			{
				list = new ArrayList<String>();
				outbox.put(phone, list);
			}
			list.add(message);
		}
	}
	
	/** form fields as Strings, the file part as bytes under its field name and its file name under "field.name" */
	static Map<String, Object> multipart(BackendServer.Request r) throws Exception
	{
		Map<String, Object> parts = new HashMap<String, Object>();
		int b = r.contentType.indexOf("boundary=");
		String boundary = "--" + r.contentType.substring(b + 9).replace("\"", "").trim();
		String body = new String(r.data, StandardCharsets.ISO_8859_1);
		for (String part : body.split(java.util.regex.Pattern.quote(boundary)))
		{
			int split = part.indexOf("\r\n\r\n");
			if (split < 0)
			{
				continue;
			}
			String head = part.substring(0, split);
			String value = part.substring(split + 4);
			if (value.endsWith("\r\n"))
			{
				value = value.substring(0, value.length() - 2);
			}
			java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
			if (!name.find())
			{
				continue;
			}
			java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
			if (file.find())
			{
				parts.put(name.group(1), value.getBytes(StandardCharsets.ISO_8859_1));
				parts.put(name.group(1) + ".name", new String(file.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
			else
			{
				parts.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
		return parts;
	}
}
