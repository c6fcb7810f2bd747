// Part of the backend stand-in: the friends module (ac=friend_talk) and the chat poll files, over Backend's state.
package com.lanneren.backend;

import static com.lanneren.backend.Backend.param;
import static com.lanneren.backend.Backend.now;
import static com.lanneren.backend.Backend.reply;
import static com.lanneren.backend.Backend.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Friend profiles (seeded in "friend_profiles", in joining order), members, friend requests, conversations and their
 * messages. A pair of users has one conversation, plid "lo_hi" (their uids, smaller first); it exists once they are friends.
 */
class Friends {

	/** The profile keys save_userinfo stores and userinfo returns, besides username and useravatar. */
	private static final String[] PROFILE = { "company", "business", "sex", "province", "longitudinal", "latitude", "telephone", "qq",
			"wechat", "age", "realname", "field", "business_status", "introduce", "add_need_agree" };
	/** The profile keys member and conversation rows carry. */
	private static final String[] ROW = { "realname", "sex", "age", "company", "business", "field", "province", "add_need_agree" };
	static final String POLL_PATH = "/data/log/umt/";

	private final Backend b;

	Friends(Backend b) {
		this.b = b;
	}

	/**
	 * Runtime state: "friend_requests" [{id, uid (from), touid, message, dateline, status "0" pending, "1" accepted, "2" refused}],
	 * "friend_talks" [{plid, uids, lastmessage, dateline, isnew {uid: "1" unread / "0" read}}], latest activity last, and
	 * "friend_messages" [{id, plid, uid (sender), touid, message, dateline}].
	 */
	void reset() {
		b.state().add("friend_requests", new JsonArray());
		b.state().add("friend_talks", new JsonArray());
		b.state().add("friend_messages", new JsonArray());
	}

	/** The pair's conversation id: both uids, smaller first. */
	private static String plid(String a, String c) {
		return Integer.parseInt(a) < Integer.parseInt(c) ? a + "_" + c : c + "_" + a;
	}

	/** The user's friend profile, or null when none was saved. */
	private JsonObject profile(String uid) {
		return b.find("friend_profiles", "uid", uid);
	}

	/** The conversation with this plid, or null. */
	private JsonObject conversation(String plid) {
		return b.find("friend_talks", "plid", plid);
	}

	/** The pair's conversation, made (both sides read) when they had none. */
	private JsonObject open(String a, String c) {
		JsonObject t = conversation(plid(a, c));
		if (t != null) return t;
		t = new JsonObject();
		t.addProperty("plid", plid(a, c));
		JsonArray uids = new JsonArray();
		uids.add(a);
		uids.add(c);
		t.add("uids", uids);
		t.addProperty("lastmessage", "");
		t.addProperty("dateline", now());
		JsonObject isnew = new JsonObject();
		isnew.addProperty(a, "0");
		isnew.addProperty(c, "0");
		t.add("isnew", isnew);
		b.table("friend_talks").add(t);
		return t;
	}

	/**
	 * uid's row as me sees it: uid, username, useravatar, the given profile keys ("" without a profile), touid (= uid, the
	 * peer a chat or detail page opened from the row reads) and plid (the pair's conversation, "" when logged out).
	 */
	private JsonObject person(String uid, String me, String[] keys) {
		JsonObject u = b.user(uid, null), f = profile(uid);
		JsonObject row = new JsonObject();
		row.addProperty("uid", uid);
		row.addProperty("username", str(u, "username"));
		row.addProperty("useravatar", str(u, "useravatar"));
		for (String k : keys) row.addProperty(k, f == null ? "" : str(f, k));
		row.addProperty("touid", uid);
		row.addProperty("plid", me == null || me.equals(uid) ? "" : plid(me, uid));
		return row;
	}

	/** ac=friend_talk: the op's reply. */
	JsonObject talk(Map<String, String> p) {
		switch (param(p, "op")) {
		case "userinfo_status": return status(p);
		case "save_userinfo": return save(p);
		case "userinfo": return userInfo(p);
		case "member_list": return members(p, null);
		case "search_company": return members(p, param(p, "company").trim().toLowerCase());
		case "add_friend": return addFriend(p);
		case "add_friend_list": return requests(p);
		case "add_friend_set": return setRequest(p);
		case "usermsg_list": return talks(p);
		case "usermsg_view": return view(p);
		case "send_msg": return send(p);
		default: return reply("0", "unknown");
		}
	}

	/** "0" when the user's profile is complete (it has a company, as save_userinfo demands), else "1". */
	private JsonObject status(Map<String, String> p) {
		JsonObject u = b.login(p);
		if (u == null) return reply("0", "");
		JsonObject f = profile(str(u, "uid"));
		return reply("1", f != null && !str(f, "company").trim().isEmpty() ? "0" : "1");
	}

	/** Stores the user's profile; a first save makes them the newest member. "" when logged out or without a company. */
	private JsonObject save(Map<String, String> p) {
		JsonObject u = b.login(p);
		if (u == null || param(p, "company").trim().isEmpty()) return reply("0", "");
		JsonObject f = profile(str(u, "uid"));
		if (f == null) {
			f = new JsonObject();
			f.addProperty("uid", str(u, "uid"));
			b.table("friend_profiles").add(f);
		}
		for (String k : PROFILE) f.addProperty(k, param(p, k));
		return reply("1", "保存成功");
	}

	/** viewuid's whole profile as one object; "" when logged out or viewuid has no profile. */
	private JsonObject userInfo(Map<String, String> p) {
		JsonObject u = b.login(p);
		String viewuid = param(p, "viewuid");
		if (u == null || profile(viewuid) == null) return reply("0", "");
		return reply("1", person(viewuid, str(u, "uid"), PROFILE));
	}

	/** Members (users with a profile), newest first, without the viewer, paged; company: only those whose company contains it. */
	private JsonObject members(Map<String, String> p, String company) {
		JsonObject u = b.login(p);
		String me = u == null ? null : str(u, "uid");
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonElement e : b.table("friend_profiles")) {
			JsonObject f = e.getAsJsonObject();
			if (str(f, "uid").equals(me) || company != null && !str(f, "company").toLowerCase().contains(company)) continue;
			rows.add(0, person(str(f, "uid"), me, ROW));
		}
		return reply("1", Backend.page(rows, p));
	}

	/** The pending request from uid to touid, or null. */
	private JsonObject pending(String uid, String touid) {
		for (JsonElement e : b.table("friend_requests")) {
			JsonObject r = e.getAsJsonObject();
			if (str(r, "uid").equals(uid) && str(r, "touid").equals(touid) && str(r, "status").equals("0")) return r;
		}
		return null;
	}

	/** A friend request to touid, with pushmsg_content as its verification text. */
	private JsonObject addFriend(Map<String, String> p) {
		JsonObject u = b.login(p);
		if (u == null) return reply("0", "请先登录");
		String me = str(u, "uid"), to = param(p, "touid");
		if (b.user(to, null) == null) return reply("0", "用户不存在");
		if (to.equals(me)) return reply("0", "不能添加自己为好友");
		if (conversation(plid(me, to)) != null) return reply("0", "你们已经是好友了");
		if (pending(me, to) != null) return reply("0", "已发送过好友请求，请等待对方验证");
		JsonObject r = new JsonObject();
		r.addProperty("id", String.valueOf(b.table("friend_requests").size() + 1));
		r.addProperty("uid", me);
		r.addProperty("touid", to);
		r.addProperty("message", param(p, "pushmsg_content"));
		r.addProperty("dateline", now());
		r.addProperty("status", "0");
		b.table("friend_requests").add(r);
		return reply("1", "好友请求已发送");
	}

	/** The user's pending requests, newest first, all at once, each with the requester's name, avatar and company. */
	private JsonObject requests(Map<String, String> p) {
		JsonObject u = b.login(p);
		if (u == null) return reply("0", "");
		JsonArray msg = new JsonArray();
		for (JsonElement e : b.table("friend_requests")) {
			JsonObject r = e.getAsJsonObject();
			if (!str(r, "touid").equals(str(u, "uid")) || !str(r, "status").equals("0")) continue;
			JsonObject from = person(str(r, "uid"), str(u, "uid"), new String[] { "company" });
			JsonObject row = r.deepCopy();
			row.add("username", from.get("username"));
			row.add("useravatar", from.get("useravatar"));
			row.add("usercompany", from.get("company"));
			row.add("plid", from.get("plid"));
			msg.add(row);
		}
		JsonArray newest = new JsonArray();
		for (int i = msg.size() - 1; i >= 0; i--) newest.add(msg.get(i));
		return reply("1", newest);
	}

	/** Answers request id sent to the user: status "1" accepts (the pair's conversation starts, new to the requester), "2" refuses. "" on failure. */
	private JsonObject setRequest(Map<String, String> p) {
		JsonObject u = b.login(p);
		String s = param(p, "status");
		JsonObject r = null;
		for (JsonElement e : b.table("friend_requests")) {
			if (str(e.getAsJsonObject(), "id").equals(param(p, "id"))) r = e.getAsJsonObject();
		}
		if (u == null || r == null || !str(r, "touid").equals(str(u, "uid")) || !str(r, "status").equals("0") || !s.matches("[12]")) {
			return reply("0", "");
		}
		r.addProperty("status", s);
		if (s.equals("2")) return reply("1", "已拒绝该好友请求");
		JsonObject t = open(str(r, "uid"), str(u, "uid"));
		t.getAsJsonObject("isnew").addProperty(str(r, "uid"), "1");
		return reply("1", "已添加为好友");
	}

	/** The user's conversations, latest activity first, paged: the peer's row plus tousername/touseravatar/tousercompany, lastmessage, dateline and isnew. */
	private JsonObject talks(Map<String, String> p) {
		JsonObject u = b.login(p);
		if (u == null) return reply("0", "");
		String me = str(u, "uid");
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonElement e : b.table("friend_talks")) {
			JsonObject t = e.getAsJsonObject();
			JsonArray uids = t.getAsJsonArray("uids");
			if (!uids.contains(new JsonPrimitive(me))) continue;
			String peer = uids.get(0).getAsString().equals(me) ? uids.get(1).getAsString() : uids.get(0).getAsString();
			JsonObject row = person(peer, me, ROW);
			row.add("tousername", row.get("username"));
			row.add("touseravatar", row.get("useravatar"));
			row.add("tousercompany", row.get("company"));
			row.add("lastmessage", t.get("lastmessage"));
			row.add("dateline", t.get("dateline"));
			row.add("isnew", t.getAsJsonObject("isnew").get(me));
			rows.add(0, row);
		}
		return reply("1", Backend.page(rows, p));
	}

	/** A conversation's messages, page 1 the newest, each page oldest first; viewing marks it read for the user. */
	private JsonObject view(Map<String, String> p) {
		JsonObject u = b.login(p);
		String plid = param(p, "plid");
		if (u == null || !Arrays.asList(plid.split("_")).contains(str(u, "uid"))) return reply("0", new JsonArray());
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonElement e : b.table("friend_messages")) {
			JsonObject m = e.getAsJsonObject();
			if (!str(m, "plid").equals(plid)) continue;
			JsonObject row = m.deepCopy();
			JsonObject from = b.user(str(m, "uid"), null);
			row.addProperty("username", str(from, "username"));
			row.addProperty("useravatar", str(from, "useravatar"));
			rows.add(0, row);
		}
		JsonObject t = conversation(plid);
		if (t != null) t.getAsJsonObject("isnew").addProperty(str(u, "uid"), "0");
		JsonArray page = Backend.page(rows, p), msg = new JsonArray();
		for (int i = page.size() - 1; i >= 0; i--) msg.add(page.get(i));
		return reply("1", msg);
	}

	/** A message to touid in the pair's conversation; without one, only to a member who needs no approval (it starts one). */
	private JsonObject send(Map<String, String> p) {
		JsonObject u = b.login(p);
		if (u == null) return reply("0", "请先登录");
		String me = str(u, "uid"), to = param(p, "touid"), text = param(p, "pushmsg_content");
		if (b.user(to, null) == null || to.equals(me)) return reply("0", "用户不存在");
		if (text.trim().isEmpty()) return reply("0", "消息内容不能为空");
		JsonObject t = conversation(plid(me, to)), f = profile(to);
		if (t == null && (f == null || !str(f, "add_need_agree").equals("0"))) return reply("0", "请先添加对方为好友");
		t = open(me, to);
		JsonObject m = new JsonObject();
		m.addProperty("id", String.valueOf(b.table("friend_messages").size() + 1));
		m.addProperty("plid", str(t, "plid"));
		m.addProperty("uid", me);
		m.addProperty("touid", to);
		m.addProperty("message", text);
		m.addProperty("dateline", now());
		b.table("friend_messages").add(m);
		t.add("lastmessage", m.get("message"));
		t.add("dateline", m.get("dateline"));
		t.getAsJsonObject("isnew").addProperty(me, "0");
		t.getAsJsonObject("isnew").addProperty(to, "1");
		b.table("friend_talks").remove(t);
		b.table("friend_talks").add(t);
		return reply("1", "消息发送成功");
	}

	/** GET POLL_PATH + uid + ".txt": how many messages uid has sent and received, so it changes with every message to or from uid. */
	void poll(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring(POLL_PATH.length());
		String uid = name.endsWith(".txt") ? name.substring(0, name.length() - 4) : "";
		String body = null;
		synchronized (b) {
			if (b.user(uid, null) != null) {
				int n = 0;
				for (JsonElement e : b.table("friend_messages")) {
					JsonObject m = e.getAsJsonObject();
					if (str(m, "uid").equals(uid) || str(m, "touid").equals(uid)) n++;
				}
				body = String.valueOf(n);
			}
		}
		if (body == null) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		Backend.send(ex, "text/plain; charset=utf-8", body);
	}
}
