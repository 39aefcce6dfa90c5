/*
 * Shows a tabbed history of award lists inside HomeSingerListFragment. The parent pushes
 * SingerList entries through currentListener, each entry becomes a tab, and the selected tab's bid
 * is sent to the server to fetch its award groups. onCreate registers the listener with the
 * parent, and onCreateView builds the tab strip, pull view and adapter. After that, setData or a
 * tab click calls loadData, which checks the network and runs pai. list_pai is shared with
 * HomeSingerHistoryAdapter, so it is changed in place and each change is followed by
 * notifyDataSetChanged.
 */
package com.dorvara.itop.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.dorvara.itop.adapter.HomeSingerHistoryAdapter;
import com.dorvara.itop.bean.SingerList;
import com.dorvara.itop.bean.SingerListPai;
import com.dorvara.itop.bean.SingerListPaiChild;
import com.dorvara.itop.net.Network;
import com.dorvara.itop.net.webUtil;
import com.dorvara.itop.view.pullview.AbPullToRefreshView;
import com.dorvara.itop.view.tab.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeSingerListHistoryFragment extends BaseV4Fragment implements AbPullToRefreshView.OnHeaderRefreshListener {
	private Activity activity;
	private ListView listview;
	private AbPullToRefreshView mAbPullToRefreshView = null;

	private RequestQueue mQueue;
	private HomeSingerHistoryAdapter adapter;
	/**
	 * The adapter holds this same list, so it is cleared and refilled rather than replaced.
	 */
	private List<SingerListPai> list_pai = new ArrayList<SingerListPai>();
	private PagerSlidingTabStrip mPagerSlidingTabStrip;
	/**
	 * Index into singerList of the tab whose awards are shown; setData sets it to the last tab and
	 * tabListener sets it to the tapped one.
	 */
	private int singerlist_pos=0;
	private View view_fault;
	private LinearLayout lin_content;
	private View view_list;
	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast requires this fragment to sit inside a HomeSingerListFragment; since the
		// listener is registered before any view exists, setData relies on arriving after
		// onCreateView has built the adapter and tab strip.
		Fragment parent = this.getParentFragment();
		((HomeSingerListFragment)parent).setHistoryFragmentListener(currentListener);
		// Uses the activity stored by onAttach, which runs before onCreate.
		mQueue = Volley.newRequestQueue(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_singerlist_history_listview, container, false);
		init(view);
		action();
		return view;
	}

	private void init(View view) {
		lin_content = (LinearLayout) view.findViewById(R.id.lin_content);
		
		// Inflated without a parent so changeView can place it in lin_content when the server
		// returns no award groups.
		view_fault = LayoutInflater.from(activity).inflate(R.layout.layout_content_nothing, null);
	    ((TextView)view_fault.findViewById(R.id.tv_toast)).setText("没有内容了");
		
		view_list = view;
		mPagerSlidingTabStrip = (PagerSlidingTabStrip) view_list.findViewById(R.id.tabs);
		initTabsValue();
		mAbPullToRefreshView = (AbPullToRefreshView)view_list.findViewById(R.id.mPullRefreshView);
		listview = (ListView) view_list.findViewById(R.id.mListView);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setPullRefreshEnable(true);
		// Only pull-down refresh is enabled; the whole award list of a tab comes in one request.
		mAbPullToRefreshView.setLoadMoreEnable(false);
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		adapter = new HomeSingerHistoryAdapter(activity, list_pai);
		listview.setAdapter(adapter);
	}

	private void action() {
		listview.setSelected(false);
	}

	public void pai() {
		// With no tabs there is nothing to request, so only the refresh animations and the
		// progress dialog are ended.
		if(singerList.size()<1)
		{
			mAbPullToRefreshView.onFooterLoadFinish();
			mAbPullToRefreshView.onHeaderRefreshFinish();
			  stopProgressDialog();  	
			}else{
		startProgressDialog();
		// With three tabs and singerlist_pos 2, the third entry's bid goes into the request URL.
		SingerList sl =singerList.get(singerlist_pos);
		String attrStr = webUtil.getInstance().pai(activity, sl.getBid());
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(attrStr, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				stopProgressDialog();
				
				mAbPullToRefreshView.onFooterLoadFinish();
				mAbPullToRefreshView.onHeaderRefreshFinish();

				try {
					int result = response.getInt("result");
					if (result == 0) {
						try {
							JSONArray array = response.getJSONArray("data");
							List<SingerListPai> listparent = new ArrayList<SingerListPai>();

							for (int i = 0; i < array.length(); i++) {
								JSONObject json = (JSONObject) array.get(i);
								SingerListPai parent = new SingerListPai();
								parent.setName(getString("name", json));
								parent.setPicture(getString("picture", json));
								// Each group's own data field is a JSON string of children, parsed
								// with fastjson; a failure jumps to the inner catch and leaves
								// list_pai as it was.
								List<SingerListPaiChild> listchild = JSON.parseArray(
										json.getString("data"), SingerListPaiChild.class);

								parent.setData(listchild);

								listparent.add(parent);
							}
							// An empty data array puts view_fault into lin_content; otherwise the
							// pull view is put back, so an earlier empty result does not keep
							// hiding new data.
							if (listparent.size() == 0) {
								list_pai.clear();
								adapter.notifyDataSetChanged();
								changeView(lin_content,view_fault);
								
							} else {// lin_content holds the pull view again
								changeView(lin_content,mAbPullToRefreshView);
							}
							// The new groups replace the old ones only once the whole array has
							// parsed.
							list_pai.clear();
							list_pai.addAll(listparent);
							adapter.notifyDataSetChanged();

						} catch (Exception e) {
							stopProgressDialog();
							
							mAbPullToRefreshView.onFooterLoadFinish();
							mAbPullToRefreshView.onHeaderRefreshFinish();
						}
						
					}  else if (result == 1) {
						// Result 1 and any other non-zero result both empty the list and show a
						// toast; only the message differs.
						showShortToast("无榜单的奖项");
						list_pai.clear();
						adapter.notifyDataSetChanged();
					}  else {
						showShortToast("其他错误");
						list_pai.clear();
						adapter.notifyDataSetChanged();
					}

				} catch (JSONException e) {
					// A missing or non-integer result field ends here, and the list is left
					// unchanged.
					e.printStackTrace();
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				stopProgressDialog();
				mAbPullToRefreshView.onFooterLoadFinish();
				mAbPullToRefreshView.onHeaderRefreshFinish();
				showShortToast("请求错误");
			}
		});
		mQueue.add(jsonObjectRequest);
		}
	}
	
	/**
	 * Field initializers run at construction, so currentListener and tabListener already exist
	 * when onCreate hands currentListener to the parent.
	 */
	List<SingerList> singerList = new ArrayList<SingerList>();
	singlistHistoryListener currentListener = new singlistHistoryListener() {
		@Override
		public void setData(List<SingerList> list) {
			// A null list empties both lists and resets the strip to no tabs without sending a
			// request.
			if(list==null){
				singerList.clear();
				list_pai.clear();
			
				adapter.notifyDataSetChanged();
				mPagerSlidingTabStrip.setList(singerList, tabListener,0);
			}else{
			singerList.clear();
			list_pai.clear();
			
			singerList.addAll(list);
			// Selects the last tab: three entries give 2, while an empty list gives -1, which only
			// resets the strip and skips loading.
			singerlist_pos=singerList.size()-1;
			adapter.notifyDataSetChanged();
			if(singerlist_pos<0){
				adapter.notifyDataSetChanged();
				mPagerSlidingTabStrip.setList(singerList, tabListener,0);
			}else
			{
			mPagerSlidingTabStrip.setList(singerList, tabListener,singerlist_pos);
			loadData();
			}
			}
		}

		@Override
		public void freshFinish() {
			// Lets the parent stop the pull animations, whose refresh the parent runs after
			// onHeaderRefresh calls bang.
			mAbPullToRefreshView.onFooterLoadFinish();
			mAbPullToRefreshView.onHeaderRefreshFinish();
		}
	};

	public interface singlistHistoryListener{
		void setData(List<SingerList> list);
		void freshFinish();
	}
	
	tabClickListener tabListener = new tabClickListener() {
		@Override
		public void requestData(int pos) {
				// The tapped index becomes singerlist_pos before loadData, so pai requests that
				// tab.
				singerlist_pos = pos;
				loadData();
		}
	};

	public interface tabClickListener{
		void requestData(int pos);
	}
	private void initTabsValue() {
		mPagerSlidingTabStrip.setShouldExpand(true); 
		mPagerSlidingTabStrip.setDividerColor(Color.TRANSPARENT);
		// Sizes are converted from dp and sp to pixels; an indicator height of 0 dp gives no
		// visible indicator, and selected and normal text share one colour.
		mPagerSlidingTabStrip.setUnderlineHeight((int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				1, getResources().getDisplayMetrics())));
		mPagerSlidingTabStrip.setIndicatorHeight((int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				0, getResources().getDisplayMetrics())));
		mPagerSlidingTabStrip.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
				getResources().getDisplayMetrics()));
		mPagerSlidingTabStrip.setSelectedTextColor(getResources().getColor(R.color.text_black0));
		mPagerSlidingTabStrip.setTextColor(getResources().getColor(R.color.text_black0));
		mPagerSlidingTabStrip.setTabBackground(R.drawable.widege_pagerslidingtabstrip_background_tab);
	}
	
	private void loadData() {
		// When offline, no request is made: the animations and the dialog are ended and the error
		// page is shown over the list view.
		if (Network.isConnected(activity)) {
			pai();
		} else {
			mAbPullToRefreshView.onFooterLoadFinish();
			mAbPullToRefreshView.onHeaderRefreshFinish();
			stopProgressDialog();
			showErrorPage(mAbPullToRefreshView, mAbPullToRefreshView.findViewById(R.id.mListView));
			showShortToast("没有网络");
		}
	}



	/**
	 * A pull-down does not request directly; it calls the parent's bang, because the tabs
	 * themselves come from the parent.
	 */
	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		((HomeSingerListFragment)getParentFragment()).bang();
	}

	@Override
	public void onDestroy() {
		// Stops the Volley queue made in onCreate, ending its dispatcher threads along with the
		// fragment.
		mQueue.stop();
		super.onDestroy();
	}
}
