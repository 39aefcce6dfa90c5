/*
 * Collects an 11-character phone number, asks the server's gettoken endpoint for a verification
 * code using a signed query, and on success opens RegisterCheckNumActivity with the number.
 * initView builds the layout and wires the agreement link and the register button. The button
 * shows a progress dialog and calls getcodeRequest, whose Volley callbacks stop that dialog and
 * branch on the server's result code. While the application's bool_relogin flag is set, the
 * activity adds itself to the application's loginActiviy list on create and removes itself on
 * destroy.
 */
package com.dorvara.itop.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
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
import com.dorvara.itop.util.MusicUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterPhoneActivity extends BaseActivity {

	private Button reg;
	private String phoneNumber;
	private TextView regPhoneNumber;
	private RequestQueue mQueue;
	private TextView regAgreement;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		if (APPlication.getApplication().bool_relogin)
			APPlication.getApplication().loginActiviy.add(this);

	}

	private void initView() {
		View regView = View.inflate(this, R.layout.layout_register_phone, null);

		reg = (Button) regView.findViewById(R.id.registerationBtn);
		// Kept in a TextView field, since the click handler only needs getText.
		regPhoneNumber = (EditText) regView.findViewById(R.id.regPhoneNumber);
		regAgreement = (TextView) regView.findViewById(R.id.reg_agreement);
		regAgreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		regAgreement.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RegisterPhoneActivity.this,
						AgreementActivity.class);
				startActivity(intent);
			}
		});
		// The queue is created here, before any click can run getcodeRequest, which adds its
		// request to it.
		mQueue = Volley.newRequestQueue(this);
		TextView tv = (TextView) regView.findViewById(R.id.title);
		tv.setText("注册");
		reg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the trimmed length is checked, not the characters: "12345678901" passes,
				// while a 10-character entry shows the toast and sends nothing.
				if (regPhoneNumber.getText().toString().trim().length() != 11) {
					showShortToast("输入正确手机号");
				} else {
					phoneNumber = regPhoneNumber.getText().toString().trim();

					if ("".equals(phoneNumber) || phoneNumber == null) {
						Toast.makeText(getApplicationContext(), "请输入手机号", Toast.LENGTH_SHORT)
								.show();
						return;
					} else {
						// 进度框
						startProgressDialog();
						// 获取验证码
						getcodeRequest();
					}

				}
			}
		});
		// 当输入法弹出后，平移窗口，不致于挡住输入框
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(regView);
	}

	private void getcodeRequest() {
		String url = webUtil.getInstance().IP + "/gettoken.php";
		// A TreeMap keeps keys sorted, so parameters always serialize as mobile, then sigkey, then
		// time, and the signed string has a fixed order.
		Map<String, String> list = new TreeMap<String, String>();
		list.put("mobile", MusicUtil.getURLEncoder(phoneNumber));
		list.put("time", MusicUtil.getURLEncoder(MusicUtil.getTime()));
		// attr is taken before sigkey is added, so the key enters only the hashed string and never
		// the URL.
		String attr = MusicUtil.httpBuildQuery(list);
		
		// App Token
		list.put("sigkey", MusicUtil.getURLEncoder("YOUR_SIG_KEY"));
		String attrStr = MusicUtil.httpBuildQuery(list);
		String sig = MusicUtil.md5(attrStr);
		// The final form is IP/gettoken.php?mobile=...&time=...&sig=<md5 of the query with
		// sigkey>.
		url = url + "?" + attr + "&sig=" + sig;
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// 停止进度框
						stopProgressDialog();

						try {

							// Codes 0 and 3 both open the check screen, and only 0 also passes an
							// expiry. Code 4 means a bad number, and any other value shows a
							// parameter error. A missing key throws JSONException, which is only
							// logged, so after the dialog closes the user sees nothing.
							int result = response.getInt("result");
							if (result == 0) {

								JSONObject obj = response.getJSONObject("data");
								// The value is discarded, but a reply without "begin" throws here
								// and the screen change is skipped.
								obj.get("begin");
								// String.valueOf turns a numeric or string time into text for the
								// "overdue" extra.
								String time = String.valueOf(obj.get("time"));
								Intent intent = new Intent(
										RegisterPhoneActivity.this,
										RegisterCheckNumActivity.class);
								intent.putExtra("phoneNumber", phoneNumber);
								intent.putExtra("overdue", time);
								startActivity(intent);
							}
							else if (result == 3) {
								// This branch carries only the phone number, with no "overdue"
								// extra.
								Intent intent = new Intent(
										RegisterPhoneActivity.this,
										RegisterCheckNumActivity.class);
								intent.putExtra("phoneNumber", phoneNumber);
								startActivity(intent);
							}
							// 手机号输入错误
							else if (result == 4) {
								showShortToast("请输入正确手机号");
							}

							else {
								Toast.makeText(getApplicationContext(),
										"验证码参数错误", Toast.LENGTH_SHORT).show();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// 停止进度框
						stopProgressDialog();
						// Network and HTTP failures land here. The dialog is stopped on this path
						// as well as on success.
						Toast.makeText(getApplicationContext(), "验证码请求错误", Toast.LENGTH_SHORT)
								.show();
					}
				});
		mQueue.add(jsonObjectRequest);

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
		// Uses the same flag check as onCreate, so the list does not keep a destroyed activity.
		if(APPlication.getApplication().bool_relogin)
			APPlication.getApplication().loginActiviy.remove(this);
	}
}
