/*
 * Stand-in for the app's backend server (every HttpClentLinkNet URL): a small
 * com.sun.net.httpserver server on 127.0.0.1, state in memory, seeded from /seed.json.
 * Paths: /api/<action>.action (JSON), /img/*.png, /web/* and /wx/* (HTML), /files/* and /media/* (bytes).
 */
package com.dravovel.txb.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class StubServer {
	private static final int PAGE = 20;
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private final HttpServer http;
	private final String base;
	private final Map<String, List<Map<String, String>>> records = new HashMap<String, List<Map<String, String>>>();
	private final byte[] png;
	private JsonObject db;
	private int nextId;

	private StubServer() throws Exception {
		System.setProperty("java.awt.headless", "true");
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		base = "http://127.0.0.1:" + http.getAddress().getPort();
		png = makePng();
		reset();
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) {
				serve(ex);
			}
		});
		http.start();
	}

	public static StubServer start() {
		try {
			return new StubServer();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public String baseUrl() {
		return base;
	}

	public void stop() {
		http.stop(0);
	}

	/** 重新载入种子数据，清空请求记录 */
	public synchronized void reset() {
		try {
			InputStream in = StubServer.class.getResourceAsStream("/seed.json");
			String text = new String(readAll(in), "UTF-8").replace("{base}", base);
			db = JsonParser.parseString(text).getAsJsonObject();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		records.clear();
		nextId = 1000;
	}

	public synchronized List<Map<String, String>> requests(String name) {
		List<Map<String, String>> list = records.get(name);
		return list == null ? new ArrayList<Map<String, String>>() : new ArrayList<Map<String, String>>(list);
	}

	public synchronized Map<String, String> lastParams(String name) {
		List<Map<String, String>> list = records.get(name);
		return list == null || list.isEmpty() ? null : list.get(list.size() - 1);
	}

	private void serve(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/api/") && path.endsWith(".action")) {
				Map<String, String> p = parseForm(ex.getRequestURI().getRawQuery());
				p.putAll(parseForm(new String(readAll(ex.getRequestBody()), "UTF-8")));
				String name = path.substring(5, path.length() - 7);
				Object out;
				synchronized (this) {
					List<Map<String, String>> list = records.get(name);
					if (list == null) {
						records.put(name, list = new ArrayList<Map<String, String>>());
					}
					list.add(p);
					out = action(name, p, "GET".equals(ex.getRequestMethod()));
				}
				if (out == null) {
					send(ex, 404, "text/plain", "no such action".getBytes("UTF-8"));
				} else {
					send(ex, 200, "application/json; charset=UTF-8", GSON.toJson(out).getBytes("UTF-8"));
				}
			} else if (path.startsWith("/img/")) {
				send(ex, 200, "image/png", png);
			} else if (path.startsWith("/web/") || path.startsWith("/wx/")) {
				String page = "<html><head><title>" + path + "</title></head><body><p>" + path + "</p></body></html>";
				send(ex, 200, "text/html; charset=UTF-8", page.getBytes("UTF-8"));
			} else if (path.startsWith("/files/") || path.startsWith("/media/")) {
				send(ex, 200, "application/octet-stream", ("stub file " + path).getBytes("UTF-8"));
			} else {
				send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				send(ex, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
			} catch (Exception ignored) {
			}
		} finally {
			ex.close();
		}
	}

	private Object action(String name, Map<String, String> p, boolean get) {
		if (name.startsWith("weike/")) {
			return weike(name.substring(6), p);
		}
		if ("login".equals(name)) {
			JsonObject u = user(p.get("phone"));
			if (u != null && str(u, "password").equals(p.get("password"))) {
				return result("1", phoneList(str(u, "phone")), "登录成功");
			}
			return result("0", new JsonArray(), "手机号或密码错误");
		} else if ("version".equals(name)) {
			JsonObject r = new JsonObject();
			r.addProperty("rt", 1);
			r.add("con", list(db.get("version")));
			return r;
		} else if ("myMessage".equals(name)) {
			return messages(p, get);
		} else if ("choiceness".equals(name)) {
			JsonObject r = new JsonObject();
			r.addProperty("rt", 1);
			r.add("bannerList", db.getAsJsonObject("choiceness").get("bannerList"));
			r.add("con", db.getAsJsonObject("choiceness").get("con"));
			return r;
		} else if ("commentList".equals(name)) {
			JsonArray con = comments(p.get("correlateId"), p.get("type"), p.get("mobileId"));
			return result("1", con, null);
		} else if ("praiseComment".equals(name) || "checkCommentNum".equals(name)) {
			return praise(p, "praiseComment".equals(name));
		} else if ("sendComment".equals(name)) {
			return sendComment(p);
		} else if ("commendHead".equals(name)) {
			JsonArray con = new JsonArray();
			List<JsonObject> ps = praisers(p.get("type"), p.get("commentReplyId"));
			int max = toInt(p.get("sum"), 0);
			for (int i = ps.size() - 1; i >= 0 && con.size() < max; i--) {
				JsonObject u = user(str(ps.get(i), "code"));
				con.add(u == null ? "" : str(u, "avatar"));
			}
			JsonObject r = result("1", con, null);
			r.addProperty("des", "");
			return r;
		} else if (name.startsWith("favorite") || name.startsWith("cancelAlbumFavorite")) {
			return favorites(name, p);
		} else if ("albumDetails".equals(name)) {
			return albumDetails(p);
		} else if ("topic".equals(name)) {
			return topic(p);
		} else if ("userAction".equals(name)) {
			return result("1", null, null);
		} else if ("liveList".equals(name) || "zhiboInfo".equals(name)) {
			for (JsonElement e : db.getAsJsonArray("stations")) {
				JsonObject s = e.getAsJsonObject().deepCopy();
				if ("liveList".equals(name) && str(s, "id").equals(p.get("id"))) {
					JsonArray con = new JsonArray();
					JsonArray all = s.getAsJsonArray("liveList");
					for (int i = 0; i < all.size() && i < toInt(p.get("n"), all.size()); i++) {
						con.add(all.get(i));
					}
					return result("1", con, null);
				}
				if ("zhiboInfo".equals(name) && str(s, "playUrl").equals(p.get("playUrl"))) {
					s.remove("liveList");
					return result("1", s, null);
				}
			}
			return "liveList".equals(name) ? result("1", new JsonArray(), null) : result("0", null, null);
		}
		return null;
	}

	private JsonObject messages(Map<String, String> p, boolean get) {
		JsonArray con = new JsonArray();
		for (JsonElement e : db.getAsJsonArray("messages")) {
			JsonObject m = e.getAsJsonObject();
			JsonObject o = new JsonObject();
			if (get) {
				if (toInt(str(m, "id"), 0) > toInt(p.get("lastId"), 0)) {
					for (String k : new String[] { "id", "title", "content", "createTime" }) {
						o.add(k, m.get(k));
					}
					con.add(o);
				}
				continue;
			}
			String owner = str(m, "userId");
			boolean mine = "1".equals(p.get("type")) ? !owner.isEmpty() && owner.equals(p.get("userId")) : owner.isEmpty();
			if (mine) {
				for (String k : new String[] { "type", "replyUserName", "title", "createTime", "content", "replyContent" }) {
					o.add(k, m.get(k));
				}
				con.add(o);
			}
		}
		JsonObject r = result("1", con, null);
		if (!get) {
			r.addProperty("rt", 1);
			r.addProperty("totalPage", String.valueOf(Math.max(1, (con.size() + PAGE - 1) / PAGE)));
			r.addProperty("count", String.valueOf(con.size()));
			r.addProperty("currentPage", p.get("pageIndex") == null ? "0" : p.get("pageIndex"));
			r.addProperty("perPage", String.valueOf(PAGE));
		}
		return r;
	}

	private JsonArray comments(String correlateId, String type, String mobileId) {
		JsonArray con = new JsonArray();
		for (JsonElement e : db.getAsJsonArray("comments")) {
			JsonObject c = e.getAsJsonObject();
			if ((correlateId == null || correlateId.equals(str(c, "correlateId"))) && (type == null || type.equals(str(c, "type")))) {
				JsonObject o = new JsonObject();
				for (String k : new String[] { "id", "discussantName", "discussantId", "content", "createTime" }) {
					o.addProperty(k, str(c, k));
				}
				o.addProperty("praiseCount", String.valueOf(praisers("0", str(c, "id")).size()));
				o.addProperty("isPraise", praised("0", str(c, "id"), mobileId) == null ? "0" : "1");
				con.add(o);
			}
		}
		return con;
	}

	private JsonObject praise(Map<String, String> p, boolean toggle) {
		String type = p.get("type"), id = p.get("commentReplyId"), code = p.get("code");
		JsonObject mine = praised(type, id, code);
		if (toggle) {
			JsonArray all = db.getAsJsonArray("praises");
			if (mine != null) {
				all.remove(mine);
			} else {
				JsonObject n = new JsonObject();
				n.addProperty("type", type);
				n.addProperty("id", id);
				n.addProperty("code", code);
				all.add(n);
			}
		}
		boolean on = toggle ? mine == null : mine != null;
		JsonObject r = result("1", null, toggle ? null : "");
		r.addProperty("tag", on ? "1" : "0");
		r.addProperty("sum", String.valueOf(praisers(type, id).size()));
		return r;
	}

	private List<JsonObject> praisers(String type, String id) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : db.getAsJsonArray("praises")) {
			JsonObject o = e.getAsJsonObject();
			if (str(o, "type").equals(type) && str(o, "id").equals(id)) {
				list.add(o);
			}
		}
		return list;
	}

	private JsonObject praised(String type, String id, String code) {
		for (JsonObject o : praisers(type, id)) {
			if (str(o, "code").equals(code)) {
				return o;
			}
		}
		return null;
	}

	private JsonObject sendComment(Map<String, String> p) {
		String content = p.get("content");
		if (content == null || content.trim().isEmpty()) {
			return result("0", null, "评论内容不能为空");
		}
		JsonObject c = new JsonObject();
		c.addProperty("id", String.valueOf(nextId++));
		for (String k : new String[] { "correlateId", "type", "discussantId", "content", "supplierId", "songName", "replyUserId", "replyCommentId" }) {
			c.addProperty(k, p.get(k) == null ? "" : p.get(k));
		}
		JsonObject u = user(p.get("discussantId"));
		c.addProperty("discussantName", u == null ? "" : str(u, "nickName"));
		c.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		db.getAsJsonArray("comments").add(c);
		return result("1", null, "评论成功");
	}

	private JsonObject favorites(String name, Map<String, String> p) {
		String phone = p.get("mobileId");
		JsonObject fav = db.getAsJsonObject("favorites").getAsJsonObject(phone == null ? "" : phone);
		JsonArray albums = fav == null ? new JsonArray() : fav.getAsJsonArray("albums");
		if ("favoriteList".equals(name)) {
			JsonObject r = result("1", null, null);
			r.addProperty("mobileId", phone);
			r.addProperty("virtualProviderCode", "-3");
			r.addProperty("virtualProviderName", "我的收藏");
			r.addProperty("virtualAlbumName", "我的收藏");
			r.addProperty("isSubscribe", fav == null ? "0" : str(fav, "isSubscribe"));
			r.addProperty("subscribeId", fav == null ? "" : str(fav, "subscribeId"));
			JsonArray songs = fav == null ? null : fav.getAsJsonArray("songs");
			if (songs == null || songs.size() == 0) {
				r.addProperty("con", "");
			} else {
				r.add("con", songs);
			}
			return r;
		} else if ("favoriteAlbumList".equals(name)) {
			return result("1", albums, null);
		} else if ("cancelAlbumFavorite".equals(name)) {
			for (int i = albums.size() - 1; i >= 0; i--) {
				JsonObject a = albums.get(i).getAsJsonObject();
				if (str(a, "columnId").equals(p.get("columnId")) && str(a, "providerCode").equals(p.get("providerCode"))) {
					albums.remove(i);
				}
			}
			return result("1", null, null);
		} else if ("cancelAlbumFavoriteList".equals(name)) {
			// 只保留 ids 里的专辑，按 ids 的顺序
			JsonArray kept = new JsonArray();
			String ids = p.get("ids") == null ? "" : p.get("ids");
			for (String id : ids.split(",")) {
				for (JsonElement a : albums) {
					if (str(a.getAsJsonObject(), "id").equals(id.trim())) {
						kept.add(a);
					}
				}
			}
			if (fav != null) {
				fav.add("albums", kept);
			}
			return result("1", null, null);
		}
		return null;
	}

	private JsonObject albumDetails(Map<String, String> p) {
		for (JsonElement e : db.getAsJsonArray("albums")) {
			JsonObject a = e.getAsJsonObject();
			if (!str(a, "pid").equals(p.get("pid"))) {
				continue;
			}
			int count = a.get("songCount").getAsInt();
			JsonArray con = new JsonArray();
			int from = toInt(p.get("pageIndex"), 0) * PAGE;
			for (int i = from + 1; i <= count && i <= from + PAGE; i++) {
				JsonObject s = new JsonObject();
				s.addProperty("songId", str(a, "pid") + (i < 10 ? "0" : "") + i);
				s.addProperty("songName", str(a, "columnName") + " 第" + i + "集");
				s.addProperty("playUrl", base + "/media/" + str(a, "pid") + "/" + i + ".mp3");
				s.addProperty("index", String.valueOf(i));
				for (String k : new String[] { "picUrl", "providerCode", "providerName", "columnName" }) {
					s.addProperty(k, str(a, k));
				}
				con.add(s);
			}
			JsonObject r = result("1", con, null);
			r.addProperty("count", String.valueOf(count));
			for (String k : new String[] { "providerName", "subscribeId", "isSubscribe", "columnName" }) {
				r.addProperty(k, str(a, k));
			}
			return r;
		}
		return result("0", null, null);
	}

	private JsonObject topic(Map<String, String> p) {
		JsonObject cur = null;
		String topicId = p.get("topicId"), channelId = p.get("channelId");
		for (JsonElement e : db.getAsJsonArray("topics")) {
			JsonObject t = e.getAsJsonObject();
			boolean byId = topicId != null && !topicId.isEmpty() && topicId.equals(str(t, "id"));
			boolean byChannel = (topicId == null || topicId.isEmpty()) && str(t, "channelId").equals(channelId);
			if (cur == null && (byId || byChannel)) {
				cur = t;
			}
		}
		JsonObject r = new JsonObject();
		if (cur == null) {
			r.addProperty("ret", "0");
			return r;
		}
		JsonArray rel = new JsonArray();
		for (JsonElement e : db.getAsJsonArray("topics")) {
			if (e != cur && str(e.getAsJsonObject(), "channelId").equals(str(cur, "channelId"))) {
				rel.add(e);
			}
		}
		r.addProperty("ret", "1");
		r.add("currentTopic", cur);
		r.add("relevantCon", rel);
		r.add("commentCon", comments(str(cur, "id"), "0", p.get("mobileId")));
		return r;
	}

	private Object weike(String name, Map<String, String> p) {
		JsonObject wk = db.getAsJsonObject("weike");
		JsonObject bindings = wk.getAsJsonObject("bindings");
		if ("uniqueCheck".equals(name)) {
			JsonElement phone = bindings.get(p.get("openId") == null ? "" : p.get("openId"));
			return phone == null ? result("0", new JsonArray(), null) : result("1", phoneList(phone.getAsString()), null);
		} else if ("bindUser".equals(name)) {
			JsonObject u = user(p.get("phone"));
			if (u == null || !str(u, "password").equals(p.get("password"))) {
				return result("0", new JsonArray(), "手机号或密码错误");
			}
			bindings.addProperty(p.get("openId"), str(u, "phone"));
			return result("1", phoneList(str(u, "phone")), "绑定成功");
		}
		JsonObject wu = null;
		for (JsonElement e : wk.getAsJsonArray("users")) {
			JsonObject o = e.getAsJsonObject();
			if (str(o, "token").equals(p.get("token")) && md5(str(o, "token") + str(o, "salt") + "txb_weike").equals(p.get("securityKey"))) {
				wu = o;
			}
		}
		JsonObject r = new JsonObject();
		if (wu == null) {
			return r;
		}
		if ("userBaseInfo".equals(name)) {
			r.add("userInfo", wu.get("userInfo"));
			r.add("classList", wu.get("classList"));
		} else if ("userRelevanceInfo".equals(name)) {
			r.add("parentList", wu.get("parentList"));
		} else if ("personOrderInfo".equals(name)) {
			r.add("orderList", wu.get("orderList"));
		} else if ("schoolBaseInfo".equals(name)) {
			JsonObject s = find(wk.getAsJsonArray("schools"), p.get("schoolId"));
			if (s != null) {
				r.add("schoolInfo", s);
			}
		} else if ("classMemberInfo".equals(name)) {
			JsonObject c = find(wk.getAsJsonArray("classes"), p.get("classId"));
			r.add("familyList", c == null ? new JsonArray() : c.get("familyList"));
		} else {
			return null;
		}
		return r;
	}

	private JsonObject user(String phone) {
		return find(db.getAsJsonArray("users"), "phone", phone);
	}

	private static JsonObject find(JsonArray list, String id) {
		return find(list, "id", id);
	}

	private static JsonObject find(JsonArray list, String key, String value) {
		for (JsonElement e : list) {
			if (str(e.getAsJsonObject(), key).equals(value)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static JsonArray phoneList(String phone) {
		JsonObject o = new JsonObject();
		o.addProperty("phone", phone);
		return list(o);
	}

	private static JsonArray list(JsonElement e) {
		JsonArray a = new JsonArray();
		a.add(e);
		return a;
	}

	private static JsonObject result(String rt, JsonElement con, String des) {
		JsonObject r = new JsonObject();
		r.addProperty("rt", rt);
		if (con != null) {
			r.add("con", con);
		}
		if (des != null) {
			r.addProperty("des", des);
		}
		return r;
	}

	private static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static int toInt(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static Map<String, String> parseForm(String s) throws Exception {
		Map<String, String> m = new LinkedHashMap<String, String>();
		if (s == null || s.isEmpty()) {
			return m;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			if (!k.isEmpty()) {
				m.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
			}
		}
		return m;
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) > 0) {
			out.write(b, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	// 一张小图：浅色底上一个橙色圆
	private static byte[] makePng() throws Exception {
		BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(0xF5F5F5));
		g.fillRect(0, 0, 48, 48);
		g.setColor(new Color(0xEA5504));
		g.fillOval(8, 8, 32, 32);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
