package standin.server.cmds;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.server.BackendServer;
import standin.server.Data;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Stand-in back end: the Cmds and paths of the Traffic area (see BackendServer), from the data
 * traffic.json (plans by phone, flow packages, top-up amounts, recharge cards, records, the SMS
 * query commands of each operator) and users.json.
 * Envelope Cmds: queryTariff, queryFreeRes (the user's plan, its fare raised by card top-ups),
 * getFlowPackage, queryTrafficHistory, buyFlowPackage (recorded), sendFlowPackage (to another
 * telecom mobile), getCallFlow (once per phone), rechargeByCard (cards of the data, each used once),
 * queryPhoneFee, postCardPassPay, queryUserFeePay, postFeePay, getInfoRegCmd, getInfoByImsi.
 * Paths: the recharge portal (GET, GBK JSON, parameters signed as RechargeHelper signs them):
 * getCalls, getOrder, queryOrder; the pay page of an order and the bank buttons' pictures; a bill
 * page (bill.htm?phone=); the web recharge pages (fare or flow, with the shopId asked).
 * The pay page stands in for the bank's billing service: it shows the order as unpaid and never
 * returns to the order's MERCHANTURL, so every order stays unpaid.
 */
public class TrafficCmds
{
	/** 电信手机号段 */
	private static final String CTC_MOBILE = "1(33|49|53|62|7[0347]|8[019]|9[0139])\\d{8}";
	
	private static final AtomicLong ORDER_SEQ = new AtomicLong(System.currentTimeMillis() % 100000000L);
	
	public static void register(final BackendServer server)
	{
		final Data data = server.data;
		
		server.cmd("queryTariff", new BackendServer.Cmd()
		{
			@Override
			public JSONObject handle(BackendServer.Request request) throws Exception
			{
				JSONObject plan = plan(data, request.str("userPhone"));
				if (plan == null)
				{
					return BackendServer.fail(201, "no plan for " + request.str("userPhone"));
				}
				JSONObject body = new JSONObject();
				synchronized (data)
				{
					body.put("PRICE", plan.getDouble("fare"));
					body.put("TYPE3G", plan.getInt("type"));
					body.put("TOTAL3G", plan.getInt("total"));
					body.put("USED3G", plan.getInt("used"));
				}
				return BackendServer.ok(body);
			}
		});
		
		server.cmd("queryFreeRes", new BackendServer.Cmd()
		{
			@Override
			public JSONObject handle(BackendServer.Request request) throws Exception
			{
				JSONObject plan = plan(data, request.str("userPhone"));
				if (plan == null)
				{
					return BackendServer.fail(201, "no plan for " + request.str("userPhone"));
				}
				return BackendServer.ok(plan.getJSONArray("freeRes"));
			}
		});
		
		server.cmd("getFlowPackage", new BackendServer.Cmd()
		{
			@Override
			public JSONObject handle(BackendServer.Request request) throws Exception
			{
				JSONObject traffic = data.object("traffic");
				JSONObject body = new JSONObject();
				String lastdate = traffic.getString("packLastdate");
				body.put("Lastdate", lastdate);
				// 客户端已有这一版列表时只回日期
				if (!lastdate.equals(request.str("Lastdate")))
				{
					body.put("packList", traffic.getJSONArray("packs").toString());
				}
				return BackendServer.ok(body);
			}
		});
		
		server.cmd("queryTrafficHistory", new BackendServer.Cmd()
		{
			@Override
			public JSONObject handle(BackendServer.Request request) throws Exception
			{
				String phone = request.str("userPhone");
				JSONObject traffic = data.object("traffic");
				JSONObject body = new JSONObject();
				synchronized (data)
				{
					// 最近的订购，最新的在前，号码中间打码
					JSONArray orders = traffic.getJSONArray("orders");
					StringBuilder history = new StringBuilder();
					for (int i = orders.length() - 1; i >= 0 && i >= orders.length() - 10; i--)
					{
						JSONObject order = orders.getJSONObject(i);
						JSONObject pack = pack(traffic, order.getString("orderPackage"));
						if (history.length() > 0)
						{
							history.append(',');
						}
						history.append(mask(order.getString("phone"))).append("订购了")
								.append(pack == null ? order.getString("orderPackage") : pack.getString("name"));
					}
					body.put("history", history.toString());
					// 推荐：这个号码还没订过的第一个包
					JSONObject recommend = null;
					JSONArray packs = traffic.getJSONArray("packs");
					for (int i = 0; i < packs.length() && recommend == null; i++)
					{
						JSONArray list = packs.getJSONObject(i).getJSONArray("list");
						for (int j = 0; j < list.length() && recommend == null; j++)
						{
							JSONObject p = list.getJSONObject(j);
							if (!ordered(traffic, phone, p.getString("orderPackage")))
							{
								recommend = p;
							}
						}
					}
					if (recommend != null)
					{
						body.put("orderPackage", recommend.getString("orderPackage"));
						body.put("name", recommend.getString("name"));
						body.put("price", recommend.getDouble("price"));
						body.put("sPrice", recommend.getDouble("sprice"));
						body.put("flowSize", String.valueOf(recommend.getInt("flowSize")));
						body.put("content", recommend.getString("contenct"));
						body.put("icon", "");
					}
				}
				return BackendServer.ok(body);
			}
		});
		
		server.cmd("buyFlowPackage", new BackendServer.Cmd()
		{
			@Override
			public JSONObject handle(BackendServer.Request request) throws Exception
			{
				String phone = request.str("userPhone");
				String id = request.str("orderPackage");
				String teacher = request.str("teacherPhone");
				JSONObject traffic = data.object("traffic");
				JSONObject body = new JSONObject();
				synchronized (data)
				{
					JSONObject pack = pack(traffic, id);
					if (plan(data, phone) == null)
					{
						body.put("code", 104);
						body.put("msg", "非本网用户");
					}
					else if (pack == null)
					{
						body.put("code", 102);
						body.put("msg", "没有这个流量包");
					}
					else if (teacher.length() > 0 && !teacher.matches("1[3-9]\\d{9}"))
					{
						body.put("code", 103);
						body.put("msg", "推荐人号码不正确");
					}
					else if (ordered(traffic, phone, id))
					{
						body.put("code", 101);
						body.put("msg", "本月已订购");
					}
					else
					{
						JSONObject order = new JSONObject();
						order.put("phone", phone);
						order.put("orderPackage", id);
						order.put("teacherPhone", teacher);
						order.put("time", now());
						traffic.getJSONArray("orders").put(order);
						body.put("code", 100);
						body.put("msg", "订购成功");
					}
				}
				return BackendServer.ok(body);
			}
		});
		
		server.cmd("sendFlowPackage", new BackendServer.Cmd()
		{
			@Override
			public JSONObject handle(BackendServer.Request request) throws Exception
			{
				String from = request.str("sendPhone");
				String to = request.str("receivePhone");
				String id = request.str("orderPackage");
				JSONObject traffic = data.object("traffic");
				synchronized (data)
				{
					JSONObject share = shareable(traffic, id);
					if (share == null)
					{
						return BackendServer.fail(102, "package " + id + " can not be shared");
					}
					if (!to.matches(CTC_MOBILE) || to.equals(from))
					{
						return BackendServer.fail(103, "bad receiver " + to);
					}
					JSONObject sent = new JSONObject();
					String code = md5(from + to + id + System.nanoTime()).substring(0, 8);
					sent.put("code", code);
					sent.put("sendPhone", from);
					sent.put("receivePhone", to);
					sent.put("orderPackage", id);
					sent.put("time", now());
					data.array("trafficShares").put(sent);
					JSONObject body = new JSONObject();
					body.put("orderUrl", "好友" + mask(from) + "送您" + share.getString("name") + "，点击领取 " + server.url()
							+ "/flowshare?code=" + code);
					return BackendServer.ok(body);
				}
			}
		});
		
		server.cmd("getCallFlow", new BackendServer.Cmd()
		{
			@Override
			public JSONObject handle(BackendServer.Request request) throws Exception
			{
				String phone = request.str("Phone");
				JSONObject body = new JSONObject();
				synchronized (data)
				{
					JSONObject claims = data.object("callFlows");
					if (!phone.matches("1\\d{10}"))
					{
						body.put("code", 105);
						body.put("Msg", "号码不正确");
						body.put("GLOBALKEY", "");
					}
					else if (claims.has(phone))
					{
						body.put("code", 101);
						body.put("Msg", "该号码已领取过流量");
						body.put("GLOBALKEY", claims.getString(phone));
					}
					else
					{
						String key = md5(phone + request.str("Select1") + request.str("Select2") + request.str("Select3") + System.nanoTime());
						claims.put(phone, key);
						body.put("code", 100);
						body.put("Msg", "领取成功");
						body.put("GLOBALKEY", key);
					}
				}
				return BackendServer.ok(body);
			}
		});
		
		server.cmd("rechargeByCard", new BackendServer.Cmd()
		{
			@Override
			public JSONObject handle(BackendServer.Request request) throws Exception
			{
				String pwd = request.str("cardPwd");
				String obj = request.str("objPhone");
				JSONObject body = new JSONObject();
				synchronized (data)
				{
					JSONObject card = find(data.object("traffic").getJSONArray("cards"), "pwd", pwd);
					if (card == null)
					{
						body.put("code", 1);
						body.put("message", "卡密错误");
					}
					else if (card.optBoolean("used"))
					{
						body.put("code", 2);
						body.put("message", "该卡已使用");
					}
					else
					{
						card.put("used", true);
						JSONObject plan = plan(data, obj);
						if (plan != null)
						{
							plan.put("fare", plan.getDouble("fare") + card.getInt("value"));
						}
						JSONObject record = new JSONObject();
						record.put("userPhone", request.str("userPhone"));
						record.put("objPhone", obj);
						record.put("orderType", 2);
						record.put("amount", String.valueOf(card.getInt("value")));
						record.put("orderSeq", pwd);
						record.put("opTime", now());
						data.object("traffic").getJSONArray("records").put(record);
						body.put("code", 0);
						body.put("message", "充值成功");
					}
				}
				return BackendServer.ok(body);
			}
		});
		
		server.cmd("queryPhoneFee", new BackendServer.Cmd()
		{
			@Override
			public JSONObject handle(BackendServer.Request request) throws Exception
			{
				JSONObject plan = plan(data, request.str("userPhone"));
				if (plan == null)
				{
					return BackendServer.fail(201, "no plan for " + request.str("userPhone"));
				}
				JSONObject body = new JSONObject();
				body.put("pRICE", plan.getDouble("fare"));
				return BackendServer.ok(body);
			}
		});
		
		server.cmd("postCardPassPay", new BackendServer.Cmd()
		{
			@Override
			public JSONObject handle(BackendServer.Request request) throws Exception
			{
				// 客户端报来的已充值卡密，与服务器记下的核对
				JSONObject body = new JSONObject();
				int known = 0;
				synchronized (data)
				{
					for (String pwd : request.str("cardPassList").split(","))
					{
						JSONObject card = find(data.object("traffic").getJSONArray("cards"), "pwd", pwd);
						if (card != null && card.optBoolean("used"))
						{
							known++;
						}
					}
				}
				body.put("count", known);
				return BackendServer.ok(body);
			}
		});
		
		server.cmd("queryUserFeePay", new BackendServer.Cmd()
		{
			@Override
			public JSONObject handle(BackendServer.Request request) throws Exception
			{
				String phone = request.str("userPhone");
				JSONArray mine = new JSONArray();
				synchronized (data)
				{
					JSONArray records = data.object("traffic").getJSONArray("records");
					for (int i = records.length() - 1; i >= 0; i--)
					{
						JSONObject r = records.getJSONObject(i);
						if (phone.equals(r.optString("userPhone")) || phone.equals(r.optString("objPhone")))
						{
							mine.put(r);
						}
					}
				}
				return BackendServer.ok(mine);
			}
		});
		
		server.cmd("postFeePay", new BackendServer.Cmd()
		{
			@Override
			public JSONObject handle(BackendServer.Request request) throws Exception
			{
				String seq = request.str("orderSeq");
				JSONObject body = new JSONObject();
				synchronized (data)
				{
					JSONObject order = find(data.array("rechargeOrders"), "orderSeq", seq);
					if (order == null)
					{
						return BackendServer.fail(201, "no order " + seq);
					}
					order.put("posted", true);
					order.put("postedBy", request.str("userPhone"));
					body.put("orderSeq", seq);
					body.put("status", order.getString("status"));
				}
				return BackendServer.ok(body);
			}
		});
		
		server.cmd("getInfoRegCmd", new BackendServer.Cmd()
		{
			@Override
			public JSONObject handle(BackendServer.Request request) throws Exception
			{
				JSONArray cmds = data.object("traffic").getJSONObject("smsCmds").optJSONArray(request.str("company"));
				if (cmds == null)
				{
					return BackendServer.fail(201, "no SMS query for " + request.str("company"));
				}
				return BackendServer.ok(cmds.toString());
			}
		});
		
		server.cmd("getInfoByImsi", new BackendServer.Cmd()
		{
			@Override
			public JSONObject handle(BackendServer.Request request) throws Exception
			{
				String imsi = request.str("imsi");
				JSONObject body = new JSONObject();
				if (imsi.matches("4600[027].*"))
				{
					body.put("company", "中国移动");
					body.put("brand", "动感地带");
				}
				else if (imsi.matches("4600[16].*"))
				{
					body.put("company", "中国联通");
					body.put("brand", "联通3G/4G");
				}
				else if (imsi.matches("460(03|05|11).*"))
				{
					body.put("company", "中国电信");
					body.put("brand", "电信");
				}
				else
				{
					return BackendServer.fail(201, "unknown imsi " + imsi);
				}
				JSONObject user = data.find("users", "phone", request.str("userPhone"));
				String hcode = user == null ? "" : user.optString("hcode");
				body.put("province", user == null ? "浙江" : user.optString("province", "浙江"));
				body.put("city", data.object("traffic").getJSONObject("areas").optString(hcode, ""));
				return BackendServer.ok(body);
			}
		});
		
		// 充值门户（GET，GBK，参数按名排序签名）
		server.path("/portal_server/getCalls", new BackendServer.Path()
		{
			@Override
			public BackendServer.Response handle(BackendServer.Request request) throws Exception
			{
				JSONObject reply = new JSONObject();
				if (!signed(request))
				{
					reply.put("resultcode", 0);
					reply.put("resultmsg", "签名错误");
				}
				else
				{
					reply.put("resultcode", 1);
					reply.put("calls", data.object("traffic").getJSONArray("calls"));
				}
				return gbk(reply);
			}
		});
		
		server.path("/portal_server/getOrder", new BackendServer.Path()
		{
			@Override
			public BackendServer.Response handle(BackendServer.Request request) throws Exception
			{
				JSONObject reply = new JSONObject();
				String phone = request.param("phoneNum") == null ? "" : request.param("phoneNum");
				synchronized (data)
				{
					JSONObject call = find(data.object("traffic").getJSONArray("calls"), "hcid", request.param("hcid"));
					JSONObject user = data.find("users", "phone", phone);
					if (user == null)
					{
						user = new JSONObject();
					}
					if (!signed(request))
					{
						reply.put("resultcode", 0);
						reply.put("resultmsg", "签名错误");
					}
					else if (call == null)
					{
						reply.put("resultcode", 0);
						reply.put("resultmsg", "没有这个充值面额");
					}
					else if (!phone.matches(CTC_MOBILE))
					{
						reply.put("resultcode", 0);
						reply.put("resultmsg", "号码" + phone + "不是浙江电信用户，暂不支持充值");
					}
					else
					{
						String seq = new SimpleDateFormat("yyyyMMdd").format(new Date())
								+ String.format("%08d", ORDER_SEQ.incrementAndGet() % 100000000L);
						String price = call.getString("goodName").replaceAll("^.*售价([\\d.]+).*$", "$1");
						JSONObject order = new JSONObject();
						order.put("orderSeq", seq);
						order.put("hcid", call.getString("hcid"));
						order.put("custName", user.optString("nickname", "电信用户"));
						order.put("phoneNum", phone);
						order.put("userTel", request.param("userTel"));
						order.put("areaName", user.optString("province", "浙江") + data.object("traffic").getJSONObject("areas").optString(user.optString("hcode"), ""));
						order.put("goodName", call.getString("goodName"));
						order.put("amount", call.getInt("amount"));
						order.put("realAmount", price);
						order.put("status", "未支付");
						order.put("orderDate", now());
						data.array("rechargeOrders").put(order);
						
						reply = new JSONObject(order.toString());
						reply.put("resultcode", 1);
						reply.put("payURL", server.url() + "/portal_server/pay?MERCHANTURL=" + server.url() + "/portal_server/payResult&ORDERSEQ=" + seq);
						JSONArray payment = new JSONArray();
						for (String bank : new String[] { "CCB", "ICBC" })
						{
							JSONObject p = new JSONObject();
							p.put("image", server.url() + "/portal_server/bank/" + bank + ".png");
							p.put("addURL", "&BANKID=" + bank);
							payment.put(p);
						}
						reply.put("payment", payment);
					}
				}
				return gbk(reply);
			}
		});
		
		server.path("/portal_server/queryOrder", new BackendServer.Path()
		{
			@Override
			public BackendServer.Response handle(BackendServer.Request request) throws Exception
			{
				JSONObject reply = new JSONObject();
				synchronized (data)
				{
					JSONObject order = find(data.array("rechargeOrders"), "orderSeq", request.param("orderSeq"));
					if (!signed(request) || order == null)
					{
						reply.put("resultcode", 0);
						reply.put("resultmsg", "没有这个订单");
					}
					else if (!"已支付".equals(order.getString("status")))
					{
						reply.put("resultcode", 2);
						reply.put("resultmsg", "订单未支付");
					}
					else
					{
						reply = new JSONObject(order.toString());
						reply.put("resultcode", 1);
					}
				}
				return gbk(reply);
			}
		});
		
		// 支付页：代替银行的计费服务，订单总是未支付
		server.path("/portal_server/pay", new BackendServer.Path()
		{
			@Override
			public BackendServer.Response handle(BackendServer.Request request) throws Exception
			{
				String seq = request.param("ORDERSEQ");
				String html;
				synchronized (data)
				{
					JSONObject order = find(data.array("rechargeOrders"), "orderSeq", seq);
					if (order == null)
					{
						html = "<html><body><p>没有这个订单</p></body></html>";
					}
					else
					{
						order.put("payPage", request.param("BANKID") == null ? "" : request.param("BANKID"));
						html = "<html><head><meta charset=\"utf-8\"><title>订单支付</title></head><body>"
								+ "<p>订单 " + seq + "：" + order.getString("goodName") + "，应付 " + order.getString("realAmount") + " 元</p>"
								+ "<p>状态：" + order.getString("status") + "</p>"
								+ "<p>支付服务未接入，无法付款。</p></body></html>";
					}
				}
				return BackendServer.Response.text("text/html; charset=utf-8", html, "UTF-8");
			}
		});
		
		server.path("/portal_server/payResult", new BackendServer.Path()
		{
			@Override
			public BackendServer.Response handle(BackendServer.Request request) throws Exception
			{
				return BackendServer.Response.text("text/html; charset=utf-8", "<html><body><p>订单未支付</p></body></html>", "UTF-8");
			}
		});
		
		// 银行按钮的图：每个银行一个颜色的色块
		for (final String bank : new String[] { "CCB", "ICBC" })
		{
			server.path("/portal_server/bank/" + bank + ".png", new BackendServer.Path()
			{
				@Override
				public BackendServer.Response handle(BackendServer.Request request) throws Exception
				{
					return new BackendServer.Response(200, "image/png", png(120, 40, "ICBC".equals(bank) ? 0xC62828 : 0x1565C0));
				}
			});
		}
		
		// 网上充值页 (RechargeByWebActivity)：话费 index、流量 bankRechargeFlowIndex, 带门店号 shopId
		for (final String page : new String[] { "index", "bankRechargeFlowIndex" })
		{
			server.path("/service/distri/recharge/" + page, new BackendServer.Path()
			{
				@Override
				public BackendServer.Response handle(BackendServer.Request request) throws Exception
				{
					return BackendServer.Response.page("index".equals(page) ? "话费充值" : "流量充值", "<p>门店：" + request.param("shopId") + "</p>");
				}
			});
		}
		
		// 帐单页：按号码的套餐和充值记录生成
		server.path("/bill.htm", new BackendServer.Path()
		{
			@Override
			public BackendServer.Response handle(BackendServer.Request request) throws Exception
			{
				String phone = request.param("phone") == null ? "" : request.param("phone");
				JSONObject plan = plan(data, phone);
				JSONObject user = data.find("users", "phone", phone);
				if (plan == null || user == null)
				{
					return BackendServer.Response.text("text/html; charset=utf-8", "<html><body>没有" + phone + "的帐单</body></html>", "UTF-8");
				}
				String month = new SimpleDateFormat("yyyy年MM月").format(new Date());
				double paid = 0;
				synchronized (data)
				{
					JSONArray records = data.object("traffic").getJSONArray("records");
					for (int i = 0; i < records.length(); i++)
					{
						JSONObject r = records.getJSONObject(i);
						if (phone.equals(r.optString("objPhone")))
						{
							paid += Double.parseDouble(r.optString("amount", "0"));
						}
					}
				}
				String html = "<html><body><table>"
						+ "<tr><td class=font_t>中国电信股份有限公司" + user.optString("province") + "分公司客户帐单</td></tr>"
						+ "<tr><td>帐户名称：" + user.optString("nickname") + "</td><td class=td_usernum>用户号码：" + phone + "</td></tr>"
						+ "<tr><td>帐单周期：" + month + "</td><td>帐户号码：" + md5(phone).substring(0, 10) + "</td><td>打印日期：" + now() + "</td></tr>"
						+ "<tr><td class=td_pkgname>" + plan.getJSONArray("freeRes").getJSONObject(0).getString("freeResName") + "套餐</td></tr>"
						+ "<tr><td class=td_basename>套餐月基本费</td><td class=td_feevalue>" + String.format("%.2f", 49.0) + "</td></tr>"
						+ "<tr><td>本期费用合计：" + String.format("%.2f", 49.0) + "</td><td>本期已付费用：" + String.format("%.2f", paid) + "</td></tr>"
						+ "<tr><td>截至期末未交费用：0.00</td><td>截至期末帐户可用余额：" + String.format("%.2f", plan.getDouble("fare")) + "</td></tr>"
						+ "</table></body></html>";
				return BackendServer.Response.text("text/html; charset=utf-8", html, "UTF-8");
			}
		});
	}
	
	/** the plan of that phone in traffic.json, or null */
	static JSONObject plan(Data data, String phone) throws Exception
	{
		return find(data.object("traffic").getJSONArray("plans"), "phone", phone);
	}
	
	static JSONObject pack(JSONObject traffic, String id) throws Exception
	{
		JSONArray packs = traffic.getJSONArray("packs");
		for (int i = 0; i < packs.length(); i++)
		{
			JSONObject p = find(packs.getJSONObject(i).getJSONArray("list"), "orderPackage", id);
			if (p != null)
			{
				return p;
			}
		}
		return null;
	}
	
	/** the package if it is in a group that may be shared, else null */
	static JSONObject shareable(JSONObject traffic, String id) throws Exception
	{
		JSONArray packs = traffic.getJSONArray("packs");
		for (int i = 0; i < packs.length(); i++)
		{
			JSONObject p = find(packs.getJSONObject(i).getJSONArray("list"), "orderPackage", id);
			if (p != null)
			{
				return packs.getJSONObject(i).optInt("isShare") == 1 ? p : null;
			}
		}
		return null;
	}
	
	static boolean ordered(JSONObject traffic, String phone, String id) throws Exception
	{
		JSONArray orders = traffic.getJSONArray("orders");
		for (int i = 0; i < orders.length(); i++)
		{
			JSONObject o = orders.getJSONObject(i);
			if (o.getString("phone").equals(phone) && o.getString("orderPackage").equals(id))
			{
				return true;
			}
		}
		return false;
	}
	
	static JSONObject find(JSONArray list, String field, String value) throws Exception
	{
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
	
	/** the portal's signature: sign = MD5 of the other parameters sorted by name, "k=v&..." */
	static boolean signed(BackendServer.Request request) throws Exception
	{
		Map<String, String> sorted = new TreeMap<String, String>(request.params);
		String sign = sorted.remove("sign");
		StringBuilder plain = new StringBuilder();
		for (Map.Entry<String, String> e : sorted.entrySet())
		{
			if (plain.length() > 0)
			{
				plain.append('&');
			}
			plain.append(e.getKey()).append('=').append(e.getValue());
		}
		return sign != null && sign.equals(md5(plain.toString()));
	}
	
	static BackendServer.Response gbk(JSONObject reply)
	{
		return BackendServer.Response.text("application/json; charset=GBK", reply.toString(), "GBK");
	}
	
	static String mask(String phone)
	{
		return phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
	}
	
	static String now()
	{
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
	
	/** a PNG of one colour (RGB, no filter) */
	static byte[] png(int width, int height, int rgb) throws Exception
	{
		byte[] raw = new byte[height * (1 + width * 3)];
		for (int y = 0, i = 0; y < height; y++)
		{
			raw[i++] = 0;
			for (int x = 0; x < width; x++)
			{
				raw[i++] = (byte) (rgb >> 16);
				raw[i++] = (byte) (rgb >> 8);
				raw[i++] = (byte) rgb;
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw);
		deflater.finish();
		ByteArrayOutputStream idat = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		while (!deflater.finished())
		{
			idat.write(buf, 0, deflater.deflate(buf));
		}
		ByteArrayOutputStream header = new ByteArrayOutputStream();
		DataOutputStream h = new DataOutputStream(header);
		h.writeInt(width);
		h.writeInt(height);
		h.write(new byte[] { 8, 2, 0, 0, 0 });
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(out, "IHDR", header.toByteArray());
		chunk(out, "IDAT", idat.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}
	
	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws Exception
	{
		DataOutputStream d = new DataOutputStream(out);
		d.writeInt(data.length);
		byte[] t = type.getBytes("US-ASCII");
		d.write(t);
		d.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		d.writeInt((int) crc.getValue());
	}
	
	static String md5(String s) throws Exception
	{
		MessageDigest md = MessageDigest.getInstance("MD5");
		StringBuilder sb = new StringBuilder();
		for (byte b : md.digest(s.getBytes("UTF-8")))
		{
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
