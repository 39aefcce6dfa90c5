/*
 * Signs a user in by phone number and password or through Weibo, QQ or WeChat authorization, and
 * opens the main screen on success. The phone, Weibo and QQ paths all end in signInRequest, which
 * posts a signed form to the login endpoint with Volley and, on result 0, stores the returned user
 * data through MusicUtil. This class sends the WeChat auth request but has no handler for its
 * reply. Weibo and QQ results arrive in onActivityResult and are passed to their SDK handlers,
 * whose listeners call signInRequest. The application-wide bool_relogin flag and loginActiviy list
 * are shared with LoginIndexActivity, and in relogin mode a successful sign-in finishes every
 * listed activity instead of starting MainActivity.
 */
package com.dorvara.itop.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.dorvara.itop.APPlication;
import com.dorvara.itop.AppManager;
import com.dorvara.itop.R;
import com.dorvara.itop.net.webUtil;
import com.dorvara.itop.util.Constant;
import com.dorvara.itop.util.MusicUtil;
import com.dorvara.itop.util.Tools;
import com.dorvara.itop.view.dialog.UserDialog;
import com.dorvara.itop.weibo.SinaAccessTokenKeeper;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.wcl.widget.LoginButton;
import com.sina.weibo.sdk.wcl.widget.LoginoutButton;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity  {
	private Context context;
	private View view;
	private TextView signFindWordBtn;
	private Button signBtn;
	private EditText phoneNumberEdit,signPassEdit;
	private  String phoneNumber ,password;
	private RequestQueue mQueue;
	private ImageView wxBtn;
	private IWXAPI api;
	
	private LoginButton mLoginBtnStyle3;
	private Button mCurrentClickedButton;
	private RelativeLayout rel_sina;
	private ImageView img_qq_login;
	/**
	 * Static, so the QQ SDK object can be reached from other classes; it is replaced with a new
	 * instance on every onCreate.
	 */
	public static Tencent mTencent;
	private AuthInfo mAuthInfo;
	
	/**
	 * Receives the Weibo authorization result and is handed to mLoginBtnStyle3 in initView.
	 */
	private AuthListener mLoginListener = new AuthListener();// 新浪微博登陆回调
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		
		// Built before initView, which passes mAuthInfo to the Weibo LoginButton; creating it
		// later would give the button a null AuthInfo.
		mAuthInfo = new AuthInfo(LoginActivity.this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                "email,follow_app_official_microblog");
		
		initView();
		// Assigning api after initView works because the WeChat click handler only reads it when
		// tapped.
		api = MusicUtil.getIWXAPI(this);// 注册交互接口
		mTencent = Tencent.createInstance(MusicUtil.QQ_APP_ID, LoginActivity.this);
		// initView only inflates the layout into view, so this call must come after it to show
		// anything.
		setContentView(view);
		AppManager.getAppManager().addActivity(this);
		
		// In relogin mode this screen joins the shared list so that a later successful sign-in can
		// finish it together with LoginIndexActivity.
		if(APPlication.getApplication().bool_relogin){
			APPlication.getApplication().loginActiviy.add(this);
		}
	}

	/**
	 * 初始化窗口
	 */
	private void initView(){
		mQueue=Volley.newRequestQueue(this);
		view=View.inflate(this, R.layout.layout_login_main, null);
		phoneNumberEdit=(EditText)view.findViewById(R.id.signPhoneNumber);
		rel_sina = (RelativeLayout) view.findViewById(R.id.img_sina);// 新浪登陆按钮
		signPassEdit=(EditText)view.findViewById(R.id.signPassWord);
		signBtn=(Button)view.findViewById(R.id.sign_in_button);
		signFindWordBtn=(TextView)view.findViewById(R.id.signFindWordBtn);
		wxBtn=(ImageView)view.findViewById(R.id.wx_sign);
		TextView title=(TextView)view.findViewById(R.id.title);
		title.setText("登录");
		img_qq_login = (ImageView) view.findViewById(R.id.img_qq_login);
		
		
		  mLoginBtnStyle3 = (LoginButton) view.findViewById(R.id.login_button_style3);
		  mLoginBtnStyle3.setWeiboAuthInfo(mAuthInfo, mLoginListener);// 获得sina key用于授权
		  
		  // The custom Weibo row passes its click to the SDK LoginButton, which starts
		  // authorization with mAuthInfo and reports back to mLoginListener.
		  rel_sina.setOnClickListener(new OnClickListener() { 
			  @Override 
			  public void onClick(View v) { 
				  mLoginBtnStyle3.onClick(v); } });
		
	        img_qq_login.setOnClickListener(new OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	onClickLogin();
	            }
	        });
		
		wxBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks installation first, then compares the client's supported API level with a
				// fixed minimum; the request is sent only if both checks pass.
				boolean isWXAppInstalled = api.isWXAppInstalled();// 判断是否安装了微信客户端
				if (isWXAppInstalled == false) {
					Toast.makeText(context, "请先安装并登录微信", Toast.LENGTH_SHORT).show();
				} else {
					// 要求微信客户端支持的API版本不低于0x22000001
					boolean isPaySupported = api.getWXAppSupportAPI() >= 0x22000001;
					if (isPaySupported == false) {
						Toast.makeText(context, "请使用最新版本微信", Toast.LENGTH_SHORT).show();
					} else {
						// Asks WeChat for the user-info scope; the state value comes back with
						// WeChat's auth response.
						final SendAuth.Req req = new SendAuth.Req();
						req.scope = "snsapi_userinfo";
						req.state = "wechat_sdk_music";
						api.sendReq(req);
					}
				}
			}

		});
		
		signBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				 // Both inputs are trimmed, so whitespace-only input counts as empty. The checks
				 // run in order: empty phone, length not 11, then empty password. For example, a
				 // 10-character entry shows the phone-number toast and never reaches the password
				 // check. Only the length is checked, not whether the characters are digits.
				 phoneNumber = phoneNumberEdit.getText().toString().trim();
				 password = signPassEdit.getText().toString().trim();
				if (!"".equals(phoneNumber)) {
					if (phoneNumber.length() != 11) {
						showShortToast("输入正确手机号");
					} else if (!"".equals(password)) {
						// The password is sent as its MD5 hash, and the token is empty for phone
						// login.
						signInRequest(phoneNumber, MusicUtil.md5(password), "",Constant.LOGIN_TYPE_PHONE);
					} else {
						Toast.makeText(getApplicationContext(), "请输入密码", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getApplicationContext(), "请输入手机号", Toast.LENGTH_SHORT).show();
				}
			}

		});
		
		signFindWordBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, FindPasswordActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * 登录请求
	 * @param account 如果是第三方登录，该字段表示第三方的帐号，也就是第三方返回的openid；用账号登录时为手机号
	 * @param pass 用账号登录时为密码的md5，第三方登录时为空
	 * @param token 如果是第三方登录，token表示第三方的access_token
	 * @param from 0表示用账号登录,1表示登陆来源是新浪,3表示登录来源是QQ
	 */
	public void signInRequest(final String account,final String pass,final String token,final String from) {
		// The progress dialog is stopped in both the success listener and the error listener.
		startProgressDialog();
		//如果是第三方登录,不需要账密的
		String url = webUtil.getInstance().IP + "/login.php";
		// A TreeMap keeps its keys sorted, so the map iterates as account, alias, from, ostype,
		// pass, time, token whatever the insertion order, and the signature is computed over that
		// fixed order.
		Map<String, String> list = new TreeMap<String, String>();
		list.put("account", account);
		list.put("pass", pass);
		list.put("token", token);
		list.put("from", from);
		list.put("ostype", MusicUtil.getURLEncoder(Constant.OSTYPEO_TYPE));
		list.put("alias", MusicUtil.getUserInfo(context, "alias", ""));
		list.put("time", MusicUtil.getURLEncoder(MusicUtil.getTime()));
		// attr is taken before sigkey is added, so the sig key goes into the hash but is never
		// sent. After the put, sorting places sigkey between pass and time in attrStr.
		String attr = MusicUtil.httpBuildQuery(list);
		list.put("sigkey", MusicUtil.getURLEncoder("YOUR_SIG_KEY"));
		String attrStr = MusicUtil.httpBuildQuery(list);
		String sig = MusicUtil.md5(attrStr);
		// The body is the unsigned query plus sig, the MD5 of the string that contains sigkey.
		// version is appended after the signature is computed, so sig does not cover it.
		String query = attr + "&sig=" + sig;
		query += "&version="+Tools.getAppVersion(LoginActivity.this);
		Log.d("SignIActivity", "signInRequest:from=" + from);
		JsonObjectRequest jsonObjectRequest = webUtil.post(url, query,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						stopProgressDialog();
						try {
							// result 0 means success, 1 to 5 map to specific messages, and any
							// other value gets a generic failure toast. A missing or malformed
							// field throws, and the exception is only printed, so the screen stays
							// as it is with no toast.
							int result = response.getInt("result");
							if (result == 0) {
								MobclickAgent.onEvent(context,"dl1");
								JSONObject obj = response.getJSONObject("data");
								//登录成功后，把登录数据保存到本地
								Map<String,String> userInfo = MusicUtil.saveLoginData(obj);
								userInfo.put("pass", pass);
								userInfo.put("token", token);
								MusicUtil.setUserInfo(context, userInfo);//保存登录信息
								//跳转主界面
								Intent intent = new Intent(context, MainActivity.class);
								// register is read back from the data just saved. "1" marks a new
								// registration, which shows a confirmation dialog and leaves
								// navigation to that dialog's button.
								String register = MusicUtil.getUserInfo(LoginActivity.this, "register", "");
								if(register.equals("1")){
									intent.putExtra("regist", true);
									UserDialog ud = new UserDialog();
									MobclickAgent.onEvent(context,"dl2");
									ud.initToastDialog(context, "成功", "你的注册成功,赠送50 Hulu币,下次自动登陆,请妥善保管", "确定", new OnClickListener() {

										@Override
										public void onClick(View v) {
											// In relogin mode the dialog button finishes every
											// listed activity, including this one, instead of
											// opening MainActivity, and resets the flag so later
											// screens behave normally.
											if(APPlication.getApplication().bool_relogin){
												//重新登陆判断
												for(int i=0;i<APPlication.getApplication().loginActiviy.size();i++){
													APPlication.getApplication().loginActiviy.get(i).finish();
												}
												APPlication.getApplication().loginActiviy.clear();
												APPlication.getApplication().bool_relogin = false;
												return;
											}
											Intent intent = new Intent(LoginActivity.this, MainActivity.class);
											intent.putExtra("regist", true);
											startActivity(intent);
											LoginActivity.this.finish();
										}
									});
								}else{
									// Uses the same relogin handling as the dialog path but runs
									// it immediately; otherwise MainActivity starts and this
									// screen finishes, so back does not return to login.
									if(APPlication.getApplication().bool_relogin){
										//重新登陆判断
										for(int i=0;i<APPlication.getApplication().loginActiviy.size();i++){
											APPlication.getApplication().loginActiviy.get(i).finish();
										}
										APPlication.getApplication().loginActiviy.clear();
										APPlication.getApplication().bool_relogin = false;
									}else{
										startActivity(intent);
										finish();
									}
								}
							} else if (result == 1) {
								Toast.makeText(getApplicationContext(), "参数不对", Toast.LENGTH_SHORT).show();
							} else if (result == 2) {
								Toast.makeText(getApplicationContext(), "数据库连接错误", Toast.LENGTH_SHORT).show();
							} else if (result == 3) {
								Toast.makeText(getApplicationContext(), "手机用户不存在", Toast.LENGTH_SHORT).show();
							} else if (result == 4) {
								Toast.makeText(getApplicationContext(), "授权错误/密码错误", Toast.LENGTH_SHORT).show();
							} else if (result == 5) {
								Toast.makeText(getApplicationContext(), "请求参数sign校验错误", Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(getApplicationContext(), "登录失败", Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						stopProgressDialog();
						Toast.makeText(context, "请求错误", Toast.LENGTH_SHORT).show();
					}
				});
		mQueue.add(jsonObjectRequest);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// QQ登录的请求码与结果码
		if (requestCode == 10100 ) {
			if (resultCode == 10101) {
				Tencent.handleResultData(data, loginListener);
				Log.d(TAG, "-->onActivityResult handle logindata");
			}

		}
		if (mCurrentClickedButton != null) {
			if (mCurrentClickedButton instanceof LoginButton) {
				((LoginButton) mCurrentClickedButton).onActivityResult(requestCode, resultCode, data);
			} else if (mCurrentClickedButton instanceof LoginoutButton) {
				((LoginoutButton) mCurrentClickedButton).onActivityResult(requestCode, resultCode, data);
			}
		}
		// Every result is also forwarded to the Weibo button, which completes the authorization
		// started from rel_sina and reports to mLoginListener.
		if (mLoginBtnStyle3 != null) {
			mLoginBtnStyle3.onActivityResult(requestCode, resultCode, data);
		}

	}
	
	private void onClickLogin() {
        // When a QQ session is already valid, the tap does nothing; login, and therefore
        // signInRequest, runs only when there is no valid session.
        if (!mTencent.isSessionValid()) {
            mTencent.login(this, "all", loginListener);
            Log.d("SDKQQAgentPref", "FirstLaunch_SDK:" + SystemClock.elapsedRealtime());

        }
    }
	/**
	 * BaseUiListener.onComplete validates the response before calling this doComplete override,
	 * which starts the QQ sign-in.
	 */
	IUiListener loginListener = new BaseUiListener() {
        @Override
        protected void doComplete(JSONObject values) {
            Log.d("SDKQQAgentPref", "AuthorSwitch_SDK:" + SystemClock.elapsedRealtime());
            initOpenidAndToken(values);
        }
    };

	
	private class AuthListener implements WeiboAuthListener {
        
        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            // If the token fails to parse or is not valid, nothing is shown and no login request
            // is sent.
            if (mAccessToken != null && mAccessToken.isSessionValid()) {  
                // 保存 Token 到 SharedPreferences  
            	SinaAccessTokenKeeper.writeAccessToken(getApplicationContext(), mAccessToken);  
            	String uid = mAccessToken.getUid();
            	String token = mAccessToken.getToken();
            	Map<String,String> map_value = new HashMap<String, String>();
     			map_value.put("type", "weibo");
     			MobclickAgent.onEventValue(context, "dl3", map_value, 0);
            	// The Weibo uid serves as the account and the access token goes in token; pass is
            	// empty.
            	signInRequest(uid, "", token, Constant.LOGIN_TYPE_SINA);
            } 
        }
        
        @Override
        public void onWeiboException(WeiboException e) {
            Toast.makeText(context, 
                    e.getMessage(), 
                    Toast.LENGTH_SHORT).show();
        }
        
        @Override
        public void onCancel() {
            Toast.makeText(context, 
                    "取消授权", 
                    Toast.LENGTH_SHORT).show();
        }
    }
	
	 /**
	  * Shared QQ callback: onComplete rejects a null or empty JSON response with a toast.
	  * Otherwise it logs the analytics event and passes the response to doComplete, which
	  * subclasses override.
	  */
	 private class BaseUiListener implements IUiListener {
	        @Override
	        public void onComplete(Object response) {
	            if (null == response) {
	                showShortToast("返回为空, 登录失败");
	                return;
	            }
	            JSONObject jsonResponse = (JSONObject) response;
	            if (null != jsonResponse && jsonResponse.length() == 0) {
	            	showShortToast("返回为空, 登录失败");
	                return;
	            }
	            showShortToast("登录成功");
	            Map<String,String> map_value = new HashMap<String, String>();
     			map_value.put("type", "qq");
     			MobclickAgent.onEventValue(context, "dl3", map_value, 0);
	            doComplete((JSONObject) response);
	        }

	        /**
	         * Empty hook; loginListener overrides it to read the openid and token.
	         */
	        protected void doComplete(JSONObject values) {

	        }

	        @Override
	        public void onError(UiError e) {
	        	showShortToast(e.errorDetail);
	        }

	        @Override
	        public void onCancel() {
	        	showShortToast("onCancel");
	        }
	    }
	 
	 /**
	  * If access_token, expires_in or openid is missing, getString throws and the exception is
	  * swallowed, so no sign-in request is sent. The SDK session is set only when all three are
	  * non-empty, but the request at the end runs whenever all three keys are present.
	  */
	 public void initOpenidAndToken(JSONObject jsonObject) {
	        try {
	            String token = jsonObject.getString("access_token");
	            String expires = jsonObject.getString("expires_in");
	            String openId = jsonObject.getString("openid");
	            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
	                    && !TextUtils.isEmpty(openId)) {
	                mTencent.setAccessToken(token, expires);
	                mTencent.setOpenId(openId);
	            }
	            signInRequest(openId, "", token, Constant.LOGIN_TYPE_QQ);
	        } catch (Exception e) {
	        }
	    }
	 
	 @Override
	        public void onResume() {
	            super.onResume();
	            MobclickAgent.onResume(this);
	        }
	        @Override
	        public void onPause() {
	            super.onPause();
	            MobclickAgent.onPause(this);
	        }
	        
	        @Override
	        protected void onDestroy() {
	        	super.onDestroy();
	        	// Removal is tied to the flag because only relogin mode adds this activity to the
	        	// list.
	        	if(APPlication.getApplication().bool_relogin){
	        		APPlication.getApplication().loginActiviy.remove(this);
				}
	        }
}
