package standin.ecp;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * 替身：ECP 分配/应用服务器(及其文件存储)。只在回环地址上监听。
 * 帧格式：int 标记 0x78F8BACD、byte 头长(3)、版本、属性、块数；每块 u16 长度、byte 命令(1=UTF-8 XML)、数据；
 * 块数为 0 是心跳。回答 allocs、login(未知帐号 404)、create_user、heartbeat、query_key、get_sms、
 * my_info、sendim(以 recvim 转给接收者，不在线时等其登录)、store(给出本机的上传地址)，
 * 应答由请求和用户数据文件(users.txt：帐号 密码 key 昵称 头像序号)算出。
 */
public class EcpStandIn {
	static final int STAMP = 0x78F8BACD;

	private final File dataFile;
	private final Map<String, String[]> users = new HashMap<String, String[]>();
	private final Map<String, String> smsCodes = new HashMap<String, String>();
	private final Map<String, Conn> online = new HashMap<String, Conn>();
	private final Map<String, List<String>> offline = new HashMap<String, List<String>>();
	private final Map<String, byte[]> stored = new HashMap<String, byte[]>();
	private final List<String> log = new ArrayList<String>();
	private ServerSocket server;
	private HttpServer http;
	private final Random random = new Random();

	public EcpStandIn(File dataFile) {
		this.dataFile = dataFile;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
		File data = new File(args.length > 1 ? args[1] : "stubs/standin/ecp/users.txt");
		EcpStandIn standIn = new EcpStandIn(data);
		standIn.start(port);
		System.out.println("ECP stand-in on 127.0.0.1:" + standIn.getPort());
	}

	/** 在 127.0.0.1:port(0 为任选)上开始服务 */
	public synchronized void start(int port) throws IOException {
		loadUsers();
		InetAddress loopback = InetAddress.getByName("127.0.0.1");
		server = new ServerSocket(port, 50, loopback);
		http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
		http.createContext("/store/", new StoreHandler());
		http.start();
		Thread accept = new Thread(new Runnable() {
			public void run() {
				acceptLoop();
			}
		}, "ecp-standin-accept");
		accept.setDaemon(true);
		accept.start();
	}

	public synchronized void stop() {
		try {
			if (server != null) {
				server.close();
			}
		} catch (IOException e) {
		}
		if (http != null) {
			http.stop(0);
		}
		synchronized (online) {
			for (Conn c : online.values()) {
				c.close();
			}
			online.clear();
		}
	}

	public int getPort() {
		return server.getLocalPort();
	}

	/** 已收到的请求与转发，如 "login 13300000001 ok" */
	public List<String> getLog() {
		synchronized (log) {
			return new ArrayList<String>(log);
		}
	}

	public boolean hasUser(String account) {
		synchronized (users) {
			return users.containsKey(account);
		}
	}

	private void log(String line) {
		synchronized (log) {
			log.add(line);
		}
		System.out.println("[ecp-standin] " + line);
	}

	private void loadUsers() throws IOException {
		if (dataFile == null || !dataFile.exists()) {
			return;
		}
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(dataFile), "UTF-8"));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.length() == 0 || line.startsWith("#")) {
					continue;
				}
				String[] f = line.split("\t");
				if (f.length >= 5) {
					users.put(f[0], new String[] { f[1], f[2], f[3], f[4] });
				}
			}
		} finally {
			reader.close();
		}
	}

	private void acceptLoop() {
		while (true) {
			final Socket socket;
			try {
				socket = server.accept();
			} catch (IOException e) {
				return;
			}
			Thread t = new Thread(new Runnable() {
				public void run() {
					serve(socket);
				}
			}, "ecp-standin-conn");
			t.setDaemon(true);
			t.start();
		}
	}

	private void serve(Socket socket) {
		Conn conn = null;
		try {
			conn = new Conn(socket);
			DataInputStream in = new DataInputStream(socket.getInputStream());
			while (true) {
				int stamp;
				try {
					stamp = in.readInt();
				} catch (IOException eof) {
					break;
				}
				if (stamp != STAMP) {
					log("bad stamp, closing");
					break;
				}
				int headLen = in.readUnsignedByte();
				byte[] head = new byte[headLen];
				in.readFully(head);
				int chunkCount = head.length >= 3 ? head[2] & 0xff : 0;
				if (chunkCount == 0) {
					log("heartbeat" + (conn.account == null ? "" : " " + conn.account));
					conn.sendHeartbeat();
					continue;
				}
				for (int i = 0; i < chunkCount; i++) {
					int len = in.readUnsignedShort();
					in.readUnsignedByte();
					byte[] data = new byte[len];
					in.readFully(data);
					handle(conn, new String(data, "UTF-8"));
				}
			}
		} catch (IOException e) {
			// 连接断开
		} finally {
			if (conn != null) {
				synchronized (online) {
					if (conn.account != null && online.get(conn.account) == conn) {
						online.remove(conn.account);
					}
				}
				conn.close();
			}
		}
	}

	private void handle(Conn conn, String xml) throws IOException {
		String cmd = attr(xml, "cmd");
		String id = attr(xml, "id");
		if ("allocs".equals(cmd)) {
			log("allocs");
			conn.reply(cmd, id, "<server ip=\"127.0.0.1\" port=\"" + getPort() + "\"/>");
		} else if ("heartbeat".equals(cmd)) {
			log("heartbeat " + conn.account);
			conn.reply(cmd, id, "");
		} else if ("login".equals(cmd)) {
			login(conn, cmd, id, xml);
		} else if ("create_user".equals(cmd)) {
			createUser(conn, cmd, id, xml);
		} else if ("get_sms".equals(cmd)) {
			String phone = tag(xml, "phone");
			String code = String.valueOf(100000 + random.nextInt(900000));
			synchronized (smsCodes) {
				smsCodes.put(phone, code);
			}
			log("get_sms " + phone + " code " + code);
			conn.reply(cmd, id, "");
		} else if ("query_key".equals(cmd)) {
			queryKey(conn, cmd, id, xml);
		} else if (conn.account == null) {
			log(cmd + " refused: not logged in");
			conn.fail(cmd, id, "401");
		} else if ("my_info".equals(cmd)) {
			String[] u = user(conn.account);
			log("my_info " + conn.account);
			conn.reply(cmd, id, "<user account=\"" + conn.account + "\" nickname=\"" + esc(u == null ? "" : u[2])
					+ "\" index=\"" + (u == null ? "0" : u[3]) + "\"/>");
		} else if ("sendim".equals(cmd)) {
			sendIm(conn, cmd, id, xml);
		} else if ("store".equals(cmd)) {
			String type = attr(xml, "type");
			String url = "http://127.0.0.1:" + http.getAddress().getPort() + "/store/" + type + "/";
			log("store " + type + " " + conn.account);
			conn.reply(cmd, id, "<url type=\"" + esc(type) + "\">" + esc(url) + "</url>");
		} else {
			log("unknown " + cmd);
			conn.fail(cmd, id, "400");
		}
	}

	private void login(Conn conn, String cmd, String id, String xml) throws IOException {
		String account = attr(xml, "account");
		String password = attr(xml, "password");
		String key = null;
		if (xml.contains("<key ")) {
			key = unesc(tag(xml, "key"));
			if (account == null) {
				account = attr(xml, "phone");
			}
		}
		account = unesc(account);
		String[] u = user(account);
		if (u == null) {
			log("login " + account + " 404");
			conn.fail(cmd, id, "404");
			return;
		}
		boolean ok = (password != null && u[0].equals(unesc(password))) || (key != null && u[1].equals(key));
		if (!ok) {
			log("login " + account + " 403");
			conn.fail(cmd, id, "403");
			return;
		}
		conn.account = account;
		List<String> queued;
		synchronized (online) {
			Conn old = online.put(account, conn);
			if (old != null && old != conn) {
				old.close();
			}
			queued = offline.remove(account);
		}
		log("login " + account + " ok");
		conn.reply(cmd, id, "");
		if (queued != null) {
			for (String event : queued) {
				conn.send(event);
			}
		}
	}

	private void createUser(Conn conn, String cmd, String id, String xml) throws IOException {
		String phone = attr(xml, "phone");
		String key = tag(xml, "key");
		String password = unesc(attr(xml, "passwd"));
		String realName = unesc(attr(xml, "realname"));
		synchronized (users) {
			if (phone == null || phone.length() == 0 || password == null || password.length() == 0) {
				log("create_user refused: no phone or password");
				conn.fail(cmd, id, "1190");
				return;
			}
			if (users.containsKey(phone)) {
				log("create_user " + phone + " exists");
				conn.fail(cmd, id, "486");
				return;
			}
			users.put(phone, new String[] { password, key == null ? "" : key, realName == null ? phone : realName, "0" });
		}
		log("create_user " + phone + " ok");
		conn.reply(cmd, id, "");
	}

	private void queryKey(Conn conn, String cmd, String id, String xml) throws IOException {
		String phone = tag(xml, "phone");
		String authCode = attr(xml, "auth_code");
		String code;
		synchronized (smsCodes) {
			code = smsCodes.get(phone);
		}
		if (code == null || !code.equals(authCode)) {
			log("query_key " + phone + " 40");
			conn.fail(cmd, id, "40");
			return;
		}
		String key;
		synchronized (users) {
			String[] u = users.get(phone);
			if (u != null && u[1].length() > 0) {
				key = u[1];
			} else {
				key = UUID.randomUUID().toString().replace("-", "");
				if (u != null) {
					u[1] = key;
				}
			}
		}
		log("query_key " + phone + " ok");
		conn.reply(cmd, id, "<key phone=\"" + esc(phone) + "\">" + key + "</key>");
	}

	private void sendIm(Conn conn, String cmd, String id, String xml) throws IOException {
		String receiver = attr(xml, "reciever");
		String content = attr(xml, "content");
		if (receiver == null || receiver.length() == 0 || content == null) {
			conn.fail(cmd, id, "400");
			return;
		}
		String event = "<event cmd=\"recvim\" id=\"" + UUID.randomUUID().toString().replace("-", "")
				+ "\"><im senderid=\"" + conn.account + "\" encode=\"base64\" type=\"im\" content=\"" + content
				+ "\"/></event>";
		Conn to;
		synchronized (online) {
			to = online.get(receiver);
			if (to == null) {
				List<String> queue = offline.get(receiver);
				if (queue == null) {
					queue = new ArrayList<String>();
					offline.put(receiver, queue);
				}
				queue.add(event);
			}
		}
		log("sendim " + conn.account + " -> " + receiver + (to == null ? " (queued)" : ""));
		conn.reply(cmd, id, "");
		if (to != null) {
			to.send(event);
			log("recvim " + receiver + " <- " + conn.account);
		}
	}

	private String[] user(String account) {
		synchronized (users) {
			return account == null ? null : users.get(account);
		}
	}

	/** 第一个名为 name 的属性(前面须为空白) */
	static String attr(String xml, String name) {
		String key = name + "=\"";
		int from = 0;
		while (true) {
			int i = xml.indexOf(key, from);
			if (i < 0) {
				return null;
			}
			if (i > 0 && Character.isWhitespace(xml.charAt(i - 1))) {
				int end = xml.indexOf('"', i + key.length());
				return end < 0 ? null : xml.substring(i + key.length(), end);
			}
			from = i + key.length();
		}
	}

	/** 第一个 name 元素的内容 */
	static String tag(String xml, String name) {
		int i = xml.indexOf("<" + name);
		if (i < 0) {
			return null;
		}
		int gt = xml.indexOf('>', i);
		int end = xml.indexOf("</" + name + ">", gt);
		return (gt < 0 || end < 0) ? null : xml.substring(gt + 1, end);
	}

	static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static String unesc(String s) {
		return s == null ? null : s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
	}

	/** 一条客户端连接 */
	final class Conn {
		final Socket socket;
		final DataOutputStream out;
		volatile String account;

		Conn(Socket socket) throws IOException {
			this.socket = socket;
			this.out = new DataOutputStream(socket.getOutputStream());
		}

		void reply(String cmd, String id, String body) throws IOException {
			send("<rsp cmd=\"" + cmd + "\" id=\"" + (id == null ? "" : id) + "\" result=\"ok\">" + body + "</rsp>");
		}

		void fail(String cmd, String id, String code) throws IOException {
			send("<rsp cmd=\"" + cmd + "\" id=\"" + (id == null ? "" : id) + "\" result=\"fail\"><code>" + code + "</code></rsp>");
		}

		synchronized void send(String xml) throws IOException {
			byte[] data = xml.getBytes("UTF-8");
			out.writeInt(STAMP);
			out.writeByte(3);
			out.writeByte(4);
			out.writeByte(0);
			out.writeByte(1);
			out.writeShort(data.length);
			out.writeByte(1);
			out.write(data);
			out.flush();
		}

		synchronized void sendHeartbeat() throws IOException {
			out.writeInt(STAMP);
			out.writeByte(3);
			out.writeByte(4);
			out.writeByte(0);
			out.writeByte(0);
			out.flush();
		}

		void close() {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	/** 上传的文件：POST 存下，GET 取回 */
	final class StoreHandler implements HttpHandler {
		public void handle(HttpExchange exchange) throws IOException {
			String path = exchange.getRequestURI().getPath();
			byte[] answer;
			int status = 200;
			if ("POST".equals(exchange.getRequestMethod())) {
				String name = path + UUID.randomUUID().toString().replace("-", "");
				InputStream in = exchange.getRequestBody();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) > 0) {
					body.write(buf, 0, n);
				}
				synchronized (stored) {
					stored.put(name, body.toByteArray());
				}
				log("upload " + name + " " + body.size() + " bytes");
				answer = ("http://127.0.0.1:" + http.getAddress().getPort() + name).getBytes("UTF-8");
			} else {
				synchronized (stored) {
					answer = stored.get(path);
				}
				if (answer == null) {
					status = 404;
					answer = new byte[0];
				}
			}
			exchange.sendResponseHeaders(status, answer.length);
			OutputStream os = exchange.getResponseBody();
			os.write(answer);
			os.close();
		}
	}
}
