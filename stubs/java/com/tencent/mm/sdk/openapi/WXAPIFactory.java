package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import org.json.JSONObject;

import java.net.URL;
import java.util.Scanner;
import java.util.UUID;

/**
 * Stand-in for the WeChat SDK's factory. WeChat itself can't run here, so the handle acts as an
 * installed WeChat that accepts every request and answers it through the app's
 * wxapi.WXEntryActivity: a share succeeds; a sign-in gets an auth code for this device's WeChat
 * user (kept in preferences) from the token service at the address the system property
 * "weixin.api" gives, or is denied when that service can't be reached.
 */
public class WXAPIFactory {
	private static final String TYPE = "wx_type";
	private static final String CODE = "wx_code";
	private static final String STATE = "wx_state";
	private static final String ERROR = "wx_error";

	public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return true;
			}

			@Override
			public boolean isWXAppInstalled() {
				return true;
			}

			@Override
			public int getWXAppSupportAPI() {
				return 0x22000001;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				final Intent answer = new Intent().setClassName(context.getPackageName(),
						context.getPackageName() + ".wxapi.WXEntryActivity");
				answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				answer.putExtra(TYPE, req.getType());
				if (!(req instanceof SendAuth.Req)) {
					context.startActivity(answer);
					return true;
				}
				answer.putExtra(STATE, ((SendAuth.Req) req).state);
				SharedPreferences identity = context.getSharedPreferences("wx_stand_in", Context.MODE_PRIVATE);
				if (!identity.contains("user")) {
					identity.edit().putString("user", UUID.randomUUID().toString().replace("-", "")).commit();
				}
				final String user = identity.getString("user", "");
				new Thread() {
					@Override
					public void run() {
						try {
							URL url = new URL(System.getProperty("weixin.api", "https://api.weixin.qq.com")
									+ "/sns/stand_in/code?appid=" + appId + "&user=" + user);
							Scanner in = new Scanner(url.openStream(), "UTF-8").useDelimiter("\\A");
							answer.putExtra(CODE, new JSONObject(in.next()).getString("code"));
							in.close();
						} catch (Exception e) {
							answer.putExtra(ERROR, BaseResp.ErrCode.ERR_AUTH_DENIED);
						}
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								context.startActivity(answer);
							}
						});
					}
				}.start();
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				BaseResp resp;
				switch (intent.getIntExtra(TYPE, 0)) {
				case SendAuth.TYPE:
					SendAuth.Resp auth = new SendAuth.Resp();
					auth.code = intent.getStringExtra(CODE);
					auth.state = intent.getStringExtra(STATE);
					resp = auth;
					break;
				case SendMessageToWX.TYPE:
					resp = new SendMessageToWX.Resp();
					break;
				default:
					return false;
				}
				resp.errCode = intent.getIntExtra(ERROR, BaseResp.ErrCode.ERR_OK);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
