/*
 * Final registration step: it collects a password, its repeat, a nickname and an optional invite
 * code, checks them locally, then posts a signed register request. The request uses the phone
 * number and SMS token handed over by RegisterCheckNumActivity. On success it stores the returned
 * profile through MusicUtil.setUserInfo, shows a dialog, and starts runnable, a countdown that
 * leaves the screen unless the dialog button does so first. Leaving finishes every activity in
 * loginActiviy when bool_relogin is set; otherwise it opens MainActivity with "regist" set to
 * true. Other result codes only show a toast, except 2, which also opens LoginActivity.
 */
package com.dorvara.itop.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.dorvara.itop.APPlication;
import com.dorvara.itop.R;
import com.dorvara.itop.net.webUtil;
import com.dorvara.itop.util.Constant;
import com.dorvara.itop.util.MusicUtil;
import com.dorvara.itop.util.StringUtils;
import com.dorvara.itop.util.TextHelper;
import com.dorvara.itop.util.Tools;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class RegisterPasswordActivity extends BaseActivity {

	private EditText ed_pass, ed_pass_repeat, et_nickname, edt_invited;
	private Button btn_register, btn_into;
	private String token, phonenum;
	private Handler handler = new Handler();
	private RequestQueue mQueue;
	/**
	 * Countdown counter for the success dialog. It is never reset, so it counts down from 5 only
	 * once per activity instance.
	 */
	private int sec_into = 5;
	/**
	 * Set by attemptLogin. str_pass is hashed again when the profile is stored after a successful
	 * registration.
	 */
	private String str_pass, str_pass_repeat;
	private Dialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_register_password);
		init(savedInstanceState);
		action();
		// The queue is created after action() has attached the listener, which is safe because the
		// listener reaches mQueue only when clicked.
		mQueue = Volley.newRequestQueue(this);
		if (APPlication.getApplication().bool_relogin)
			APPlication.getApplication().loginActiviy.add(this);
	}

	private void action() {
		btn_register.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				 attemptLogin();
			}
		});
	}

	private void init(Bundle savedInstanceState) {
		token = getIntent().getStringExtra("token");
		phonenum = getIntent().getStringExtra("phonenum");
		ed_pass = (EditText) findViewById(R.id.ed_pass);
		ed_pass_repeat = (EditText) findViewById(R.id.ed_pass_repeat);
		et_nickname = (EditText) findViewById(R.id.et_nickname);
		btn_register = (Button) findViewById(R.id.btn_register);
		edt_invited = (EditText) findViewById(R.id.edt_invited);
		TextView textView = (TextView) findViewById(R.id.title);
		textView.setText("密码设置");
	}
	/**
	 * The checks run in order and stop at the first failure, which gets the error and the focus.
	 * For example, an empty password reports only that field, even if the nickname is also empty.
	 */
	public void attemptLogin() {
		// Reset errors.
		ed_pass.setError(null);
		ed_pass_repeat.setError(null);

		// Store values at the time of the register attempt.
		str_pass = ed_pass.getText().toString().trim();
		str_pass_repeat = ed_pass_repeat.getText().toString().trim();
		boolean cancel = false;
		View focusView = null;

		// Check password, repeat, nickname and invite code in turn.
		if (TextUtils.isEmpty(str_pass)) {
			ed_pass.setError(getString(R.string.error_field_required));
			focusView = ed_pass;
			cancel = true;
		} else if (!TextHelper.isPasswordValid(ed_pass.getText().toString())) {
			ed_pass.setError(getString(R.string.error_invalid_password));
			focusView = ed_pass;
			cancel = true;
		} else if (!str_pass_repeat.equals(str_pass)) {
			ed_pass_repeat.setError(getString(R.string.error_password_required));
			focusView = ed_pass_repeat;
			cancel = true;
		} else if (StringUtils.isEmpty(et_nickname.getText().toString().trim())) {
			et_nickname.setError(getString(R.string.error_field_required));
			focusView = et_nickname;
			cancel = true;
		} else if (!edt_invited.getText().toString().equals("") && !TextHelper.isInvitedValid(edt_invited.getText().toString())){
			edt_invited.setError("邀请码为4-20位字母或数字");
			focusView = edt_invited;
			cancel = true;
		}

		if (cancel) {
			// There was an error; don't register and focus the
			// form field with the error.
			focusView.requestFocus();
		} else {
			// Show a progress spinner and send the register request.
			startProgressDialog();
			// The invite text is sent untrimmed, unlike the password and the nickname.
			register(token, str_pass, edt_invited.getText().toString());
		}
	}

	// 注册事件
	private void register(String token, final String pass, final String invited) {
		MobclickAgent.onEvent(this, "dl2");
		String url = webUtil.getInstance().IP + "/register.php";
		// Sorted keys give the hashed string a fixed order: account, alias, from, invited,
		// nickname, ostype, pass, sigkey, time, token.
		Map<String, String> list = new TreeMap<String, String>();
		list.put("account", MusicUtil.getURLEncoder(phonenum));
		// The password goes out as its MusicUtil.md5 hash, not as plain text.
		list.put("pass", MusicUtil.md5(pass));
		list.put("ostype", MusicUtil.getURLEncoder(Constant.OSTYPEO_TYPE));
		// alias is read from stored user info, with "" as the default, and is added without URL
		// encoding.
		list.put("alias", MusicUtil.getUserInfo(this, "alias", ""));
		list.put("token", MusicUtil.getURLEncoder(token));
		list.put("from", MusicUtil.getURLEncoder(Constant.LOGIN_TYPE_PHONE));
		list.put("nickname", MusicUtil.getURLEncoder(et_nickname.getText()
				.toString().trim()));
		list.put("time", MusicUtil.getURLEncoder(MusicUtil.getTime()));
		list.put("invited", invited);
		String attr = MusicUtil.httpBuildQuery(list);
		list.put("sigkey", MusicUtil.getURLEncoder("SIGKEY_PLACEHOLDER"));
		String attrStr = MusicUtil.httpBuildQuery(list);
		String sig = MusicUtil.md5(attrStr);
		// sig covers every field plus sigkey, but the query that is sent leaves sigkey out.
		String query = attr + "&sig=" + sig;
		// version is appended after sig has been computed, so it is not part of the signed string.
		query += "&version=" + Tools.getAppVersion(this);
		JsonObjectRequest jsonObjectRequest = webUtil.post(url, query,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						stopProgressDialog();
						try {
							int result = response.getInt("result");
							if (result == 0) {
								// The invite event is recorded only when a code was actually
								// entered.
								if (!StringUtils.isEmpty(invited)) {
									Map<String, String> map_value = new HashMap<String, String>();
									map_value.put("invited", invited);
									MobclickAgent.onEventValue(
											RegisterPasswordActivity.this, "yq",
											map_value, 0);
								}

								JSONObject obj = response
										.getJSONObject("data");
								Map<String, String> map = new HashMap<String, String>();
								// Any missing field throws here and skips setUserInfo entirely,
								// yet the success dialog below still appears.
								try {
									map.put("userid", obj.getString("userid"));
									map.put("account",
											obj.getString("account"));
									map.put("from", obj.getString("from"));
									map.put("nickname",
											obj.getString("nickname"));
									map.put("sex",obj.getString("sex"));
									map.put("avatar",obj.getString("avatar"));
									map.put("sigkey", obj.getString("sigkey"));
									map.put("country",obj.getString("country"));
									map.put("province", obj.getString("province"));
									map.put("city", obj.getString("city"));
									map.put("isvip",obj.getString("isvip"));
									map.put("regtime",obj.getString("regtime"));
									map.put("invite", obj.getString("invite"));
									// Stores the hash of str_pass, which is the same value that
									// was sent as pass.
									map.put("pass",MusicUtil.md5(str_pass));
									map.put("birthday",obj.getString("birthday"));
									map.put("hulu", getString("hulu", obj));
									map.put("token", "");
									map.put("dao", String.valueOf(getInt("dao",obj)));
									map.put("reached", String.valueOf(obj.getInt("reached")));
									map.put("register", String.valueOf(1));
									MusicUtil.setUserInfo(RegisterPasswordActivity.this, map);

								} catch (Exception e) {
									e.printStackTrace();
								}
								// The button starts with the text 5秒后直接跳转, which the first tick
								// overwrites at once.
								initToastDialog(
										RegisterPasswordActivity.this,
										"成功",
										"你的密码设置成功,注册赠送50 hulu币,下次自动登陆,请妥善保管",
										"5秒后直接跳转",
										new OnClickListener() {
											@Override
											public void onClick(View v)
											{
												// 停止倒计时
												handler.removeCallbacks(runnable);
												if (APPlication.getApplication().bool_relogin) {
													// Finishes every screen registered during the
													// relogin flow, this one included, then clears the
													// list and resets the flag.
													for(int i=0;i<APPlication.getApplication().loginActiviy.size();i++) {
														APPlication.getApplication().loginActiviy.get(i).finish();
													}
												    APPlication.getApplication().loginActiviy.clear();
												    APPlication.getApplication().bool_relogin = false;
													finish();
												} else {
													Intent intent = new Intent(
															RegisterPasswordActivity.this,
															MainActivity.class);
													intent.putExtra("regist", true);
													startActivity(intent);
													finish();
												}
											}
										});
								// A delay of 0 makes the first tick run at once, so sec_into drops
								// from 5 to 4 immediately, then to 3, 2 and 1 a second apart. When
								// it reaches 0, about four seconds after success, the screen is
								// left.
								handler.postDelayed(runnable, 0);
							} else if (result == 1) {
								Toast.makeText(getApplicationContext(),
										"输入参数不对", Toast.LENGTH_SHORT).show();
							} else if (result == 2) {
								Toast.makeText(getApplicationContext(),
										"此手机号已经注册", Toast.LENGTH_SHORT).show();
								// Opens the login screen, but this screen is not finished and
								// stays beneath it.
								Intent intent = new Intent(
										RegisterPasswordActivity.this,
										LoginActivity.class);
								startActivity(intent);
							} else if (result == 3) {
								Toast.makeText(getApplicationContext(),
										"服务端错误", Toast.LENGTH_SHORT).show();
							} else if (result == 4) {
								Toast.makeText(getApplicationContext(),
										"验证码错误 ", Toast.LENGTH_SHORT).show();
							} else if (result == 6) {
								Toast.makeText(getApplicationContext(),
										"密码应为6到20位的大小写英文字母、数字以及下划线",
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(getApplicationContext(),
										"注册失败", Toast.LENGTH_SHORT).show();
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						stopProgressDialog();
						Toast.makeText(getApplicationContext(), "请求错误",
								Toast.LENGTH_SHORT).show();
					}
				});
		mQueue.add(jsonObjectRequest);
	}

	/**
	 * 倒计时提示框
	 * 
	 * @param context
	 * @return
	 */
	public Dialog initToastDialog(Context context, String title,
			String details, String btnString, OnClickListener okListener) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater
				.inflate(R.layout.layout_dialog_toast, null);
		TextView nameEdit = (TextView) v
				.findViewById(R.id.nameEdit);
		nameEdit.setText(title);
		TextView tv_detail = (TextView) v.findViewById(R.id.tv_detail);
		tv_detail.setText(details);
		// Keeps the button in btn_into, which runnable updates, so runnable must not run before
		// this method has been called.
		btn_into = (Button) v
				.findViewById(R.id.btn);
		btn_into.setOnClickListener(okListener);
		btn_into.setText(btnString);
		final Dialog commonDialog = new AlertDialog.Builder(context).create();
		commonDialog.show();
		// The content is set after show(), once the dialog has installed its own layout, so the
		// custom view is not replaced by it.
		commonDialog.setContentView(v);
		ImageView img_cancle = (ImageView) v.findViewById(R.id.img_cancle);
		// Cancelling only closes the dialog. The countdown already posted keeps running and still
		// navigates.
		img_cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (commonDialog != null && commonDialog.isShowing()) {
					commonDialog.cancel();
				}
			}
		});
		Window window = commonDialog.getWindow();
		WindowManager wm = window.getWindowManager();
		// The dialog takes six sevenths of the display width. On a 1080-pixel display, 1080*6/7
		// with integer division gives 925.
		int width = wm.getDefaultDisplay().getWidth()* 6 / 7;
		window.setLayout(width, LayoutParams.WRAP_CONTENT);
		return commonDialog;
	}


	// 倒计时 启动
	Runnable runnable = new Runnable() {
		public void run() {
			// Each tick lowers the counter, relabels btn_into while it is above zero, and at zero
			// leaves the screen the same way the dialog button does.
			sec_into--;
			if (sec_into > 0) {
				btn_into.setText(sec_into + "秒后直接跳转");
				handler.postDelayed(this, 1000);
			} else {
				if (APPlication.getApplication().bool_relogin) {
					for(int i=0;i<APPlication.getApplication().loginActiviy.size();i++) {
						APPlication.getApplication().loginActiviy.get(i).finish();
					}
					APPlication.getApplication().loginActiviy.clear();
					APPlication.getApplication().bool_relogin = false;
				} else {
					Intent intent = new Intent(RegisterPasswordActivity.this,
							MainActivity.class);
					intent.putExtra("regist", true);
					startActivity(intent);
				}
				handler.removeCallbacks(runnable);
				finish();
			}
		}
	};
	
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
		// Stops mQueue's dispatchers so that queued requests are no longer processed for this
		// destroyed screen.
		mQueue.stop();
		if (APPlication.getApplication().bool_relogin) {
			APPlication.getApplication().loginActiviy.remove(this);
		}
	}

}
