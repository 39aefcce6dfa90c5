package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;

/**
 * Stand-in for the app's own backend (its PHP endpoints), which can't be had here. It serves
 * http://127.0.0.1:8099 (the app's Constant.IP) with in-memory state seeded from data.json beside
 * it: it registers and logs in users and hands each a sigkey, checks the signature of every request
 * made for a user, keeps Hulu coins with their records, sign-in streaks and cards, votes, follows,
 * comments, props and exchanges, pages lists by the key the app sends, says each SMS code it
 * "sends" in its log, and draws the placeholder pictures its data points at.
 */
public final class Backend {
	public static final int PORT = 8099;
	public static final String HOST = "http://127.0.0.1:" + PORT;
	private static final int PAGE = 10;
	private static final long DAY = 24L * 3600 * 1000;
	private static final int SIGN_REWARD = 5, VOTE_REWARD = 2, SHARE_REWARD = 5, REGISTER_REWARD = 50, CARD_PRICE = 20;
	private static Backend running;
	private final SecureRandom random = new SecureRandom();
	private final JSONObject seed;
	/**
	 * Accounts, coins and streaks live only in these maps, so all of them are gone when the
	 * process stops; the app's real server keeps them.
	 */
	private final Map<String, User> users = new LinkedHashMap<>();
	private final Map<String, String[]> codes = new HashMap<>();
	private final Map<String, byte[]> avatars = new HashMap<>();
	private final Map<String, List<JSONObject>> comments = new HashMap<>();
	private final Map<String, Integer> votes = new HashMap<>();
	private final Map<String, Integer> stock = new HashMap<>();
	private final Map<String, Integer> served = new HashMap<>();
	private final Map<String, String> queries = new HashMap<>();
	private final Set<String> failing = new HashSet<>();
	private final List<JSONObject> messages = new ArrayList<>();
	private int seq;

	/** One account of the backend. */
	static final class User {
		String id, account, from, pass = "", token = "", nickname, sex = "未知", birthday = "", avatar, sigkey, invite,
				regtime;
		int hulu, cards, eggs, flowers;
		final Set<LocalDate> days = new TreeSet<>();
		final Set<String> follows = new HashSet<>(), voted = new HashSet<>(), shared = new HashSet<>();
		final List<JSONObject> gains = new ArrayList<>(), spends = new ArrayList<>();
	}

	private Backend() throws IOException {
		seed = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server/backend/data.json")),
				StandardCharsets.UTF_8));
		reset();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		server.createContext("/", this::handle);
		server.createContext("/sns/", new WeChatTokens()::handle);
		server.start();
	}

	/** Starts the backend once for this process and answers it. */
	public static synchronized Backend start() throws IOException {
		if (running == null) {
			running = new Backend();
		}
		return running;
	}

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("[backend] listening on " + HOST);
	}

	/** Back to the seed data: no users, codes, comments, votes or exchanges; the seeded messages. */
	public synchronized void reset() {
		users.clear();
		codes.clear();
		avatars.clear();
		comments.clear();
		votes.clear();
		stock.clear();
		served.clear();
		queries.clear();
		failing.clear();
		messages.clear();
		List<JSONObject> seeded = seedList("messages");
		for (int i = 0; i < seeded.size(); i++) {
			long time = System.currentTimeMillis() / 1000 - (seeded.size() - i) * 3600L;
			messages.add(obj("id", String.valueOf(i + 1), "tag", String.valueOf(i + 1), "type", "msg", "title",
					seeded.get(i).getString("title"), "content", seeded.get(i).getString("content"), "time",
					String.valueOf(time), "imgurl", HOST + "/img/msg.png"));
		}
	}

	/** No messages for anyone, as on a new server. */
	public synchronized void clearMessages() {
		messages.clear();
	}

	/** How many times an endpoint (its name without ".php") was asked since the last reset. */
	public synchronized int served(String name) {
		return served.getOrDefault(name, 0);
	}

	/** The query string of an endpoint's last request ("" when it had none). */
	public synchronized String lastQuery(String name) {
		return queries.get(name);
	}

	/** The endpoint's next request fails with HTTP 500, as a server error would. */
	public synchronized void failNext(String name) {
		failing.add(name);
	}

	/** The code last "sent" by SMS to this number, as the log says it. */
	public synchronized String sentCode(String mobile) {
		String[] code = codes.get(mobile);
		return code == null ? null : code[0];
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		try {
			if (path.startsWith("/img/")) {
				sendBytes(ex, Http.png(path), "image/png");
			} else if (path.startsWith("/avatar/") && avatars.containsKey(path.substring(8))) {
				sendBytes(ex, avatars.get(path.substring(8)), "image/jpeg");
			} else {
				String name = path.substring(1).replace(".php", "");
				served.merge(name, 1, Integer::sum);
				queries.put(name, Objects.toString(ex.getRequestURI().getRawQuery(), ""));
				if (failing.remove(name)) {
					send(ex, 500, "text/plain", new byte[0]);
					return;
				}
				Object answer = answer(name, Http.parse(ex));
				if (answer == null) {
					send(ex, 404, "text/plain", new byte[0]);
				} else {
					send(ex, 200, "application/json; charset=utf-8", JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8));
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", new byte[0]);
		}
	}

	private Object answer(String name, Http.Params q) {
		switch (name) {
		case "appstart":
			return result(0);
		case "time":
			return ok(System.currentTimeMillis());
		case "loding":
			return ok(obj("time", "1", "pic", HOST + "/img/splash.png"));
		case "login":
			return login(q);
		case "gettoken":
			return gettoken(q);
		case "checktoken":
			return checktoken(q);
		case "register":
			return register(q);
		case "getpass":
			return getpass(q);
		case "personaldata":
			return personaldata(q);
		case "videoindex":
			return ok(obj("recommend", videos("recommend", "", 99), "live", videos("live", "", 99), "hot",
					videos("hot", "", 4), "like", videos("like", "", 4), "back", videos("back", "", 4)));
		case "videolist":
			return ok(videos(q.get("cls"), q.get("key"), PAGE));
		case "video":
			return video(q);
		case "video_ping_list":
			return ok(page(comments.getOrDefault(q.get("vid"), new ArrayList<>()), "key", q.get("key")));
		case "video_ping":
			return videoPing(q);
		case "buyprops":
			return buyprops(q);
		case "share":
			return share(q);
		case "tripkalendar":
			return tripkalendar(q);
		case "bang":
			return bang(q);
		case "prize":
			return prize(q);
		case "pai":
			return pai(q);
		case "hou":
			return ok(candidates(q.get("bid"), q.get("jid")));
		case "tou":
			return tou(q);
		case "goods":
			return goods(q);
		case "exchange":
			return exchange(q);
		case "gainlist":
			return records(q, true);
		case "spendlist":
			return records(q, false);
		case "singer":
			return singer(q);
		case "followsinger":
			return followsinger(q);
		case "reach":
			return reach(q);
		case "reach_date":
			return reachDate(q);
		case "reach_patch":
			return reachPatch(q);
		case "reach_card":
			return reachCard(q);
		case "message_list":
			return messageList(q);
		default:
			return null;
		}
	}

	// ---------------------------------------------------------------- account

	private JSONObject login(Http.Params q) {
		String account = q.get("account"), from = q.get("from");
		if (account.isEmpty() || !from.matches("[0-3]")) {
			return result(1);
		}
		User u = find(from, account);
		if ("0".equals(from)) {
			if (u == null) {
				return result(3);
			}
			return u.pass.equals(q.get("pass")) ? ok(data(u, 0)) : result(4);
		}
		boolean first = u == null;
		if (first) {
			u = newUser(account, from, new String[] { "", "微博用户", "微信用户", "QQ用户" }[Integer.parseInt(from)]
					+ account.substring(Math.max(0, account.length() - 4)));
		}
		u.token = q.get("token");
		return ok(data(u, first ? 1 : 0));
	}

	private JSONObject gettoken(Http.Params q) {
		String mobile = q.get("mobile");
		if (!mobile.matches("\\d{11}")) {
			return result(4);
		}
		if (codeLeft(mobile) > 0) {
			return result(3);
		}
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(mobile, new String[] { code, String.valueOf(System.currentTimeMillis() + 60_000) });
		System.out.println("[backend] SMS to " + mobile + ": 验证码 " + code);
		return ok(obj("begin", System.currentTimeMillis() / 1000, "time", 60));
	}

	/** Seconds the number's code stays valid, 0 when it has none. */
	private long codeLeft(String mobile) {
		String[] code = codes.get(mobile);
		return code == null ? 0 : Math.max(0, (Long.parseLong(code[1]) - System.currentTimeMillis()) / 1000);
	}

	private boolean codeOk(String mobile, String code) {
		return codeLeft(mobile) > 0 && codes.get(mobile)[0].equals(code);
	}

	private JSONObject checktoken(Http.Params q) {
		String mobile = q.get("mobile");
		if (!mobile.matches("\\d{11}")) {
			return result(4);
		}
		return codeOk(mobile, q.get("token")) ? ok(obj("time", codeLeft(mobile))) : result(3);
	}

	private JSONObject register(Http.Params q) {
		String account = q.get("account");
		if (!account.matches("\\d{11}") || q.get("nickname").trim().isEmpty()) {
			return result(1);
		}
		if (find("0", account) != null) {
			return result(2);
		}
		if (!codeOk(account, q.get("token"))) {
			return result(4);
		}
		if (!q.get("pass").matches("[0-9a-f]{32}")) {
			return result(6);
		}
		codes.remove(account);
		User u = newUser(account, "0", q.get("nickname"));
		u.pass = q.get("pass");
		return ok(data(u, 1));
	}

	private JSONObject getpass(Http.Params q) {
		String mobile = q.get("mobile"), pass = q.get("pass");
		if (!mobile.matches("\\d{11}")) {
			return result(6);
		}
		if (pass.isEmpty() || !pass.equals(q.get("confirmpass"))) {
			return result(3);
		}
		if (!codeOk(mobile, q.get("token"))) {
			return result(4);
		}
		User u = find("0", mobile);
		if (u == null) {
			return result(5);
		}
		codes.remove(mobile);
		u.pass = pass;
		return result(0);
	}

	/** Multipart post of the personal centre: sex, birthday, and the new head as "avatar". */
	private JSONObject personaldata(Http.Params q) {
		User u = users.get(q.get("userid"));
		if (u == null || !Http.md5("sigkey=" + u.sigkey + "&time=" + q.get("time") + "&userid=" + u.id)
				.equals(q.get("sig"))) {
			return obj("result", 1, "data", "");
		}
		u.sex = q.get("sex");
		u.birthday = q.get("birthday");
		byte[] head = q.files.get("avatar");
		if (head != null) {
			String name = u.id + "_" + ++seq + ".jpg";
			avatars.put(name, head);
			u.avatar = HOST + "/avatar/" + name;
		}
		return ok(u.avatar);
	}

	private User newUser(String account, String from, String nickname) {
		User u = new User();
		u.id = String.valueOf(10000 + users.size() + 1);
		u.account = account;
		u.from = from;
		u.nickname = nickname;
		u.sigkey = Http.md5(u.id + random.nextLong()).substring(0, 16);
		u.invite = "HL" + u.id;
		u.avatar = HOST + "/img/head_" + u.id + ".png";
		u.regtime = format(System.currentTimeMillis());
		users.put(u.id, u);
		credit(u, REGISTER_REWARD, "注册赠送");
		return u;
	}

	private User find(String from, String account) {
		for (User u : users.values()) {
			if (u.from.equals(from) && u.account.equals(account)) {
				return u;
			}
		}
		return null;
	}

	/** The user a request is made for: its userid, signed with that user's sigkey. */
	private User auth(Http.Params q) {
		User u = users.get(q.get("userid"));
		return u != null && q.signedWith(u.sigkey) ? u : null;
	}

	private JSONObject data(User u, int register) {
		return obj("userid", u.id, "account", u.account, "from", u.from, "nickname", u.nickname, "sex", u.sex,
				"avatar", u.avatar, "sigkey", u.sigkey, "country", "中国", "province", "", "city", "", "isvip", "0",
				"regtime", u.regtime, "invite", u.invite, "birthday", u.birthday, "hulu", u.hulu, "dao",
				u.days.contains(today()) ? 1 : 0, "reached", streak(u), "register", register);
	}

	// ---------------------------------------------------------------- coins

	private void credit(User u, int hulu, String name) {
		u.hulu += hulu;
		u.gains.add(record(name, hulu));
	}

	private void spend(User u, int hulu, String name) {
		u.hulu -= hulu;
		u.spends.add(record(name, hulu));
	}

	private JSONObject record(String name, int hulu) {
		return obj("id", String.valueOf(++seq), "name", name, "time", format(System.currentTimeMillis()), "hulu", hulu);
	}

	/**
	 * gainlist and spendlist, newest first: a page after the key, with the key of the next page; the
	 * key is "" when there are none at all and "null" on the last page.
	 */
	private JSONObject records(Http.Params q, boolean gains) {
		User u = auth(q);
		if (u == null) {
			return result(1);
		}
		String key = q.get("key");
		JSONArray page = page(gains ? u.gains : u.spends, "id", key);
		String next = page.size() == PAGE ? page.getJSONObject(PAGE - 1).getString("id")
				: page.isEmpty() && key.isEmpty() ? "" : "null";
		return ok(page).fluentPut("key", next);
	}

	/** Newest first: the page after the item whose field equals key ("" for the first page). */
	private static JSONArray page(List<JSONObject> oldestFirst, String field, String key) {
		JSONArray page = new JSONArray();
		boolean after = key.isEmpty();
		for (int i = oldestFirst.size() - 1; i >= 0 && page.size() < PAGE; i--) {
			if (after) {
				page.add(oldestFirst.get(i));
			}
			after |= oldestFirst.get(i).getString(field).equals(key);
		}
		return page;
	}

	// ---------------------------------------------------------------- videos

	private JSONArray videos(String section, String key, int max) {
		JSONArray list = new JSONArray();
		boolean after = key.isEmpty();
		for (JSONObject v : seedList("videos")) {
			if (section.equals(v.getString("section"))) {
				if (after && list.size() < max) {
					list.add(preview(v));
				}
				after |= v.getString("id").equals(key);
			}
		}
		return list;
	}

	private JSONObject preview(JSONObject v) {
		long begin = System.currentTimeMillis() + v.getIntValue("begin") * 3600_000L;
		return obj("id", v.getString("id"), "title", v.getString("title"), "picture", HOST + "/img/video_" + v.getString("id") + ".png",
				"type", v.containsKey("type") ? v.getString("type") : "视频", "begintime", v.containsKey("begin") ? format(begin) : "",
				"modified", format(System.currentTimeMillis() - Integer.parseInt(v.getString("id")) * DAY).substring(0, 10),
				"exclusive", v.containsKey("exclusive") ? "1" : "0", "likes", v.getIntValue("likes"), "look", v.getIntValue("look"));
	}

	private JSONObject video(Http.Params q) {
		String vid = q.get("vid");
		for (JSONObject v : seedList("videos")) {
			if (v.getString("id").equals(vid)) {
				User u = auth(q);
				JSONObject info = obj("filename", v.getString("title"), "ska", vid, "playurl", HOST + "/video/" + vid + ".mp4",
						"descr", v.getString("title") + " · 观看" + v.getIntValue("look") + "次", "auth", 0, "yh_flowers",
						u == null ? 0 : u.flowers, "yh_eggs", u == null ? 0 : u.eggs, "flower", v.getIntValue("likes") / 10,
						"egg", v.getIntValue("likes") / 30, "likes", v.getIntValue("likes"), "haslike", 0, "money", 0);
				return ok(info).fluentPut("count", comments.getOrDefault(vid, new ArrayList<>()).size());
			}
		}
		return result(1);
	}

	private JSONObject videoPing(Http.Params q) {
		User u = auth(q);
		if (u == null) {
			return result(3);
		}
		String content = q.get("content").trim();
		if (content.isEmpty()) {
			return result(201);
		}
		String time = String.valueOf(System.currentTimeMillis() / 1000);
		comments.computeIfAbsent(q.get("vid"), k -> new ArrayList<>()).add(obj("key", String.valueOf(++seq), "name",
				u.nickname, "avatar", u.avatar, "content", content, "time", time));
		return ok(obj("content", content, "time", time));
	}

	/** Flowers and eggs cost one Hulu coin each. */
	private JSONObject buyprops(Http.Params q) {
		User u = auth(q);
		if (u == null) {
			return result(3);
		}
		int eggs = Math.max(0, q.getInt("eggs")), flowers = Math.max(0, q.getInt("flowers"));
		if (u.hulu < eggs + flowers) {
			return result(5);
		}
		spend(u, eggs + flowers, "购买道具");
		u.eggs += eggs;
		u.flowers += flowers;
		return ok(obj("hulu", u.hulu, "eggs", u.eggs, "flowers", u.flowers));
	}

	/** A share of one thing (type, id) to one target (form) is rewarded once. */
	private JSONObject share(Http.Params q) {
		User u = auth(q);
		if (u == null) {
			return result(2);
		}
		int jiang = u.shared.add(q.get("type") + ":" + q.get("id") + ":" + q.get("form")) ? SHARE_REWARD : 0;
		if (jiang > 0) {
			credit(u, jiang, "分享奖励");
		}
		return ok(obj("jiang", jiang, "hulu", u.hulu));
	}

	// ---------------------------------------------------------------- trips

	private JSONObject tripkalendar(Http.Params q) {
		User u = null;
		if (q.getInt("type") == 1 && (u = auth(q)) == null) {
			return result(1);
		}
		JSONArray list = new JSONArray();
		LocalDate first = today().withDayOfMonth(1);
		for (JSONObject t : seedList("trips")) {
			LocalDate month = first.plusMonths(t.getIntValue("month"));
			LocalDate day = "today".equals(t.getString("day")) ? today() : month.withDayOfMonth(t.getIntValue("day"));
			if (day.getYear() == q.getInt("year") && day.getMonthValue() == q.getInt("month")
					&& (u == null || u.follows.contains(t.getString("sid")))) {
				list.add(obj("tid", t.getString("tid"), "name", t.getString("name"), "type", t.getString("type"), "time",
						day.toString(), "detailTime", day + " 19:30:00", "picture", HOST + "/img/trip_" + t.getString("tid") + ".png",
						"money", t.getIntValue("money")));
			}
		}
		list.sort((a, b) -> ((JSONObject) a).getString("time").compareTo(((JSONObject) b).getString("time")));
		return ok(list);
	}

	// ---------------------------------------------------------------- singer chart

	/** End of a period in milliseconds; finished ones of this year stay in this year. */
	private long periodEnd(JSONObject period, int index) {
		Object end = period.get("end");
		if (end instanceof String) {
			return parse((Calendar.getInstance().get(Calendar.YEAR) - (((String) end).charAt(2) - '0')) + "-"
					+ ((String) end).substring(4));
		}
		Calendar start = Calendar.getInstance();
		start.set(start.get(Calendar.YEAR), Calendar.JANUARY, 1, index, 0, 0);
		long yearStart = start.getTimeInMillis();
		start.add(Calendar.YEAR, 1);
		long millis = System.currentTimeMillis() + ((Integer) end) * DAY;
		return Math.min(Math.max(millis, yearStart), start.getTimeInMillis() - 1000);
	}

	private JSONObject period(String bid) {
		List<JSONObject> periods = seedList("periods");
		for (int i = 0; i < periods.size(); i++) {
			if (periods.get(i).getString("bid").equals(bid)) {
				return obj("bid", bid, "name", periods.get(i).getString("name"), "endtime", format(periodEnd(periods.get(i), i)));
			}
		}
		return null;
	}

	private JSONObject bang(Http.Params q) {
		JSONArray list = new JSONArray();
		for (JSONObject p : seedList("periods")) {
			JSONObject period = period(p.getString("bid"));
			if (period.getString("endtime").startsWith(q.get("year") + "-")) {
				list.add(period);
			}
		}
		list.sort((a, b) -> ((JSONObject) a).getString("endtime").compareTo(((JSONObject) b).getString("endtime")));
		return ok(list);
	}

	private JSONObject prize(Http.Params q) {
		JSONObject period = period(q.get("bid"));
		if (period == null) {
			return result(1);
		}
		JSONArray list = new JSONArray();
		for (JSONObject prize : seedList("prizes")) {
			int piao = 0;
			for (Object c : candidates(period.getString("bid"), prize.getString("jid"))) {
				piao += ((JSONObject) c).getIntValue("piao");
			}
			list.add(obj("bid", period.getString("bid"), "jid", prize.getString("jid"), "name", prize.getString("name"),
					"picture", HOST + "/img/prize_" + prize.getString("jid") + ".png", "piao", String.valueOf(piao),
					"endtime", period.getString("endtime")));
		}
		return ok(list);
	}

	private JSONArray candidates(String bid, String jid) {
		JSONArray list = new JSONArray();
		JSONObject seeded = new JSONObject();
		for (JSONObject p : seedList("periods")) {
			if (p.getString("bid").equals(bid) && p.containsKey("votes")) {
				seeded = p.getJSONObject("votes");
			}
		}
		for (JSONObject prize : seedList("prizes")) {
			if (prize.getString("jid").equals(jid) && period(bid) != null) {
				List<String> sids = prize.getJSONArray("candidates").toJavaList(String.class);
				for (int i = 0; i < sids.size(); i++) {
					String name = singerName(sids.get(i));
					list.add(obj("cid", sids.get(i), "name", name, "name1", name, "name2", "", "imgurl",
							HOST + "/img/singer_" + sids.get(i) + ".png", "piao",
							String.valueOf(votes.getOrDefault(bid + "/" + jid + "/" + sids.get(i),
									seeded.containsKey(sids.get(i)) ? seeded.getIntValue(sids.get(i)) : 30 - 10 * i))));
				}
			}
		}
		return list;
	}

	private JSONObject pai(Http.Params q) {
		JSONObject period = period(q.get("bid"));
		if (period == null || parse(period.getString("endtime")) > System.currentTimeMillis()) {
			return result(1);
		}
		JSONArray list = new JSONArray();
		for (JSONObject prize : seedList("prizes")) {
			List<JSONObject> ranked = candidates(period.getString("bid"), prize.getString("jid")).toJavaList(JSONObject.class);
			ranked.sort((a, b) -> b.getIntValue("piao") - a.getIntValue("piao"));
			if (ranked.isEmpty() || ranked.get(0).getIntValue("piao") == 0) {
				continue; // a prize nobody voted for has no award
			}
			JSONArray winners = new JSONArray();
			for (JSONObject c : ranked) {
				winners.add(obj("name", "第" + (winners.size() + 1) + "名", "singername", c.getString("name")));
			}
			list.add(obj("name", prize.getString("name"), "picture", HOST + "/img/award_" + list.size() + ".png", "data", winners));
		}
		return ok(list);
	}

	/** One vote per user and prize; the answer carries the candidate's count, place and reward. */
	private JSONObject tou(Http.Params q) {
		User u = auth(q);
		if (u == null) {
			return result(1);
		}
		String bid = q.get("bid"), jid = q.get("jid"), cid = q.get("cid");
		JSONArray candidates = candidates(bid, jid);
		if (!u.voted.add(bid + "/" + jid)) {
			return result(6);
		}
		int piao = 0;
		for (Object c : candidates) {
			if (((JSONObject) c).getString("cid").equals(cid)) {
				piao = ((JSONObject) c).getIntValue("piao") + 1;
			}
		}
		votes.put(bid + "/" + jid + "/" + cid, piao);
		int index = 1;
		for (Object c : candidates) {
			if (((JSONObject) c).getIntValue("piao") > piao) {
				index++;
			}
		}
		credit(u, VOTE_REWARD, "投票奖励");
		return ok(new JSONArray(List.of(obj("cid", cid, "piao", piao, "index", index, "jiang", VOTE_REWARD, "hulu", u.hulu))));
	}

	private String singerName(String sid) {
		for (JSONObject s : seedList("singers")) {
			if (s.getString("sid").equals(sid)) {
				return s.getString("name");
			}
		}
		return sid;
	}

	// ---------------------------------------------------------------- store

	private JSONObject goods(Http.Params q) {
		List<JSONObject> all = seedList("goods");
		JSONArray list = new JSONArray();
		for (int i = q.getInt("page") * 6; i < all.size() && list.size() < 6; i++) {
			JSONObject g = all.get(i);
			String gid = g.getString("gid");
			list.add(obj("gid", gid, "name", g.getString("name"), "descr", g.getString("descr"), "thumb",
					HOST + "/img/goods_" + gid + "_s.png", "picture", HOST + "/img/goods_" + gid + ".png", "money",
					g.getIntValue("money"), "count", stock.getOrDefault(gid, g.getIntValue("count"))));
		}
		return ok(list);
	}

	private JSONObject exchange(Http.Params q) {
		User u = auth(q);
		if (u == null) {
			return result(1);
		}
		for (JSONObject g : seedList("goods")) {
			String gid = g.getString("gid");
			if (gid.equals(q.get("gid"))) {
				int count = stock.getOrDefault(gid, g.getIntValue("count"));
				if (count <= 0) {
					return result(6);
				}
				if (u.hulu < g.getIntValue("money")) {
					return result(5);
				}
				spend(u, g.getIntValue("money"), "兑换" + g.getString("name"));
				stock.put(gid, count - 1);
				System.out.println("[backend] " + g.getString("name") + " to " + q.get("name") + ", " + q.get("phone") + ", "
						+ q.get("postcode") + " " + q.get("address"));
				return ok(obj("hulu", u.hulu, "count", count - 1));
			}
		}
		return result(2);
	}

	// ---------------------------------------------------------------- personal centre

	private JSONObject singer(Http.Params q) {
		User u = auth(q);
		if (u == null) {
			return result(1);
		}
		JSONArray list = new JSONArray();
		for (JSONObject s : seedList("singers")) {
			String sid = s.getString("sid");
			list.add(obj("sid", sid, "name", s.getString("name"), "avatar", HOST + "/img/singer_" + sid + ".png",
					"followed", u.follows.contains(sid) ? 1 : 0));
		}
		return ok(list);
	}

	private JSONObject followsinger(Http.Params q) {
		User u = auth(q);
		if (u == null) {
			return result(1).fluentPut("data", obj("error", "无效用户"));
		}
		u.follows.clear();
		for (JSONObject s : seedList("singers")) {
			if (Arrays.asList(q.get("sids").split(",")).contains(s.getString("sid"))) {
				u.follows.add(s.getString("sid"));
			}
		}
		return result(0);
	}

	// ---------------------------------------------------------------- sign-in

	private static LocalDate today() {
		return LocalDate.now(ZoneId.systemDefault());
	}

	/** Consecutive signed days up to today (or up to yesterday while today is open). */
	private static int streak(User u) {
		LocalDate day = u.days.contains(today()) ? today() : today().minusDays(1);
		int n = 0;
		for (; u.days.contains(day); day = day.minusDays(1)) {
			n++;
		}
		return n;
	}

	private JSONObject reach(Http.Params q) {
		User u = auth(q);
		if (u == null) {
			return result(1);
		}
		if (!u.days.add(today())) {
			return result(4).fluentPut("data", obj("reached", streak(u)));
		}
		credit(u, SIGN_REWARD, "签到奖励");
		return ok(obj("payed", SIGN_REWARD, "payedtype", "hulu", "hulu", u.hulu, "reached", streak(u)));
	}

	/** The last two days and today can be made up while not signed; later days can't. */
	private JSONObject reachDate(Http.Params q) {
		User u = auth(q);
		if (u == null) {
			return result(3);
		}
		String[] names = { "old_two_day", "old_one_day", "now_day" };
		JSONObject days = obj("new_one_day", "", "new_two_day", "");
		for (int i = 0; i < names.length; i++) {
			LocalDate day = today().minusDays(2 - i);
			days.put(names[i], u.days.contains(day) ? "" : day.toString());
		}
		return ok(days).fluentPut("cardnum", u.cards);
	}

	private JSONObject reachPatch(Http.Params q) {
		User u = auth(q);
		if (u == null) {
			return result(3);
		}
		LocalDate day;
		try {
			day = LocalDate.parse(q.get("date"));
		} catch (RuntimeException e) {
			return result(503);
		}
		if (u.days.contains(day)) {
			return result(502);
		}
		if (day.isAfter(today()) || day.isBefore(today().minusDays(2))) {
			return result(503);
		}
		if (u.cards == 0) {
			return result(504);
		}
		u.cards--;
		u.days.add(day);
		credit(u, SIGN_REWARD, "补签奖励");
		return ok(obj("payed", SIGN_REWARD, "hulu", u.hulu, "reachnum", u.cards, "reached", streak(u)));
	}

	private JSONObject reachCard(Http.Params q) {
		User u = auth(q);
		if (u == null) {
			return result(3);
		}
		if (u.hulu < CARD_PRICE) {
			return result(5);
		}
		spend(u, CARD_PRICE, "购买免签卡");
		u.cards++;
		return ok(obj("hulu", u.hulu, "cardnum", u.cards));
	}

	// ---------------------------------------------------------------- messages

	private JSONObject messageList(Http.Params q) {
		return auth(q) == null ? result(1) : ok(page(messages, "tag", q.get("key")));
	}

	// ---------------------------------------------------------------- plumbing

	private List<JSONObject> seedList(String name) {
		return seed.getJSONArray(name).toJavaList(JSONObject.class);
	}

	static JSONObject obj(Object... nameValues) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < nameValues.length; i += 2) {
			o.put((String) nameValues[i], nameValues[i + 1]);
		}
		return o;
	}

	private static JSONObject result(int code) {
		return obj("result", code);
	}

	private static JSONObject ok(Object data) {
		return obj("result", 0, "data", data);
	}

	private static String format(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
	}

	private static long parse(String time) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
		} catch (java.text.ParseException e) {
			throw new IllegalArgumentException(time, e);
		}
	}

	/** Answers a byte range ("Range: bytes=N-") when asked, so downloads can resume. */
	private static void sendBytes(HttpExchange ex, byte[] body, String type) throws IOException {
		String range = ex.getRequestHeaders().getFirst("Range");
		int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
		if (from >= body.length && from > 0) {
			send(ex, 416, type, new byte[0]);
		} else {
			send(ex, from > 0 ? 206 : 200, type, Arrays.copyOfRange(body, from, body.length));
		}
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
