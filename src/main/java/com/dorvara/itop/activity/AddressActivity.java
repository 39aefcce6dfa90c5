/*
 * Screen for editing a delivery address. The fields are prefilled from the address_* values stored
 * through MusicUtil and validated on submit. Valid values are saved back under the same keys and
 * returned to the caller as an Address extra with result code 1. The order in onCreate matters:
 * init binds the views and context before setUserInfo writes into them, and action then wires the
 * submit button.
 */
package com.dorvara.itop.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.dorvara.itop.R;
import com.dorvara.itop.bean.Address;
import com.dorvara.itop.util.MusicUtil;
import com.dorvara.itop.util.TextHelper;
import com.umeng.analytics.MobclickAgent;

public class AddressActivity extends BaseActivity {
	
	/**
	 * Assigned in init(), so setUserInfo and attemptSend only work after init has run.
	 */
	Context context;
	
	//验证参数
	String str_name;
	String str_phone;
	String str_address;
	String str_postcode;
	
	EditText ed_name;
	EditText ed_address;
	EditText ed_postcode;
	EditText ed_phone;
	Button btn_submit;

	//获取VolleyQueue
	private RequestQueue mQueue;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.layout_address);
		
		init();
		
		setUserInfo();
		
		action();
	}
	
	private void action(){
		
		btn_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				attemptSend();
			}
		});
	}

	private void init(){
		context = this;
		
		// The queue created here is stopped in onDestroy.
		mQueue = Volley.newRequestQueue(context);
		TextView title_tv = (TextView) findViewById(R.id.title);
		title_tv.setText("兑换明细");
		title_tv.setVisibility(View.VISIBLE);
		ed_name = (EditText) findViewById(R.id.ed_name);
		ed_address = (EditText) findViewById(R.id.ed_address);
		ed_postcode = (EditText) findViewById(R.id.ed_postcode);
		ed_phone = (EditText) findViewById(R.id.ed_phone);
		btn_submit = (Button) findViewById(R.id.btn_submit);
	}
	
	/**
	 * 根据本地信息设置 默认信息
	 */
	public void setUserInfo(){
		// Each value defaults to empty, so a first visit shows blank fields.
		String name = MusicUtil.getUserInfo(context, "address_name", "");
		String address = MusicUtil.getUserInfo(context, "address_address", "");
		String postcode = MusicUtil.getUserInfo(context, "address_postcode", "");
		String phone = MusicUtil.getUserInfo(context, "address_phone", "");
		ed_name.setText(name);
		ed_address.setText(address);
		ed_postcode.setText(postcode);
		ed_phone.setText(phone);
	}
	
	/**
	 * The checks run in the order name, phone, postcode, address as an else-if chain, so only the
	 * first failing field is marked. For example, an empty name with a bad phone marks only the
	 * name. Phone format is judged by TextHelper.isPhoneNumberValid.
	 */
	public void attemptSend(){
		//先重置错误提示
				ed_name.setError(null);
				ed_address.setError(null);
				ed_postcode.setError(null);
				ed_phone.setError(null);
				
				str_name = ed_name.getText().toString().trim();
				str_address = ed_address.getText().toString().trim();
				str_postcode = ed_postcode.getText().toString().trim();
				str_phone = ed_phone.getText().toString().trim();
				
				boolean cancel = false;
				View focusView = null;
				
				if (TextUtils.isEmpty(str_name)) {
					ed_name.setError("姓名不能为空");
					focusView = ed_name;
					cancel = true;
				}else if (!TextHelper.isPhoneNumberValid(str_phone)) {
					ed_phone.setError("电话格式不对");
					focusView = ed_phone;
					cancel = true;
				}else if (TextUtils.isEmpty(str_postcode)) {
					ed_postcode.setError("邮政编码不能为空");
					focusView = ed_postcode;
					cancel = true;
				}else if (TextUtils.isEmpty(str_address)) {
					ed_address.setError("地址不能为空");
					focusView = ed_address;
					cancel = true;
				}
				
				
				if (cancel) {
					// focusView is non-null here because every branch that sets cancel also sets
					// it.
					focusView.requestFocus();
				} else {
					
					// Saving these means the next visit to this screen is prefilled with the
					// submitted address.
					MusicUtil.setUserInfo(context, "address_name", str_name);
					MusicUtil.setUserInfo(context, "address_address", str_address);
					MusicUtil.setUserInfo(context, "address_postcode", str_postcode);
					MusicUtil.setUserInfo(context, "address_phone", str_phone);
					
					Address ads = new Address();
					ads.setName(str_name);
					ads.setAddress(str_address);
					ads.setPostcode(str_postcode);
					ads.setPhone(str_phone);
					
					Intent intent=new Intent();
					intent.putExtra("address",ads);
					// The result code is 1, not RESULT_OK, so the caller's onActivityResult must
					// test for 1 to read the "address" extra.
					setResult(1,intent);  
					finish();
					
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
	    mQueue.stop();
	}
	    
}
