/*
 * Shows the prize list for the singer vote that is still running, and lets the user open the vote
 * detail for one prize. It does not fetch the vote list itself. In onCreate it gives
 * currentListener to the parent HomeSingerListFragment, whose bang response later calls setData
 * with the running SingerList or null. A non-null entry is stored in singerListObj and triggers
 * prize, which loads the prizes for that entry's bid into list and the adapter. Pulling down the
 * header asks the parent to run bang again, and that request ends in freshFinish here.
 */
package com.dorvara.itop.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.dorvara.itop.activity.VoteDetailCoverFlowActivity;
import com.dorvara.itop.adapter.HomeSingerCurrentAdapter;
import com.dorvara.itop.bean.SingerList;
import com.dorvara.itop.bean.SingerListPrize;
import com.dorvara.itop.net.Network;
import com.dorvara.itop.net.webUtil;
import com.dorvara.itop.view.pullview.AbPullToRefreshView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 歌手投票中 页面
 */
public class HomeSingerListCurrentFragment extends BaseV4Fragment implements
		AbPullToRefreshView.OnHeaderRefreshListener{
	private AbPullToRefreshView mAbPullToRefreshView = null;
	private ListView listview;
	private View view_list;
	private View view_fault;// 无内容页面
	private LinearLayout lin_content;
	private RequestQueue mQueue;
	private Activity activity;
	/**
	 * Backing list shared with the adapter. It is only cleared and refilled in place, so
	 * notifyDataSetChanged is enough to show new rows.
	 */
	private List<SingerListPrize> list = new ArrayList<>();
	private HomeSingerCurrentAdapter adapter;
	/**
	 * Vote entry last passed to setData. Its bid selects the prizes that prize requests, and it is
	 * sent along with each item click.
	 */
	SingerList singerListObj;

	private boolean isRefresh = false;
	private boolean hasMore = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers with the parent so bang responses reach this fragment. The cast requires this
		// fragment to be a child of HomeSingerListFragment.
		HomeSingerListFragment fragment = (HomeSingerListFragment) getParentFragment();
		fragment.setCurrentFragmentListener(currentListener);
		// activity is already set here because onAttach runs before onCreate.
		mQueue = Volley.newRequestQueue(activity);
	}

	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_listview, container, false);
		init(view);
		action();
		return view;
	}

	private void init(View view) {
		lin_content = (LinearLayout) view.findViewById(R.id.lin_content);
		// Empty-state view that prize swaps into lin_content when the server returns no prizes.
		view_fault = LayoutInflater.from(activity).inflate(R.layout.layout_content_nothing, null);
		((TextView)view_fault.findViewById(R.id.tv_toast)).setText("没有内容了");
		view_list = view;
		mAbPullToRefreshView = (AbPullToRefreshView) view_list.findViewById(R.id.mPullRefreshView);
		listview = (ListView) view_list.findViewById(R.id.mListView);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setPullRefreshEnable(true);
		// Only pull-down refresh is used, though freshFinish still stops the footer as well.
		mAbPullToRefreshView.setLoadMoreEnable(false);

		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));

		adapter = new HomeSingerCurrentAdapter(activity, list);
		listview.setAdapter(adapter);

		changeView(lin_content, view_list);


	}

	private void action() {
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle b = new Bundle();
				// position indexes list directly, which holds the adapter's rows, so the clicked
				// prize and its parent vote entry are both passed to the detail screen.
				b.putSerializable("prize",(Serializable)list.get(position));
				b.putSerializable("singerList",singerListObj);
				openActivity(VoteDetailCoverFlowActivity.class,b,0);
			}
		});
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// Pull-down refresh reloads the whole vote listing through the parent, not just the
		// prizes. The parent's response then calls setData and freshFinish here.
		isRefresh = true;
		hasMore = true;
		HomeSingerListFragment fragment = (HomeSingerListFragment) getParentFragment();
		fragment.bang();
	}

	/**
	 * 奖品查询
	 */
	public void prize() {
		// Needs singerListObj to be set. It is reached only through loadData, after setData
		// received a non-null entry.
		String attrStr = webUtil.getInstance().prize(activity,singerListObj.getBid());
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(attrStr, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// The refresh indicator stops on every response before result is checked,
						// so error codes also end the pull animation.
						stopProgressDialog();
						mAbPullToRefreshView.onHeaderRefreshFinish();
						try {
							int result = response.getInt("result");
							if (result == 0) {
								try {
									// 获取奖品列表
									String array = response.getString("data");
									List<SingerListPrize> listTemp = new ArrayList<>();
									listTemp = JSON.parseArray(array, SingerListPrize.class);

									// An empty data array shows the empty-state view. A non-empty
									// one puts the pull-to-refresh view back into lin_content.
									if (listTemp.size() == 0) {
										list.clear();
										adapter.notifyDataSetChanged();
										changeView(lin_content, view_fault);
									} else {// lin_content holds the pull view again
										changeView(lin_content, mAbPullToRefreshView);
									}

									list.clear();
									list.addAll(listTemp);
									adapter.notifyDataSetChanged();
								} catch (Exception e) {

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
				stopProgressDialog();
				mAbPullToRefreshView.onHeaderRefreshFinish();
				showShortToast("请求错误");
			}
		});
		mQueue.add(jsonObjectRequest);
	}



	private void loadData() {
		// Without a connection no request is sent, so the indicators are stopped here because no
		// callback will stop them.
		if (Network.isConnected(activity)) {
			prize();
		} else {
			mAbPullToRefreshView.onHeaderRefreshFinish();
			stopProgressDialog();
			showErrorPage(mAbPullToRefreshView, mAbPullToRefreshView
					.findViewById(R.id.mListView));
			showShortToast("没有网络");
		}
	}


	public interface singlistCurrentListener {
		void setData(SingerList obj);

		void freshFinish();
	}

	/**
	 * The field initializer runs at construction, so the listener exists before onCreate hands it
	 * to the parent.
	 */
	singlistCurrentListener currentListener = new singlistCurrentListener() {
		@Override
		public void setData(SingerList obj) {
			// null means no vote is running now, so the prize rows are cleared.
			if (obj == null) {
				list.clear();
				adapter.notifyDataSetChanged();
			} else {
				singerListObj = obj;
                loadData();
			}

		}

		@Override
		public void freshFinish() {
			// Called by the parent after each bang response or failure, ending whichever indicator
			// is active.
			mAbPullToRefreshView.onFooterLoadFinish();
			mAbPullToRefreshView.onHeaderRefreshFinish();
		}
	};
}
