/*
 * Shows the video home screen: five sections (recommend banner, live banner, hot, like and back
 * grids) filled from one JSON index request. The whole view tree is inflated and wired in
 * onCreate, so onCreateView only adjusts the shared action bar and hands back the cached view.
 * onCreate ends by asking the pull view to show its header refresh; the registered onHeaderRefresh
 * calls loadData, which sends the request through getVideoIndex. The response refills the shared
 * lists in place, hides each empty section and rebuilds the banners. onResume and onPause start
 * and stop banner scrolling, and onDestroy cancels the banner adapters' clocks and stops the
 * request queue.
 */
package com.dorvara.itop.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.dorvara.itop.R;
import com.dorvara.itop.activity.VideoDetailActivity;
import com.dorvara.itop.activity.VideoListActivity;
import com.dorvara.itop.adapter.VideoPreviewAdapter;
import com.dorvara.itop.bean.VideoPreview;
import com.dorvara.itop.net.webUtil;
import com.dorvara.itop.util.Constant;
import com.dorvara.itop.view.bannerview.AutoBannerViewPager;
import com.dorvara.itop.view.bannerview.BannerAdapter;
import com.dorvara.itop.view.page.NoScrollGridView;
import com.dorvara.itop.view.pullview.BannerPullToRefreshView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类注解
 * 类功能描述	 视频页
 */
public class HomeLiveFragment extends BaseV4Fragment implements BannerPullToRefreshView.OnHeaderRefreshListener,
		BannerPullToRefreshView.OnFooterLoadListener {
	
	
	
	/**
	 * Host activity captured in onAttach; onCreate uses it for view lookups, inflation and the
	 * request queue, so it must be set before onCreate runs.
	 */
	private Activity activity;
	
	/**
	 * Root view inflated once in onCreate and returned by every onCreateView call, so section
	 * state survives view recreation.
	 */
	private View allview;
	
    /**
     * Stays null until a response with a non-empty recommend array reaches initPager_Recomend,
     * hence the null checks in onResume, onPause and onDestroy.
     */
    public AutoBannerViewPager autobanner_recomend;
	public BannerAdapter autobanner_adapter_recomend;
	private LinearLayout banner_recommend;
	private TextView tv_recommend_name;
	private TextView tv_recommend_time;
	
	
	/**
	 * Same lifecycle as the recommend banner: assigned only by initPager_Live after a non-empty
	 * live array.
	 */
	public AutoBannerViewPager autobanner_live;
	public BannerAdapter autobanner_adapter_live;
	private LinearLayout banner_live;
	private TextView tv_live_name;
	private TextView tv_live_time;
	private TextView tv_live_begintime;
	
	private LinearLayout view_hot;
	private View line_hot;
	private NoScrollGridView gridview_hot;
	private TextView tv_hot_more;
	private VideoPreviewAdapter adapter_hot;
	
	private LinearLayout view_like;
	private View line_like;
	private NoScrollGridView gridview_like;
	private TextView tv_like_more;
	private VideoPreviewAdapter adapter_like;
	
    private LinearLayout view_back;
    private NoScrollGridView gridview_back;
	private TextView tv_back_more;
	private VideoPreviewAdapter adapter_back;
	
	private RequestQueue mQueue;
	
	/**
	 * Each list is handed to its adapter by reference, so responses clear and refill these same
	 * objects; assigning a new list would leave the adapter showing the old one.
	 */
	private ArrayList<VideoPreview>list_recommend=new ArrayList<VideoPreview>() ;
	private ArrayList<VideoPreview>list_live=new ArrayList<VideoPreview>();
	private ArrayList<VideoPreview>list_hot=new ArrayList<VideoPreview>();
	private ArrayList<VideoPreview>list_like=new ArrayList<VideoPreview>();
	private ArrayList<VideoPreview>list_back=new ArrayList<VideoPreview>();
	
	// banner下拉、上拉刷新
	private BannerPullToRefreshView mAbPullToRefreshView = null;
	
	private RelativeLayout top_actionbar;
	private TextView title_second;
	private TextView title_left;
	private TextView title_first;
	private RelativeLayout right_menu;
	private TextView right_text;
	@Override
	public void onAttach(Activity activity) {
		// Stored before super.onAttach so the field is ready for onCreate.
		this.activity=activity;
		super.onAttach(activity);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any failure during setup is only logged, which leaves later fields null for the
		// lifecycle methods that use them.
		try {
			// The action bar lives in the host activity's layout, not in this fragment's view, so
			// the activity must already have its content view set.
			top_actionbar=(RelativeLayout) activity.findViewById(R.id.top_actionbar);
			
			title_second=(TextView) top_actionbar.findViewById(R.id.title_second);
			title_first=(TextView) top_actionbar.findViewById(R.id.title_first);
			right_text=(TextView) top_actionbar.findViewById(R.id.right_text);
			title_left=(TextView) top_actionbar.findViewById(R.id.title_left);
			right_menu=(RelativeLayout) top_actionbar.findViewById(R.id.right_menu);
			
			
			mQueue = Volley.newRequestQueue(activity);
			// Inflated without a parent; onCreateView's container attaches it later.
			allview=LayoutInflater.from(activity).inflate(com.dorvara.itop.R.layout.layout_video, null, false);
	    	// init must come first because it sets mAbPullToRefreshView, and the
	    	// initHot/initLike/initBack calls must precede action(), which attaches listeners to
	    	// the views they create.
	    	init(allview);
	    	initRecommend(allview);
	    	initLive(allview);
	    	initHot(allview);
	    	initLike(allview);
	    	initBack(allview);
	    	action();
	    	mAbPullToRefreshView.headerRefreshing();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// The action bar is shared with other screens, so its title and menu are reset every time
		// this fragment creates its view.
		title_second.setVisibility(View.GONE);
		title_first.setVisibility(View.VISIBLE);
		right_menu.setVisibility(View.GONE);
		title_first.setText("视频");
		title_first.setSelected(false);
		// A view can have only one parent; if the cached view is still inside an old container,
		// clearing that container frees it to be attached again.
		if (allview.getParent() != null) {
			ViewGroup vp = (ViewGroup) allview.getParent();
			vp.removeAllViews();
		}
		return allview;
	}
	/**描述：初始化往期视频列表
	 */
	private void initBack(View view) {
		view_back=(LinearLayout) view.findViewById(R.id.view_show_back);
    	// The grid comes from a separate layout and is added to the back section container; its
    	// adapter reads list_back directly.
    	gridview_back=(NoScrollGridView) LayoutInflater.from(activity).inflate(R.layout.layout_gridview_live, null).findViewById(R.id.mGridView);
    	tv_back_more=(TextView) view.findViewById(R.id.tv_back_more);
    	adapter_back=new VideoPreviewAdapter(activity, list_back);
    	gridview_back.setAdapter(adapter_back);
    	view_back.addView(gridview_back);
	}
	/**描述：初始化热门视频列表
	 */
	private void initHot(View view) {
		view_hot=(LinearLayout) view.findViewById(R.id.view_show_hot);
    	line_hot=view.findViewById(R.id.line_hot);
    	// Same pattern as initBack; line_hot is the divider that is shown or hidden together with
    	// the hot section.
    	gridview_hot=(NoScrollGridView) LayoutInflater.from(activity).inflate(R.layout.layout_gridview_live, null).findViewById(R.id.mGridView);
    	tv_hot_more=(TextView) view.findViewById(R.id.tv_hot_more);
    	adapter_hot=new VideoPreviewAdapter(activity, list_hot);
    	gridview_hot.setAdapter(adapter_hot);
    	view_hot.addView(gridview_hot);
	}
	/**描述：初始化猜你喜欢视频列表
	 */
	private void initLike(View view) {
		view_like=(LinearLayout) view.findViewById(R.id.view_show_like);
    	line_like=view.findViewById(R.id.line_like);
    	// Same pattern as initHot, for the like section and its divider line_like.
    	gridview_like=(NoScrollGridView) LayoutInflater.from(activity).inflate(R.layout.layout_gridview_live, null).findViewById(R.id.mGridView);
    	tv_like_more=(TextView) view.findViewById(R.id.tv_like_more);
    	adapter_like=new VideoPreviewAdapter(activity, list_like);
    	gridview_like.setAdapter(adapter_like);
    	view_like.addView(gridview_like);
	}
	/**描述：init
	 */
	private void init(View view) {
		mAbPullToRefreshView =(BannerPullToRefreshView) view.findViewById(R.id.mPullRefreshView);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		// Only pull-down refresh is enabled; load-more stays off, and onFooterLoad simply finishes
		// it.
		mAbPullToRefreshView.setPullRefreshEnable(true);
		mAbPullToRefreshView.setLoadMoreEnable(false);
		//下拉刷新
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
				getResources().getDrawable(R.drawable.progress_circular));
		//上拉加载 
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
				getResources().getDrawable(R.drawable.progress_circular));
	}
	/**描述：更多action
	 */
	private void action() {
	   // Each "more" link opens the list screen with a "cls" value of "hot", "like" or "back"
	   // selecting the category.
	   tv_hot_more.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Bundle b=new Bundle();
			b.putSerializable("cls", "hot");
			openActivity(VideoListActivity.class, b, 0);
		}
	});
    tv_like_more.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Bundle b=new Bundle();
			b.putSerializable("cls", "like");
			openActivity(VideoListActivity.class, b, 0);
		}
	});
    tv_back_more.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Bundle b=new Bundle();
			b.putSerializable("cls", "back");
			openActivity(VideoListActivity.class, b, 0);
		}
	});
    // The position indexes list_hot directly because adapter_hot was built on that same list, so
    // the item clicked and its id always match.
    gridview_hot.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Bundle b=new Bundle();
			b.putSerializable("vid", list_hot.get(position).getId());
			openActivity(VideoDetailActivity.class, b, 0);
		}
	});
    gridview_back.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Bundle b=new Bundle();
			b.putSerializable("vid", list_back.get(position).getId());
			openActivity(VideoDetailActivity.class, b, 0);
		}
	});
    gridview_like.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Bundle b=new Bundle();
			b.putSerializable("vid", list_like.get(position).getId());
			openActivity(VideoDetailActivity.class, b, 0);
		}
	});
	}
	/**描述：加载数据
	 */
	private void loadData() {
		// The progress dialog opened here is closed by both the success and the error listener in
		// getVideoIndex.
		startProgressDialog();
		mAbPullToRefreshView.onFooterLoadFinish();
		getVideoIndex();
	}
	/**描述：视频首页
	 */
	public void getVideoIndex() {
		String attrStr=webUtil.getInstance().videoindex(activity);
		// With a null request body this Volley constructor issues a GET to the URL from webUtil.
		JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(attrStr, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// Both listeners stop the dialog and finish header and footer, so the pull view
				// leaves its refreshing state whether or not data arrives.
				stopProgressDialog();
				mAbPullToRefreshView.onFooterLoadFinish();
				mAbPullToRefreshView.onHeaderRefreshFinish();
				try {
					// Only result 0 updates the screen; 1 and 2 show toasts, and any other code is
					// silently ignored.
					int result=response.getInt("result");
					if(result==0){
						JSONObject data=response.getJSONObject("data");
						try {
							// If any of the five keys is missing or is not an array, getJSONArray
							// throws, the inner catch logs it, and no section is updated.
							JSONArray arr_recommend=data.getJSONArray("recommend");
							JSONArray arr_live=data.getJSONArray("live");
							JSONArray arr_hot=data.getJSONArray("hot");
							JSONArray arr_like=data.getJSONArray("like");
							JSONArray arr_back=data.getJSONArray("back");
							//-----转换JSON-----begin-----
							String recommend=data.getString("recommend");
							String live=data.getString("live");
							String hot=data.getString("hot");
							String like=data.getString("like");
							String back=data.getString("back");
							//-----转换JSON-----end-----
							if(arr_recommend.length()==0){
								banner_recommend.setVisibility(View.GONE);
							}else{
								banner_recommend.setVisibility(View.VISIBLE);
								list_recommend.clear();
								list_recommend.addAll(JSON.parseArray(recommend, VideoPreview.class));
								// Every non-empty response builds a fresh recommend banner and
								// adapter over the refilled list.
								initPager_Recomend();
							}
							if(arr_live.length()==0){
								banner_live.setVisibility(View.GONE);
							}else{
								banner_live.setVisibility(View.VISIBLE);
								list_live.clear();
								list_live.addAll(JSON.parseArray(live, VideoPreview.class));
								initPager_Live();
							}
							if(arr_hot.length()==0){
								line_hot.setVisibility(View.GONE);
								view_hot.setVisibility(View.GONE);
							}else{
								line_hot.setVisibility(View.VISIBLE);
								view_hot.setVisibility(View.VISIBLE);
								list_hot.clear();
								list_hot.addAll(JSON.parseArray(hot, VideoPreview.class));
								adapter_hot.notifyDataSetChanged();
							}
							if(arr_like==null||arr_like.length()==0){
								line_like.setVisibility(View.GONE);
								view_like.setVisibility(View.GONE);
							}else{
								line_like.setVisibility(View.VISIBLE);
								view_like.setVisibility(View.VISIBLE);
								list_like.clear();
								list_like.addAll(JSON.parseArray(like, VideoPreview.class));
								adapter_like.notifyDataSetChanged();
							}
							if(arr_back.length()==0){
								view_back.setVisibility(View.GONE);
							}else{
                                view_back.setVisibility(View.VISIBLE);
                                list_back.clear();
                                list_back.addAll(JSON.parseArray(back, VideoPreview.class));
                                adapter_back.notifyDataSetChanged();
							}
						} catch (NumberFormatException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else if(result==1){
						showShortToast("数据库错误");
					}else if(result==2){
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
		// Volley delivers both listeners on the main thread, so they can touch views directly.
		mQueue.add(jsonObjectRequest);
	}
	/**描述：初始化直播预告的banner
	 */
	public void initLive(View view) {
		banner_live=(LinearLayout) view.findViewById(R.id.banner_live);
	}
	/**描述：初始化专栏推荐的banner
	 */
	public void initRecommend(View view) {
		banner_recommend=(LinearLayout) view.findViewById(R.id.banner_recommend);
	}
	/**
	 * 描述：初始化专栏ViewPager
	 */
	public void initPager_Recomend() {
		// Views are looked up again on each call; the adapter gets mode 0 and no begin-time view,
		// unlike the live banner, which uses mode 1 and tv_live_begintime.
		autobanner_recomend = (AutoBannerViewPager) allview.findViewById(R.id.autobanner_recommend);
		tv_recommend_name=(TextView) allview.findViewById(R.id.tv_recommend_name);
		tv_recommend_time=(TextView) allview.findViewById(R.id.tv_recommend_time);
		autobanner_adapter_recomend=new BannerAdapter(activity, getChildFragmentManager(), autobanner_recomend, list_recommend, tv_recommend_name, tv_recommend_time, 0,null);
		autobanner_recomend.setAdapter(autobanner_adapter_recomend);
		//---监听---begin---
		autobanner_recomend.setOnPageChangeListener(autobanner_adapter_recomend);
		//---监听---end---
		autobanner_recomend.setSmoothScroll(true);
		autobanner_recomend.setSpeed(Constant.BANNER_SCOLL_TIME);
		autobanner_recomend.setMethod(1);
		autobanner_recomend.setCurrentItem(0);
		autobanner_recomend.setOffscreenPageLimit(3);
		// The negative margin of half the screen width makes neighbouring pages overlap; on a
		// 1080-pixel-wide display the margin is -540.
		int width = activity.getWindowManager().getDefaultDisplay()
				.getWidth();
		autobanner_recomend.setPageMargin(-width / 2);
		autobanner_recomend.startScroll();
	}
	/**
	 * 描述：初始化直播ViewPager
	 */
	public void initPager_Live() {
		autobanner_live = (AutoBannerViewPager) allview.findViewById(R.id.autobanner_live);
		tv_live_name=(TextView) allview.findViewById(R.id.tv_live_name);
		tv_live_time=(TextView) allview.findViewById(R.id.tv_live_time);
		tv_live_begintime=(TextView) allview.findViewById(R.id.tv_live_begintime);
		// Only the live banner shows a begin-time field, made visible here before the adapter
		// receives it.
		tv_live_begintime.setVisibility(View.VISIBLE);
		autobanner_adapter_live=new BannerAdapter(activity, getChildFragmentManager(), autobanner_live, list_live, tv_live_name, tv_live_time, 1,tv_live_begintime);
		autobanner_live.setAdapter(autobanner_adapter_live);
		autobanner_live.setOnPageChangeListener(autobanner_adapter_live);
		autobanner_live.setSmoothScroll(true);
		autobanner_live.setSpeed(Constant.BANNER_SCOLL_TIME);
		// Scrolling starts here before setMethod and setCurrentItem, the reverse of the order in
		// initPager_Recomend.
		autobanner_live.startScroll();
		autobanner_live.setMethod(1);
		autobanner_live.setCurrentItem(0);
		autobanner_live.setOffscreenPageLimit(3);
		int width = activity.getWindowManager().getDefaultDisplay()
				.getWidth();
		autobanner_live.setPageMargin(-width / 2);
	}
	@Override
	public void onFooterLoad(BannerPullToRefreshView view) {
		// Load-more is disabled in init, so a footer load is just marked finished.
		mAbPullToRefreshView.onFooterLoadFinish();
	}
	@Override
	public void onHeaderRefresh(BannerPullToRefreshView view) {
		// Each pull-down, including the one triggered at the end of onCreate, reloads the whole
		// index.
		loadData();
	}
	@Override
	public void onResume() {
		try {
			((ScrollView) allview.findViewById(R.id.scrollview)).smoothScrollTo(0, 0);
			if (autobanner_recomend != null) {
				autobanner_recomend.startScroll();
			}
			if (autobanner_live != null) {
				autobanner_live.startScroll();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onResume();
	}


	@Override
	public void onPause() {
		try {
			// Stops banner auto-scrolling while the fragment is paused; onResume starts it again.
			if (autobanner_recomend != null) {
				autobanner_recomend.stopScroll();
			}
			if (autobanner_live != null) {
				autobanner_live.stopScroll();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// The banner countdowns and the request queue end with the fragment.
		if (autobanner_adapter_recomend != null) {
			// The adapters exist only if a non-empty banner array ever arrived, hence the null
			// checks.
			autobanner_adapter_recomend.cancelTimeClock();
		}
		if (autobanner_adapter_live != null) {
			autobanner_adapter_live.cancelTimeClock();
		}
		// The queue created in onCreate is stopped here.
		mQueue.stop();
		super.onDestroy();
	}
}
