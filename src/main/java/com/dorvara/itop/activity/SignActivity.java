/*
 * Runs the daily check-in screen. Tapping the sign image sends a check-in request, and the resign
 * button fetches nearby dates that can be patched. Picking one of those dates either spends a card
 * through reach_patch or, when cardnum is zero, offers to buy one through reach_card. Every
 * network method follows one pattern: show progress, open login when no userid is stored,
 * otherwise queue a Volley JSON request whose listener hides progress, maps "result" to a toast
 * and reads "data" only on 0. Responses update the stored "reached", "hulu" and "dao" values, and
 * cardnum is shared state read by the date list and both prompts.
 */
package com.dorvara.itop.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.dorvara.itop.R;
import com.dorvara.itop.adapter.ReSignAdapter;
import com.dorvara.itop.bean.Resign;
import com.dorvara.itop.net.webUtil;
import com.dorvara.itop.util.MusicUtil;
import com.dorvara.itop.util.StringUtils;
import com.dorvara.itop.util.Tools;
import com.dorvara.itop.view.dialog.UserDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;


public class SignActivity extends BaseActivity{
	private Button btn_resign;

	private Context context;

	private TextView title_tv;

	private TextView tv_content;

	/**
	 * Disabled once today's check-in is known, so a second tap cannot send another request; init
	 * re-applies this from the stored "dao" flag.
	 */
	private ImageView img_sign;
	private TextView right_text;

	/**
	 * One queue per activity, stopped in onDestroy.
	 */
	private RequestQueue mQueue;
	
	/**
	 * Card count from the last server reply; it starts at 0 until reach_date answers. It decides
	 * whether a date-list click patches or offers a purchase, and it is shown in both prompts.
	 */
	private int cardnum;

	private UserDialog userDialog;
	
	/**
	 * Date string of the list row last clicked while cards were available; read by the confirm
	 * button of dialog_qiandao.
	 */
	private String selectDate;
	
	/**
	 * Date-list dialog, dismissed after a successful patch.
	 */
	private Dialog resigndate_dialog;
	
	/**
	 * Kept in a field so the dialog's own button can dismiss it.
	 */
	private Dialog dialog;
	
	private Dialog resign_dialog;
	
	private Dialog buysign_dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_sign);

		context = this;

		// init must run before action because the listeners are attached to views that init looks
		// up.
		init(savedInstanceState);

		action();

	}

	private void action() {
		right_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle b = new Bundle();
				b.putString("url", "file:///android_asset/sign.html");
				b.putString("title", "签到规则");
				openActivity(WebActivity.class, b, 0);
			}
		});
		img_sign.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sign();
			}
		});
		
		btn_resign.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				reach_date();
			}
		});

	}

	private void init(Bundle savedInstanceState) {
		title_tv = (TextView) findViewById(R.id.title);
		title_tv.setText("签到");
		title_tv.setVisibility(View.VISIBLE);
		right_text = (TextView) findViewById(R.id.right_text);
		right_text.setVisibility(View.VISIBLE);
		right_text.setText("规则");

		img_sign = (ImageView) findViewById(R.id.img_sign);
		
		tv_content = (TextView) findViewById(R.id.tv_content);
		// Shows the last stored streak, or 0 if none, before any request is made.
		tv_content.setText("连续签到" + MusicUtil.getUserInfo(context, "reached", "0") + "天");

		mQueue = Volley.newRequestQueue(context);
		
		btn_resign = (Button) findViewById(R.id.btn_resign);
		
		userDialog = new UserDialog(); 
		
		// "dao" becomes "1" only after a successful check-in or a patch of today's date, so the
		// image is disabled without a server round trip.
		if (MusicUtil.getUserInfo(context, "dao", "0").equals("1")) {
			img_sign.setEnabled(false);
		}

	}

	/**
	 * 签到
	 */
	public void sign() {
		// Progress is shown first; every path stops it, either in the login branch or in the
		// response or error listener.
		startProgressDialog();
		String userid = MusicUtil.getUserInfo(context, "userid", "");
		// Without a stored userid no request is sent, and LoginIndexActivity opens with relogin
		// set to true.
		if (StringUtils.isEmpty(userid)) {
			stopProgressDialog();
			Bundle b = new Bundle();
			b.putBoolean("relogin", true);
			openActivity(LoginIndexActivity.class, b, 0);
		} else {
			String attrStr = webUtil.getInstance().reach(context,userid);
			JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(attrStr, null, new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject response) {
					stopProgressDialog();
					// Every result other than 0 returns after a toast; a failure to read "result"
					// returns after printing the stack trace.
					try {
						int result = response.getInt("result");
						switch (result) {
						case 0:
							break;
						case 1:
							showShortToast("非注册用户 ");
							return;
						case 2:
							showShortToast("服务端错误");
							return;
						case 3:
							showShortToast("非法用户 ");
							return;
						// Already checked in today: the streak is still refreshed from "data" and
						// the image disabled, but no success dialog appears and "dao" is not
						// written.
						case 4:
							showShortToast("当天已经签到了");
							JSONObject obj = (JSONObject) response.get("data");
							int reached = getInt("reached", obj);
							tv_content.setText("连续签到" + reached + "天");
							MusicUtil.setUserInfo(context, "reached", reached + "");
							img_sign.setEnabled(false);
							return;
						default:
							showShortToast("其他错误");
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}
					// Runs only for result 0; an exception here is caught and ignored, so the
					// steps after the failing one are skipped.
					try {
						MobclickAgent.onEvent(context, "qd1");

						JSONObject obj = (JSONObject) response.get("data");
						int payed = getInt("payed", obj);
						getString("payedtype", obj);
						int hulu = getInt("hulu", obj);
						int reached = getInt("reached", obj);

						tv_content.setText("连续签到" + reached + "天");

						MusicUtil.setUserInfo(context, "hulu", hulu + "");
						MusicUtil.setUserInfo(context, "reached", reached + "");
						// This flag is what makes init disable the image on the next launch.
						MusicUtil.setUserInfo(context, "dao", "1");

						img_sign.setEnabled(false);
					
							// For example, payed 5 and hulu 125 produce the message "签到赠送5个Hulu币 ,
							// 剩余125个Hulu币 ".
							initDialog(payed, hulu);
											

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
			mQueue.add(jsonObjectRequest);
		}

	}
	
	/**
	 * 补签（免签卡）
	 */
	
	public void reach_date() {
		startProgressDialog();
		String userid = MusicUtil.getUserInfo(context, "userid", "");
		if (StringUtils.isEmpty(userid)) {
			stopProgressDialog();
			Bundle b = new Bundle();
			b.putBoolean("relogin", true);
			openActivity(LoginIndexActivity.class, b, 0);
		} else {

			// The stored userid only gates whether this request is sent; it is not passed to
			// reach_date here.
			String attrStr = webUtil.getInstance().reach_date(context);
			JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(attrStr, null, new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject response) {
					stopProgressDialog();
					try {
						int result = response.getInt("result");
						switch (result) {
						case 0:
							break;
						case 1:
							showShortToast("数据库错误");
							return;
						case 2:
							showShortToast("非法用户 ");
							return;
						case 3:
							showShortToast("非法用户 ");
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
						Map<String,String> map_value = new HashMap<String,String>();
						map_value.put("type", "reach_date");
						MobclickAgent.onEventValue(context, "qd3",map_value,0);
						// Read from the top level of the response, whereas reach_patch and
						// reach_card read the count inside "data".
						cardnum = response.getInt("cardnum");
						JSONObject obj = (JSONObject) response.get("data");
						String new_two_day = getString("new_two_day", obj);
						String new_one_day = getString("new_one_day", obj);
						String now_day = getString("now_day", obj);
						String old_two_day = getString("old_two_day", obj);
						String old_one_day = getString("old_one_day", obj);
					// Rows are added in the order old_two_day, old_one_day, now_day, new_one_day,
					// new_two_day, skipping empty strings. If only old_one_day and now_day are
					// set, the list has two rows in that order.
					ArrayList<Resign> list = new ArrayList<Resign>();
						if (!StringUtils.isEmpty(old_two_day)) {
							Resign objs = new Resign();
							objs.setDaystr(old_two_day);
							list.add(objs);
						}
						if (!StringUtils.isEmpty(old_one_day)) {
							Resign objs = new Resign();
							objs.setDaystr(old_one_day);
							list.add(objs);
						}
						if (!StringUtils.isEmpty(now_day)) {
							Resign objs = new Resign();
							objs.setDaystr(now_day);
							list.add(objs);
						}
						if (!StringUtils.isEmpty(new_one_day)) {
							Resign objs = new Resign();
							objs.setDaystr(new_one_day);
							list.add(objs);
						}
						if (!StringUtils.isEmpty(new_two_day)) {
							Resign objs = new Resign();
							objs.setDaystr(new_two_day);
							list.add(objs);
						}
					
						// A new date-list dialog is built on every successful reply.
						initResignDialog(list);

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
			mQueue.add(jsonObjectRequest);
		}

	}
	
	/**
	 * reach_date is final so the response listener can compare it with today's date.
	 */
	public void reach_patch(final String reach_date) {
		startProgressDialog();
		String userid = MusicUtil.getUserInfo(context, "userid", "");
		if (StringUtils.isEmpty(userid)) {
			stopProgressDialog();
			Bundle b = new Bundle();
			b.putBoolean("relogin", true);
			openActivity(LoginIndexActivity.class, b, 0);
		} else {

			String attrStr = webUtil.getInstance().reach_patch(context,reach_date);
			JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(attrStr, null, new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject response) {
					stopProgressDialog();
					try {
						int result = response.getInt("result");
						switch (result) {
						case 0:
							break;
						case 1:
							showShortToast("数据库错误");
							return;
						case 2:
							showShortToast("非法用户 ");
							return;
						case 3:
							showShortToast("非法用户 ");
							return;
						// Codes 502 to 504 are specific to patching and buying; the lower codes
						// map as in reach_date.
						case 502:
							showShortToast("已经签过到");
							return;
						case 503:
							showShortToast("未签到,不能跳日期签到");
							return;
						case 504:
							showShortToast("无免签卡或已过期");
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
						// Closes both the date list and the confirm prompt; the null checks allow
						// for either dialog never having been created.
						if (resigndate_dialog != null) {
							resigndate_dialog.dismiss();
						}
						if(resign_dialog!=null){
							resign_dialog.dismiss();
						}

						JSONObject obj = (JSONObject) response.get("data");
						int payed = getInt("payed", obj);
						
						int hulu = getInt("hulu", obj);
						// "reachnum" replaces cardnum, so the next prompt shows the reduced count.
						cardnum = getInt("reachnum", obj);

						MusicUtil.setUserInfo(context, "hulu", hulu + "");
						// The success dialog from sign is reused, so a patch shows the same reward
						// text.
						initDialog(payed, hulu);
					
						// Only when the patched date equals today, as formatted by
						// Tools.getFormatYear, are the streak, the "dao" flag and the sign image
						// updated; patching an earlier date leaves them unchanged.
						long time = MusicUtil.getCurrentTime();
						String date_cur = Tools.getFormatYear().format(new Date(time));
						if(reach_date.equals(date_cur)){
							int reached = getInt("reached", obj);
							tv_content.setText("连续签到" + reached + "天");
							MusicUtil.setUserInfo(context, "reached", reached + "");
							MusicUtil.setUserInfo(context, "dao", "1");
							img_sign.setEnabled(false);	
						}
					
						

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
			mQueue.add(jsonObjectRequest);
		}

	}

	public void initDialog(int payed, int hulu) {
		// The click listener reads the dialog field at click time, after this assignment has
		// completed.
		dialog  = userDialog.initToastDialog(context, "签到成功", "签到赠送" + payed + "个Hulu币 , 剩余" + hulu + "个Hulu币 ", "确定", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
	}
	
	public void dialog_qiandao(){
		// Confirm calls reach_patch only when selectDate is set, and the prompt closes in either
		// case.
		resign_dialog = userDialog.initCommonDialog(context, "当前免签卡为"+cardnum+",是否补签", "确定", "取消", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(selectDate!=null){
					reach_patch(selectDate);
				}
				resign_dialog.dismiss();
			}
		}, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				resign_dialog.dismiss();
			}
		});
		
	}
	
	public void dialog_goumai(){
		// For example, cardnum 2 shows the count with the 20 Hulu price, while cardnum 0 shows the
		// no-card text.
		String showstr = "";
		if(cardnum>0){
			showstr = "当前免签卡为"+cardnum+",是否花费20 Hulu币购买";

		}else{
			showstr = "您没有免签卡，是否花费20币购买？";
		}
		buysign_dialog = userDialog.initCommonDialog(context, showstr, "购买", "取消", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The prompt closes before reach_card starts its progress dialog.
				buysign_dialog.dismiss();
				reach_card();
				
			}
		}, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				buysign_dialog.dismiss();
			}
		});
	}
	
	
	public void initResignDialog(List<Resign> list){
		// The buy button opens the purchase prompt and leaves the date list open; cancel dismisses
		// the list.
		resigndate_dialog = initRegisDialog(context, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog_goumai();
			}
		}, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				resigndate_dialog.dismiss();
			}
		}, "购买免签卡", "取消", list);
	}


	/**
	 * 自定义对话框
	 * 
	 * @param context
	 *            上下文
	 * @param okListener
	 *            确定按钮监听
	 * @param cancleListener
	 *            取消按钮监听
	 * @param okString
	 *            确定按钮文字
	 * @param cancleString
	 *            返回按钮文字
	 * @param list
	 *            可补签的日期
	 * @return
	 */
	public Dialog initRegisDialog(Context context, View.OnClickListener okListener, View.OnClickListener cancleListener, String okString, String cancleString, final List<Resign> list) {

		View dialogView;
		dialogView = LayoutInflater.from(context).inflate(R.layout.layout_dialog_resign, null);

		ListView listView =(ListView)dialogView.findViewById(R.id.mListView);
		ReSignAdapter adapter = new ReSignAdapter(context, list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// cardnum is read at click time, so after reach_card raises it the same open list
				// starts offering patches instead of a purchase.
				if(cardnum>0){
					selectDate = list.get(position).getDaystr();
					dialog_qiandao();
				}else{
					dialog_goumai();
				}
			}
		});
		Button cancleBtn = (Button) dialogView.findViewById(R.id.btn_cancel);
		Button okBtn = (Button) dialogView.findViewById(R.id.btn_ok);
		cancleBtn.setText(cancleString);
		okBtn.setText(okString);
		cancleBtn.setOnClickListener(cancleListener);
		// The caller's listeners only run the given actions; okListener does not close this
		// dialog.
		okBtn.setOnClickListener(okListener);
		// 建立对话框
		final Dialog commonDialog = new AlertDialog.Builder(context).create();
		// setContentView is called after show() so the custom view replaces the content
		// AlertDialog installs when it is first shown.
		commonDialog.show();
		commonDialog.setContentView(dialogView);

		ImageView img_cancle = (ImageView) dialogView.findViewById(R.id.img_cancle);

		img_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The close icon cancels the dialog only while it is showing.
				if (commonDialog != null && commonDialog.isShowing()) {
					commonDialog.cancel();
				}
			}
		});

		Window window = commonDialog.getWindow();
		// Multiplying before dividing keeps precision: a width of 1080 gives 6480 / 7 = 925,
		// whereas 1080 / 7 * 6 would give 924.
		int width = window.getWindowManager().getDefaultDisplay().getWidth();

		// 对话框宽度为屏幕宽度的6/7
		window.setLayout(width * 6 / 7, LayoutParams.WRAP_CONTENT);

		return commonDialog;
	}
	
	
	 /** 
     * 购买免签卡
     */  
    public void reach_card() {
    	// On success the stored hulu and cardnum are updated from "data"; the open date list is
    	// not rebuilt, since its clicks read cardnum directly.
    	startProgressDialog();
		String userid = MusicUtil.getUserInfo(context, "userid", "");
		if (StringUtils.isEmpty(userid)) {
			stopProgressDialog();
			Bundle b = new Bundle();
			b.putBoolean("relogin", true);
			openActivity(LoginIndexActivity.class, b, 0);
		} else {
			String attrStr = webUtil.getInstance().reach_card(context);
			JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(attrStr, null, new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject response) {
					stopProgressDialog();
					try {
						int result = response.getInt("result");
						switch (result) {
						case 0:
							break;
						case 1:
							showShortToast("数据库错误");
							return;
						case 2:
							showShortToast("非法用户 ");
							return;
						case 3:
							showShortToast("非法用户 ");
							return;
						// Code 5 is specific to buying and reports too few hulu coins.
						case 5:
							showShortToast("hulu币不够");
							return;
						case 502:
							showShortToast("已经签过到");
							return;
						case 503:
							showShortToast("未签到,不能跳日期签到");
							return;
						case 504:
							showShortToast("无免签卡或已过期");
							return;
						default:
							showShortToast("其他错误");
							return;
						}
						// Reached only when result is 0, because every other case returns from
						// inside the switch.
						MobclickAgent.onEvent(context, "qd2");
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}
					try {
						JSONObject obj = (JSONObject) response.get("data");
						int hulu = getInt("hulu", obj);
						MusicUtil.setUserInfo(context, "hulu", hulu + "");
						cardnum = getInt("cardnum", obj);
						showShortToast("购买成功");
						
					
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
			mQueue.add(jsonObjectRequest);

		}
    }  
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPause so MobclickAgent can track this screen's session.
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
		// Stopping the queue ends its dispatchers, so queued requests are not sent after the
		// activity is destroyed.
		mQueue.stop();
	}
}
