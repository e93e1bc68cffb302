package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.File;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * The stand-in back end's data: every stubs/standin/data/NAME.json (one file per area: apps,
 * plans, wallpapers, users...) loaded as get("NAME"), a JSONObject or JSONArray that the handlers
 * read and change in memory (a server started again starts from the files).
 * The folder is the system property lenjoy.data, else stubs/standin/data found from the working
 * directory (the project root for mvn test and the start tool) or from the compiled classes up.
 */
public class Data
{
	public static final String DIR_PROPERTY = "lenjoy.data";
	
	private final Map<String, Object> values = new HashMap<String, Object>();
	
	public final File dir;
	
	public Data(File dir)
	{
		this.dir = dir;
		File[] files = dir.listFiles();
		if (files == null)
		{
			throw new IllegalStateException("no stand-in data in " + dir);
		}
		for (File f : files)
		{
			String name = f.getName();
			if (name.endsWith(".json"))
			{
				try
				{
					String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
					values.put(name.substring(0, name.length() - 5), new JSONTokener(text).nextValue());
				}
				catch (Exception e)
				{
					throw new IllegalStateException("bad stand-in data " + f, e);
				}
			}
		}
	}
	
	public static Data load()
	{
		return new Data(findDir());
	}
	
	public static File findDir()
	{
		String prop = System.getProperty(DIR_PROPERTY);
		if (prop != null && prop.length() > 0)
		{
			return new File(prop);
		}
		File found = findUp(new File(System.getProperty("user.dir")).getAbsoluteFile());
		if (found == null)
		{
			try
			{
				File classes = new File(Data.class.getProtectionDomain().getCodeSource().getLocation().toURI());
				found = findUp(classes.getAbsoluteFile());
			}
			catch (URISyntaxException | RuntimeException e)
			{
				found = null;
			}
		}
		if (found == null)
		{
			throw new IllegalStateException("stubs/standin/data not found; set -D" + DIR_PROPERTY);
		}
		return found;
	}
	
	private static File findUp(File from)
	{
		for (File d = from; d != null; d = d.getParentFile())
		{
			File candidate = new File(d, "stubs/standin/data");
			if (candidate.isDirectory())
			{
				return candidate;
			}
		}
		return null;
	}
	
	public synchronized Object get(String name)
	{
		return values.get(name);
	}
	
	public synchronized JSONObject object(String name)
	{
		Object v = values.get(name);
		if (v == null)
		{
			v = new JSONObject();
			values.put(name, v);
		}
		return (JSONObject) v;
	}
	
	public synchronized JSONArray array(String name)
	{
		Object v = values.get(name);
		if (v == null)
		{
			v = new JSONArray();
			values.put(name, v);
		}
		return (JSONArray) v;
	}
	
	/** the user of that phone from users.json; an unknown phone gets a new user with no score */
	public synchronized JSONObject user(String phone) throws Exception
	{
		JSONArray users = array("users");
		for (int i = 0; i < users.length(); i++)
		{
			JSONObject u = users.getJSONObject(i);
			if (u.optString("phone").equals(phone))
			{
				return u;
			}
		}
		JSONObject u = new JSONObject();
		u.put("phone", phone);
		u.put("score", 0);
		users.put(u);
		return u;
	}
	
	/** the first element of an array whose field equals value, or null */
	public synchronized JSONObject find(String name, String field, String value) throws Exception
	{
		JSONArray list = array(name);
		for (int i = 0; i < list.length(); i++)
		{
			JSONObject o = list.getJSONObject(i);
			if (o.optString(field).equals(value))
			{
				return o;
			}
		}
		return null;
	}
}
