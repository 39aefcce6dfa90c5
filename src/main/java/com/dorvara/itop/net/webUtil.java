/*
 * Builds signed request URLs for the server's PHP endpoints and performs the few calls made
 * directly over HttpURLConnection. Each endpoint method packs name/value pairs into a sorted map
 * with params. url() then adds a time stamp, renders the query and appends sig, which is the md5
 * of the same query with the logged-in user's sigkey added; the sigkey is removed again so it is
 * never sent. Most methods take the current user id from MusicUtil's stored user info. The
 * instance is a lazily created singleton whose base address comes from Constant.IP.
 */
package com.dorvara.itop.net;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dorvara.itop.bean.Address;
import com.dorvara.itop.util.Constant;
import com.dorvara.itop.util.MusicUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 服务器接口地址。每个地址带time和sig,sig是参数按名排序后加入sigkey(登录用户的sigkey)拼接的md5,
 * sigkey本身不发送。
 */
public class webUtil {
	private static webUtil instance;
	public String IP = Constant.IP;
	/**
	 * This is the base of every endpoint: IP plus a slash, followed by the endpoint name and
	 * ".php".
	 */
	public String URL = IP + "/";

	public static synchronized webUtil getInstance() {
		if (instance == null) {
			instance = new webUtil();
		}
		return instance;
	}

	/** 账号密码请求:参数放在POST表单里,不进地址,免得日志和代理记下密码 */
	public static JsonObjectRequest post(String url, String query, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		// query becomes the raw request body, and the overridden content type makes the server
		// read it as a form rather than as JSON.
		return new JsonObjectRequest(Request.Method.POST, url, query, listener, errorListener) {
			@Override
			public String getBodyContentType() {
				return "application/x-www-form-urlencoded; charset=UTF-8";
			}
		};
	}

	private String url(Context context, String name, Map<String, String> list) {
		// A time the caller supplies (as gainlist and spendlist do) is kept; otherwise the current
		// time is added, URL-encoded. This call changes the map passed in.
		if (!list.containsKey("time")) {
			list.put("time", MusicUtil.getURLEncoder(MusicUtil.getTime()));
		}
		// attr is rendered before sig runs, so the sigkey that sig adds never appears in the URL.
		String attr = MusicUtil.httpBuildQuery(list);
		return URL + name + ".php?" + attr + "&sig=" + sig(context, list);
	}

	private String sig(Context context, Map<String, String> list) {
		// Because the map is a TreeMap, sigkey sorts in among the other names; with params vid and
		// time, the signed string covers sigkey, time and vid in that order.
		list.put("sigkey", MusicUtil.getURLEncoder(MusicUtil.getUserInfo(context, "sigkey", "")));
		String sig = MusicUtil.md5(MusicUtil.httpBuildQuery(list));
		// Removing sigkey leaves the map as it was plus time, so later uses of the map do not
		// carry the key.
		list.remove("sigkey");
		return sig;
	}

	private Map<String, String> params(String... nameValues) {
		// A TreeMap keeps the names sorted, which the signature relies on so that client and
		// server hash the same order.
		Map<String, String> list = new TreeMap<String, String>();
		// Arguments alternate name and value: params("bid", "5") maps bid to the URL-encoded "5".
		for (int i = 0; i < nameValues.length; i += 2) {
			list.put(nameValues[i], MusicUtil.getURLEncoder(nameValues[i + 1]));
		}
		return list;
	}

	private String user(Context context) {
		// This is the empty string when no user is stored.
		return MusicUtil.getUserInfo(context, "userid", "");
	}

	/** 启动页图片 */
	public String loding(Context context) {
		return url(context, "loding", params());
	}

	public String videoindex(Context context) {
		return url(context, "videoindex", params("userid", user(context)));
	}

	/** cls: hot like back; key: 上一页最后一个视频的id */
	public String videolist(Context context, int pos, String cls, String key) {
		// pos is sent as a decimal string.
		return url(context, "videolist", params("cls", cls, "pos", String.valueOf(pos), "key", key));
	}

	/** 视频详情 */
	public String video(Context context, String vid) {
		return url(context, "video", params("userid", user(context), "vid", vid));
	}

	public String video_ping_list(Context context, String vid, String key) {
		return url(context, "video_ping_list", params("vid", vid, "key", key));
	}

	/** 发表评论,同步请求,返回服务器应答 */
	public String video_ping(Context context, String vid, String content) throws IOException {
		// The comment text travels in the query string of the connection's default GET request,
		// and the response body is read in full and decoded as UTF-8.
		HttpURLConnection conn = (HttpURLConnection) new URL(url(context, "video_ping",
				params("userid", user(context), "vid", vid, "content", content))).openConnection();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// copy closes the input stream, and disconnect in finally releases the connection even
			// on error.
			copy(conn.getInputStream(), out);
			return out.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	public String buyprops(Context context, int eggs, int flowers) {
		return url(context, "buyprops",
				params("userid", user(context), "eggs", String.valueOf(eggs), "flowers", String.valueOf(flowers)));
	}

	/** 分享上报 type: 1视频 2投票 3邀请; form: 1微信 2朋友圈 3QQ 4新浪微博 */
	public String share(Context context, String id, String type, String form) {
		return url(context, "share", params("userid", user(context), "id", id, "type", type, "form", form));
	}

	/** type: 0全部 1关注 */
	public String tripkalendar(Context context, String userid, int type, String year, String month) {
		return url(context, "tripkalendar",
				params("userid", userid, "type", String.valueOf(type), "year", year, "month", month));
	}

	public String bang(Context context, String year) {
		return url(context, "bang", params("year", year));
	}

	public String prize(Context context, String bid) {
		return url(context, "prize", params("bid", bid));
	}

	public String pai(Context context, String bid) {
		return url(context, "pai", params("bid", bid));
	}

	public String hou(Context context, String bid, String jid) {
		return url(context, "hou", params("bid", bid, "jid", jid));
	}

	public String tou(Context context, String bid, String jid, String cid) {
		return url(context, "tou", params("userid", user(context), "bid", bid, "jid", jid, "cid", cid));
	}

	/** page从0开始 */
	public String goods(Context context, int page) {
		return url(context, "goods", params("page", String.valueOf(page)));
	}

	/** 兑换商品 */
	public String exchange(Context context, String gid, Address address) {
		// Every Address field is sent, and params URL-encodes each one.
		return url(context, "exchange", params("userid", user(context), "gid", gid, "name", address.getName(),
				"phone", address.getPhone(), "postcode", address.getPostcode(), "address", address.getAddress()));
	}

	public String gainlist(Context context, String userid, String time, String key) {
		return url(context, "gainlist", params("userid", userid, "time", time, "key", key));
	}

	public String spendlist(Context context, String userid, String time, String key) {
		return url(context, "spendlist", params("userid", userid, "time", time, "key", key));
	}

	public String singer(Context context, String userid) {
		return url(context, "singer", params("userid", userid));
	}

	/** sids: 关注的歌手id,逗号分隔 */
	public String followsinger(Context context, String userid, String sids) {
		return url(context, "followsinger", params("userid", userid, "sids", sids));
	}

	/** 签到 */
	public String reach(Context context, String userid) {
		return url(context, "reach", params("userid", userid));
	}

	/** 可补签的日期 */
	public String reach_date(Context context) {
		return url(context, "reach_date", params("userid", user(context)));
	}

	/** 用免签卡补签 */
	public String reach_patch(Context context, String date) {
		return url(context, "reach_patch", params("userid", user(context), "date", date));
	}

	/** 购买免签卡 */
	public String reach_card(Context context) {
		return url(context, "reach_card", params("userid", user(context)));
	}

	public String message_list(Context context, String key) {
		return url(context, "message_list", params("userid", user(context), "key", key));
	}

	/** personaldata.php的sig,签名userid和time */
	public String uploadUserInfo(Context context, String time) {
		// Returns only the signature, not a URL, so the caller must send the same userid and time
		// values for the server's hash to match.
		return sig(context, params("userid", user(context), "time", time));
	}

	/**
	 * 断点续传下载到file,已下载的部分不再下载
	 */
	public boolean httpBreakpointResume(String url, File file) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// The current file length is the resume point, and 0 means a fresh download; for example,
		// 1000 bytes on disk sends "Range: bytes=1000-".
		long done = file.length();
		if (done > 0) {
			conn.setRequestProperty("Range", "bytes=" + done + "-");
		}
		try {
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
				// A 416 (range not satisfiable) on a non-empty file is taken as already complete;
				// any other code that is not 200 or 206 returns false.
				return code == 416 && done > 0;
			}
			// The file is appended to only for 206. A 200 means the server sent the whole file, so
			// the file is overwritten from the start.
			FileOutputStream out = new FileOutputStream(file, code == HttpURLConnection.HTTP_PARTIAL);
			try {
				copy(conn.getInputStream(), out);
			} finally {
				out.close();
			}
			return true;
		} finally {
			conn.disconnect();
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		try {
			// read returns -1 at the end of the stream, which ends the loop; bytes are written as
			// they arrive, in chunks of up to 8 KB.
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
		}
	}
}
