/*
 * Shows store goods in a two-column grid, loaded from the server one page at a time. onCreate
 * takes title views from the host activity's action bar, creates the queue and list, and starts
 * loading page 0. onCreateView builds the grid and pull view around the same list. A pull-down
 * sets page back to 0 and marks isRefresh so the next response replaces the list, while a pull-up
 * raises page so the response is appended. Tapping a cell opens StoreDetailActivity with that
 * Store.
 */
package com.dorvara.itop.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.dorvara.itop.R;
import com.dorvara.itop.activity.StoreDetailActivity;
import com.dorvara.itop.adapter.HomeStoreAdapter;
import com.dorvara.itop.bean.Store;
import com.dorvara.itop.net.Network;
import com.dorvara.itop.net.webUtil;
import com.dorvara.itop.view.pullview.AbPullToRefreshView;
import com.dorvara.itop.view.pullview.PullUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeStoreFragment extends BaseV4Fragment implements AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {
	private Activity activity;
	private GridView mGridView = null;

	/**
	 * JSON keys read from the response root and from each goods item.
	 */
	private static final String NAME = "name";
	private static final String DESCR = "descr";
	private static final String PICTURE = "picture";
	private static final String THUMB = "thumb";
	private static final String GID = "gid";
	private static final String COUNT = "count";
	private static final String MONEY = "money";
	private static final String RESULT = "result";
	/**
	 * Shared with HomeStoreAdapter; it is only cleared or appended to, never replaced after
	 * onCreate.
	 */
	private ArrayList<Store> list;
	private RequestQueue mQueue;
	private Button btn_up;
	/**
	 * Set by onHeaderRefresh and cleared by onFooterLoad; a successful response reads it to choose
	 * between replacing and appending.
	 */
	private boolean isRefresh = false;
	private AbPullToRefreshView mAbPullToRefreshView;
	private HomeStoreAdapter adapter;
	private TextView title_first;
	private TextView title_second;
	private TextView right_text;
	private TextView title_left;
	private RelativeLayout right_menu;
	private RelativeLayout top_actionbar;
	/**
	 * Zero-based number of the last page requested.
	 */
	private int page = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Relies on onAttach having stored the activity; a failed lookup of the action-bar views
		// is only logged.
		try{
			top_actionbar =(RelativeLayout)activity.findViewById(R.id.top_actionbar);
			title_second= (TextView)top_actionbar.findViewById(R.id.title_second);
			title_first=(TextView)top_actionbar.findViewById(R.id.title_first);
			right_text=(TextView)top_actionbar.findViewById(R.id.right_text);
			title_left=(TextView)top_actionbar.findViewById(R.id.title_left);
			right_menu=(RelativeLayout)top_actionbar.findViewById(R.id.right_menu);
			}catch(Exception e){
				e.printStackTrace();
			}
		mQueue = Volley.newRequestQueue(activity);
		list = new ArrayList<Store>();
		
		// The first page is requested from onCreate, before onCreateView has built the grid.
		startProgressDialog();
		loadData();
	}

	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_gridview, container, false);
		init(view);
		action();

		if (!Network.isConnected(activity)) {
		
			stopProgressDialog();
			showErrorPage(mAbPullToRefreshView, mGridView);
			showShortToast("没有网络");
		}

		return view;
	}
	
	
	private void init(View view) {
		// Reuses the activity's action bar: only the first title is shown, with fixed text, and
		// the right menu is hidden.
		title_second.setVisibility(View.GONE);
		title_first.setVisibility(View.VISIBLE);
		right_menu.setVisibility(View.GONE);
		title_first.setText("Hulu商城");
		title_first.setSelected(false);
		mAbPullToRefreshView = (AbPullToRefreshView)view.findViewById(R.id.mPullRefreshView);
		mGridView = (GridView) view.findViewById(R.id.mGridView);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		mAbPullToRefreshView.setLoadMoreEnable(true);
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		// Two columns of a scaled width of 200, stretched to fill the grid's width.
		mGridView.setColumnWidth(PullUtil.scale(activity, 200));
		mGridView.setGravity(Gravity.CENTER);
		mGridView.setNumColumns(2);
		mGridView.setPadding(0, 0, 0, 0);
		mGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		adapter = new HomeStoreAdapter(activity, list);
		mGridView.setAdapter(adapter);
		btn_up = (Button) view.findViewById(R.id.btn_up);
	}

	private void action() {
		btn_up.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Scrolling to the top is skipped when the grid is empty.
				if (list.size() > 0) {
					mGridView.setSelection(0);
				}
			}
		});

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle b = new Bundle();
				// The Store goes into the Bundle under the key store; the cast requires Store to
				// be Serializable.
				b.putSerializable("store", (Serializable) list.get(position));
				openActivity(StoreDetailActivity.class, b, 0);
			}

		});
	}

	private void notifdata() {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		isRefresh = false;
		// Asks for the next page; with isRefresh false, the response is appended.
		page = page + 1;
		loadData();
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// Restarts at page 0 and flags the response to clear the list first.
		page = 0;
		isRefresh = true;
		loadData();
	}
	private void loadData() {
		if (Network.isConnected(activity)) {
			asyGetData(page);
		} else {
			stopProgressDialog();
			showErrorPage(mAbPullToRefreshView, mGridView);
			showShortToast("没有网络");
		}
	}

	/**
	 * The parameter shadows the field, so the callbacks see the page this request was built for
	 * even if the field changes in the meantime.
	 */
	public void asyGetData(int page) {
		String attrStr = webUtil.getInstance().goods(activity, page);
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(attrStr, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				stopProgressDialog();
				mAbPullToRefreshView.onHeaderRefreshFinish();
				mAbPullToRefreshView.onFooterLoadFinish();
				try {
					int result = response.getInt(RESULT);
					if (result == 0) {
						JSONArray jsonarray = response.getJSONArray("data");
						List<Store> listTemp = new ArrayList<Store>();
						for (int i = 0; i < jsonarray.length(); i++) {
							// Each item is parsed on its own: a non-integer money or count, or any
							// other error, drops only that item, so ten items with one bad count
							// add nine.
							try {
								Store obj = new Store();
								obj.setGid(getString(GID, jsonarray.getJSONObject(i)));
								obj.setName(getString(NAME, jsonarray.getJSONObject(i)));
								obj.setDescr(getString(DESCR, jsonarray.getJSONObject(i)));
								obj.setThumb(getString(THUMB, jsonarray.getJSONObject(i)));
								obj.setPicture(getString(PICTURE, jsonarray.getJSONObject(i)));
								obj.setMoney(Integer.valueOf(getString(MONEY, jsonarray.getJSONObject(i))));
								obj.setCount(Integer.valueOf(getString(COUNT, jsonarray.getJSONObject(i))));
								listTemp.add(obj);
							} catch (NumberFormatException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// Only a pull-down response clears the list; the first load and pull-up
						// responses append.
						if (isRefresh) {
							list.clear();
						}
						list.addAll(listTemp);
						notifdata();
					} else if (result == 1) {
						// Results 1 and 2 show a toast and leave list and page as they are; other
						// codes change nothing.
						showShortToast("数据库错误");
					} else if (result == 2) {
						showShortToast("其他错误");
					}

				} catch (JSONException e) {
					// A missing result or data field is only logged.
					e.printStackTrace();
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				stopProgressDialog();
				mAbPullToRefreshView.onHeaderRefreshFinish();
				mAbPullToRefreshView.onFooterLoadFinish();
				if (page > 0) {// 没取到的页下次重取
					// If the request for page 2 fails, the field goes back to 1, so the next
					// pull-up asks for page 2 again; a failed page 0 leaves it at 0.
					HomeStoreFragment.this.page = page - 1;
				}
				showShortToast("请求错误");
			}
		});
		mQueue.add(jsonObjectRequest);
	}


}
