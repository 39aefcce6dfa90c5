/*
 * Shows the candidates for one prize as a swipeable cover-flow pager, lets a logged-in user vote
 * for the candidate in view, and counts down to the prize's end time. onCreate calls init to read
 * the prize and singer list from the intent, then houRequest fetches the candidates. On success,
 * setupCoverFlow builds the pager and starts the timer, and the adapter reports page changes back
 * through selectPosInterface into changeStatus. changeStatus keeps current_position and
 * current_cid in step with the visible page. The vote button opens showVoteDialog, whose confirm
 * runs vote, and the reply updates the counts held in hou_list.
 */
package com.dorvara.itop.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.dorvara.itop.R;
import com.dorvara.itop.bean.SingerList;
import com.dorvara.itop.bean.SingerListHou;
import com.dorvara.itop.bean.SingerListPrize;
import com.dorvara.itop.net.webUtil;
import com.dorvara.itop.util.MusicUtil;
import com.dorvara.itop.util.StringUtils;
import com.dorvara.itop.util.Tools;
import com.dorvara.itop.view.dialog.UserDialog;
import com.dorvara.itop.view.share.ExShareUtil;
import com.dorvara.itop.view.vote.MyPagerAdapter;
import com.dorvara.itop.view.vote.ScrollViewPager;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoteDetailCoverFlowActivity extends BaseActivity implements
		MyPagerAdapter.selectPosInterface {

	private ScrollViewPager mCoverFlowView;
	/**
	 * Filled once by houRequest and handed by reference to MyPagerAdapter, so a pager position
	 * indexes the same entry here in changeStatus and vote.
	 */
	ArrayList<SingerListHou> hou_list = new ArrayList<SingerListHou>();
	private RequestQueue mQueue;
	private Button btn_vote;

	private TextView tv_name1;
	private TextView tv_name2;
	private TextView tv_votes;
	private TextView tv_time;
	private TextView tv_title;
	private Dialog vote_sucess_dialog;
	private UserDialog userDialog;
	private SingerList singerList;
	private Dialog dialog;
	/**
	 * Set only by changeStatus; it stays null until the candidate list has loaded and the first
	 * page is selected.
	 */
	private String current_cid;
	private int current_position;
	private ExShareUtil exShareUtil;
	private Context context;
	private SingerListPrize prize;
	private CountDownTimer countDownTimer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init calls finish() when the intent has no extras; houRequest then isn't sent.
		setContentView(R.layout.layout_vote_gall);
		context = this;
		init();
		if (!isFinishing()) {
			houRequest();
		}
	}

	/**
	 * Both "prize" and "singerList" extras are needed, because prize.getName() and
	 * singerList.getName() are called without null checks.
	 */
	public void init() {
		Intent intent = getIntent();

		Bundle b = intent.getExtras();
		if (b == null) {
			finish();
			return;
		} else {
			prize = (SingerListPrize) intent.getExtras().getSerializable(
					"prize");
			singerList = (SingerList) intent.getExtras().getSerializable(
					"singerList");

			mCoverFlowView = (ScrollViewPager) findViewById(R.id.coverflow);
			TextView title = (TextView) findViewById(R.id.title);
			title.setText(singerList.getName());
			TextView right_text = (TextView) findViewById(R.id.right_text);
			right_text.setVisibility(View.VISIBLE);
			right_text.setText("规则");
			mQueue = Volley.newRequestQueue(getApplicationContext());
			btn_vote = (Button) findViewById(R.id.btn_vote);
			btn_vote.setText("投票");
			// Kept hidden until houRequest succeeds, so the button cannot be pressed before
			// current_position and current_cid point at a real candidate.
			btn_vote.setVisibility(View.GONE);

			tv_name1 = (TextView) findViewById(R.id.tv_name1);
			tv_name2 = (TextView) findViewById(R.id.tv_name2);
			tv_votes = (TextView) findViewById(R.id.tv_votes);
			tv_time = (TextView) findViewById(R.id.tv_time);
			tv_title = (TextView) findViewById(R.id.tv_title);
			tv_title.setText(prize.getName() + "票选");
			userDialog = new UserDialog();
			exShareUtil = new ExShareUtil(context);

			btn_vote.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Login is judged only by whether the stored "userid" is empty. Without it,
					// the login screen opens with a relogin flag instead of the vote dialog.
					if (StringUtils.isEmpty(getUserLogin())) {
						Bundle b = new Bundle();
						b.putBoolean("relogin", true);
						openActivity(LoginIndexActivity.class, b, 0);
					} else {
						showVoteDialog(current_position);
					}
				}
			});

		// Opens the bundled rules page from the app's assets in the shared web screen.
		right_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle b = new Bundle();
				b.putString("url", "file:///android_asset/vote.html");
				b.putString("title", "粉丝榜规则");
				openActivity(WebActivity.class, b, 0);
			}
		});
		}

	}

	/**
	 * Returns the stored user id, or "" when none is saved.
	 */
	public String getUserLogin() {
		return MusicUtil.getUserInfo(context, "userid", "");

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timer and stopping the queue keeps onTick and pending Volley callbacks
		// from touching views after the activity is gone.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		if (mQueue != null) {
			mQueue.stop();
		}
	}

	/**
	 * 候选列表请求
	 */
	private void houRequest() {
		// The progress dialog is stopped on the success, result-error, parse-error and
		// network-error paths.
		startProgressDialog();
		String attrStr = webUtil.getInstance().hou(context, prize.getBid(),
				prize.getJid());
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(attrStr,
				null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {

							int result = response.getInt("result");
							if (result == 0) {// response code =0 is success
												// request
								String array = response.getString("data");
								List<SingerListHou> listTemp = new ArrayList<SingerListHou>();
								listTemp = JSON
										.parseArray(array, SingerListHou.class);
								// Appends rather than replaces; onCreate sends this request only
								// once, so the list is not doubled.
								hou_list.addAll(listTemp);
								btn_vote.setVisibility(View.VISIBLE);
								stopProgressDialog();
								setupCoverFlow(mCoverFlowView, true, hou_list);
							} else {
								stopProgressDialog();
								Toast.makeText(context, "候选列表获取失败",
										Toast.LENGTH_SHORT).show();
							}

						} catch (Exception e) {
							e.printStackTrace();
							stopProgressDialog();
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						stopProgressDialog();
						Toast.makeText(getApplicationContext(), "候选者请求失败",
								Toast.LENGTH_SHORT).show();
					}
				});
		// Lets Volley answer a repeat of the same URL from its cache.
		jsonObjectRequest.setShouldCache(true);
		mQueue.add(jsonObjectRequest);

	}

	/**
	 * 投票请求
	 */
	private void vote(final int cur_position) {
		// Sends current_cid, not the id at cur_position; cur_position is used only to name the
		// candidate in the dialog and share text.
		String attrStr = webUtil.getInstance().tou(context, prize.getBid(),
				prize.getJid(), current_cid);
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(attrStr,
				null, new Response.Listener<JSONObject>() {
					public void onResponse(final JSONObject response) {
						// Closes the progress dialog started by showVoteDialog's confirm before
						// parsing, so it closes on every reply that reaches here.
						stopProgressDialog();
						try {
							int result = response.getInt("result");
							if (result == 0) {// response code =0 is success
												// request
								JSONArray array = response.getJSONArray("data");
								// Each data entry carries a cid, a vote count and a rank. A
								// matching cid updates piao in hou_list, so changeStatus shows the
								// new count when the user swipes back. tv_votes and the dialog
								// take each entry's values in turn, so with several entries the
								// last one shows.
								for (int j = 0; j < array.length(); j++) {
									JSONObject obj = (JSONObject) array.get(j);
									try {
										String cid = getString("cid", obj);
										final String piao = getString("piao", obj);
										String index = getString("index", obj);



										for (int i = 0; i < hou_list.size(); i++) {
											if (cid.equals(hou_list.get(i)
													.getCid())) {
												hou_list.get(i).setPiao(piao);
											}
										}
										tv_votes.setText(piao + "人投票");
										String showStr = "投票成功";
										// For example, jiang 5 gives "投票成功,赠送5 Hulu币". A hulu
										// value of 0 or more is saved as the user's stored balance
										// text.
										int jiang = getInt("jiang", obj);
										if (jiang > 0) {
											showStr =
											 "投票成功,赠送" + jiang + " Hulu币";
											int hulu = getInt("hulu", obj);
											if (hulu >= 0) {
												MusicUtil.setUserInfo(context,
														"hulu", hulu + "");
											}
										}

										// For example, name A, 12 votes, prize X and rank 3 gives
										// "投票成功,A目前票数为12票,在本周X中暂列第3位". Confirm closes the dialog,
										// and share needs a stored user id.
										vote_sucess_dialog = userDialog
												.initCommonDialog(
														context,
														showStr
																+ ","
																+ hou_list
																		.get(cur_position)
																		.getName()
																+ "目前票数为"
																+ piao
																+ "票,在本周"
																+ prize.getName()
																+ "中暂列第"
																+ index + "位",
														"确认", "分享",
														new View.OnClickListener() {
															@Override
															public void onClick(
																	View v) {
																vote_sucess_dialog
																		.cancel();
															}
														},
														new View.OnClickListener() {
															@Override
															public void onClick(
																	View v) {
																String userid = MusicUtil
																		.getUserInfo(
																				context,
																				"userid",
																				"");
																if (StringUtils
																		.isEmpty(userid)) {
																	stopProgressDialog();
																	Bundle b = new Bundle();
																	b.putBoolean(
																			"relogin",
																			true);
																	openActivity(
																			LoginIndexActivity.class,
																			b, 0);
																} else {
																	// Shares with the candidate's cid and type "2" so
																	// the shared link points at this candidate.
																	exShareUtil.setShareUrl(
																			"我为"
																					+ hou_list
																							.get(cur_position)
																							.getName()
																					+ "投了票，我们都来支持TA",
																			"音乐风云榜风巢",
																			"http://share.example/vote/",
																			hou_list.get(cur_position).getCid(),
																			"2");
																	exShareUtil
																			.ShareShow();
																}
															}
														});
									} catch (Exception e) {
										e.printStackTrace();
									}

								}

							} else if (result == 1) {
								// Codes 1, 2, 3 and 6 map to fixed messages, and any other nonzero
								// code shows the server's data.error text.
								showShortToast("请登录");
							} else if (result == 2) {
								showShortToast("数据库错误");
							} else if (result == 3) {
								showShortToast("非法用户");
							} else if (result == 6) {
								showShortToast("此奖项已经投过票了");
							} else {
								showShortToast((String) response
										.getJSONObject("data").get("error"));
							}

						} catch (JSONException e) {
							// A malformed reply is only logged, because the progress dialog was
							// already closed above.
							e.printStackTrace();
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

	/**
	 * Called with 0 by setupCoverFlow and later by the adapter on page change, so postion must be
	 * within hou_list. tv_name2 is hidden when the second name is empty.
	 */
	public void changeStatus(int postion) {
		current_position = postion;
		current_cid = hou_list.get(postion).getCid();
		tv_votes.setText(hou_list.get(postion).getPiao() + "人投票");
		tv_name1.setText(hou_list.get(postion).getName1());
		if (StringUtils.isEmpty(hou_list.get(postion).getName2())) {
			tv_name2.setVisibility(View.GONE);
		} else {
			tv_name2.setVisibility(View.VISIBLE);
			tv_name2.setText(hou_list.get(postion).getName2());
		}

	}

	/**
	 * Does nothing when endtime is empty, leaving tv_time as laid out. Any running timer is
	 * cancelled first so two countdowns never update the same views.
	 */
	public void initTimeClock() {
		String endtime = prize.getEndtime();
		long between = 0L;
		if (!StringUtils.isEmpty(endtime)) {
			if (countDownTimer != null) {
				countDownTimer.cancel();
			}
			try {
				// The difference is used as milliseconds, so MusicUtil.getCurrentTime must give
				// epoch milliseconds as text. For example, an end 90 s away gives between = 90000
				// and 90 one-second ticks.
				long now = Long.valueOf(MusicUtil.getCurrentTime());
				long end = Tools.getFormat().parse(endtime).getTime();
				between = (end - now);
			} catch (ParseException e) {
				e.printStackTrace();
			}

			countDownTimer = new CountDownTimer(between, 1000) {

				@Override
				public void onTick(long millisUntilFinished) {
					tv_time.setText("倒计时: "
							+ Tools.formatMsTimeChz(millisUntilFinished));
				}

				@Override
				public void onFinish() {
					// Also disables the vote button, so no further votes can be sent from this
					// screen once time runs out.
					tv_time.setText("投票结束");
					btn_vote.setText("已结束");
					btn_vote.setEnabled(false);
				}

			}.start();
		}
	}

	/**
	 * Confirm starts the progress dialog before vote so the request shows progress until its
	 * listener stops it, then closes the confirm dialog.
	 */
	public void showVoteDialog(final int pos) {
		dialog = userDialog.initCommonDialog(context,
				"确认投票", "确认",
				"取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startProgressDialog();
						vote(pos);
						dialog.cancel();
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.cancel();
					}
				});
	}

	/* 封面样式设置 */
	private void setupCoverFlow(ScrollViewPager mCoverFlow, boolean reflect,
			ArrayList<SingerListHou> hou_list) {
		MyPagerAdapter adapter;

		// The activity is passed as the selectPosInterface callback, so the adapter can drive
		// changeStatus as pages are selected.
		adapter = new MyPagerAdapter(this, getSupportFragmentManager(),
				mCoverFlow, hou_list, this);

		mCoverFlow.setAdapter(adapter);
		// The adapter also listens for page changes, which is how it learns the selected page to
		// report back.
		mCoverFlow.setOnPageChangeListener(adapter);
		mCoverFlow.setCurrentItem(0);
		// Keeps three pages on each side alive, so overlapping neighbours stay drawn.
		mCoverFlow.setOffscreenPageLimit(3);
		int width = getWindowManager().getDefaultDisplay().getWidth();
		// A negative margin of half the screen width, for example -540 on a 1080-pixel screen,
		// makes neighbouring pages overlap the centre one and gives the cover-flow look.
		mCoverFlow.setPageMargin(-width / 2);
		changeStatus(0);
		initTimeClock();
	}

	@Override
	public void selectPosInterface(int pos) {
		changeStatus(pos);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Pairs with MobclickAgent.onPause below so the analytics session spans exactly the time
		// the screen is in front.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
