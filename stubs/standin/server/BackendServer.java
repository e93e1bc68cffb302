package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import standin.server.cmds.ChatCmds;
import standin.server.cmds.CoreCmds;
import standin.server.cmds.HomeCmds;
import standin.server.cmds.LoginCmds;
import standin.server.cmds.PlugCmds;
import standin.server.cmds.ScoreCmds;
import standin.server.cmds.StoreCmds;
import standin.server.cmds.TrafficCmds;
import standin.server.cmds.WallpaperCmds;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's HTTP back end (the client_api.htm / index.php interfaces and the other
 * paths the app calls). Plain Java on loopback. A POST carrying the envelope (form fields Token,
 * SecurityCode, Package={Cmd,Time,Body}) goes to the handler registered for its Cmd; every other
 * request goes to the handler registered for the longest matching path suffix. Handlers compute
 * their answers from the request and the data in stubs/standin/data (see {@link Data}).
 * Each area registers its handlers in its own file of standin.server.cmds.
 */
public class BackendServer
{
	/** Handler of one envelope Cmd: returns the whole reply ({Retcode, Body, ...}). */
	public interface Cmd
	{
		JSONObject handle(Request request) throws Exception;
	}
	
	/** Handler of a plain path (GET, downloads, non-envelope posts). */
	public interface Path
	{
		Response handle(Request request) throws Exception;
	}
	
	/** One request as the server received it. */
	public static class Request
	{
		public String method;
		public String path;
		/** query and form fields */
		public Map<String, String> params = new LinkedHashMap<String, String>();
		public byte[] data = new byte[0];
		public String contentType;
		public com.sun.net.httpserver.Headers headers;
		/** from the envelope: Cmd, Time, Body (null when the request has no envelope) */
		public String cmd;
		public String time;
		public JSONObject body;
		
		public String param(String name)
		{
			return params.get(name);
		}
		
		/** a field of the envelope's Body, "" when missing */
		public String str(String name)
		{
			return body == null ? "" : body.optString(name, "");
		}
	}
	
	public static class Response
	{
		public int status = 200;
		public String contentType = "application/json; charset=utf-8";
		public byte[] data;
		
		public Response(int status, String contentType, byte[] data)
		{
			this.status = status;
			this.contentType = contentType;
			this.data = data;
		}
		
		public static Response text(String contentType, String text, String charset)
		{
			return new Response(200, contentType, text.getBytes(Charset.forName(charset)));
		}
		
		public static Response json(Object json)
		{
			return text("application/json; charset=utf-8", json.toString(), "UTF-8");
		}
		
		/** a plain HTML page: the title as its heading, then the given HTML */
		public static Response page(String title, String html)
		{
			return text("text/html; charset=utf-8", "<html><head><meta charset='utf-8'><title>" + title + "</title></head><body><h3>"
					+ title + "</h3>" + html + "</body></html>", "UTF-8");
		}
		
		public static Response notFound()
		{
			return new Response(404, "text/plain", "not found".getBytes(Charset.forName("UTF-8")));
		}
	}
	
	public final Data data;
	
	private final Map<String, Cmd> cmds = new ConcurrentHashMap<String, Cmd>();
	
	private final Map<String, Path> paths = new ConcurrentHashMap<String, Path>();
	
	/** every request received, in order: "Cmd" for envelopes, "METHOD path" otherwise */
	public final List<String> log = Collections.synchronizedList(new ArrayList<String>());
	
	private HttpServer server;
	
	public BackendServer()
	{
		this(Data.load());
	}
	
	public BackendServer(Data data)
	{
		this.data = data;
		CoreCmds.register(this);
		LoginCmds.register(this);
		HomeCmds.register(this);
		StoreCmds.register(this);
		TrafficCmds.register(this);
		ScoreCmds.register(this);
		WallpaperCmds.register(this);
		ChatCmds.register(this);
		PlugCmds.register(this);
	}
	
	public void cmd(String name, Cmd handler)
	{
		cmds.put(name, handler);
	}
	
	/** @param suffix matched against the end of the request path, e.g. "/android_control.php" */
	public void path(String suffix, Path handler)
	{
		paths.put(suffix, handler);
	}
	
	/** Starts on loopback; port 0 takes a free port. @return the port */
	public int start(int port) throws IOException
	{
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new HttpHandler()
		{
			@Override
			public void handle(HttpExchange exchange) throws IOException
			{
				serve(exchange);
			}
		});
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		return server.getAddress().getPort();
	}
	
	/** the value for the lenjoy.server setting */
	public String url()
	{
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}
	
	public void stop()
	{
		if (server != null)
		{
			server.stop(0);
			server = null;
		}
	}
	
	/** {Retcode:100, Body:body} */
	public static JSONObject ok(Object body) throws Exception
	{
		JSONObject reply = new JSONObject();
		reply.put("Retcode", 100);
		reply.put("Body", body == null ? new JSONObject() : body);
		return reply;
	}
	
	/** {Retcode:code, Body:{}, Msg:msg} */
	public static JSONObject fail(int code, String msg) throws Exception
	{
		JSONObject reply = new JSONObject();
		reply.put("Retcode", code);
		reply.put("Body", new JSONObject());
		reply.put("Msg", msg);
		return reply;
	}
	
	private void serve(HttpExchange exchange) throws IOException
	{
		Response response;
		try
		{
			Request request = read(exchange);
			response = dispatch(request);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			response = new Response(500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
		}
		exchange.getResponseHeaders().set("Content-Type", response.contentType);
		exchange.sendResponseHeaders(response.status, response.data.length == 0 ? -1 : response.data.length);
		OutputStream out = exchange.getResponseBody();
		out.write(response.data);
		out.close();
	}
	
	Response dispatch(Request request) throws Exception
	{
		String pkg = request.param("Package");
		if (pkg != null)
		{
			JSONObject envelope = new JSONObject(pkg);
			request.cmd = envelope.optString("Cmd");
			request.time = envelope.optString("Time");
			request.body = envelope.optJSONObject("Body");
			if (request.body == null)
			{
				request.body = new JSONObject();
			}
			log.add(request.cmd);
			Cmd handler = cmds.get(request.cmd);
			if (handler == null)
			{
				return Response.json(fail(404, "unknown Cmd " + request.cmd));
			}
			if (!"dev".equals(request.param("Token")) || request.param("SecurityCode") == null)
			{
				return Response.json(fail(403, "bad token"));
			}
			return Response.json(handler.handle(request));
		}
		log.add(request.method + " " + request.path);
		Path best = null;
		int bestLength = -1;
		for (Map.Entry<String, Path> entry : paths.entrySet())
		{
			if (request.path.endsWith(entry.getKey()) && entry.getKey().length() > bestLength)
			{
				best = entry.getValue();
				bestLength = entry.getKey().length();
			}
		}
		if (best == null)
		{
			return Response.notFound();
		}
		return best.handle(request);
	}
	
	private static Request read(HttpExchange exchange) throws IOException
	{
		Request request = new Request();
		request.method = exchange.getRequestMethod();
		request.path = exchange.getRequestURI().getRawPath();
		request.contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		request.headers = exchange.getRequestHeaders();
		String charset = charsetOf(request.contentType);
		parseForm(exchange.getRequestURI().getRawQuery(), charset, request.params);
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1)
		{
			out.write(buf, 0, n);
		}
		request.data = out.toByteArray();
		if (request.contentType != null && request.contentType.startsWith("application/x-www-form-urlencoded"))
		{
			parseForm(new String(request.data, "ISO-8859-1"), charset, request.params);
		}
		return request;
	}
	
	private static String charsetOf(String contentType)
	{
		if (contentType != null)
		{
			int i = contentType.toLowerCase().indexOf("charset=");
			if (i >= 0)
			{
				return contentType.substring(i + 8).trim();
			}
		}
		return "UTF-8";
	}
	
	private static void parseForm(String form, String charset, Map<String, String> into) throws IOException
	{
		if (form == null || form.length() == 0)
		{
			return;
		}
		for (String pair : form.split("&"))
		{
			if (pair.length() == 0)
			{
				continue;
			}
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(name, charset), URLDecoder.decode(value, charset));
		}
	}
}
