// Stand-in for the app's backend server: answers /appapi.php on every host from in-memory state seeded by stubs/backend/data.json.
package com.lanneren.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Backend {

	private static Backend instance;
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final int PAGE_SIZE = 10;
	private static final int HOT_SIZE = 8;

	private HttpServer server;
	private HttpsServer secure;
	// Seed plus runtime keys: "devices" (token -> id), "aliases" (uid -> deviceToken), "subscribe" (uid -> channel list),
	// "liked" ("cid/uid" -> true), "favorites" (uid -> [{aid, dateline}]), "reports" ([{aid, reasonid, reason, reasoncontent, uid}]),
	// "searches" (keyword -> times searched, seeded from hot_keywords), "feedbacks" ([{message, contact, device_name, deviceid, uid, dateline}]).
	// Users carry their own follows (uids), mynodes (node ids), forum_uid (linked forum account) and pushmsg ("0"/"1").
	private JsonObject db;
	private final Accounts accounts = new Accounts(this);
	private final Friends friends = new Friends(this);
	private final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	private final List<String> failing = new ArrayList<String>();

	public static synchronized Backend start() {
		if (instance == null) {
			try {
				Backend b = new Backend();
				b.reset();
				int port = Integer.parseInt(System.getProperty("backend.port", "80"));
				b.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
				b.server.createContext("/", b::handle);
				b.server.createContext(Friends.POLL_PATH, b.friends::poll);
				b.server.start();
				b.secure = HttpsServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(System.getProperty("backend.tlsport", "443"))), 0);
				b.secure.setHttpsConfigurator(new HttpsConfigurator(tls()));
				b.secure.createContext("/", b::handle);
				b.secure.start();
				instance = b;
			} catch (IOException | GeneralSecurityException | InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		return instance;
	}

	/**
	 * The https side's key: made once by the JDK's keytool for every host in stubs/hosts, in the store that the test
	 * JVM trusts (-Djavax.net.ssl.trustStore), so the app's https requests reach this stand-in as they would its server.
	 */
	private static SSLContext tls() throws IOException, GeneralSecurityException, InterruptedException {
		Path store = Paths.get(System.getProperty("javax.net.ssl.trustStore", "target/backend.p12"));
		char[] pass = System.getProperty("javax.net.ssl.trustStorePassword", "backend").toCharArray();
		if (!Files.exists(store)) {
			StringBuilder names = new StringBuilder();
			for (String line : Files.readAllLines(Paths.get("stubs/hosts"))) {
				if (!line.startsWith("#") && !line.isBlank()) names.append(names.length() == 0 ? "SAN=" : ",").append("dns:").append(line.split("\\s+")[1]);
			}
			Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair",
					"-keystore", store.toString(), "-storetype", "PKCS12", "-storepass", new String(pass), "-alias", "backend",
					"-keyalg", "RSA", "-validity", "3650", "-dname", "CN=backend", "-ext", names.toString()).inheritIO().start();
			if (keytool.waitFor() != 0) throw new IOException("keytool failed");
		}
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(store)) {
			keys.load(in, pass);
		}
		KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		managers.init(keys, pass);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(managers.getKeyManagers(), null, null);
		return context;
	}

	public static void main(String[] args) {
		start();
	}

	public synchronized void reset() {
		try {
			String text = new String(Files.readAllBytes(Paths.get("stubs/backend/data.json")), StandardCharsets.UTF_8);
			db = JsonParser.parseString(text).getAsJsonObject();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		db.add("devices", new JsonObject());
		db.add("aliases", new JsonObject());
		db.add("subscribe", new JsonObject());
		db.add("liked", new JsonObject());
		db.add("favorites", new JsonObject());
		db.add("reports", new JsonArray());
		JsonObject searches = new JsonObject();
		for (JsonElement k : db.getAsJsonArray("hot_keywords")) searches.addProperty(k.getAsString(), 0);
		db.add("searches", searches);
		db.add("feedbacks", new JsonArray());
		friends.reset();
		requests.clear();
		failing.clear();
	}

	/** The next request for this op (or ac, when it has no op) gets an HTTP 500, as a failing server would answer. */
	public synchronized void failNext(String call) {
		failing.add(call);
	}

	public JsonObject state() {
		return db;
	}

	public List<Map<String, String>> requests() {
		return requests;
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		JsonObject reply;
		if (!ex.getRequestURI().getPath().endsWith("/appapi.php")) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		Map<String, String> p = new LinkedHashMap<String, String>();
		parse(ex.getRequestURI().getRawQuery(), p);
		if ("POST".equals(ex.getRequestMethod())) {
			parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
		}
		Map<String, String> seen = new LinkedHashMap<String, String>(p);
		String host = ex.getRequestHeaders().getFirst("Host");
		seen.put("host", host == null ? "" : host.replaceAll(":\\d+$", ""));
		seen.put("method", ex.getRequestMethod());
		seen.put("query", String.valueOf(ex.getRequestURI().getRawQuery()));
		seen.put("scheme", ex instanceof HttpsExchange ? "https" : "http");
		requests.add(seen);
		if (failing.remove(p.containsKey("op") ? param(p, "op") : param(p, "ac"))) {
			ex.sendResponseHeaders(500, -1);
			ex.close();
			return;
		}

		switch (param(p, "ac")) {
		case "getdeviceid": reply = getDeviceId(p); break;
		case "category_new": reply = categoryNew(p); break;
		case "threadlist": reply = threadList(p); break;
		case "viewthread": reply = viewThread(p); break;
		case "articlecomment": reply = articleComment(p); break;
		case "topcomment": reply = topComment(p); break;
		case "report_reason": reply = reportReason(p); break;
		case "report_submit": reply = reportSubmit(p); break;
		case "commentlist": reply = userList(p, false, false); break;
		case "favorite": reply = userList(p, false, true); break;
		case "hotsearch": reply = hotSearch(p); break;
		case "search": reply = search(p); break;
		case "login": reply = accounts.forumLogin(p); break;
		case "bind_openid": reply = accounts.bind(p, false); break;
		case "bind_openid_onloginstatus": reply = accounts.bind(p, true); break;
		case "viewuserinfo": reply = accounts.viewUserInfo(p); break;
		case "checkupdate": reply = checkUpdate(p); break;
		case "feedback": reply = feedback(p); break;
		case "mynodeart": reply = myNodeArt(p); break;
		case "get_recommend_app": reply = recommendApps(p); break;
		case "getDownUrl": send(ex, "text/html; charset=utf-8", downPage()); return;
		case "friend_talk": reply = friends.talk(p); break;
		case "prj": reply = new Projects(this).handle(p); break;
		case "misc":
			switch (param(p, "op")) {
			case "umeng_alias_log": reply = aliasLog(p); break;
			case "userupdatesubscribe_new": reply = updateSubscribe(p); break;
			case "comment": reply = postComment(p); break;
			case "addfavorite": reply = addFavorite(p); break;
			case "commentlist": reply = userList(p, true, false); break;
			case "favorite": reply = userList(p, true, true); break;
			case "addfans": reply = accounts.addFans(p); break;
			case "delguanzhu": reply = accounts.delGuanzhu(p); break;
			case "guanzhulist": reply = accounts.followList(p, false); break;
			case "fanslist": reply = accounts.followList(p, true); break;
			case "creditexchange": reply = accounts.creditExchange(p); break;
			case "check_set_pushmsg": reply = accounts.checkPush(p); break;
			case "user_set_pushmsg": reply = accounts.setPush(p); break;
			case "mykeylist": reply = accounts.myKeyList(p); break;
			case "mynodelist": reply = accounts.myNodeList(p); break;
			case "addmykey": reply = accounts.addMyKey(p); break;
			case "delmykey": reply = accounts.delMyKey(p); break;
			case "delmynode": reply = accounts.delMyNode(p); break;
			default: reply = reply("0", "unknown");
			}
			break;
		default: reply = reply("0", "unknown");
		}
		write(ex, reply);
	}

	private static void parse(String s, Map<String, String> into) {
		if (s == null || s.isEmpty()) return;
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) continue;
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i);
			String v = i < 0 ? "" : pair.substring(i + 1);
			into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	/** A request parameter, "" when absent. */
	static String param(Map<String, String> p, String key) {
		String v = p.get(key);
		return v == null ? "" : v;
	}

	/** {"status":status,"data":{"msg":msg}} */
	static JsonObject reply(String status, Object msg) {
		JsonObject data = new JsonObject();
		data.add("msg", msg instanceof JsonElement ? (JsonElement) msg : GSON.toJsonTree(msg));
		JsonObject r = new JsonObject();
		r.addProperty("status", status);
		r.add("data", data);
		return r;
	}

	private static void write(HttpExchange ex, JsonObject reply) throws IOException {
		send(ex, "application/json; charset=utf-8", GSON.toJson(reply));
	}

	/** A 200 reply of this content type with the text as UTF-8. */
	static void send(HttpExchange ex, String type, String text) throws IOException {
		byte[] body = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	// ---- endpoints ----

	private JsonObject getDeviceId(Map<String, String> p) {
		JsonObject devices = db.getAsJsonObject("devices");
		String token = param(p, "devicetoken");
		if (!devices.has(token)) devices.addProperty(token, "d" + (devices.size() + 1));
		return reply("1", devices.get(token).getAsString());
	}

	private JsonObject aliasLog(Map<String, String> p) {
		db.getAsJsonObject("aliases").addProperty(param(p, "uid"), param(p, "deviceToken"));
		return reply("1", "ok");
	}

	private JsonObject categoryNew(Map<String, String> p) {
		JsonArray groups = db.getAsJsonArray("groups").deepCopy();
		JsonArray saved = db.getAsJsonObject("subscribe").getAsJsonArray(param(p, "uid"));
		if (saved != null) {
			Set<Integer> ids = new HashSet<Integer>();
			for (JsonElement c : saved) ids.add(c.getAsJsonObject().get("catid").getAsInt());
			for (int g = 1; g < groups.size(); g++) {
				JsonArray sub = groups.get(g).getAsJsonObject().getAsJsonArray("sub");
				for (int i = sub.size() - 1; i >= 0; i--) {
					if (ids.contains(sub.get(i).getAsJsonObject().get("catid").getAsInt())) sub.remove(i);
				}
			}
			groups.get(0).getAsJsonObject().add("sub", saved.deepCopy());
		}
		return reply("0", groups);
	}

	private JsonObject updateSubscribe(Map<String, String> p) {
		int upid = db.getAsJsonArray("groups").get(0).getAsJsonObject().get("catid").getAsInt();
		JsonArray list = new JsonArray();
		for (int i = 0; p.containsKey("data[subscribe][" + i + "][catid]"); i++) {
			String key = "data[subscribe][" + i + "]";
			JsonObject c = new JsonObject();
			c.addProperty("catid", Integer.parseInt(param(p, key + "[catid]")));
			c.addProperty("catname", param(p, key + "[catname]"));
			String up = param(p, key + "[upid]");
			c.addProperty("upid", up.isEmpty() ? upid : Integer.parseInt(up));
			list.add(c);
		}
		db.getAsJsonObject("subscribe").add(param(p, "uid"), list);
		return reply("1", "ok");
	}

	private JsonObject threadList(Map<String, String> p) {
		String catid = param(p, "catid");
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonElement e : db.getAsJsonArray("articles")) {
			JsonObject a = e.getAsJsonObject();
			if (catid.isEmpty() || catid.equals("0") || catid.equals(a.get("catid").getAsString())) {
				JsonObject row = a.deepCopy();
				row.remove("message");
				rows.add(row);
			}
		}
		// newest first
		rows.sort((a, b) -> Integer.compare(b.get("aid").getAsInt(), a.get("aid").getAsInt()));
		JsonArray msg = page(rows, p);
		JsonObject reply = reply("0", msg);
		JsonObject data = reply.getAsJsonObject("data");
		data.addProperty("startid", msg.size() > 0 ? msg.get(0).getAsJsonObject().get("aid").getAsString() : param(p, "startid"));
		data.addProperty("endid", msg.size() > 0 ? msg.get(msg.size() - 1).getAsJsonObject().get("aid").getAsString() : param(p, "endid"));
		return reply;
	}

	private JsonObject viewThread(Map<String, String> p) {
		JsonObject a = article(param(p, "aid"));
		if (a == null) return reply("0", "文章不存在");
		JsonObject msg = new JsonObject();
		for (String k : new String[] { "aid", "title", "from", "dateline", "message", "commentnum", "summary" }) {
			msg.add(k, a.get(k));
		}
		return reply("1", msg);
	}

	/** The user with this uid (and this token, unless token is null), or null. */
	JsonObject user(String uid, String token) {
		for (JsonElement e : db.getAsJsonArray("users")) {
			JsonObject u = e.getAsJsonObject();
			if (u.get("uid").getAsString().equals(uid) && (token == null || u.get("token").getAsString().equals(token))) return u;
		}
		return null;
	}

	/** The user the request's uid+token name, or null when not logged in. */
	JsonObject login(Map<String, String> p) {
		return user(param(p, "uid"), param(p, "token"));
	}

	private JsonObject article(String aid) {
		return find("articles", "aid", aid);
	}

	/** The row of this table with this field value, or null. */
	JsonObject find(String key, String field, String value) {
		for (JsonElement e : table(key)) {
			if (str(e.getAsJsonObject(), field).equals(value)) return e.getAsJsonObject();
		}
		return null;
	}

	/** The time now, as the app shows datelines. */
	static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
	}

	/** A string field, "" when absent. */
	static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	/** A table of the state, such as "users". */
	JsonArray table(String key) {
		return db.getAsJsonArray(key);
	}

	/** The request's page (from 1) of rows. */
	static JsonArray page(List<JsonObject> rows, Map<String, String> p) {
		int page = p.containsKey("page") ? Integer.parseInt(param(p, "page")) : 1;
		int from = Math.max(0, (page - 1) * PAGE_SIZE);
		JsonArray msg = new JsonArray();
		for (int i = from; i < Math.min(rows.size(), from + PAGE_SIZE); i++) msg.add(rows.get(i));
		return msg;
	}

	private JsonObject articleComment(Map<String, String> p) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		// comments are stored in cid order, so prepending gives newest first
		for (JsonElement e : db.getAsJsonArray("comments")) {
			JsonObject c = e.getAsJsonObject();
			if (c.get("aid").getAsString().equals(param(p, "aid"))) {
				JsonObject row = new JsonObject();
				for (String k : new String[] { "cid", "uid", "username", "useravatar", "dateline", "topnum", "message" }) row.add(k, c.get(k));
				rows.add(0, row);
			}
		}
		// stable sort: equal like counts stay newest first
		if ("hot".equals(param(p, "type"))) rows.sort((a, b) -> Integer.compare(b.get("topnum").getAsInt(), a.get("topnum").getAsInt()));
		return reply("1", page(rows, p));
	}

	private JsonObject postComment(Map<String, String> p) {
		JsonObject u = login(p);
		if (u == null) return reply("0", "请先登录");
		JsonObject a = article(param(p, "aid"));
		if (a == null) return reply("0", "文章不存在");
		if (param(p, "message").trim().isEmpty()) return reply("0", "评论内容不能为空");
		JsonArray comments = db.getAsJsonArray("comments");
		int cid = 0;
		for (JsonElement e : comments) cid = Math.max(cid, e.getAsJsonObject().get("cid").getAsInt());
		JsonObject c = new JsonObject();
		c.addProperty("cid", String.valueOf(cid + 1));
		c.addProperty("aid", a.get("aid").getAsString());
		c.addProperty("upcid", param(p, "upcid"));
		c.add("uid", u.get("uid"));
		c.add("username", u.get("username"));
		c.add("useravatar", u.get("useravatar"));
		c.addProperty("dateline", now());
		c.addProperty("topnum", "0");
		c.addProperty("message", param(p, "message"));
		comments.add(c);
		a.addProperty("commentnum", String.valueOf(a.get("commentnum").getAsInt() + 1));
		return reply("1", "评论成功");
	}

	private JsonObject topComment(Map<String, String> p) {
		if (login(p) == null) return reply("0", "请先登录");
		for (JsonElement e : db.getAsJsonArray("comments")) {
			JsonObject c = e.getAsJsonObject();
			if (c.get("cid").getAsString().equals(param(p, "cid"))) {
				String key = param(p, "cid") + "/" + param(p, "uid");
				if (db.getAsJsonObject("liked").has(key)) return reply("0", "您已经赞过了");
				db.getAsJsonObject("liked").addProperty(key, true);
				c.addProperty("topnum", String.valueOf(c.get("topnum").getAsInt() + 1));
				return reply("1", "点赞成功");
			}
		}
		return reply("0", "评论不存在");
	}

	private JsonObject reportReason(Map<String, String> p) {
		return reply("1", db.getAsJsonArray("report_reasons").deepCopy());
	}

	private JsonObject reportSubmit(Map<String, String> p) {
		JsonArray reasons = db.getAsJsonArray("report_reasons");
		int id = Integer.parseInt(param(p, "reasonid"));
		if (id < 1 || id > reasons.size()) return reply("0", "请选择举报理由");
		JsonObject u = login(p);
		JsonObject r = new JsonObject();
		r.addProperty("aid", param(p, "aid"));
		r.addProperty("reasonid", param(p, "reasonid"));
		r.add("reason", reasons.get(id - 1).getAsJsonObject().get("title"));
		r.addProperty("reasoncontent", param(p, "reasoncontent"));
		r.addProperty("uid", u == null ? "" : u.get("uid").getAsString());
		db.getAsJsonArray("reports").add(r);
		return reply("1", "举报成功");
	}

	private JsonObject addFavorite(Map<String, String> p) {
		JsonObject u = login(p);
		if (u == null) return reply("0", "请先登录");
		if (article(param(p, "aid")) == null) return reply("0", "文章不存在");
		JsonObject favs = db.getAsJsonObject("favorites");
		String uid = u.get("uid").getAsString();
		if (!favs.has(uid)) favs.add(uid, new JsonArray());
		for (JsonElement e : favs.getAsJsonArray(uid)) {
			if (e.getAsJsonObject().get("aid").getAsString().equals(param(p, "aid"))) return reply("0", "已经收藏过了");
		}
		JsonObject f = new JsonObject();
		f.addProperty("aid", param(p, "aid"));
		f.addProperty("dateline", now());
		favs.getAsJsonArray(uid).add(f);
		return reply("1", "收藏成功");
	}

	/** A user's comments or favourites, newest first: own (uid+token) or another user's (viewuid). */
	private JsonObject userList(Map<String, String> p, boolean own, boolean favorites) {
		JsonObject u = own ? login(p) : user(param(p, "viewuid"), null);
		if (u == null) return own ? reply("0", "请先登录") : reply("1", new JsonArray());
		String uid = u.get("uid").getAsString();
		List<JsonObject> rows = new ArrayList<JsonObject>();
		if (favorites) {
			JsonArray list = db.getAsJsonObject("favorites").getAsJsonArray(uid);
			for (JsonElement e : list == null ? new JsonArray() : list) {
				JsonObject a = article(e.getAsJsonObject().get("aid").getAsString());
				rows.add(0, listRow(a, u, a.get("summary"), e.getAsJsonObject().get("dateline")));
			}
		} else {
			for (JsonElement e : db.getAsJsonArray("comments")) {
				JsonObject c = e.getAsJsonObject();
				if (c.get("uid").getAsString().equals(uid)) rows.add(0, listRow(article(c.get("aid").getAsString()), c, c.get("message"), c.get("dateline")));
			}
		}
		return reply("1", page(rows, p));
	}

	/** A user-centre row: the article's aid/title/from/commentnum, who's username/useravatar, and the message and dateline. */
	private static JsonObject listRow(JsonObject a, JsonObject who, JsonElement message, JsonElement dateline) {
		JsonObject row = new JsonObject();
		for (String k : new String[] { "aid", "title", "from", "commentnum" }) row.add(k, a.get(k));
		row.add("message", message);
		row.add("dateline", dateline);
		row.add("username", who.get("username"));
		row.add("useravatar", who.get("useravatar"));
		return row;
	}

	/** The most searched keywords; equal counts keep their first-seen order, so the seed keywords lead until searches outcount them. */
	private JsonObject hotSearch(Map<String, String> p) {
		List<Map.Entry<String, JsonElement>> counts = new ArrayList<Map.Entry<String, JsonElement>>(db.getAsJsonObject("searches").entrySet());
		counts.sort((a, b) -> Integer.compare(b.getValue().getAsInt(), a.getValue().getAsInt()));
		JsonArray msg = new JsonArray();
		for (int i = 0; i < Math.min(HOT_SIZE, counts.size()); i++) {
			JsonObject k = new JsonObject();
			k.addProperty("keyword", counts.get(i).getKey());
			msg.add(k);
		}
		return reply("1", msg);
	}

	/** Articles whose title or summary contain the keyword, newest first; a first page counts as one search of the keyword. */
	private JsonObject search(Map<String, String> p) {
		String keyword = param(p, "keyword").trim(), lower = keyword.toLowerCase();
		if (keyword.isEmpty()) return reply("1", new JsonArray());
		if (param(p, "page").isEmpty() || param(p, "page").equals("1")) {
			JsonObject searches = db.getAsJsonObject("searches");
			searches.addProperty(keyword, (searches.has(keyword) ? searches.get(keyword).getAsInt() : 0) + 1);
		}
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonElement e : db.getAsJsonArray("articles")) {
			JsonObject a = e.getAsJsonObject();
			if (a.get("title").getAsString().toLowerCase().contains(lower) || a.get("summary").getAsString().toLowerCase().contains(lower)) {
				JsonObject row = new JsonObject();
				for (String k : new String[] { "aid", "title", "summary", "from", "dateline" }) row.add(k, a.get(k));
				rows.add(row);
			}
		}
		rows.sort((a, b) -> Integer.compare(b.get("aid").getAsInt(), a.get("aid").getAsInt()));
		return reply("1", page(rows, p));
	}

	/** Status "1" with the description when runversion is older than app_version, else "0". */
	private JsonObject checkUpdate(Map<String, String> p) {
		String[] run = param(p, "runversion").split("\\."), cur = db.get("app_version").getAsString().split("\\.");
		for (int i = 0; i < Math.max(run.length, cur.length); i++) {
			int c = Integer.compare(versionPart(run, i), versionPart(cur, i));
			if (c > 0) break;
			if (c < 0) {
				JsonObject msg = new JsonObject();
				msg.add("newversion_description", db.get("app_version_description"));
				return reply("1", msg);
			}
		}
		return reply("0", "已经是最新版本");
	}

	/** Part i of a dotted version; missing or not a number counts as 0. */
	private static int versionPart(String[] parts, int i) {
		return i < parts.length && parts[i].matches("\\d{1,9}") ? Integer.parseInt(parts[i]) : 0;
	}

	private JsonObject feedback(Map<String, String> p) {
		if (param(p, "message").trim().isEmpty()) return reply("0", "请填写反馈内容");
		JsonObject u = login(p);
		JsonObject f = new JsonObject();
		for (String k : new String[] { "message", "contact", "device_name", "deviceid" }) f.addProperty(k, param(p, k));
		f.addProperty("uid", u == null ? "" : u.get("uid").getAsString());
		f.addProperty("dateline", now());
		db.getAsJsonArray("feedbacks").add(f);
		return reply("1", "感谢您的反馈");
	}

	/** The node with this id or name, or null. */
	JsonObject node(String key) {
		for (JsonElement e : db.getAsJsonArray("nodes")) {
			JsonObject n = e.getAsJsonObject();
			if (n.get("id").getAsString().equals(key) || n.get("name").getAsString().equals(key)) return n;
		}
		return null;
	}

	/** A node's articles (mynode = its name), newest first, in threadlist rows. */
	private JsonObject myNodeArt(Map<String, String> p) {
		JsonObject n = node(param(p, "mynode"));
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonElement e : n == null ? new JsonArray() : n.getAsJsonArray("aids")) {
			JsonObject row = article(e.getAsString()).deepCopy();
			row.remove("message");
			rows.add(row);
		}
		rows.sort((a, b) -> Integer.compare(b.get("aid").getAsInt(), a.get("aid").getAsInt()));
		return reply("1", page(rows, p));
	}

	private JsonObject recommendApps(Map<String, String> p) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonElement e : db.getAsJsonArray("recommend_apps")) rows.add(e.getAsJsonObject());
		return reply("1", page(rows, p));
	}

	/** The download page the update dialog opens in the browser. */
	private String downPage() {
		String version = db.get("app_version").getAsString();
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>客户端下载</title></head><body><h1>客户端 " + version
				+ "</h1><p>当前版本：" + version + "</p><p>" + db.get("app_version_description").getAsString() + "</p></body></html>";
	}
}
