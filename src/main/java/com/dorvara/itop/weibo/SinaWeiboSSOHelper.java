/*
 * Starts Sina Weibo single sign-on and, on success, fetches the signed-in user's profile. The
 * constructor builds an AuthInfo from this class's own key, redirect page and email-only scope,
 * and creates an AuthListener. When authorization completes, that listener saves the token through
 * SinaAccessTokenKeeper and then asks UsersAPI for the user by uid. UserRequstListener passes the
 * screen name and location on in an Intent started from the stored context.
 */
package com.dorvara.itop.weibo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.dorvara.itop.util.MusicUtil;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.wcl.openapi.UsersAPI;

import org.json.JSONException;
import org.json.JSONObject;

public class SinaWeiboSSOHelper{
	public static final String APP_KEY = "YOUR_WEIBO_APP_KEY";

	public static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
	
	/**
	 * Only email is requested here, a narrower scope than the one in Constants.
	 */
	public static final String SCOPE = "email";
	
	public Context context;
	public AuthInfo authInfo;
	public AuthListener authListener;
	
	
	public SinaWeiboSSOHelper(Context context) {
		super();
		this.context = context;
		authInfo = new AuthInfo(context, APP_KEY, REDIRECT_URL, SCOPE);
		authListener = new AuthListener();
	}


	
	@SuppressLint("SimpleDateFormat")
	private class AuthListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
            // A null or invalid token ends the flow without any message. The token is written
            // before the profile lookup, so it is kept even if that lookup fails.
            if (accessToken != null && accessToken.isSessionValid()) {
                // 保存 Token
                SinaAccessTokenKeeper.writeAccessToken(context, accessToken);

                UsersAPI usersAPI = new UsersAPI(context, APP_KEY, accessToken);
                // The uid string must parse as a long; otherwise parseLong throws
                // NumberFormatException here.
                usersAPI.show(Long.parseLong(accessToken.getUid()), new UserRequstListener());
            }
        }

        @Override
        public void onWeiboException(WeiboException ex) {
            Toast.makeText(context, ex.getMessage(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel() {
            Toast.makeText(context, "取消授权", Toast.LENGTH_SHORT).show();
        }
    }
	
	private class UserRequstListener implements RequestListener {

		
		@Override
		public void onComplete(String response) {
			// An empty response does nothing. A response missing screen_name or location throws
			// JSONException, which is printed, and no activity is started.
			if (!TextUtils.isEmpty(response)) {
		        try {
		        	JSONObject obj = new JSONObject(response); 
		        	Intent intent = new Intent(context, MusicUtil.class);
		        	Bundle bundle = new Bundle();
		        	bundle.putString("name", obj.getString("screen_name"));
		        	bundle.putString("location", obj.getString("location"));
		        	intent.putExtras(bundle);
		        	context.startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
		    }
		}


		@Override
		public void onWeiboException(WeiboException e) {
			// errors when fetching the user info are ignored
		}
		
	}
	
	
}
