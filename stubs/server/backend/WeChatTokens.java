package backend;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for WeChat's sign-in token service (api.weixin.qq.com), which is outside this machine;
 * the backend stand-in serves it under /sns/. The WeChat stand-in asks it for an auth code for its
 * user (/sns/stand_in/code), and the app trades that code once for the user's openid and an access
 * token (/sns/oauth2/access_token), as it does with WeChat. The same user of the same app always
 * gets the same openid; an unknown or used code gets WeChat's error form.
 */
final class WeChatTokens {
	private final SecureRandom random = new SecureRandom();
	/** Codes handed out and not yet traded, to the app id and user they were given for. */
	private final Map<String, String> codes = new HashMap<>();

	synchronized void handle(HttpExchange ex) throws IOException {
		Http.Params q = Http.parse(ex);
		Object answer;
		if (ex.getRequestURI().getPath().equals("/sns/stand_in/code")) {
			String code = token();
			codes.put(code, q.get("appid") + "/" + q.get("user"));
			answer = Backend.obj("code", code);
		} else {
			String owner = codes.remove(q.get("code"));
			if (owner == null || !owner.startsWith(q.get("appid") + "/")) {
				answer = Backend.obj("errcode", 40029, "errmsg", "invalid code");
			} else {
				answer = Backend.obj("access_token", token(), "expires_in", 7200, "refresh_token", token(), "openid",
						"o" + Http.md5(owner).substring(0, 27), "scope", "snsapi_userinfo");
			}
		}
		Backend.send(ex, 200, "application/json; charset=utf-8", JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8));
	}

	/** A fresh random token, made as the backend makes its sigkeys. */
	private String token() {
		return Http.md5(Long.toString(random.nextLong()));
	}
}
