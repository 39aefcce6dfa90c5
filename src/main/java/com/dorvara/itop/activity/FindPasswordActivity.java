/*
 * First step of password recovery. The user enters an 11-character phone number, and the screen
 * sends a signed GET to gettoken.php on the server from webUtil. A result of 0 or 3 opens
 * FindPasswordGetCheckNumActivity with the number, and result 0 also passes the expiry time as
 * "overdue". The progress dialog opened before the request is closed by both the success and error
 * listeners.
 */
package com.dorvara.itop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.dorvara.itop.R;
import com.dorvara.itop.net.webUtil;
import com.dorvara.itop.util.MusicUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPasswordActivity extends BaseActivity{

	private Button findPassBtn;
	private TextView findPhoneNumber;
	private String phoneNumber;
	//获取VolleyQueue
	private RequestQueue mQueue;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		// The layout is inflated by hand, so the views are looked up on regView and the view is
		// only attached by setContentView at the end of this method.
		View regView = View.inflate(this, R.layout.layout_login_findpassword_phone, null);
		findPassBtn = (Button)regView.findViewById(R.id.findPassBtn);
		findPhoneNumber = (EditText)regView.findViewById(R.id.findPhoneNumber);
		mQueue = Volley.newRequestQueue(this);
		
		TextView title_tv = (TextView)regView.findViewById(R.id.title);
		title_tv.setText("找回");
		
		findPassBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The length check runs on the trimmed text, so leading or trailing spaces do not
				// count.
				if(findPhoneNumber.getText().toString().trim().length() != 11){
					showShortToast("输入正确手机号");
				}else{
					phoneNumber = findPhoneNumber.getText().toString().trim();
					if(!("".equals(phoneNumber)) && phoneNumber != null){
						startProgressDialog();
						getcodeRequest();
					}else{
						Toast.makeText(getApplicationContext(), "请输入手机号", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(regView);
		
	}
	
	/**
	 * 第一步通注册号码获取验证码
	 */
	private void getcodeRequest(){
		String url = webUtil.getInstance().IP+"/gettoken.php";	
		// TreeMap keeps the keys sorted, so each query string lists its parameters in key order,
		// and the values are URL-encoded first.
		Map<String,String> list = new TreeMap<String,String>();
		list.put("mobile",MusicUtil.getURLEncoder(phoneNumber));
		list.put("time", MusicUtil.getURLEncoder(MusicUtil.getTime()));
		// attr holds only mobile and time, which is what gets sent.
		String attr = MusicUtil.httpBuildQuery(list);
		list.put("sigkey", MusicUtil.getURLEncoder("YOUR_SIG_KEY"));
		// The signed string also includes sigkey, in sorted order between mobile and time. Its md5
		// is sent as sig, while sigkey itself is never appended to the URL.
		String attrStr = MusicUtil.httpBuildQuery(list);
		
		String sig = MusicUtil.md5(attrStr);			
		url = url +"?"+attr+"&sig="+sig;
		
		// A null request body makes Volley's JsonObjectRequest issue a GET.
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						stopProgressDialog();
						try { 
						// result 0 gives the code's expiry time, 3 opens the next step without
						// one, and 4 means a bad number. Any other value shows a parameter error.
						int result = response.getInt("result");
						
						if(result == 0){   
							JSONObject obj = response.getJSONObject("data");
							// The value is discarded, but get throws when "begin" is missing,
							// which skips the navigation below.
							obj.get("begin");          
							String time = String.valueOf(obj.get("time"));
							
							Intent intent = new Intent(FindPasswordActivity.this,FindPasswordGetCheckNumActivity.class);
							intent.putExtra("phoneNumber", phoneNumber);
							intent.putExtra("overdue", time);
							startActivity(intent);
						}else if(result == 3){
							Intent intent = new Intent(FindPasswordActivity.this,FindPasswordGetCheckNumActivity.class);
							intent.putExtra("phoneNumber", phoneNumber);
							startActivity(intent);
						}else if(result == 4){
							showShortToast("请输入正确手机号");
						}else{
							Toast.makeText(getApplicationContext(), "验证码参数错误", Toast.LENGTH_SHORT).show();
						}
						} catch (JSONException e) {
								e.printStackTrace();						
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Network or server errors close the dialog and show a toast without
						// opening the next step.
						stopProgressDialog();
						Toast.makeText(getApplicationContext(), "验证码请求错误", Toast.LENGTH_SHORT).show();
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
	
	
}
