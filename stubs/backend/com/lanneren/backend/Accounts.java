// Part of the backend stand-in: forum login and account binding, profiles, follows, coins and per-user settings, over Backend's state.
package com.lanneren.backend;

import static com.lanneren.backend.Backend.param;
import static com.lanneren.backend.Backend.reply;
import static com.lanneren.backend.Backend.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** The account and user-centre endpoints that Backend dispatches to. */
class Accounts {

	private final Backend b;

	Accounts(Backend b) {
		this.b = b;
	}

	/** A user's list field (follows, mynodes); a new empty one when absent. */
	private static JsonArray list(JsonObject u, String key) {
		return u.has(key) ? u.getAsJsonArray(key) : new JsonArray();
	}

	/** {"status":"1","data":data} */
	private static JsonObject ok(JsonObject data) {
		JsonObject r = new JsonObject();
		r.addProperty("status", "1");
		r.add("data", data);
		return r;
	}

	/** The forum account whose field has this value, or null. */
	private JsonObject forum(String field, String value) {
		return value.isEmpty() ? null : b.find("forum_accounts", field, value);
	}

	/** The users following uid. */
	private List<JsonObject> fans(String uid) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonElement e : b.table("users")) {
			if (list(e.getAsJsonObject(), "follows").contains(new JsonPrimitive(uid))) rows.add(e.getAsJsonObject());
		}
		return rows;
	}

	/** A user's profile with computed counts; own adds uid, token and the linked forum account (otheropenid). Holds no "msg". */
	private JsonObject profile(JsonObject u, boolean own) {
		String uid = str(u, "uid");
		JsonObject f = forum("uid", str(u, "forum_uid"));
		JsonObject m = new JsonObject();
		if (own) {
			m.addProperty("uid", uid);
			m.addProperty("token", str(u, "token"));
		}
		for (String k : new String[] { "username", "useravatar", "signval", "jg_cion", "vip_level" }) m.addProperty(k, str(u, k));
		m.addProperty("guanzhunum", String.valueOf(list(u, "follows").size()));
		m.addProperty("fansnum", String.valueOf(fans(uid).size()));
		m.addProperty("profile_url", "http://portal.example/space.php?uid=" + uid);
		m.addProperty("type", f == null ? "" : "rendabbs");
		if (!own) {
			m.addProperty("openid_username", f == null ? "" : str(f, "username"));
			return m;
		}
		JsonArray open = new JsonArray();
		if (f != null) {
			JsonObject o = new JsonObject();
			o.addProperty("type", "rendabbs");
			o.addProperty("usid", str(f, "uid"));
			o.addProperty("accesstoken", str(f, "token"));
			o.addProperty("openid_username", str(f, "username"));
			o.addProperty("useravatar", str(f, "avatar"));
			o.addProperty("signval", str(u, "signval"));
			o.addProperty("profile_url", "http://forum.example/space.php?uid=" + str(f, "uid"));
			o.addProperty("username", str(u, "username"));
			open.add(o);
		}
		m.add("otheropenid", open);
		return m;
	}

	/** ac=login on the forum: its uid and token for the bind requests. */
	JsonObject forumLogin(Map<String, String> p) {
		JsonObject f = forum("username", param(p, "username"));
		if (f == null || !str(f, "password").equals(param(p, "password"))) return reply("0", "用户名或密码错误");
		JsonObject info = new JsonObject();
		info.add("avatar", f.get("avatar"));
		info.add("username", f.get("username"));
		JsonObject data = new JsonObject();
		data.add("uid", f.get("uid"));
		data.add("token", f.get("token"));
		data.add("userinfo", info);
		return ok(data);
	}

	/**
	 * ac=bind_openid: sign in as the app user linked to the forum account, or sign up a new one linked to it.
	 * ac=bind_openid_onloginstatus (onLogin): link the forum account to the logged-in user.
	 */
	JsonObject bind(Map<String, String> p, boolean onLogin) {
		JsonObject u = onLogin ? b.login(p) : null;
		if (onLogin && u == null) return reply("0", "请先登录");
		JsonObject f = forum("uid", param(p, "rendabbs[usid]"));
		if (f == null || !str(f, "token").equals(param(p, "rendabbs[accesstoken]"))) return reply("0", "论坛账号授权失败");
		JsonObject linked = null;
		for (JsonElement e : b.table("users")) {
			if (str(e.getAsJsonObject(), "forum_uid").equals(str(f, "uid"))) linked = e.getAsJsonObject();
		}
		if (onLogin) {
			if (linked != null && linked != u) return reply("0", "该论坛账号已绑定其他用户");
			u.addProperty("forum_uid", str(f, "uid"));
		} else if (linked != null) {
			u = linked;
		} else {
			int uid = 0;
			for (JsonElement e : b.table("users")) uid = Math.max(uid, e.getAsJsonObject().get("uid").getAsInt());
			u = new JsonObject();
			u.addProperty("uid", String.valueOf(uid + 1));
			u.add("username", f.get("username"));
			// hex digits only, so the token can't hold "msg"
			u.addProperty("token", "tok" + (uid + 1) + "-" + UUID.randomUUID().toString().substring(0, 8));
			u.add("useravatar", f.get("avatar"));
			u.addProperty("signval", "");
			u.addProperty("jg_cion", "0");
			u.addProperty("vip_level", "0");
			u.addProperty("forum_uid", str(f, "uid"));
			b.table("users").add(u);
		}
		return ok(profile(u, true));
	}

	/** ac=viewuserinfo: anyone's profile, no login needed. */
	JsonObject viewUserInfo(Map<String, String> p) {
		JsonObject u = b.user(param(p, "viewuid"), null);
		return u == null ? reply("0", "用户不存在") : ok(profile(u, false));
	}

	JsonObject addFans(Map<String, String> p) {
		JsonObject u = b.login(p);
		if (u == null) return reply("0", "请先登录");
		String fuid = param(p, "fuid");
		if (b.user(fuid, null) == null) return reply("0", "用户不存在");
		if (fuid.equals(str(u, "uid"))) return reply("0", "不能关注自己");
		if (list(u, "follows").contains(new JsonPrimitive(fuid))) return reply("0", "已经关注过了");
		u.add("follows", list(u, "follows"));
		u.getAsJsonArray("follows").add(fuid);
		return reply("1", "关注成功");
	}

	JsonObject delGuanzhu(Map<String, String> p) {
		JsonObject u = b.login(p);
		if (u == null) return reply("0", "请先登录");
		if (!list(u, "follows").remove(new JsonPrimitive(param(p, "deluid")))) return reply("0", "您没有关注此用户");
		return reply("1", "已取消关注");
	}

	/** viewuid's follows (newest first) or fans, paged, with both counts ahead of msg. */
	JsonObject followList(Map<String, String> p, boolean fans) {
		if (b.login(p) == null) return reply("0", "请先登录");
		JsonObject v = b.user(param(p, "viewuid"), null);
		if (v == null) return reply("0", "用户不存在");
		List<JsonObject> people = fans ? fans(str(v, "uid")) : new ArrayList<JsonObject>();
		if (!fans) {
			for (JsonElement e : list(v, "follows")) people.add(0, b.user(e.getAsString(), null));
		}
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject f : people) {
			JsonObject row = new JsonObject();
			row.add("fuid", f.get("uid"));
			for (String k : new String[] { "username", "signval", "useravatar" }) row.addProperty(k, str(f, k));
			rows.add(row);
		}
		JsonObject data = new JsonObject();
		data.addProperty("countguanzhu", String.valueOf(list(v, "follows").size()));
		data.addProperty("countfans", String.valueOf(fans(str(v, "uid")).size()));
		data.add("msg", Backend.page(rows, p));
		return ok(data);
	}

	JsonObject creditExchange(Map<String, String> p) {
		JsonObject u = b.login(p);
		if (u == null) return reply("0", "请先登录");
		String amount = param(p, "exchangeamount");
		if (!amount.matches("\\d{1,9}") || Integer.parseInt(amount) == 0) return reply("0", "请输入兑换数量");
		int left = Integer.parseInt(str(u, "jg_cion")) - Integer.parseInt(amount);
		if (left < 0) return reply("0", "经管币不足");
		u.addProperty("jg_cion", String.valueOf(left));
		JsonObject r = reply("1", "兑换成功");
		r.getAsJsonObject("data").add("jg_cion", u.get("jg_cion"));
		return r;
	}

	/** The user's push setting: "1" on (the default), "0" off. */
	JsonObject checkPush(Map<String, String> p) {
		JsonObject u = b.login(p);
		if (u == null) return reply("0", "请先登录");
		return reply("1", u.has("pushmsg") ? str(u, "pushmsg") : "1");
	}

	JsonObject setPush(Map<String, String> p) {
		JsonObject u = b.login(p);
		if (u == null) return reply("0", "请先登录");
		String status = param(p, "status");
		if (!status.equals("0") && !status.equals("1")) return reply("0", "参数错误");
		u.addProperty("pushmsg", status);
		return reply("1", "设置成功");
	}

	/** The user's keywords, newest first, paged. */
	JsonObject myKeyList(Map<String, String> p) {
		JsonObject u = b.login(p);
		if (u == null) return reply("0", "请先登录");
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonElement e : b.table("mykeys")) {
			JsonObject k = e.getAsJsonObject();
			if (str(k, "uid").equals(str(u, "uid"))) {
				JsonObject row = new JsonObject();
				row.add("id", k.get("id"));
				row.add("mykey", k.get("mykey"));
				row.addProperty("mynode", "");
				rows.add(0, row);
			}
		}
		return reply("1", Backend.page(rows, p));
	}

	/** The user's subscribed nodes, all at once. */
	JsonObject myNodeList(Map<String, String> p) {
		JsonObject u = b.login(p);
		if (u == null) return reply("0", "请先登录");
		JsonArray msg = new JsonArray();
		for (JsonElement e : list(u, "mynodes")) {
			JsonObject n = b.node(e.getAsString());
			JsonObject row = new JsonObject();
			row.add("id", n.get("id"));
			row.addProperty("mykey", "");
			row.add("mynode", n.get("name"));
			msg.add(row);
		}
		return reply("1", msg);
	}

	JsonObject addMyKey(Map<String, String> p) {
		JsonObject u = b.login(p);
		if (u == null) return reply("0", "请先登录");
		String key = param(p, "mykey").trim();
		if (key.isEmpty()) return reply("0", "请输入你的喜好词");
		int id = 0;
		for (JsonElement e : b.table("mykeys")) {
			JsonObject k = e.getAsJsonObject();
			if (str(k, "uid").equals(str(u, "uid")) && str(k, "mykey").equals(key)) return reply("0", "该喜好词已存在");
			id = Math.max(id, k.get("id").getAsInt());
		}
		JsonObject k = new JsonObject();
		k.addProperty("id", String.valueOf(id + 1));
		k.add("uid", u.get("uid"));
		k.addProperty("mykey", key);
		b.table("mykeys").add(k);
		return reply("1", "添加成功");
	}

	JsonObject delMyKey(Map<String, String> p) {
		JsonObject u = b.login(p);
		if (u == null) return reply("0", "请先登录");
		JsonArray keys = b.table("mykeys");
		for (int i = 0; i < keys.size(); i++) {
			JsonObject k = keys.get(i).getAsJsonObject();
			if (str(k, "id").equals(param(p, "keyid")) && str(k, "uid").equals(str(u, "uid"))) {
				keys.remove(i);
				return reply("1", "删除成功");
			}
		}
		return reply("0", "喜好词不存在");
	}

	JsonObject delMyNode(Map<String, String> p) {
		JsonObject u = b.login(p);
		if (u == null) return reply("0", "请先登录");
		if (!list(u, "mynodes").remove(new JsonPrimitive(param(p, "mynodeid")))) return reply("0", "没有订阅此栏目");
		return reply("1", "已取消订阅");
	}
}
