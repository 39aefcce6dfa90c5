/*
 * Shows the signed-in user's Hulu-coin accumulation records as a paged pull-to-refresh list. Pages
 * are fetched from the server with Volley when the device is online, and the locally saved copy is
 * read otherwise. A header pull resets the paging cursor key_id and marks the next response as a
 * refresh. A footer pull keeps the cursor so the following page is fetched. Each accepted response
 * adds its rows to the shared list behind the adapter, and onDestroy writes that list back to
 * AccumulativeDao, which the offline path reads later.
 */
package com.dorvara.itop.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.dorvara.itop.R;
import com.dorvara.itop.adapter.AccumulativeAdapter;
import com.dorvara.itop.bean.Exchange;
import com.dorvara.itop.db.AccumulativeDao;
import com.dorvara.itop.net.Network;
import com.dorvara.itop.net.webUtil;
import com.dorvara.itop.util.MusicUtil;
import com.dorvara.itop.util.StringUtils;
import com.dorvara.itop.view.pullview.AbPullToRefreshView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hulu币累计明细
 * 
 */
public class HuluAccumulativeActivity extends BaseActivity
		implements AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {
	/**
	 * Set to this activity in init and used for every preference, DAO and Volley call, so nothing
	 * here may run before init.
	 */
	Context context;
	// volley请求队列
	private RequestQueue mQueue;
	private LinearLayout lin_content;
	private AbPullToRefreshView mAbPullToRefreshView = null;
	private ListView listview;
	/**
	 * Both views are inflated once and swapped into lin_content by changeView: the list view
	 * first, and the empty-state view when a response has no rows and an empty key.
	 */
	private View view_fault, view_list;
	private AccumulativeAdapter adapter;
	/**
	 * 明细列表
	 */
	private List<Exchange> list = new ArrayList<Exchange>();
	/**
	 * 是否是刷新
	 */
	private boolean isRefresh = false;
	/**
	 * 是否还有更多数据
	 */
	private boolean hasMore = false;
	/**
	 * Paging cursor sent with each request. An empty value asks for the first page; otherwise it
	 * holds the "key" from the last accepted response.
	 */
	private String key_id = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_content_toptitle);
		// init must run before action, because action attaches the click listener to the listview
		// that init creates.
		init();
		action();
	}

	private void init() {
		context = this;
		mQueue = Volley.newRequestQueue(context);
		TextView title_tv = (TextView) findViewById(R.id.title);
		title_tv.setText("Hulu币明细");
		title_tv.setVisibility(View.VISIBLE);
		lin_content = (LinearLayout) findViewById(R.id.lin_content);
		view_fault = LayoutInflater.from(context).inflate(R.layout.layout_content_nothing, null);

		((TextView) view_fault.findViewById(R.id.tv_toast)).setText("没有Hulu币明细");
		view_list = LayoutInflater.from(context).inflate(R.layout.layout_listview, null);
		mAbPullToRefreshView = (AbPullToRefreshView) view_list.findViewById(R.id.mPullRefreshView);
		listview = (ListView) view_list.findViewById(R.id.mListView);
		mAbPullToRefreshView.setOnHeaderRefreshListener(HuluAccumulativeActivity.this);
		mAbPullToRefreshView.setOnFooterLoadListener(HuluAccumulativeActivity.this);
		mAbPullToRefreshView.getHeaderView()
				.setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView()
				.setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		// The adapter wraps this same list instance, so clear/addAll on list followed by
		// notifyDataSetChanged updates the screen; reassigning list would detach it from the
		// adapter.
		adapter = new AccumulativeAdapter(context, list);
		listview.setAdapter(adapter);
		changeView(lin_content, view_list);
		// The first load uses the empty key_id with isRefresh false, so the first page is
		// requested and no cached rows are deleted.
		loadData(key_id);
	}

	private void action() {
		// 列表点击
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}
		});
	}

	/**
	 * 获取累计明细记录
	 */
	public void spendlist() {
		startProgressDialog();
		String userid = MusicUtil.getUserInfo(context, "userid", "");
		// 如果用户id为空则需要重新登陆
		if (StringUtils.isEmpty(userid)) {
			Bundle b = new Bundle();
			b.putBoolean("relogin", true);
			stopProgressDialog();
			mAbPullToRefreshView.onFooterLoadFinish();
			mAbPullToRefreshView.onHeaderRefreshFinish();
			// Both pull animations are finished before the login screen opens with relogin=true,
			// so the list is not left spinning; no request is sent on this path.
			openActivity(LoginIndexActivity.class, b, 0);
		} else {

			// The request URL combines the user id, the current time from MusicUtil.getTime and
			// the current key_id cursor.
			String attrStr = webUtil.getInstance().gainlist(context, userid, MusicUtil.getTime(), key_id);

			JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(attrStr, null,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							stopProgressDialog();
							mAbPullToRefreshView.onFooterLoadFinish();
							mAbPullToRefreshView.onHeaderRefreshFinish();
							try {
								// 0 is success, 1 shows an invalid-user toast and any other value
								// a generic error. A response without "result" goes to the
								// JSONException catch and leaves the list untouched.
								int result = response.getInt("result");
								if (result == 0) {
									try {
										String array = response.getString("data");
										List<Exchange> listTemp = new ArrayList<Exchange>();
										listTemp = JSON.parseArray(array, Exchange.class);
										for (Exchange exchange : listTemp) {
											// Each row is stamped with the current user id, so
											// rows saved in onDestroy and deleted on refresh are
											// grouped per user.
											exchange.setUser_id(MusicUtil.getUserInfo(context, "userid", ""));
										}
										// On a refresh, the user's cached rows and the in-memory
										// list are emptied before the new page, so the list
										// restarts from page one instead of growing.
										if (isRefresh) {
											AccumulativeDao.getInstance(context)
													.deleteUseid(MusicUtil.getUserInfo(context, "userid", ""));
											list.clear();
										}
										// The key "null" marks the last page. An empty page with it
										// ends handling here and key_id keeps its value; a page with
										// rows is added below like any other.
										if (response.getString("key").equals("null") && listTemp.size() == 0) {
											return;
										}
										key_id = response.getString("key");
										list.addAll(listTemp);
										// Example: a user with no records gets an empty "data"
										// array with key "", so the list is cleared and the
										// empty-state text replaces the list.
										if (listTemp.size() == 0 & key_id.equals("")) {
											list.clear();
											adapter.notifyDataSetChanged();
											changeView(lin_content, view_fault);
										} else {
											adapter.notifyDataSetChanged();
										}
									} catch (Exception e) {
										// 数据解析失败时忽略
									}
								} else if (result == 1) {
									showShortToast("无效用户");
								} else {
									showShortToast("其他错误");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// Mirrors the cleanup of the success path, so a network failure also
							// ends both pull animations.
							stopProgressDialog();
							mAbPullToRefreshView.onFooterLoadFinish();
							mAbPullToRefreshView.onHeaderRefreshFinish();
							showShortToast("请求错误");
						}
					});
			// Volley delivers both listeners on the main thread, so list and adapter are only
			// touched from the UI thread.
			mQueue.add(jsonObjectRequest);
		}
	}

	@Override
	protected void onDestroy() {
		// 保存当前用户的明细列表记录
		AccumulativeDao.getInstance(context).deleteUseid(MusicUtil.getUserInfo(context, "userid", ""));
		// The delete just above runs first, so the saved rows replace the user's previous snapshot
		// instead of being added to it.
		AccumulativeDao.getInstance(context).addExchanges(list);
		super.onDestroy();
	}

	/**
	 * When online, this delegates to spendlist, which sends the field key_id. When offline, the
	 * list is replaced with the user's whole saved snapshot.
	 */
	private void loadData(String key_id) {
		startProgressDialog();
		if (Network.isConnected(context)) {
			spendlist();
		} else {
			mAbPullToRefreshView.onFooterLoadFinish();
			mAbPullToRefreshView.onHeaderRefreshFinish();
			stopProgressDialog();
			List<Exchange> localist = AccumulativeDao.getInstance(context)
					.getList(MusicUtil.getUserInfo(context, "userid", ""));
			list.clear();
			list.addAll(localist);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 上拉加载更多
	 */
	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		try {
			// With isRefresh false, the next response is appended and key_id is kept, so the
			// server returns the page after the last accepted key.
			isRefresh = false;
			hasMore = true;
			loadData(key_id);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		isRefresh = true;
		hasMore = false;
		// Clearing the cursor together with isRefresh=true makes the response replace the list
		// with the first page.
		key_id = "";
		loadData(key_id);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with the call in onPause so the analytics library records this screen's sessions.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
