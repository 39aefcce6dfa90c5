/*
 * Shows one category's videos as a paged list fetched over Volley, starting with a first load when
 * the view is built. Pull-down refresh clears the cursor and replaces the list; pull-up load keeps
 * the cursor and appends the next page. The two pull listeners share state with the response
 * callback through the isRefresh and key_id fields, and the adapter shares the list field. Tapping
 * a row opens the detail screen for that video.
 */
package com.dorvara.itop.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.dorvara.itop.activity.VideoDetailActivity;
import com.dorvara.itop.adapter.VideoListAdapter;
import com.dorvara.itop.bean.VideoPreview;
import com.dorvara.itop.net.Network;
import com.dorvara.itop.net.webUtil;
import com.dorvara.itop.view.pullview.AbPullToRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频列表fragment
 * 
 */
public class VideoListFragment extends BaseV4Fragment implements
		AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener{
	/**
	 * Set in init from getActivity and used to build the request queue, inflate the extra layouts
	 * and build request URLs.
	 */
	Context context;
	// 布局父节点
	private LinearLayout lin_content;
	
	/**
	 * Swapped into lin_content by changeView and shown only when a refresh returns no items at
	 * all.
	 */
	private View view_fault;//错误页面
	private View view_list;//数据列表页面
	
	private AbPullToRefreshView mAbPullToRefreshView = null;
	private ListView listview;
	private VideoListAdapter adapter;
	/**
	 * The adapter holds this same list, so the response callback changes it in place and then
	 * calls notifyDataSetChanged.
	 */
	private List<VideoPreview> list=new ArrayList<VideoPreview>();
	//网络请求
	private RequestQueue mQueue;
	
	/**
	 * Read by the response callback to choose between clearing the list before adding the page and
	 * appending to it.
	 */
	private boolean isRefresh = false;//是否刷新
	private boolean hasMore=false;//是否加载更多
	/**
	 * Paging cursor for webUtil.videolist. It is empty for the first page, and after each
	 * non-empty page it becomes the id of the page's last item; for a page ending with id "42",
	 * the next pull-up requests after "42".
	 */
	private String key_id="";//标识id用于分页
	int pos;
	private String cls_type="";

	/**
	 * Arguments go into a Bundle so they survive fragment re-creation; init reads them back.
	 */
	public static Fragment newInstance(Context context,String cls_type,int pos) {
		Bundle b = new Bundle();
		b.putInt("pos", pos);
		b.putSerializable("cls_type",cls_type);
		return Fragment.instantiate(context, VideoListFragment.class.getName(),
				b);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		View view = inflater.inflate(R.layout.layout_content, container, false);
		// init must run before action because action needs the listview that init finds.
		init(view);
		action();
		return view;
	}
	/**
	 * 初始化组件
	 * @param view
	 */
	private void init(View view) {
		context = getActivity();
		// Each view gets its own queue, which onDestroyView stops.
		mQueue = Volley.newRequestQueue(context);
		
		lin_content=(LinearLayout) view.findViewById(R.id.lin_content);
		/*
		 * 错误显示界面
		 */
		view_fault=LayoutInflater.from(context).inflate(R.layout.layout_content_nothing, null);
		TextView txt=(TextView) view_fault.findViewById(R.id.tv_toast);
		txt.setText("没有更多了");
		/*
		 * 数据列表界面
		 */
		view_list=LayoutInflater.from(context).inflate(R.layout.layout_listview, null);
		mAbPullToRefreshView = (AbPullToRefreshView) view_list.findViewById(R.id.mPullRefreshView);
        listview=(ListView) view_list.findViewById(R.id.mListView);
        
        mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
				
		// The adapter gets the field list itself, so later changes show up after notify.
		adapter=new VideoListAdapter(context,list);
		listview.setAdapter(adapter);
		changeView(lin_content, view_list);
		// These must be read before loadData, because the request URL is built from pos and
		// cls_type.
		pos=getArguments().getInt("pos");
		cls_type=getArguments().getString("cls_type");
		// The first load runs with isRefresh false and an empty list, so its page is simply
		// appended.
		loadData(key_id);
		
	}
	private void action(){
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle b=new Bundle();
				// The row position indexes the same list the adapter shows, and the item's id goes
				// to the detail screen as "vid".
				b.putSerializable("vid", list.get(position).getId());
				openActivity(VideoDetailActivity.class,b,0);
			}
		});
	}
	/*
	 * =======================网络请求=======================
	 */
	/**
	 * 视频列表
	 */
	public void videolist(){
		startProgressDialog();
		// The URL takes the key_id field at request time, so callers set the cursor before
		// calling.
		String strurl = webUtil.getInstance().videolist(context,pos,cls_type,key_id);	
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(strurl, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						stopProgressDialog();
						// Both indicators are finished because the callback can't tell whether a
						// pull-up or a pull-down started the request.
						mAbPullToRefreshView.onFooterLoadFinish();
						mAbPullToRefreshView.onHeaderRefreshFinish();
						try {
							int result = response.getInt("result");			
							if (result == 0) {
								try {
									String array = response.getString("data");
									List<VideoPreview> listTemp=new ArrayList<VideoPreview>();
									listTemp=JSON.parseArray(array, VideoPreview.class);
									// An empty page leaves key_id unchanged, so a later pull-up
									// asks for the same position again.
									if (listTemp.size()>0) {//判断是否还有数据
										key_id=listTemp.get(listTemp.size()-1).getId();
									}
									
									if (isRefresh) {//刷新则清空数据
										list.clear();
									}
									list.addAll(listTemp);
									// The fault page needs an empty page during a refresh with
									// key_id still empty, meaning the category has no items. For
									// example, a refresh resets key_id to "" and then gets zero
									// items.
									if ((listTemp.size()==0)&key_id.equals("")&isRefresh) {
										list.clear();
										adapter.notifyDataSetChanged();
										changeView(lin_content, view_fault);
									}else {
										adapter.notifyDataSetChanged();
									}
								} catch (Exception e) {}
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
						mAbPullToRefreshView.onFooterLoadFinish();
						mAbPullToRefreshView.onHeaderRefreshFinish();
						showShortToast("请求错误");
					}
				});
		mQueue.add(jsonObjectRequest);
	}
	/*
	 * ========================================网络数据获取==========================================
	 */
	/**
	 * 获取数据
	 * @param key_id
	 */
	private void loadData(String key_id) {
		startProgressDialog();
		// 判断网络是否连接
		if (Network.isConnected(context)) {
			// 如果有网络，则从网络获取数据
			videolist();// 重新获取数据
		} else {// 如果没有网络则给出提示
			// With no connection, the pull indicators and the dialog are closed here, because no
			// callback will run to close them.
			mAbPullToRefreshView.onFooterLoadFinish();
			mAbPullToRefreshView.onHeaderRefreshFinish();
			stopProgressDialog();
			showErrorPage(mAbPullToRefreshView,mAbPullToRefreshView.findViewById(R.id.mListView));
			showShortToast("没有网络");
		}
	}
	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		try {
			// Pull-up keeps the current key_id so the next page is appended after the last shown
			// item.
			isRefresh = false;
			hasMore=true;
			loadData(key_id);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		isRefresh = true;
		hasMore=false;
		// Clearing the cursor makes the request fetch the first page, which replaces the list.
		key_id="";
		loadData(key_id);
	}

	@Override
	public void onDestroyView() {
		// Stops the dispatcher threads of the queue created in init.
		mQueue.stop();
		super.onDestroyView();
	}
}
