package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.Provider;
import java.security.Security;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stands in for the app's backend and the outside services it calls (shop, user, order, message,
 * hotel and weather APIs, the AccuWeather and currency feeds, Google directions, the image, letter
 * and download hosts). stubs/hosts points every one of those names at 127.0.0.1, where this serves
 * plain HTTP on port 80 and HTTPS on 443 (the key pair the build makes for app.tripapp.example).
 * It works from its data file (data.json beside it) and its own state: users and their keys,
 * orders it created with states that change on pay and cancel, messages not yet sent, stock.
 * A refused request gets an error status with the body {"code":status,"message":text}.
 * Dates are counted from today.
 */
public class Backend implements HttpHandler {

	private static final Gson gson = new Gson();
	private static final ZoneId zone = ZoneId.systemDefault();

	private final JsonObject data;
	private final Map<String, JsonObject> users = new LinkedHashMap<>();
	private final Map<String, String> keys = new HashMap<>();
	private final List<JsonObject> orders = new ArrayList<>();
	private final List<JsonObject> messages = new ArrayList<>();
	private final List<JsonObject> comments = new ArrayList<>();
	private final List<JsonObject> feedback = new ArrayList<>();
	private final Map<String, JsonObject> reports = new HashMap<>();
	private final Set<String> files = new HashSet<>();
	private int seq = 1000;

	/**
	 * Starts the server once per JVM (the test runner may load this class in several class loaders,
	 * hence the JVM-wide property; a port already bound counts as started).
	 */
	public static void start() {
		synchronized (System.getProperties()) {
			if (System.getProperty("backend.started") != null) {
				return;
			}
			try {
				new Backend().listen();
			} catch (BindException e) {
				if (!String.valueOf(e.getMessage()).contains("in use")) {
					throw new IllegalStateException("backend can't listen on ports 80/443", e);
				}
				// another copy already serves these ports
			} catch (Exception e) {
				throw new IllegalStateException("backend failed to start", e);
			}
			System.setProperty("backend.started", "true");
		}
	}

	Backend() throws Exception {
		try (InputStream in = Backend.class.getResourceAsStream("data.json")) {
			data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		}
		collectFiles(data);
		for (JsonElement u : data.getAsJsonArray("users")) {
			users.put(s(u.getAsJsonObject(), "member_id"), u.getAsJsonObject());
		}
		for (JsonElement c : data.getAsJsonArray("comments")) {
			JsonArray a = c.getAsJsonArray();
			comments.add(obj("_goods", a.get(0).getAsString(), "geval_id", "" + seq++, "geval_frommembername", a.get(1).getAsString(),
					"geval_scores", a.get(2).getAsString(), "geval_content", a.get(3).getAsString(),
					"geval_addtime", "" + (now() - a.get(4).getAsLong() * 86400)));
		}
		for (JsonElement a : data.getAsJsonArray("taobao")) {
			for (JsonElement o : a.getAsJsonObject().getAsJsonArray("orders")) {
				dated(o.getAsJsonObject());
			}
		}
		for (JsonElement e : data.getAsJsonArray("mall_orders")) {
			JsonObject seed = e.getAsJsonObject();
			JsonObject spec = spec(s(seed, "goods_id"));
			JsonObject order = newOrder(users.get(s(seed, "member_id")), spec, LocalDate.now().plusDays(seed.get("go_day").getAsInt()),
					seed.get("person").getAsInt(), seed.get("kid").getAsInt(), 0, s(seed, "order_contact"));
			order.addProperty("order_state", s(seed, "order_state"));
			order.addProperty("addtime", LocalDate.now().plusDays(seed.get("order_day").getAsInt()) + " 10:00:00");
			if (seed.has("back_order")) {
				JsonObject back = seed.getAsJsonObject("back_order").deepCopy();
				back.addProperty("go_day", seed.get("go_day").getAsInt());
				back.addProperty("order_day", seed.get("order_day").getAsInt());
				dated(back);
				back.addProperty("payments", s(order, "order_amount"));
				order.getAsJsonObject("back_order").entrySet().forEach(entry -> back.add(entry.getKey(), entry.getValue()));
				order.add("back_order", back);
			}
		}
		for (JsonElement e : data.getAsJsonArray("messages")) {
			JsonObject m = e.getAsJsonObject();
			JsonObject msg = message(users.get(s(m, "to_userid")), s(m, "order_title"), s(m, "message"), "", s(m, "tag"));
			msg.addProperty("send_time", "" + (now() - m.get("days_ago").getAsLong() * 86400));
		}
	}

	private void listen() throws Exception {
		InetAddress lo = InetAddress.getByAddress(new byte[] { 127, 0, 0, 1 });
		HttpServer http = HttpServer.create(new InetSocketAddress(lo, 80), 0);
		HttpsServer https = HttpsServer.create(new InetSocketAddress(lo, 443), 0);
		char[] pass = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
		KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
		try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore", "target/server.jks"))) {
			store.load(in, pass);
		}
		// Robolectric puts Conscrypt first among the security providers; the JDK's TLS, which serves
		// here, has to set itself up without it once (its curve table can't be built through Conscrypt).
		Provider conscrypt = Security.getProvider("Conscrypt");
		int position = Arrays.asList(Security.getProviders()).indexOf(conscrypt) + 1;
		Security.removeProvider("Conscrypt");
		SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
		try {
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm(), "SunJSSE");
			kmf.init(store, pass);
			ssl.init(kmf.getKeyManagers(), null, null);
			ssl.createSSLEngine();
		} finally {
			if (conscrypt != null) {
				Security.insertProviderAt(conscrypt, position);
			}
		}
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		for (HttpServer server : new HttpServer[] { http, https }) {
			server.createContext("/", this);
			server.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "backend");
				t.setDaemon(true);
				return t;
			}));
			server.start();
		}
	}

	@Override
	public void handle(HttpExchange ex) {
		int status = 200;
		String type = "application/json; charset=utf-8";
		byte[] body;
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> p = params(ex.getRequestURI().getRawQuery());
			ByteArrayOutputStream form = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = ex.getRequestBody().read(buffer)) > 0;) {
				form.write(buffer, 0, n);
			}
			p.putAll(params(form.toString("UTF-8")));
			Object answer;
			synchronized (this) {
				answer = route(path, p);
			}
			if (answer instanceof byte[]) {
				body = (byte[]) answer;
				type = path.endsWith(".png") ? "image/png" : "application/vnd.android.package-archive";
			} else if (answer instanceof String) {
				body = ((String) answer).getBytes(StandardCharsets.UTF_8);
				type = "text/plain; charset=utf-8";
			} else {
				body = answer == null ? new byte[0] : gson.toJson((JsonElement) answer).getBytes(StandardCharsets.UTF_8);
			}
		} catch (Refusal r) {
			status = r.status;
			body = gson.toJson(obj("code", r.status, "message", r.getMessage())).getBytes(StandardCharsets.UTF_8);
		} catch (Exception e) {
			status = 500;
			body = gson.toJson(obj("code", 500, "message", "服务器错误：" + e)).getBytes(StandardCharsets.UTF_8);
		}
		try {
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		} catch (Exception e) {
			// the client went away
		} finally {
			ex.close();
		}
	}

	private Object route(String path, Map<String, String> p) throws Exception {
		switch (path) {
		case "/Api/Index/welcomepic":
			return launchPicture(p);
		case "/index/index":
			return home();
		case "/goods/list":
			return productList(p);
		case "/goods/info":
			return productDetail(p);
		case "/goods/orderAdd":
			return saleDays(p);
		case "/goods/getComment":
			return commentPage(p);
		case "/Api/Index/login1":
			return login(p);
		case "/Api/Index/reg":
			return register(p);
		case "/Api/User/uInfo":
			return userReply(user(p), p.get("key"));
		case "/Api/User/editInfo":
			return editInfo(p);
		case "/Api/Index/suggest":
			feedback.add(obj("nickname", p.get("nickname"), "content", need(p, "content"), "email", p.get("email")));
			return obj("returnData", "感谢您的反馈");
		case "/Api/Index/checkIn":
			reports.put(need(p, "nickname"), obj("uid", p.get("uid"), "phone", p.get("phone"), "phone1", p.get("phone1"), "weixin", p.get("weixin")));
			return obj("returnData", "已登记");
		case "/Api/Order/newOrder":
			return orderList(p);
		case "/Api/User/bindTao":
			return bindTaobao(p);
		case "/aapi/index.php":
			return orderApi(p);
		case "/Api/Message/getNewAllMessage":
			return newMessages(p);
		case "/Api/AppLocation/getAreaByCountry":
			return obj("returnData", select(data.getAsJsonArray("districts"), "city_id", p.get("city_id"), "id", "name"));
		case "/Api/AppLocation/getHotel":
			return hotels(p);
		case "/Api/AppLocation/location_list":
			return places();
		case "/Api/Weather/getWeather":
			return obj("data", data.get("weather_areas"));
		case "/api/v2/currency":
			return obj("rates", data.get("rates"));
		case "/Api/Index/version":
			return newestRelease();
		case "/maps/api/directions/json":
			return directions(p);
		}
		// Weather paths are answered whatever API key is sent, or with none, while AccuWeather
		// refuses a request that lacks a valid key.
		if (path.startsWith("/currentconditions/v1/") || path.startsWith("/forecasts/v1/daily/5day/")) {
			return weather(path);
		}
		if (path.length() > 1 && files.stream().anyMatch(f -> f.endsWith(path.substring(1)))) {
			return path.endsWith(".png") ? picture(path) : download(path);
		}
		throw new Refusal(404, "没有这个接口：" + path);
	}

	// ---------------------------------------------------------------- shop

	private JsonObject launchPicture(Map<String, String> p) {
		JsonArray list = select(data.getAsJsonArray("launch_pics"), "picsize", need(p, "picsize"), "id", "picsize", "picpath");
		if (list.size() == 0) {
			throw new Refusal(404, "没有该尺寸的启动图");
		}
		return obj("returnData", list);
	}

	private JsonObject home() {
		JsonArray areas = new JsonArray();
		for (JsonElement e : data.getAsJsonArray("areas")) {
			JsonObject area = copy(e.getAsJsonObject());
			area.addProperty("goodsCount", "" + select(data.getAsJsonArray("goods"), "area_id", s(area, "c_area_id")).size());
			areas.add(area);
		}
		return obj("returnData", obj("ad", data.get("ads"), "area", areas));
	}

	private JsonObject productList(Map<String, String> p) {
		JsonArray list = new JsonArray();
		for (JsonElement e : select(data.getAsJsonArray("goods"), "area_id", need(p, "areaId"))) {
			JsonObject goods = e.getAsJsonObject();
			double lowest = Double.MAX_VALUE;
			for (JsonElement spec : goods.getAsJsonArray("specs")) {
				lowest = Math.min(lowest, num(spec.getAsJsonObject(), "goods_price"));
			}
			list.add(obj("goods_commonid", s(goods, "goods_commonid"), "goods_name", s(goods, "goods_name"), "store_id", s(goods, "store_id"),
					"goods_price", money(lowest), "goods_marketprice", s(goods, "goods_marketprice"), "gc_name", s(goods, "gc_name"),
					"total_sale_num", "" + sold(goods), "goods_tags_app", s(goods, "goods_tags_app"),
					"img_url", goods.getAsJsonArray("images").get(0).getAsString()));
		}
		return obj("returnData", list);
	}

	private JsonObject productDetail(Map<String, String> p) {
		JsonObject goods = goods(need(p, "goodsCommonId"));
		JsonObject detail = copy(goods);
		detail.remove("specs");
		detail.remove("sale_num");
		detail.add("goodsInfo", goods.get("specs"));
		List<JsonObject> all = commentsOf(s(goods, "goods_commonid"));
		double total = 0;
		JsonArray first = new JsonArray();
		for (JsonObject c : all) {
			total += num(c, "geval_scores");
			if (first.size() < 5) {
				first.add(copy(c));
			}
		}
		detail.add("evaluate", first);
		detail.addProperty("total_comment_num", "" + all.size());
		detail.addProperty("total_score", "" + (int) total);
		detail.addProperty("average_score", all.isEmpty() ? "0" : String.format(Locale.US, "%.1f", total / all.size()));
		detail.addProperty("total_sale_num", "" + sold(goods));
		return obj("returnData", detail);
	}

	private JsonObject commentPage(Map<String, String> p) {
		List<JsonObject> all = commentsOf(need(p, "goodsCommonId"));
		return obj("returnData", page(all, Integer.parseInt(p.getOrDefault("page", "0")), Integer.parseInt(p.getOrDefault("numrows", "20"))));
	}

	/** Sale days from today on, each with the stock left after the orders booked on it. */
	private JsonObject saleDays(Map<String, String> p) {
		JsonObject spec = spec(need(p, "goodsId"));
		JsonObject goods = commonOf(spec);
		JsonArray days = new JsonArray();
		if ("1".equals(s(goods, "is_timergoods"))) {
			int after = (int) num(goods, "sell_time_after");
			for (int i = after; i < after + num(goods, "sell_time_len"); i++) {
				LocalDate day = LocalDate.now().plusDays(i);
				days.add(obj("goods_price", s(spec, "goods_price"), "goods_child_price", s(spec, "goods_child_price"),
						"stock_num", "" + stock(spec, day), "date_time", day.toString()));
			}
		}
		JsonObject area = select(data.getAsJsonArray("areas"), "c_area_id", s(goods, "area_id")).get(0).getAsJsonObject();
		return obj("returnData", obj("c_area_id", s(goods, "area_id"), "country_id", s(area, "country_id"), "share_id", "",
				"is_agegoods", s(goods, "is_agegoods"), "is_timergoods", s(goods, "is_timergoods"), "age_notes", s(goods, "age_notes"),
				"goods_storage", s(spec, "goods_storage"), "goods_name", s(goods, "goods_name"), "goods_commonid", s(goods, "goods_commonid"),
				"store_id", s(goods, "store_id"), "goods_id", s(spec, "goods_id"), "sell_time_after", s(goods, "sell_time_after"),
				"sell_time_len", s(goods, "sell_time_len"), "saleInfo", days));
	}

	// ---------------------------------------------------------------- users

	private JsonObject login(Map<String, String> p) {
		String account = need(p, "account");
		for (JsonObject u : users.values()) {
			if ((account.equals(s(u, "member_name")) || account.equals(s(u, "mobile"))) && s(u, "password").equals(p.get("password"))) {
				u.addProperty("_push", p.get("data"));
				return userReply(u, newKey(u));
			}
		}
		throw new Refusal(401, "用户名或密码错误");
	}

	private JsonObject register(Map<String, String> p) {
		String name = need(p, "username");
		for (JsonObject u : users.values()) {
			if (name.equals(s(u, "member_name"))) {
				throw new Refusal(409, "用户名已存在");
			}
		}
		JsonObject u = obj("member_id", "" + (users.size() + 1), "member_name", name, "password", need(p, "pwd"), "member_truename", "",
				"mobile", "", "member_email", "", "member_qq", "", "member_sex", "", "member_avatar", "", "member_ww", "", "_push", p.get("data"));
		users.put(s(u, "member_id"), u);
		message(u, "欢迎", "欢迎注册，" + name + "！", "", "notice");
		return userReply(u, newKey(u));
	}

	private JsonObject editInfo(Map<String, String> p) {
		JsonObject u = user(p);
		String[][] fields = { { "truename", "member_truename" }, { "phone", "mobile" }, { "email", "member_email" }, { "qq", "member_qq" },
				{ "sex", "member_sex" } };
		for (String[] f : fields) {
			if (p.containsKey(f[0])) {
				u.addProperty(f[1], p.get(f[0]));
			}
		}
		return userReply(u, p.get("key"));
	}

	private JsonObject user(Map<String, String> p) {
		JsonObject u = users.get(keys.get(p.get("key")));
		if (u == null) {
			throw new Refusal(401, "请先登录");
		}
		return u;
	}

	private String newKey(JsonObject u) {
		String key = UUID.randomUUID().toString().replace("-", "");
		keys.put(key, s(u, "member_id"));
		return key;
	}

	private JsonObject userReply(JsonObject u, String key) {
		JsonObject out = copy(u);
		out.addProperty("key", key);
		out.addProperty("password", md5(s(u, "password")));
		JsonArray list = new JsonArray();
		list.add(out);
		return obj("returnData", list);
	}

	private JsonObject newMessages(Map<String, String> p) {
		JsonArray list = new JsonArray();
		if (p.get("key") != null) {
			String id = s(user(p), "member_id");
			for (JsonObject m : messages) {
				if (id.equals(s(m, "to_userid")) && !m.has("_sent")) {
					m.addProperty("_sent", true);
					list.add(copy(m));
				}
			}
		}
		return obj("data", list);
	}

	private JsonObject message(JsonObject u, String title, String text, String orderSn, String tag) {
		JsonObject m = obj("id", "" + seq++, "message", text, "to_username", s(u, "member_name"), "to_userid", s(u, "member_id"),
				"oid", orderSn, "order_title", title, "tag", tag, "send_time", "" + now());
		messages.add(m);
		return m;
	}

	// ---------------------------------------------------------------- orders

	private JsonObject orderList(Map<String, String> p) {
		String id = s(user(p), "member_id");
		List<JsonObject> mine = new ArrayList<>();
		for (JsonObject o : orders) {
			if (id.equals(s(o, "_member"))) {
				mine.add(0, o);
			}
		}
		JsonArray mall = page(mine, Integer.parseInt(p.getOrDefault("p", "1")) - 1, 20);
		JsonArray tao = new JsonArray();
		for (JsonElement a : data.getAsJsonArray("taobao")) {
			if (id.equals(s(a.getAsJsonObject(), "_member"))) {
				for (JsonElement o : a.getAsJsonObject().getAsJsonArray("orders")) {
					tao.add(copy(o.getAsJsonObject()));
				}
			}
		}
		return obj("returnData", obj("mall_order", mall, "tao_order", tao));
	}

	/** A known account (ww and phone) is bound to the user, whose orders then include its orders. */
	private JsonObject bindTaobao(Map<String, String> p) {
		JsonObject u = user(p);
		for (JsonElement e : data.getAsJsonArray("taobao")) {
			JsonObject account = e.getAsJsonObject();
			if (s(account, "ww").equals(p.get("ww")) && s(account, "phone").equals(p.get("phone"))) {
				account.addProperty("_member", s(u, "member_id"));
				u.addProperty("member_ww", s(account, "ww"));
				return obj("returnData", "绑定成功");
			}
		}
		throw new Refusal(404, "淘宝账号或手机号不正确");
	}

	/** The shop's order API: op addorder / multiPay / resign / cancel, and the payment notice. */
	private Object orderApi(Map<String, String> p) throws Exception {
		String op = need(p, "op");
		if (op.equals("notify")) {
			return paid(need(p, "out_trade_no"), p.get("trade_status"));
		}
		String uid = need(p, "uid");
		JsonObject salts = data.getAsJsonObject("salts");
		if (!salts.has(op)) {
			throw new Refusal(404, "没有这个操作：" + op);
		}
		JsonObject u = users.get(uid);
		if (u == null || !md5(uid + "-" + LocalDate.now() + "-" + s(salts, op)).equals(p.get("token"))) {
			throw new Refusal(403, "token验证失败");
		}
		switch (op) {
		case "addorder":
			return addOrder(p, u);
		case "multiPay": {
			List<JsonObject> list = new ArrayList<>();
			double total = 0;
			for (String sn : need(p, "order_sn").split(",")) {
				JsonObject o = unpaid(u, sn);
				list.add(o);
				total += num(o, "order_amount");
			}
			String paySn = "P" + sn();
			for (JsonObject o : list) {
				o.addProperty("_pay", paySn);
			}
			String subject = s(list.get(0), "goods_name") + (list.size() > 1 ? " 等" + list.size() + "个订单" : "");
			return payReply(paySn, subject, money(total));
		}
		case "resign": {
			JsonObject o = unpaid(u, need(p, "order_id"));
			o.addProperty("_pay", s(o, "order_sn"));
			return payReply(s(o, "order_sn"), s(o, "goods_name"), s(o, "order_amount"));
		}
		default: {
			JsonObject o = unpaid(u, need(p, "order_id"));
			o.addProperty("order_state", "0");
			message(u, s(o, "goods_name"), "订单" + s(o, "order_sn") + "已取消", s(o, "order_sn"), "order");
			return obj("returnData", "订单已取消");
		}
		}
	}

	private Object addOrder(Map<String, String> p, JsonObject u) throws Exception {
		JsonObject spec = spec(need(p, "goods_id"));
		JsonObject goods = commonOf(spec);
		int person = Integer.parseInt(p.getOrDefault("person", "0"));
		int kid = Integer.parseInt(p.getOrDefault("kid", "0"));
		int baby = Integer.parseInt(p.getOrDefault("baby", "0"));
		if (person < 1) {
			throw new Refusal(400, "请选择人数");
		}
		LocalDate day = null;
		if ("1".equals(s(goods, "is_timergoods"))) {
			try {
				day = LocalDate.parse(need(p, "date"));
			} catch (java.time.format.DateTimeParseException e) {
				throw new Refusal(400, "请选择出行日期");
			}
			long from = (long) num(goods, "sell_time_after");
			long offset = java.time.temporal.ChronoUnit.DAYS.between(LocalDate.now(), day);
			if (offset < from || offset >= from + num(goods, "sell_time_len")) {
				throw new Refusal(400, "该日期不可预订");
			}
			if (stock(spec, day) < person + kid) {
				throw new Refusal(409, "库存不足");
			}
		}
		String contact = s(u, "member_truename").isEmpty() ? s(u, "member_name") : s(u, "member_truename");
		String info = URLDecoder.decode(p.getOrDefault("order_info", ""), "UTF-8");
		try {
			JsonObject page = JsonParser.parseString(info).getAsJsonObject();
			if (page.has("name")) {
				contact = page.get("name").getAsString();
			}
		} catch (Exception e) {
			// the page sent no JSON: the member's name stands
		}
		JsonObject o = newOrder(u, spec, day, person, kid, baby, contact);
		o.addProperty("_info", info);
		message(u, s(o, "goods_name"), "订单" + s(o, "order_sn") + "已提交，请尽快付款", s(o, "order_sn"), "order");
		if ("save".equals(p.get("form_source"))) {
			return null;
		}
		o.addProperty("_pay", s(o, "order_sn"));
		return payReply(s(o, "order_sn"), s(o, "goods_name"), s(o, "order_amount"));
	}

	/** An unpaid order; its back_order holds only the head count until the trip is arranged. */
	private JsonObject newOrder(JsonObject u, JsonObject spec, LocalDate day, int person, int kid, int baby, String contact) {
		JsonObject goods = commonOf(spec);
		double amount = person * num(spec, "goods_price") + ("1".equals(s(goods, "is_agegoods")) ? kid * num(spec, "goods_child_price") : 0);
		JsonObject o = obj("order_sn", sn(), "goods_name", s(goods, "goods_name"), "is_timergoods", s(goods, "is_timergoods"),
				"is_agegoods", s(goods, "is_agegoods"), "order_state", "10", "order_contact", contact, "adult_num", "" + person,
				"order_amount", money(amount), "goods_amount", money(amount),
				"addtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()),
				"go_time", day == null ? "0" : "" + day.atStartOfDay(zone).toEpochSecond(),
				"back_order", obj("adult_num", "" + person, "children_num", "" + kid, "kids_num", "" + baby),
				"_member", s(u, "member_id"), "_goods", s(spec, "goods_id"), "_date", String.valueOf(day), "_persons", person + kid);
		orders.add(o);
		return o;
	}

	/** Alipay's notice that a trade was paid: its orders become paid. */
	private String paid(String tradeNo, String status) {
		int count = 0;
		for (JsonObject o : orders) {
			if (tradeNo.equals(s(o, "_pay")) && "10".equals(s(o, "order_state")) && "TRADE_SUCCESS".equals(status)) {
				o.addProperty("order_state", "20");
				message(users.get(s(o, "_member")), s(o, "goods_name"), "订单" + s(o, "order_sn") + "已付款", s(o, "order_sn"), "order");
				count++;
			}
		}
		if (count == 0) {
			throw new Refusal(404, "没有待付款的交易：" + tradeNo);
		}
		return "success";
	}

	private JsonObject unpaid(JsonObject u, String orderSn) {
		for (JsonObject o : orders) {
			if (orderSn.equals(s(o, "order_sn")) && s(u, "member_id").equals(s(o, "_member"))) {
				if (!"10".equals(s(o, "order_state"))) {
					throw new Refusal(409, "订单" + orderSn + "不是待付款状态");
				}
				return o;
			}
		}
		throw new Refusal(404, "没有这个订单：" + orderSn);
	}

	private JsonObject payReply(String tradeNo, String subject, String total) {
		// The order string carries no partner, seller_id, sign or sign_type, all of which an
		// Alipay mobile.securitypay.pay order string holds, so it can only be paid against this
		// server.
		String iid = "out_trade_no=\"" + tradeNo + "\"&subject=\"" + subject + "\"&total_fee=\"" + total + "\"&notify_url=\""
				+ s(data, "notify_url") + "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
		return obj("returnData", obj("iid", iid, "data", obj("out_trade_no", tradeNo, "subject", subject, "total_fee", total)));
	}

	private int stock(JsonObject spec, LocalDate day) {
		int left = (int) num(spec, "goods_storage");
		for (JsonObject o : orders) {
			if (s(o, "_goods").equals(s(spec, "goods_id")) && s(o, "_date").equals(day.toString()) && !"0".equals(s(o, "order_state"))) {
				left -= o.get("_persons").getAsInt();
			}
		}
		return Math.max(left, 0);
	}

	private int sold(JsonObject goods) {
		int sold = goods.get("sale_num").getAsInt();
		for (JsonObject o : orders) {
			if (commonOf(spec(s(o, "_goods"))) == goods && num(o, "order_state") >= 20) {
				sold += (int) num(o, "adult_num");
			}
		}
		return sold;
	}

	private String sn() {
		return new SimpleDateFormat("yyyyMMdd").format(new Date()) + (seq++);
	}

	// ---------------------------------------------------------------- places, hotels, weather

	private JsonObject hotels(Map<String, String> p) {
		String area = p.getOrDefault("area", "");
		String name = p.getOrDefault("names", "").toLowerCase(Locale.ROOT);
		List<JsonObject> found = new ArrayList<>();
		for (JsonElement e : select(data.getAsJsonArray("hotels"), "city_id", p.get("city"))) {
			JsonObject h = e.getAsJsonObject();
			if ((area.isEmpty() || area.equals(s(h, "district_id")))
					&& (s(h, "name").toLowerCase(Locale.ROOT).contains(name) || s(h, "name_cn").contains(name))) {
				found.add(h);
			}
		}
		return obj("returnData", obj("data", page(found, Integer.parseInt(p.getOrDefault("p", "0")), Integer.parseInt(p.getOrDefault("ps", "20")))));
	}

	private JsonObject places() {
		JsonArray list = new JsonArray();
		for (JsonElement e : data.getAsJsonArray("places")) {
			JsonObject place = copy(e.getAsJsonObject());
			StringBuilder href = new StringBuilder();
			for (JsonElement id : place.getAsJsonArray("goods")) {
				href.append(href.length() > 0 ? "," : "").append(id.getAsString()).append(":").append(s(goods(id.getAsString()), "goods_name"));
			}
			place.remove("goods");
			place.addProperty("l_href", href.toString());
			list.add(place);
		}
		return obj("returnData", list);
	}

	private JsonObject newestRelease() {
		JsonObject newest = null;
		for (JsonElement e : data.getAsJsonArray("releases")) {
			if (newest == null || versionKey(s(e.getAsJsonObject(), "version")) > versionKey(s(newest, "version"))) {
				newest = e.getAsJsonObject();
			}
		}
		return obj("returnData", newest);
	}

	private static long versionKey(String version) {
		long key = 0;
		for (String part : version.split("\\.")) {
			key = key * 1000 + Integer.parseInt(part);
		}
		return key;
	}

	/** Current conditions or five days from today for a weather id; an unknown id is a 404. */
	private JsonElement weather(String path) {
		String id = path.substring(path.lastIndexOf('/') + 1).replace(".json", "");
		JsonObject table = data.getAsJsonObject("weather").getAsJsonObject(id);
		if (table == null) {
			throw new Refusal(404, "没有这个地点：" + id);
		}
		if (path.startsWith("/currentconditions/")) {
			JsonArray now = table.getAsJsonArray("now");
			JsonArray reply = new JsonArray();
			// EpochTime is the time of the request, and only a Metric temperature is sent;
			// AccuWeather's current conditions also give Imperial, WeatherIcon and
			// LocalObservationDateTime.
			reply.add(obj("EpochTime", now(), "WeatherText", now.get(0).getAsString(),
					"Temperature", obj("Metric", obj("Value", now.get(1).getAsDouble(), "Unit", "C"))));
			return reply;
		}
		JsonArray days = new JsonArray();
		JsonArray rows = table.getAsJsonArray("days");
		for (int i = 0; i < rows.size(); i++) {
			JsonArray row = rows.get(i).getAsJsonArray();
			// EpochDate falls at 07:00 local time, as AccuWeather's does, but there is no Date
			// string, Day icon number, Night or Headline. Values are always Celsius, while
			// AccuWeather gives Fahrenheit unless metric=true is asked for.
			days.add(obj("EpochDate", LocalDate.now().plusDays(i).atStartOfDay(zone).plusHours(7).toEpochSecond(),
					"Temperature", obj("Minimum", obj("Value", row.get(1).getAsDouble(), "Unit", "C"),
							"Maximum", obj("Value", row.get(2).getAsDouble(), "Unit", "C")),
					"Day", obj("IconPhrase", row.get(0).getAsString())));
		}
		return obj("DailyForecasts", days);
	}

	/** Straight-line distance between origin and destination ("lat,lng"), driven at 40 km/h. */
	private JsonObject directions(Map<String, String> p) {
		// No key is checked, and origin and destination must be "lat,lng". Google's Directions API
		// answers REQUEST_DENIED without a valid key, geocodes place names, and gives NOT_FOUND
		// for one it can't place; here any text that fails to parse gives INVALID_REQUEST.
		try {
			String[] a = need(p, "origin").split(",");
			String[] b = need(p, "destination").split(",");
			double lat1 = Math.toRadians(Double.parseDouble(a[0])), lat2 = Math.toRadians(Double.parseDouble(b[0]));
			double dLng = Math.toRadians(Double.parseDouble(b[1]) - Double.parseDouble(a[1]));
			double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
			double km = 2 * 6371 * Math.asin(Math.sqrt(h));
			long minutes = Math.round(km / 40 * 60);
			String time = (minutes >= 60 ? minutes / 60 + " 小时 " : "") + minutes % 60 + " 分钟";
			// A leg holds only distance and duration, with texts always in Chinese; Google's legs
			// also carry steps, start and end addresses and locations, and their texts follow the
			// language parameter.
			JsonObject leg = obj("distance", obj("text", String.format(Locale.US, "%.1f 公里", km), "value", Math.round(km * 1000)),
					"duration", obj("text", time, "value", minutes * 60));
			JsonArray legs = new JsonArray();
			legs.add(leg);
			JsonArray routes = new JsonArray();
			routes.add(obj("legs", legs));
			return obj("status", "OK", "routes", routes);
		} catch (RuntimeException e) {
			return obj("status", "INVALID_REQUEST", "routes", new JsonArray());
		}
	}

	// ---------------------------------------------------------------- files

	/** A picture named in the data: a solid colour taken from its path, dark enough for white text on it. */
	private byte[] picture(String path) throws Exception {
		BufferedImage image = new BufferedImage(320, 150, BufferedImage.TYPE_INT_RGB);
		int rgb = 0x101010 | (path.hashCode() & 0x6f6f6f);
		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	/** An install file named in the data (not a signed package, so the app's check refuses it). */
	private byte[] download(String path) {
		byte[] bytes = new byte[256 * 1024];
		byte[] name = path.getBytes(StandardCharsets.UTF_8);
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = name[i % name.length];
		}
		return bytes;
	}

	private void collectFiles(JsonElement e) {
		if (e.isJsonObject()) {
			e.getAsJsonObject().entrySet().forEach(entry -> collectFiles(entry.getValue()));
		} else if (e.isJsonArray()) {
			e.getAsJsonArray().forEach(this::collectFiles);
		} else if (e.isJsonPrimitive() && e.getAsString().matches(".*\\.(png|apk)")) {
			files.add(e.getAsString());
		}
	}

	// ---------------------------------------------------------------- helpers

	private JsonObject goods(String commonId) {
		JsonArray found = select(data.getAsJsonArray("goods"), "goods_commonid", commonId);
		if (found.size() == 0) {
			throw new Refusal(404, "商品不存在");
		}
		return found.get(0).getAsJsonObject();
	}

	private JsonObject spec(String goodsId) {
		for (JsonElement g : data.getAsJsonArray("goods")) {
			for (JsonElement spec : g.getAsJsonObject().getAsJsonArray("specs")) {
				if (goodsId.equals(s(spec.getAsJsonObject(), "goods_id"))) {
					return spec.getAsJsonObject();
				}
			}
		}
		throw new Refusal(404, "商品不存在");
	}

	private JsonObject commonOf(JsonObject spec) {
		for (JsonElement g : data.getAsJsonArray("goods")) {
			if (g.getAsJsonObject().getAsJsonArray("specs").contains(spec)) {
				return g.getAsJsonObject();
			}
		}
		throw new Refusal(404, "商品不存在");
	}

	private List<JsonObject> commentsOf(String commonId) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject c : comments) {
			if (commonId.equals(s(c, "_goods"))) {
				list.add(c);
			}
		}
		return list;
	}

	/** go_day / order_day (days from today) become go_time (seconds) and orderdate. */
	private static void dated(JsonObject o) {
		o.addProperty("go_time", "" + LocalDate.now().plusDays(o.remove("go_day").getAsInt()).atStartOfDay(zone).toEpochSecond());
		o.addProperty("orderdate", LocalDate.now().plusDays(o.remove("order_day").getAsInt()).toString());
	}

	/** The entries whose field equals value, cut down to the given fields when some are named. */
	private static JsonArray select(JsonArray list, String field, String value, String... fields) {
		JsonArray out = new JsonArray();
		for (JsonElement e : list) {
			if (s(e.getAsJsonObject(), field).equals(value)) {
				JsonObject o = e.getAsJsonObject();
				if (fields.length > 0) {
					o = new JsonObject();
					for (String f : fields) {
						o.add(f, e.getAsJsonObject().get(f));
					}
				}
				out.add(o);
			}
		}
		return out;
	}

	/** Page number index (from 0) of size entries, copied for the reply. */
	private static JsonArray page(List<JsonObject> all, int index, int size) {
		JsonArray page = new JsonArray();
		for (int i = index * size; i < Math.min((index + 1) * size, all.size()); i++) {
			page.add(copy(all.get(i)));
		}
		return page;
	}

	/** A copy without the server's own fields (those starting with _). */
	private static JsonObject copy(JsonObject o) {
		JsonObject out = new JsonObject();
		for (Map.Entry<String, JsonElement> e : o.entrySet()) {
			if (!e.getKey().startsWith("_")) {
				out.add(e.getKey(), e.getValue().deepCopy());
			}
		}
		return out;
	}

	private static JsonObject obj(Object... pairs) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < pairs.length; i += 2) {
			Object v = pairs[i + 1];
			o.add((String) pairs[i], v instanceof JsonElement ? (JsonElement) v : gson.toJsonTree(v));
		}
		return o;
	}

	private static String s(JsonObject o, String field) {
		JsonElement v = o.get(field);
		return v == null || v.isJsonNull() ? "" : v.getAsString();
	}

	private static double num(JsonObject o, String field) {
		return Double.parseDouble(s(o, field));
	}

	private static String money(double value) {
		return String.format(Locale.US, "%.2f", value);
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	private static String need(Map<String, String> p, String name) {
		String v = p.get(name);
		if (v == null || v.trim().isEmpty()) {
			throw new Refusal(400, "缺少参数：" + name);
		}
		return v;
	}

	private static Map<String, String> params(String text) throws Exception {
		Map<String, String> p = new HashMap<>();
		if (text != null && !text.isEmpty()) {
			for (String pair : text.split("&")) {
				int eq = pair.indexOf('=');
				p.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return p;
	}

	private static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** A refused request: its status and the message the app shows. */
	static class Refusal extends RuntimeException {
		final int status;

		Refusal(int status, String message) {
			super(message);
			this.status = status;
		}
	}
}
