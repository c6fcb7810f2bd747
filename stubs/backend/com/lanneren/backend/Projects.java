// Part of the backend stand-in: the project exchange (ac=prj) for forum accounts, over Backend's state (data.json's prj_* keys and projects).
package com.lanneren.backend;

import static com.lanneren.backend.Backend.param;
import static com.lanneren.backend.Backend.now;
import static com.lanneren.backend.Backend.reply;
import static com.lanneren.backend.Backend.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The project endpoints: categories, lists, a project with its bids, bidding, replying, choosing the contractor and publishing.
 * A request acts for the forum account its uid+token name. A project's cjid is its chosen bid ("" while none); choosing costs
 * the jc_coin of its budget, paid from the jg_cion of the app user linked to the poster's forum account.
 */
class Projects {

	private final Backend b;

	Projects(Backend b) {
		this.b = b;
	}

	/** ac=prj: the category tree without op, else the op's reply. */
	JsonObject handle(Map<String, String> p) {
		switch (param(p, "op")) {
		case "": return categories();
		case "list": return list(p);
		case "view": return view(p);
		case "jingbiao": return bid(p);
		case "reply": return replyBid(p);
		case "cj": return choose(p);
		case "start_add": return startAdd();
		case "add": return add(p);
		case "myproject": return mine(p, false);
		case "inproject": return mine(p, true);
		default: return reply("0", "unknown");
		}
	}

	/** The forum account the request's uid+token name, or null. */
	private JsonObject forum(Map<String, String> p) {
		JsonObject f = param(p, "uid").isEmpty() ? null : b.find("forum_accounts", "uid", param(p, "uid"));
		return f != null && str(f, "token").equals(param(p, "token")) ? f : null;
	}

	private String username(String forumUid) {
		JsonObject f = b.find("forum_accounts", "uid", forumUid);
		return f == null ? "" : str(f, "username");
	}

	/** The parent category's value of a sub-category, "" when classid is none. */
	private String parent(String classid) {
		for (JsonElement c : b.table("prj_categories")) {
			for (JsonElement s : c.getAsJsonObject().getAsJsonArray("classid")) {
				if (str(s.getAsJsonObject(), "value").equals(classid)) return str(c.getAsJsonObject(), "value");
			}
		}
		return "";
	}

	/** The project's bids, oldest first. */
	private List<JsonObject> bids(JsonObject prj) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonElement e : b.table("prj_bids")) {
			if (str(e.getAsJsonObject(), "gid").equals(str(prj, "id"))) rows.add(e.getAsJsonObject());
		}
		return rows;
	}

	/** The forum coins choosing a contractor costs: its budget's jc_coin. */
	private String cost(JsonObject prj) {
		JsonObject budget = b.find("prj_yusuan", "name", str(prj, "yusuan"));
		return budget == null ? "0" : str(budget, "jc_coin");
	}

	private static String nextId(JsonArray rows) {
		int id = 0;
		for (JsonElement e : rows) id = Math.max(id, e.getAsJsonObject().get("id").getAsInt());
		return String.valueOf(id + 1);
	}

	/** The project and bid a reply or choice names (id, jbid), or null when they don't belong together. */
	private JsonObject[] pair(Map<String, String> p) {
		JsonObject prj = b.find("projects", "id", param(p, "id")), bid = b.find("prj_bids", "id", param(p, "jbid"));
		return prj == null || bid == null || !str(bid, "gid").equals(str(prj, "id")) ? null : new JsonObject[] { prj, bid };
	}

	private JsonObject categories() {
		JsonObject msg = new JsonObject();
		msg.add("status", b.table("prj_categories").deepCopy());
		return reply("1", msg);
	}

	/** A list row; status "1" while bidding is open, "2" once a contractor is chosen. */
	private JsonObject listRow(JsonObject prj) {
		JsonObject row = new JsonObject();
		for (String k : new String[] { "id", "biaoti", "dateline", "yusuan", "classid", "uid" }) row.addProperty(k, str(prj, k));
		row.addProperty("jbnum", String.valueOf(bids(prj).size()));
		row.addProperty("status", str(prj, "cjid").isEmpty() ? "1" : "2");
		return row;
	}

	private static String statusText(JsonObject prj) {
		return str(prj, "cjid").isEmpty() ? "竞标中" : "已选定承接人";
	}

	/** Projects newest first, paged; status (a parent category's value) and classid filter when given. */
	private JsonObject list(Map<String, String> p) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonElement e : b.table("projects")) {
			JsonObject prj = e.getAsJsonObject();
			if (matches(p, "classid", str(prj, "classid")) && matches(p, "status", parent(str(prj, "classid")))) rows.add(0, listRow(prj));
		}
		return reply("1", Backend.page(rows, p));
	}

	/** True when the request leaves key out or gives this value. */
	private static boolean matches(Map<String, String> p, String key, String value) {
		return param(p, key).isEmpty() || param(p, key).equals(value);
	}

	private JsonObject view(Map<String, String> p) {
		JsonObject prj = b.find("projects", "id", param(p, "id"));
		if (prj == null) return reply("0", "项目不存在");
		JsonObject viewer = forum(p);
		JsonObject info = new JsonObject();
		for (String k : new String[] { "id", "biaoti", "neirong", "uid", "dateline", "yusuan", "tianshu", "lianxi", "filename", "filesize", "filepath" }) {
			info.addProperty(k, str(prj, k));
		}
		info.addProperty("username", username(str(prj, "uid")));
		info.addProperty("jc_coin", cost(prj));
		JsonArray bids = new JsonArray();
		for (JsonObject bid : bids(prj)) bids.add(bidRow(prj, bid, viewer == null ? "" : str(viewer, "uid")));
		JsonObject msg = new JsonObject();
		msg.add("info", info);
		msg.add("jingbiao", bids);
		return reply("1", msg);
	}

	/** A bid as viewer (a forum uid, "" for none) sees it; show_xdcjr "1" before a choice, then "2" on the chosen bid and "0" on the others. */
	private JsonObject bidRow(JsonObject prj, JsonObject bid, String viewer) {
		JsonObject row = new JsonObject();
		for (String k : new String[] { "id", "gid", "uid", "baojia", "zhouqi", "lianxi", "neirong", "dateline" }) row.addProperty(k, str(bid, k));
		row.addProperty("username", username(str(bid, "uid")));
		// a bid not made public (gongbu 0) shows its contact only to the poster and the bidder
		if (str(bid, "gongbu").equals("0") && !viewer.equals(str(prj, "uid")) && !viewer.equals(str(bid, "uid"))) row.addProperty("lianxi", "");
		StringBuilder html = new StringBuilder();
		for (JsonElement e : bid.getAsJsonArray("replies")) {
			JsonObject r = e.getAsJsonObject();
			if (html.length() > 0) html.append("<br/>");
			html.append(username(str(r, "uid"))).append("：").append(str(r, "neirong")).append("（").append(str(r, "dateline")).append("）");
		}
		row.addProperty("replies_list", html.toString());
		String chosen = str(prj, "cjid");
		row.addProperty("show_xdcjr", chosen.isEmpty() ? "1" : chosen.equals(str(bid, "id")) ? "2" : "0");
		return row;
	}

	private JsonObject bid(Map<String, String> p) {
		JsonObject f = forum(p);
		if (f == null) return reply("0", "请先登录论坛账号");
		JsonObject prj = b.find("projects", "id", param(p, "id"));
		if (prj == null) return reply("0", "项目不存在");
		JsonObject bid = new JsonObject();
		bid.addProperty("id", nextId(b.table("prj_bids")));
		bid.addProperty("gid", str(prj, "id"));
		bid.addProperty("uid", str(f, "uid"));
		for (String k : new String[] { "baojia", "zhouqi", "lianxi", "neirong" }) bid.addProperty(k, param(p, k));
		bid.addProperty("gongbu", param(p, "gongbu").equals("0") ? "0" : "1");
		bid.addProperty("dateline", now());
		bid.add("replies", new JsonArray());
		b.table("prj_bids").add(bid);
		return reply("1", "竞标成功");
	}

	/** A reply under a bid, by the project's poster or the bidder. */
	private JsonObject replyBid(Map<String, String> p) {
		JsonObject f = forum(p);
		if (f == null) return reply("0", "请先登录论坛账号");
		JsonObject[] pb = pair(p);
		if (pb == null) return reply("0", "竞标不存在");
		if (!str(f, "uid").equals(str(pb[0], "uid")) && !str(f, "uid").equals(str(pb[1], "uid"))) return reply("0", "只有发布者和竞标者可以回复");
		if (param(p, "neirong").trim().isEmpty()) return reply("0", "请先输入您要回复的内容");
		JsonObject r = new JsonObject();
		r.addProperty("uid", str(f, "uid"));
		r.addProperty("neirong", param(p, "neirong"));
		r.addProperty("dateline", now());
		pb[1].getAsJsonArray("replies").add(r);
		return reply("1", "回复成功");
	}

	/** The poster chooses the contractor, once, paying the project's cost from the linked app user's jg_cion. */
	private JsonObject choose(Map<String, String> p) {
		JsonObject f = forum(p);
		if (f == null) return reply("0", "请先登录论坛账号");
		JsonObject[] pb = pair(p);
		if (pb == null) return reply("0", "竞标不存在");
		if (!str(f, "uid").equals(str(pb[0], "uid"))) return reply("0", "只有发布者可以选定承接人");
		if (!str(pb[0], "cjid").isEmpty()) return reply("0", "已经选定过承接人");
		int cost = Integer.parseInt(cost(pb[0]));
		JsonObject u = b.find("users", "forum_uid", str(f, "uid"));
		int balance = u == null ? 0 : Integer.parseInt(str(u, "jg_cion"));
		if (balance < cost) return reply("0", "论坛币不足，选定需要" + cost + "论坛币");
		if (u != null) u.addProperty("jg_cion", String.valueOf(balance - cost));
		pb[0].addProperty("cjid", str(pb[1], "id"));
		return reply("1", cost > 0 ? "选定成功，扣除" + cost + "论坛币" : "选定成功");
	}

	/** The publish form's pick lists: every sub-category, the budgets and the display days, as name/value. */
	private JsonObject startAdd() {
		JsonArray classes = new JsonArray();
		for (JsonElement c : b.table("prj_categories")) classes.addAll(c.getAsJsonObject().getAsJsonArray("classid").deepCopy());
		JsonObject msg = new JsonObject();
		msg.add("classid", classes);
		msg.add("yusuan", pairs("prj_yusuan"));
		msg.add("tianshu", pairs("prj_tianshu"));
		return reply("1", msg);
	}

	private JsonArray pairs(String key) {
		JsonArray rows = new JsonArray();
		for (JsonElement e : b.table(key)) {
			JsonObject row = new JsonObject();
			row.addProperty("name", str(e.getAsJsonObject(), "name"));
			row.addProperty("value", str(e.getAsJsonObject(), "value"));
			rows.add(row);
		}
		return rows;
	}

	/** A new project by the request's forum account; yusuan is a budget's name, classid a sub-category's value, tianshu a display-days value. */
	private JsonObject add(Map<String, String> p) {
		JsonObject f = forum(p);
		if (f == null) return reply("0", "请先登录论坛账号");
		if (param(p, "biaoti").trim().isEmpty()) return reply("0", "请输入项目名称");
		if (parent(param(p, "classid")).isEmpty()) return reply("0", "请选择项目分类");
		if (b.find("prj_yusuan", "name", param(p, "yusuan")) == null) return reply("0", "请选择项目预算");
		if (b.find("prj_tianshu", "value", param(p, "tianshu")) == null) return reply("0", "请选择项目展示天数");
		JsonObject prj = new JsonObject();
		prj.addProperty("id", nextId(b.table("projects")));
		prj.addProperty("uid", str(f, "uid"));
		for (String k : new String[] { "classid", "biaoti", "neirong", "yusuan", "tianshu", "lianxi" }) prj.addProperty(k, param(p, k));
		prj.addProperty("dateline", now());
		b.table("projects").add(prj);
		return reply("1", "发布成功");
	}

	/** The account's projects (or the projects it bid on, one row a bid), newest first, all at once; none gives data []. */
	private JsonObject mine(Map<String, String> p, boolean bids) {
		JsonObject f = forum(p);
		if (f == null) return reply("0", "请先登录论坛账号");
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonElement e : b.table(bids ? "prj_bids" : "projects")) {
			JsonObject o = e.getAsJsonObject();
			if (str(o, "uid").equals(str(f, "uid"))) rows.add(0, bids ? myBidRow(o) : myRow(o));
		}
		JsonArray msg = new JsonArray();
		for (JsonObject row : rows) msg.add(row);
		JsonObject r = reply("1", msg);
		// the app tells "nothing yet" by data being []
		if (rows.isEmpty()) r.add("data", new JsonArray());
		return r;
	}

	private JsonObject myRow(JsonObject prj) {
		JsonObject row = listRow(prj);
		row.addProperty("status", statusText(prj));
		row.addProperty("username", username(str(prj, "uid")));
		return row;
	}

	/** A bid's row: its project's list row with pjdateline/pjstatus, id the bid's and gid the project's. */
	private JsonObject myBidRow(JsonObject bid) {
		JsonObject prj = b.find("projects", "id", str(bid, "gid"));
		JsonObject row = listRow(prj);
		row.add("pjdateline", row.remove("dateline"));
		row.remove("status");
		row.addProperty("pjstatus", statusText(prj));
		row.addProperty("id", str(bid, "id"));
		row.addProperty("gid", str(prj, "id"));
		for (String k : new String[] { "baojia", "zhouqi", "gongbu" }) row.addProperty(k, str(bid, k));
		row.addProperty("pjjdateline", str(bid, "dateline"));
		return row;
	}
}
