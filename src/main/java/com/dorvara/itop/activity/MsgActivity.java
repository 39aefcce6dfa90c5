/*
 * Shows the signed-in user's messages in a pull-to-refresh list fetched from the server with
 * Volley. Paging uses a cursor: key_id holds the tag of the last message received and goes into
 * the next request URL. A header pull clears the cursor and sets isRefresh so the response
 * replaces the list, while a footer pull keeps the cursor so results are appended. loadData checks
 * connectivity before calling spendlist, which sends the user to the login screen when no user id
 * is stored. Each outcome ends the header and footer animations and the progress dialog.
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
import com.dorvara.itop.adapter.MsgAdapter;
import com.dorvara.itop.bean.Msg;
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

public class MsgActivity extends BaseActivity implements AbPullToRefreshView.OnHeaderRefreshListener,AbPullToRefreshView.OnFooterLoadListener{

	
	private AbPullToRefreshView mAbPullToRefreshView = null;
	private List<Msg> list = new ArrayList<Msg>();
	private ListView listview;
	private MsgAdapter adapter;
	private LinearLayout lin_content;
	private View view_list,view_fault;
	private RequestQueue mQueue;//Volley
	Context context;
	/**
	 * When true, the next successful response clears list before adding; onHeaderRefresh sets it
	 * and onFooterLoad clears it.
	 */
	private boolean isRefresh = false;
	private boolean hasMore = false;
	/**
	 * Paging cursor read by spendlist; empty means the first page.
	 */
	private String key_id="";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_content_toptitle);
		init();
		action();
	}


	private void init() {
		
		context=this;
		mQueue = Volley.newRequestQueue(context);

		TextView title_tv = (TextView) findViewById(R.id.title);
		title_tv.setText("消息");
		title_tv.setVisibility(View.VISIBLE);
		lin_content = (LinearLayout) findViewById(R.id.lin_content);
		
		// Placeholder swapped into lin_content in place of view_list when the first page comes
		// back empty.
		view_fault = LayoutInflater.from(context).inflate(R.layout.layout_content_nothing, null);
		TextView tv_toast = (TextView)view_fault.findViewById(R.id.tv_toast);
		tv_toast.setText("没有消息");
		
		view_list = LayoutInflater.from(context).inflate(R.layout.layout_listview, null);
		//获得对象
		mAbPullToRefreshView = (AbPullToRefreshView) view_list.findViewById(R.id.mPullRefreshView);
		listview =(ListView) view_list.findViewById(R.id.mListView);
		
		//设置监听器
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);

		//可以单独设置HeaderView的进度条样式
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		//可以单独设置FooterView的进度条样式
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));

		adapter = new MsgAdapter(context, list);
		listview.setAdapter(adapter);
		// The list container is shown before the first load, so the placeholder only appears after
		// an empty first response.
		changeView(lin_content, view_list);
		loadData(key_id);
	}
	private void action() {
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					final int position, long id) {
				
			}
		});
		
	}

	/**
	 * 获取消息列表
	 */
	public void spendlist() {
		startProgressDialog();
		String userid = MusicUtil.getUserInfo(context, "userid", "");
		// With no stored user id, no request is made: the dialog and both pull animations are
		// stopped, and the login screen opens with a relogin flag.
		if(StringUtils.isEmpty(userid)){
			Bundle b = new Bundle();
			b.putBoolean("relogin", true);
			stopProgressDialog();
			mAbPullToRefreshView.onFooterLoadFinish();
			mAbPullToRefreshView.onHeaderRefreshFinish();
			openActivity(LoginIndexActivity.class,b,0);
		}else{
			// The URL is built from the key_id field, not from the loadData argument, so the
			// cursor set by the refresh and load callbacks is what gets sent.
			String attrStr = webUtil.getInstance().message_list(context, key_id);
			JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(attrStr, null,
	    	        new Response.Listener<JSONObject>() {
	    	            @Override
	    	            public void onResponse(JSONObject response) {
	    	            	stopProgressDialog();
	    	             	mAbPullToRefreshView.onFooterLoadFinish();
	    	            	mAbPullToRefreshView.onHeaderRefreshFinish();
	    	            	int result;
	    					try {
	    						// Result code 0 means success, 1 means an invalid user, and any
	    						// other value shows a generic error toast.
	    						result = response.getInt("result");
	    						if (result==0) {
		    						String array;
		    						try {
										array = response.getString("data");
										List<Msg> listTemp = new ArrayList<Msg>();
										listTemp = JSON.parseArray(array, Msg.class);
										for (Msg e : listTemp) {
											// Each parsed message is stamped with the currently
											// stored user id.
											e.setUser_id(MusicUtil.getUserInfo(context, "userid", ""));
										};
										
										if(isRefresh){
											list.clear();
										}
										
										// The cursor advances to the tag of the last item. For
										// example, with messages tagged a, b and c, key_id becomes
										// "c" and the next footer pull asks for messages after
										// "c".
										if (listTemp.size()>0){
											Msg s = listTemp.get(listTemp.size()-1);
											key_id = s.getTag();
										}
										list.addAll(listTemp);
										
										// An empty page with an empty cursor means there are no
										// messages at all, so the list is cleared and the
										// placeholder is shown. An empty page after a non-empty
										// cursor only refreshes the adapter.
										if(listTemp.size()==0 &(key_id.equals(""))){
											list.clear();
											adapter.notifyDataSetChanged();
											changeView(lin_content, view_fault);
										}else{
											adapter.notifyDataSetChanged();
										}
									} catch (Exception e) {
										
									}
	    						} else if(result==1){
		    						showShortToast("无效用户");
								}else{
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
	    	// The request runs asynchronously, and Volley delivers both listeners on the main
	    	// thread.
	    	mQueue.add(jsonObjectRequest);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
	private void loadData(String key_id){
		startProgressDialog();
		// When offline, spendlist is not called, and the animations and dialog are ended here
		// instead.
		if (Network.isConnected(context)) {
			spendlist();
		} else {
			mAbPullToRefreshView.onFooterLoadFinish();
				mAbPullToRefreshView.onHeaderRefreshFinish();
				stopProgressDialog();
				showShortToast("没有网络");
		}		
	}


	@Override
	public void onFooterLoad(AbPullToRefreshView view) {		
		try {
			// A footer pull keeps the current cursor, so the next page is appended.
			isRefresh=false;
			hasMore = true;
			loadData(key_id);
		} catch (Exception e) {		
			e.printStackTrace();
		}					
	}


	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// Resetting the cursor makes the server return the first page, which replaces the list
		// because isRefresh is true.
		isRefresh=true;
		hasMore = false;
		key_id = "";
		loadData(key_id);
	}
	
	@Override
    public void onResume() {
    	super.onResume();
    	// Umeng analytics session tracking, paired with the call in onPause.
    	MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
