/*
 * Entry screen for logged-out users: a stored non-empty sigkey sends the user straight to
 * MainActivity, and otherwise it shows buttons leading to LoginActivity and RegisterPhoneActivity.
 * It registers the app with WeChat on every start. When its view is shown, it reads a relogin
 * extra into the shared APPlication flag and joins the loginActiviy list, so a successful
 * LoginActivity can finish it. onDestroy leaves the list and clears the flag.
 */
package com.dorvara.itop.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.dorvara.itop.APPlication;
import com.dorvara.itop.AppManager;
import com.dorvara.itop.R;
import com.dorvara.itop.util.MusicUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.umeng.analytics.MobclickAgent;

/**
 * 登录首页 进入登录或注册
 */
public class LoginIndexActivity extends BaseActivity{
	private String sigkey;
	private IWXAPI api;
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";

	 private void regToWx(){
		 api = MusicUtil.getIWXAPI(this);
		 api.registerApp(MusicUtil.APP_ID);// 将app_id注册到微信
	 }
	
	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
	 super.onCreate(savedInstanceState);
	 regToWx();
	 sigkey=MusicUtil.getUserInfo(LoginIndexActivity.this, "sigkey", "");
	  // A saved sigkey is treated as a completed login; this branch skips indexView, so the
	  // relogin extra is not read.
	  if(!"".equals(sigkey)){
		 openActivity(MainActivity.class);
		 finish();  
	  } else{
		 indexView();
	  }
	AppManager.getAppManager().addActivity(this);
	
	try {
		ApplicationInfo appInfo = this.getPackageManager()
		 .getApplicationInfo(getPackageName(),
		   PackageManager.GET_META_DATA);
		 // Reads the channel meta-data as an int only to log it.
		 int msg = appInfo.metaData.getInt("UMENG_CHANNEL");
		  Log.e(TAG, " msg == "+msg);
		 } catch (PackageManager.NameNotFoundException e) {
			  e.printStackTrace();
		 }
	 }

	 /**
	  * 判断完成时 显示的界面
	  */
	private void indexView(){
		View view=View.inflate(this, R.layout.layout_login_index, null);
		Button registration=(Button)view.findViewById(R.id.registration);
		Button signIn=(Button)view.findViewById(R.id.login);
		
		signIn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openActivity(LoginActivity.class);
			}
		});
		
		registration.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openActivity(RegisterPhoneActivity.class);
			}
		});
		
		setContentView(view);
		
		Intent intent = this.getIntent();
		if (intent == null) {finish(); return;}
		Bundle b = intent.getExtras();
		// Missing extras become an empty Bundle, so an ordinary start sets the flag to false.
		if (b == null) b = new Bundle();// 普通启动:不是重新登录
		APPlication.getApplication().bool_relogin = b.getBoolean("relogin", false);// 重新登录
		if(APPlication.getApplication().bool_relogin){
			APPlication.getApplication().loginActiviy.add(this);
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removal runs before the flag is cleared because it depends on the flag. Clearing the
		// flag here also turns off relogin handling in any LoginActivity that is still open.
		if(APPlication.getApplication().bool_relogin){
			APPlication.getApplication().loginActiviy.remove(this);
		}
		APPlication.getApplication().bool_relogin = false;
		AppManager.getAppManager().finishActivity(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
