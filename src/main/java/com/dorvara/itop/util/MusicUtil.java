/*
 * Static helpers for an Android client: values kept in two SharedPreferences files, clock readings
 * shifted by a stored "timesub" offset, MD5-signed query strings, image loading through Volley and
 * Fresco, and Volley requests for payment status, user refresh, the WeChat OAuth token, WeChat
 * login and server time. The signed requests share one recipe: parameters go into a TreeMap so
 * keys come out sorted, httpBuildQuery builds the visible query, sigkey is then added and the full
 * sorted string is MD5-hashed into sig. Responses are written back through setUserInfo. The login
 * stores userid and sigkey, which getPayQuery and getUserRequest later read, and a successful
 * payment query calls getUserRequest.
 */
package com.dorvara.itop.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.dorvara.itop.APPlication;
import com.dorvara.itop.AppManager;
import com.dorvara.itop.activity.LoginActivity;
import com.dorvara.itop.activity.MainActivity;
import com.dorvara.itop.net.webUtil;
import com.dorvara.itop.view.dialog.UserDialog;
import com.dorvara.itop.wxapi.WXEntryActivity;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.lidroid.xutils.util.LogUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MusicUtil {
	public static String SHARED_PREFERENCES_NAME = "MusicApp";
	public static String SHARED_PREFERENCES_VERSION = "MusicAppVersion";
	public static String APP_ID = "YOUR_WX_APP_ID";
	public static String APP_SECRET = "YOUR_WX_APP_SECRET";
	public static String QQ_APP_ID = "YOUR_QQ_APP_ID";
	/**
	 * Every request method assigns a new Volley queue here before adding its request, so this
	 * always holds the queue of the most recent call.
	 */
	public static RequestQueue mQueue;
	/**
	 * Created lazily on the first imageLoad and then reused, so all images share one request queue
	 * and one memory cache.
	 */
	private static ImageLoader imageLoader;

	public static IWXAPI getIWXAPI(Context context) {
		IWXAPI api = WXAPIFactory.createWXAPI(context.getApplicationContext(),
				APP_ID, true); // 获取 IWXAPI 的实例
		return api;
	}

	/**
	 * Returns Unix seconds as a string: the stored "timesub" offset (default "0") plus the device
	 * clock in milliseconds, divided by 1000. For example, an offset of 0 and a clock of
	 * 1700000000123 ms give "1700000000". A non-numeric stored offset makes Long.parseLong throw.
	 */
	public static String getTime() {
		String string = getUserInfo(APPlication.getApplication(), "timesub",
				"0");

		return String.valueOf((Long.parseLong(string) + System
				.currentTimeMillis()) / 1000);
	}

	/**
	 * Same sum as getTime(), but kept in milliseconds and returned as a long; getTimeLong below
	 * computes exactly the same value.
	 */
	public static long getCurrentTime() {
		String string = getUserInfo(APPlication.getApplication(), "timesub",
				"0");

		long current_time = Long.parseLong(string)
				+ System.currentTimeMillis();
		return current_time;
	}

	/**
	 * 带毫秒
	 */
	public static long getTimeLong() {
		String string = getUserInfo(APPlication.getApplication(), "timesub",
				"0");

		long current_time = Long.parseLong(string)
				+ System.currentTimeMillis();
		return current_time;
	}

	/**
	 * 将字符串MD5处理
	 */
	public static String md5(String string) {
		byte[] hash;
		try {
			// Hashing the UTF-8 bytes gives a stable digest whatever the device's default charset;
			// both checked exceptions are turned into unchecked ones, so callers get a string or
			// an exception, never null.
			hash = MessageDigest.getInstance("MD5").digest(
					string.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException("Huh, MD5 should be supported?", e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Huh, UTF-8 should be supported?", e);
		}

		StringBuilder hex = new StringBuilder(hash.length * 2);
		for (byte b : hash) {
			// Bytes below 0x10 get a leading zero, so 0x0A becomes "0a" rather than "a" and the
			// 16-byte digest is always 32 lowercase hex characters.
			if ((b & 0xFF) < 0x10)
				hex.append("0");
			hex.append(Integer.toHexString(b & 0xFF));
		}
		return hex.toString();
	}
	public static String getURLEncoder(String string){
		// Stays null if encoding throws, and callers put that null straight into their parameter
		// maps, where httpBuildQuery writes it as an empty value.
		String readrUrl = null;
		try {
			readrUrl = URLEncoder.encode(string, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return readrUrl;
	}
	/**
	 * Joins entries as key=value with "&" between them, in the map's own iteration order, so
	 * TreeMap callers get keys sorted alphabetically. A null value gives "key=", an empty map
	 * gives "", and nothing is encoded here.
	 */
	public static String httpBuildQuery(Map<String, String> list) {
		int i = 0;
		StringBuilder str = new StringBuilder();
		for (Map.Entry<String, String> entry : list.entrySet()) {
			String appea = i == 0 ? "" : "&";
			if (entry.getValue() == null) {
				str.append(appea + entry.getKey() + "=");
			} else {
				str.append(appea + entry.getKey() + "=" + entry.getValue());
			}
			i++;
		}
		return str.toString();
	}

	/**
	 * 接收登陆信息
	 */

	public static void setUserInfo(Context context, Map<String, String> map) {
		// Writes all entries in one editor and one synchronous commit, so either every key of the
		// map is saved or none is.
		SharedPreferences.Editor editor = context.getSharedPreferences(SHARED_PREFERENCES_NAME,
				Context.MODE_PRIVATE).edit();
		for (Map.Entry<String, String> entry : map.entrySet()) {

			editor.putString(entry.getKey(), entry.getValue());
		}
		editor.commit();
	}

	public static void setUserInfo(Context context, String key, String value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(SHARED_PREFERENCES_NAME,
				Context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static String getUserInfo(Context context, String key,
			String default_return) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(SHARED_PREFERENCES_NAME,
						Context.MODE_PRIVATE);
		// The contains check means default_return is returned only for a missing key; a key stored
		// with a non-string value would make getString throw instead.
		if (sharedPreferences.contains(key)) {
			return sharedPreferences.getString(key, default_return);
		} else {
			return default_return;
		}
	}

	public static void cleanSharedPreferences(Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
		// Clears only the "MusicApp" file; the first-launch flag and ad URL kept in
		// SHARED_PREFERENCES_VERSION survive.
		editor.clear().commit();
	}

	public static void imageLoad(String url, Context context,
			ImageView imageView, int loading_drawable, int error_drawable) {
		try {
			// 一个队列和缓存供所有图片共用
			if (imageLoader == null) {
				// LruCache counts entries by default, so this holds at most 20 bitmaps and evicts
				// the least recently used one after that.
				final LruCache<String, Bitmap> mImageCache = new LruCache<String, Bitmap>(
						20); // 20个
				ImageLoader.ImageCache mCache = new ImageLoader.ImageCache() {

					@Override
					public void putBitmap(String url, Bitmap bitmap) {
						mImageCache.put(url, bitmap);
					}

					@Override
					public Bitmap getBitmap(String url) {
						return mImageCache.get(url);
					}
				};

				// Uses the application context, so the shared queue does not keep the first
				// caller's activity alive.
				imageLoader = new ImageLoader(Volley.newRequestQueue(context.getApplicationContext()), mCache);
			}
			ImageLoader.ImageListener listener = ImageLoader.getImageListener(imageView,
					loading_drawable, error_drawable);
			imageLoader.get(url, listener);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}

	public static void getImage(Context context, String url, ImageView imageView) {
		// Passing 0 for both drawables means no placeholder and no error image are shown.
		MusicUtil.imageLoad(url, context, imageView, 0, 0);
	}

	public static String formatTime(long time) {

		// Splits seconds into days, hours, minutes and seconds by subtracting the larger units.
		// For example, 90061 gives da=1, hu=25-24=1, mi=1501-60-1440=1 and se=1, so the result is
		// "1天1小时1分钟1秒".
		long da = time / 60 / 60 / 24; // 天
		long hu = time / 60 / 60 - da * 24; // 小时
		long mi = time / 60 - hu * 60 - da * 24 * 60; // 分钟
		long se = time - mi * 60 - hu * 60 * 60 - da * 60 * 60 * 24; // 秒

		String time_out_string = String.valueOf(da) + "天" + String.valueOf(hu)
				+ "小时" + String.valueOf(mi) + "分钟" + String.valueOf(se) + "秒";

		return time_out_string;
	}

	/*
	 * 查看支付结果
	 */

	public static void getPayQuery(final Context context) {
		mQueue = Volley.newRequestQueue(context);
		String url = webUtil.getInstance().IP + "/" + "wpay/weipayquery.php";
		Map<String, String> list = new TreeMap<String, String>();
		String userid = getUserInfo(context, "userid", "");
		String sigkey = getUserInfo(context, "sigkey", "");
		String orderno = getUserInfo(context, "orderno", "");

		list.put("userid", MusicUtil.getURLEncoder(userid));
		list.put("from", MusicUtil.getURLEncoder("1"));
		list.put("orderno", MusicUtil.getURLEncoder(orderno));
		// The timestamp is generated at request time, which makes each signature differ from call
		// to call.
		list.put("time", MusicUtil.getURLEncoder(getTime()));

		// attr is taken before sigkey is added, so the key itself is never sent. The signed string
		// includes it in sorted position: from, orderno, sigkey, time, userid.
		String attr = httpBuildQuery(list);
		list.put("sigkey", MusicUtil.getURLEncoder(sigkey));
		String attrStr = httpBuildQuery(list);
		final String sig = MusicUtil.md5(attrStr);
		// Only the parameters without sigkey go on the URL, followed by sig; the server can
		// recompute the same MD5 from its own copy of sigkey.
		url += "?" + attr + "&sig=" + sig;
		Log.d("MusicUtil", "getPayQuery:" + url);
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							int result = response.getInt("result");
							Log.d("MusicUtil", "getPayQuery:result="+result);
							// 0:充值成功 1:sign校验错误 2:数据库错误 3用户id不存在
							// 4 orderno 不存在
							if (result == 0) {
								// 保存数据
								getUserRequest(context, true);
							} else if (result == 1) {
								Toast.makeText(context, "sign校验错误", Toast.LENGTH_SHORT).show();
							} else if (result == 2) {
								Toast.makeText(context, "数据库错误", Toast.LENGTH_SHORT).show();
							} else if (result == 3) {
								Toast.makeText(context, "用户不存在", Toast.LENGTH_SHORT).show();
							} else if (result == 4) {
								Toast.makeText(context, "orderno不存在", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(context, "获取支付结果失败", Toast.LENGTH_SHORT)
								.show();
					}
				});
		mQueue.add(jsonObjectRequest);
	}

	/*
	 * 充值成功之后需要自行查询接口，去获取用户的最新信息，更新本地的存储信息。
	 */
	public static void getUserRequest(final Context context, final boolean isPay) {
		mQueue = Volley.newRequestQueue(context);
		String url = webUtil.getInstance().IP + "/" + "user.php";
		Map<String, String> list = new TreeMap<String, String>();
		String userid = getUserInfo(context, "userid", "");
		Log.d("MusicUtil","getUserRequest:userid="+userid);
		String sigkey = getUserInfo(context, "sigkey", "");
		// The sorted signing order here is bangid, sigkey, time, userid; "0001" is sent as a fixed
		// value.
		list.put("bangid", MusicUtil.getURLEncoder("0001"));
		list.put("userid", MusicUtil.getURLEncoder(userid));
		list.put("time", MusicUtil.getURLEncoder(getTime()));
		String attr = httpBuildQuery(list);
		list.put("sigkey", MusicUtil.getURLEncoder(sigkey));
		String attrStr = httpBuildQuery(list);
		final String sig = MusicUtil.md5(attrStr);
		url += "?" + attr + "&sig=" + sig;
		Log.d("MusicUtil", "getUserInfo:" + url);
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							int result=response.getInt("result");
							// "data" is read before result is checked, so a response without
							// "data" ends in the catch, where it is only logged and no toast
							// appears.
							JSONObject jo = response.getJSONObject("data");
							Log.d("MusicUtil", "getUserInfo:result="+result);
							if(result==0){
								String isvip=jo.getString("isvip");
								String car=jo.getString("piao");
								Map<String, String> map=new HashMap<String, String>();
								map.put("isvip", isvip);
								map.put("piao", car);
								MusicUtil.setUserInfo(context, map);
								Log.d("MusicUtil", "getTicket="+car);
								// Only the payment path opens MainActivity; a plain refresh just
								// updates the stored values.
								if(isPay){
									Intent intent = new Intent(context, MainActivity.class);
									intent.putExtra("from", "registration");
									context.startActivity(intent);
								}

							}else if(result==1){
								Toast.makeText(context, "无效用户", Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(context, "未知错误", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(context, "获取用户信息失败", Toast.LENGTH_SHORT)
								.show();
					}
				});
		mQueue.add(jsonObjectRequest);

	}

	/**
	 * 获取openId
	 * 
	 * @param context
	 * @param code
	 */
	public static void getOpenId(final Context context, String code) {
		mQueue = Volley.newRequestQueue(context);
		// The "weixin.api" system property can replace the base host; the query carries the app
		// id, secret and the authorization code received from WeChat.
		String url = System.getProperty("weixin.api", "https://api.weixin.qq.com") + "/sns/oauth2/access_token?appid="
				+ APP_ID + "&secret=" + APP_SECRET + "&code=" + code
				+ "&grant_type=authorization_code";
		// The secret is masked before the URL is logged.
		Log.d("getWXOPENID", url.replace(APP_SECRET, "***"));
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							LogUtils.d("走到了微信返回"+response.toString());
							// getString throws when "openid" or "access_token" is missing, so an
							// error reply from WeChat ends in the catch and is only logged.
							String openId = response.getString("openid");
							String access_token = response
									.getString("access_token");
							Log.d("WX_getOpenId:", "openId="+openId);
						if("".equals(openId)||openId==null){
							Toast.makeText(context, "openId获取失败", Toast.LENGTH_SHORT)
							.show();
						}else{
							// Assumes the top activity tracked by AppManager is a LoginActivity
							// and that context is the WXEntryActivity. Otherwise the casts throw
							// ClassCastException, and the JSONException catch does not handle it.
							LoginActivity loginActivity=(LoginActivity) AppManager.getAppManager().currentActivity();
							loginActivity.signInRequest(openId, "", access_token, Constant.LOGIN_TYPE_WX);
							((WXEntryActivity) context).finish();
						}							

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					// Network failures here are silent: no toast and no log.
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		mQueue.add(jsonObjectRequest);

	}

	/**
	 * 微信登陆
	 * 
	 * @param context
	 * @param account
	 *            微信 openid
	 * @param token
	 *            微信 access_token
	 */
	public static void signInWeixinRequest(final Context context,
			String account, final String token) {

		mQueue = Volley.newRequestQueue(context);
		String url = webUtil.getInstance().IP + "/" + "login.php";
		Map<String, String> list = new TreeMap<String, String>();
		// account, alias and token are added without URL encoding, unlike ostype and time.
		list.put("account", account);
		list.put("pass", "");
		list.put("ostype", MusicUtil.getURLEncoder(Constant.OSTYPEO_TYPE));
		list.put("alias", getUserInfo(context, "alias", ""));
		list.put("token", token);
		list.put("from", Constant.LOGIN_TYPE_WX);
		list.put("time", MusicUtil.getURLEncoder(getTime()));
		String attr = httpBuildQuery(list);
		// Login signs with a fixed key rather than the per-user stored sigkey, since no user key
		// exists until this response saves one.
		list.put("sigkey", MusicUtil.getURLEncoder("YOUR_SIGN_KEY"));
		String attrStr = httpBuildQuery(list);
		final String sig = MusicUtil.md5(attrStr);
		url += "?" + attr + "&sig=" + sig;
		// version is appended after sig, so it is not part of the signed string.
		url += "&version=" + Tools.getAppVersion(context);
		Log.d("SignIActivity", "signInRequest:url=" + url);
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							int result = response.getInt("result");
							// 0登陆成功;1 参数不对； 2 连接数据库错误; 3用户不存在; 4 授权错误/校验错误; 5 sign校验错误
							if(result == 0){
								JSONObject jo = response.getJSONObject("data");
								// Only fields that parsed are stored, because saveLoginData stops
								// at the first missing required field. pass is blanked and the
								// WeChat token is saved with them.
								Map map = saveLoginData(jo);
								map.put("pass", "");
								map.put("token", token);
								setUserInfo(context, map);
								// 获取数据，存储
								Intent intent = new Intent(context, MainActivity.class);
								// register comes from saveLoginData as the string of an int, and
								// it is "-1" when the server omits it, so only an explicit 1 takes
								// the new-registration path.
								if (MusicUtil.getUserInfo(context, "register", "")
										.equals("1")) {
									intent.putExtra("regist", true);
									new UserDialog();
									MobclickAgent.onEvent(context, "dl2");
									Tools.showToast(context,
											"你的注册成功,赠送50 Hulu币,下次自动登陆,请妥善保管");
									// The 3000 ms delay lets the registration toast show before
									// this activity closes or hands over to MainActivity.
									new Handler().postDelayed(new Runnable() {
										@Override
										public void run() {
											// On a relogin, every login activity the application
											// tracked is finished, and the list and flag are reset
											// instead of opening MainActivity again; the early
											// return skips the navigation below.
											if (APPlication.getApplication().bool_relogin) {
												for (int i = 0; i < APPlication
														.getApplication().loginActiviy
														.size(); i++) {
													APPlication
															.getApplication().loginActiviy
															.get(i).finish(); // 关闭启动登陆页面
												}
												APPlication.getApplication().loginActiviy.clear();
												APPlication.getApplication().bool_relogin = false;
												return;
											}
											Intent intent = new Intent(context,
													MainActivity.class);
											intent.putExtra("regist", true);
											context.startActivity(intent);
											((WXEntryActivity) context).finish();

										}
									}, 3000);

								} else {
									if (APPlication.getApplication().bool_relogin) {
										for (int i = 0; i < APPlication.getApplication().loginActiviy
												.size(); i++) {
											APPlication.getApplication().loginActiviy
													.get(i).finish(); // 关闭启动登陆页面
										}
										APPlication.getApplication().loginActiviy.clear();
										APPlication.getApplication().bool_relogin = false;
										return;
									}
									context.startActivity(intent);
									((WXEntryActivity) context).finish();
								}

							}else if(result == 1){
								Toast.makeText(context, "参数不对", Toast.LENGTH_SHORT).show();
							} else if (result == 2) {
								Toast.makeText(context, "数据库连接错误", Toast.LENGTH_SHORT).show();
							} else if (result == 3) {
								Toast.makeText(context, "手机用户不存在", Toast.LENGTH_SHORT).show();
							} else if (result == 4) {
								Toast.makeText(context, "授权错误/校验错误", Toast.LENGTH_SHORT).show();
							} else if (result == 5) {
								Toast.makeText(context, "请求参数sign校验错误", Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(context, "登录失败", Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(context, "请求错误", Toast.LENGTH_SHORT).show();
					}
				});
		mQueue.add(jsonObjectRequest);
	}

	public static void setTimeInfo(final Context context) {
		mQueue = Volley.newRequestQueue(context);
		String url = webUtil.getInstance().IP + "/" + "time.php";
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							int result = response.getInt("result");

							Log.d("MusicUtil", "getUserInfo:result=" + result);
							if (result == 0) {
								// "data" is read as a long; the computed difference is not stored,
								// as the existing comment says.
								long time = response.getLong("data");
								long firstime = System.currentTimeMillis();
								long subtime = time - firstime;
								Map<String, String> map = new HashMap<String, String>();
								// 计算出的时差未使用,始终存储 0
								long timesub = 0;
								map.put("timesub", String.valueOf(timesub));

								MusicUtil.setUserInfo(context, map);

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(context, "获取服务器时间信息失败", Toast.LENGTH_SHORT)
								.show();
					}
				});
		// The request waits up to 100000 ms per attempt, with 2 retries and a backoff multiplier
		// of 1.0, so the timeout does not grow between tries.
		int MY_SOCKET_TIMEOUT_MS = 100000;
		RetryPolicy mRetryPolicy = new DefaultRetryPolicy(
				MY_SOCKET_TIMEOUT_MS, 2, 1.0f);
		jsonObjectRequest.setRetryPolicy(mRetryPolicy);
		mQueue.add(jsonObjectRequest);

	}

	public void getServeTime() {

	}

	/**
	 * 时差
	 */
	public static long getTimeSub(Context context) {
		// Returns -1 when no offset has been stored, which getTime(Context) treats as "no
		// correction".
		String subTime = getUserInfo(context, "timesub", "-1");
		return Long.parseLong(subTime);
	}

	/**
	 * 获取结束时间
	 */
	public static long getEndTime(Context context) {
		// Returns the stored "endtime", or the fixed default when the key is missing, parsed as a
		// long; a non-numeric stored value makes parseLong throw.
		String endTime = getUserInfo(context, "endtime", "1428768000");
		return Long.parseLong(endTime);
	}

	/**
	 * 获取最新本地时间
	 */
	public static long getTime(Context context) {
		long nowTime = System.currentTimeMillis();
		// Only a strictly positive offset is applied: 0, the -1 default and negative offsets all
		// fall back to the raw device clock. The result is in seconds.
		if (getTimeSub(context) > 0) {
			long firstTime = System.currentTimeMillis();
			nowTime = firstTime + getTimeSub(context);
		}

		return nowTime / 1000;
	}

	/**
	 * Returns "" when the key is absent instead of throwing, which lets optional fields be copied
	 * without a JSONException.
	 */
	public static String getString(String key, JSONObject jo) throws Exception {
		String str = "";
		if (jo.has(key)) {
			if (key == null) {
				str = "";
			} else {
				str = jo.getString(key);
			}
		}
		return str;
	}

	/**
	 * Returns -1 for an absent key; saveLoginData stores that as the string "-1".
	 */
	public static int getInt(String key, JSONObject jo) throws Exception {
		int integer = -1;
		if (jo.has(key)) {
			integer = jo.getInt(key);
		}
		return integer;
	}

	/**
	 * 获取到登录或者微信登录返回的数据,存储到本地
	 * 
	 * @param jo
	 */
	public static Map saveLoginData(JSONObject jo) {
		// Uses a raw HashMap so callers can add more keys before passing it to setUserInfo.
		Map map = new HashMap();
		try {
			// The required fields use jo.getString and throw on the first missing one. The map
			// then returns with only the keys put before it, and the catch only logs the error.
			map.put("userid", jo.getString("userid"));
			map.put("account", jo.getString("account"));
			map.put("from", jo.getString("from"));
			map.put("nickname", jo.getString("nickname"));
			map.put("sex", jo.getString("sex"));
			map.put("avatar", jo.getString("avatar"));
			Log.e("qqhead", jo.getString("avatar"));
			map.put("sigkey", jo.getString("sigkey"));
			map.put("country", jo.getString("country"));
			map.put("province", jo.getString("province"));
			map.put("city", jo.getString("city"));
			map.put("isvip", jo.getString("isvip"));
			map.put("regtime", jo.getString("regtime"));
			// 推荐好友
			map.put("invite", getString("invite", jo));
			map.put("birthday", jo.getString("birthday")); // 生日

			map.put("hulu", getString("hulu", jo));
			map.put("dao", String.valueOf(getInt("dao", jo)));
			map.put("reached", String.valueOf(getInt("reached", jo)));
			map.put("register", String.valueOf(getInt("register", jo)));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return map;
	}

	/** 是否是第一次进入 **/
	public static void setEnterApp(Context c) {
		// Stored in the separate version file, so cleanSharedPreferences does not reset the
		// first-launch flag.
		SharedPreferences.Editor editor = c.getSharedPreferences(SHARED_PREFERENCES_VERSION,
				Context.MODE_PRIVATE).edit();
		editor.putBoolean("loding_first_enter", true);
		editor.commit();
	}

	public static boolean getEnterApp(Context c) {
		SharedPreferences sharedPreferences = c.getSharedPreferences(
				SHARED_PREFERENCES_VERSION, Context.MODE_PRIVATE);
		if (sharedPreferences.contains("loding_first_enter")) {
			// False both when the flag was never written and when it holds false; setEnterApp only
			// ever writes true.
			return sharedPreferences.getBoolean("loding_first_enter", false);
		} else {
			return false;
		}
	}

	/** 存储广告的地址 **/
	public static void setAd(Context c, String str) {
		// Kept in the version file next to the first-launch flag, outside the file that
		// cleanSharedPreferences clears.
		SharedPreferences.Editor editor = c.getSharedPreferences(SHARED_PREFERENCES_VERSION,
				Context.MODE_PRIVATE).edit();
		editor.putString("loding_pic_url", str);
		editor.commit();
	}

	public static String getAd(Context c) {
		SharedPreferences sharedPreferences = c.getSharedPreferences(
				SHARED_PREFERENCES_VERSION, Context.MODE_PRIVATE);
		if (sharedPreferences.contains("loding_pic_url")) {
			return sharedPreferences.getString("loding_pic_url", "");
		} else {
			return "";
		}
	}

	/** 如果有就显示 ,没有网址的话肯定是不能显示的 **/
	public static void paserUrl(SimpleDraweeView draweeView, String url) {
		if (url.startsWith("http://")) {

			ImageRequest imageRequest = ImageRequestBuilder
					.newBuilderWithSource(Uri.parse(url)).build();

			DraweeController ctrl = Fresco.newDraweeControllerBuilder()
					.setImageRequest(imageRequest)
					.setOldController(draweeView.getController())
					.setAutoPlayAnimations(true).build();

			draweeView.setController(ctrl);
		} else { // 不是 http 地址时不显示
			// Setting a null URI removes any image the view was showing before.
			draweeView.setImageURI(null);
		}
	}
}
