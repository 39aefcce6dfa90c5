/*
 * Lets the user choose how many flowers and eggs to buy with plus and minus buttons, then sends
 * one purchase request through a Volley queue and reports the outcome. init finds the views and
 * shows the stored hulu balance, action attaches the click listeners, and buyprops checks for a
 * logged-in user and a nonzero count before building the request URL through webUtil. On a server
 * result of 0, the response stores the new balance and keeps the returned egg and flower totals.
 * Those totals reach VideoDetailActivity.info only when the screen is left through the back button
 * or back key, guarded by isPurchase.
 */
package com.dorvara.itop.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.dorvara.itop.R;
import com.dorvara.itop.net.webUtil;
import com.dorvara.itop.util.MusicUtil;
import com.dorvara.itop.util.StringUtils;
import com.dorvara.itop.view.dialog.UserDialog;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;

import org.json.JSONObject;

public class VideoPurchaseActivity extends BaseActivity {
	private Context context;
	private TextView title_tv;
	
	private Button btn_add_flower; //增加送出的鲜花数
	private Button btn_clear_flower;//减少送出的鲜花数
	private Button btn_add_egg; //增加送出的鸡蛋数
	private Button btn_clear_egg;//减少送出的鸡蛋数
	private Button btn_buy;
	
	/**
	 * Both counts start at 0 as int defaults, change only through the four buttons and never go
	 * below 0.
	 */
	private int flower_num;
	private int egg_num;
	
	private TextView tv_hulu_num;
	
	private TextView edt_egg; //鸡蛋数
	private TextView edt_flower; //鲜花数
	
	/**
	 * Filled from the server's data object after a successful purchase, then copied into
	 * VideoDetailActivity.info on exit.
	 */
	private int return_flower_num; 
	private int return_egg_num;  
	
	
	/**
	 * Set while handling a successful response and cleared once the totals have been copied on
	 * exit.
	 */
	boolean isPurchase = false;
	
	private RequestQueue mQueue;
	private UserDialog userDialog;
	private Dialog dialog;
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_video_prop_purchase);
        context = this;
        init(savedInstanceState);
        action();
	}
	private void action(){
		btn_buy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				buyprops();
			}

		});
		
		btn_add_flower.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Incrementing first and then checking for a negative value undoes a step that
				// would wrap past Integer.MAX_VALUE to Integer.MIN_VALUE, so the label never shows
				// a negative number.
				flower_num+=1;
				if (flower_num < 0) {
					flower_num-=1;
				}else{
					edt_flower.setText(String.valueOf(flower_num));
				}
			}

		});
		btn_clear_flower.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// At 0, the decrement gives -1, the check restores 0, and the label is left
				// unchanged.
				flower_num-=1;
				if (flower_num < 0) {
					flower_num+=1;
				}else{
					edt_flower.setText(String.valueOf(flower_num));
				}
			}

		});
		
		btn_add_egg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				egg_num+=1;
				if (egg_num < 0) {
					egg_num-=1;
				}else{
					edt_egg.setText(String.valueOf(egg_num));
				}
			}

		});
		btn_clear_egg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				egg_num-=1;
				if (egg_num < 0) {
					egg_num+=1;
				}else{
					edt_egg.setText(String.valueOf(egg_num));
				}
			}

		});
		
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Any exception raised while updating the detail screen's info is printed and
					// swallowed, so finish still runs.
					if (isPurchase) {
						VideoDetailActivity.info
								.setYh_eggs(return_egg_num);
						VideoDetailActivity.info
								.setYh_flowers(return_flower_num);
						isPurchase = false;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				finish();
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Repeats the back-button logic and returns true so the key is consumed here, not passed
		// to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				if (isPurchase) {
					VideoDetailActivity.info
							.setYh_eggs(return_egg_num);
					VideoDetailActivity.info
							.setYh_flowers(return_flower_num);
					isPurchase = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void init(Bundle savedInstanceState) {
		title_tv = (TextView)findViewById(R.id.title);
		title_tv.setText("道具购买");
		title_tv.setVisibility(View.VISIBLE);
		
		mQueue = Volley.newRequestQueue(context);
		userDialog = new UserDialog();
		
		btn_buy = (Button)findViewById(R.id.btn_buy);
		btn_clear_flower = (Button)findViewById(R.id.btn_clear_flower);
		btn_add_flower = (Button)findViewById(R.id.btn_add_flower);
		btn_clear_egg = (Button)findViewById(R.id.btn_clear_egg);
		btn_add_egg = (Button)findViewById(R.id.btn_add_egg);
		
		edt_egg = (TextView)findViewById(R.id.edt_egg);
		edt_flower = (TextView)findViewById(R.id.edt_flower);
		
		tv_hulu_num = (TextView)findViewById(R.id.tv_hulu_num);
		
		// Shows the locally stored balance, or "0" when none has been saved.
		tv_hulu_num.setText(MusicUtil.getUserInfo(context, "hulu", "0"));
	}

	public void buyprops() {

		// The progress dialog starts before any check, so every path below stops it, including the
		// login redirect and the empty-order toast.
		startProgressDialog();

		String userid = MusicUtil.getUserInfo(context, "userid", "");
		if (StringUtils.isEmpty(userid)) {
			stopProgressDialog();

			Bundle b = new Bundle();
			b.putBoolean("relogin", true);

			openActivity(LoginIndexActivity.class, b, 0);

		} else {
			// Both operands are plain booleans, so the non-short-circuit & gives the same result
			// as &&; for example, 0 eggs and 2 flowers passes and sends a request.
			if ((egg_num < 1) & (flower_num < 1)) {
				stopProgressDialog();

				showShortToast("您未购买任何东西");
			} else {
				String attrStr = webUtil.getInstance().buyprops(context,
						egg_num, flower_num);
				JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
						attrStr, null, new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {
								stopProgressDialog();
									int result;
									try {
										result = response.getInt("result");
										// Only result 0 breaks out to parse the data; codes 1, 2,
										// 3 and 5 show their own toasts, and 4 or any other code
										// shows the generic one.
										switch (result) {
										case 0:
											break;
										case 1:
											showShortToast("数据库错误");
											return;
										case 2:
											showShortToast("sig错误");
											return;
										case 3:
											showShortToast("用户无效或未登录");
											return;
										case 5:
											showShortToast("Hulu币不够");
											return;
										default:
											showShortToast("其他错误");
											return;
										}
									} catch (Exception e) {
										e.printStackTrace();
										return;
									}
									try {
										// The flag is set before the data fields are read, and any
										// exception in this block is dropped without a toast.
										isPurchase = true;
										JSONObject obj = (JSONObject) response.get("data");
										int hulu = getInt("hulu", obj);
										return_egg_num = getInt("eggs",obj);
										return_flower_num = getInt("flowers",obj);	
										
										// The balance is saved as a string and the label is then
										// re-read from storage, so screen and storage agree.
										MusicUtil.setUserInfo(context, "hulu", hulu+"");
										tv_hulu_num.setText(MusicUtil.getUserInfo(context, "hulu", "0"));
										
										initDialog(hulu);

									} catch (Exception e) {
									}
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								stopProgressDialog();
								showShortToast("请求错误");
							}
						});
				// Volley runs the request asynchronously and delivers both callbacks on the main
				// thread, so they can touch views directly.
				mQueue.add(jsonObjectRequest);

			}
		}

	}

	/**
	 * The dialog is kept in a field so the confirm button's listener can dismiss it.
	 */
	public void initDialog(int hulu_num){
		dialog = userDialog.initToastDialog(context, "购买成功", "剩余"+hulu_num+"个Hulu币 ", "确定", 
				new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
			
		});
	}

		//友盟的 activity统计
		@Override
		public void onResume() {
			super.onResume();
			// Pairs with onPause so the analytics agent records this activity's visible session.
			MobclickAgent.onResume(this);
		}
		@Override
		public void onPause() {
			super.onPause();
			MobclickAgent.onPause(this);
		}
	
}
