/*
 * Shows messages stored on the device, read through MsgDao in pages of request_num (30) rows for
 * the stored user id. Each page is read on an AsyncPool worker thread, which posts RESULT, FAIL or
 * NO_DATA to a Handler that updates the list on the main thread. A header pull resets current_page
 * to 1, and a footer pull moves to the next page while hasMore is true. On destroy, the messages
 * returned by getUnreadList are passed to updateAllRead and a msgRead broadcast is sent.
 */
package com.dorvara.itop.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvara.itop.R;
import com.dorvara.itop.adapter.MsgAdapter;
import com.dorvara.itop.bean.Msg;
import com.dorvara.itop.db.MsgDao;
import com.dorvara.itop.util.AsyncPool;
import com.dorvara.itop.util.MusicUtil;
import com.dorvara.itop.view.pullview.AbPullToRefreshView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/*
 * 消息
 */
public class MsgActivityPush extends BaseActivity implements AbPullToRefreshView.OnHeaderRefreshListener,AbPullToRefreshView.OnFooterLoadListener{

	
	private AbPullToRefreshView mAbPullToRefreshView = null;
	private List<Msg> list = new ArrayList<Msg>();
	private ListView listview;
	private MsgAdapter adapter;
	private LinearLayout lin_content;
	private View view_list,view_fault;
	Context context;
	/**
	 * Page number starting at 1; page 1 results replace the list, and later pages are appended.
	 */
	private int current_page = 1;
	private int request_num =30;
	private boolean isRefresh = false;
	/**
	 * The worker sets this to false on a short or empty page, after which footer pulls only stop
	 * their animation.
	 */
	private boolean hasMore = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_content_toptitle);
		init();
		action();
	}


	private void init() {
		context=this;
		TextView title_tv = (TextView) findViewById(R.id.title);
		title_tv.setText("消息");
		title_tv.setVisibility(View.VISIBLE);
		lin_content = (LinearLayout) findViewById(R.id.lin_content);

		view_fault = LayoutInflater.from(context).inflate(R.layout.layout_content_nothing, null);
		TextView tv_toast = (TextView)view_fault.findViewById(R.id.tv_toast);
		tv_toast.setText("没有内容");
		
		view_list = LayoutInflater.from(context).inflate(R.layout.layout_listview, null);
		//获得对象
		mAbPullToRefreshView = (AbPullToRefreshView) view_list.findViewById(R.id.mPullRefreshView);
		listview =(ListView) view_list.findViewById(R.id.mListView);
		
		//设置监听器
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));

		adapter = new MsgAdapter(context, list);
		listview.setAdapter(adapter);
		changeView(lin_content, view_list);
		loadData(current_page);
	}
	private void action() {
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					final int position, long id) {
				
			}
		});
		
	}
	private static final int RESULT = 1;
	private static final int FAIL = 2;
	private static final int NO_DATA = 3;
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Every outcome first ends the dialog and both pull animations.
			stopProgressDialog();
			mAbPullToRefreshView.onHeaderRefreshFinish();
	       	mAbPullToRefreshView.onFooterLoadFinish();
			ArrayList<Msg> result;
			switch (msg.what) {
			case RESULT:
			
				result = (ArrayList<Msg>)msg.obj;
				// A null payload leaves the list unchanged.
				if (result==null || result.equals("")) {
					return;
				}
				if (current_page==1) {
					list.clear();
				}
				list.addAll(result);
				notifdata();
				break;

			case FAIL:
				
				try {	
					// The failed page is given back so the next footer pull requests it again. For
					// example, if page 3 fails, current_page returns to 2 and the next pull asks
					// for 3 again; page 1 stays at 1.
					if (current_page > 1) current_page--;// 失败的页下次重取
					showShortToast("获取失败");
				} catch (Exception e) {
					e.printStackTrace();
				}
			
				break;
			case NO_DATA:
			
				try {	
					// Only sent for an empty first page, so the list is emptied and the
					// placeholder is shown.
					list.clear();
			        adapter.notifyDataSetChanged();
			        changeView(lin_content, view_fault);
			        showShortToast("没有更多了");
				} catch (Exception e) {
					e.printStackTrace();
				}
			
				break;
			default:
				break;
			}
		}
	};
	private void notifdata(){
		adapter.notifyDataSetChanged();
	}
	public void AsyGetData(final int page) {
		AsyncPool.getAsyncPool().addTask(new Runnable() {
			public void run() {
				// Taken up front but only used for RESULT; FAIL and NO_DATA are sent as empty
				// messages.
				Message msg = handler.obtainMessage();
				ArrayList<Msg> res_list;
				try {
					res_list = (ArrayList<Msg>) MsgDao.getInstance(context).getList(page, request_num, MusicUtil.getUserInfo(context, "userid", ""));
					// A null from the DAO, like any thrown exception, is reported as FAIL.
					if (res_list == null) {
						handler.sendEmptyMessage(FAIL);
					} else {
						boolean empty = res_list==null || (res_list!=null && res_list.size()==0);
						// An empty first page becomes NO_DATA. An empty later page falls through
						// and posts RESULT with zero rows, which also ends paging because 0 < 30.
						if ((page==1) & empty) {
								isRefresh=false;
								hasMore = false;
								handler.sendEmptyMessage(NO_DATA);
						} else {
								// A short page marks the end. For example, 12 rows is less than
								// 30, so hasMore becomes false; a full page of 30 rows leaves
								// hasMore true.
								if (res_list.size()<request_num) {
									isRefresh=true;
									hasMore = false;
									msg.what = RESULT;
									msg.obj = res_list;
									msg.sendToTarget();
								} else {
									msg.what = RESULT;
									msg.obj = res_list;
									msg.sendToTarget();
								}
							}
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(FAIL);
				}
			}
		});
	}
	

	private void loadData(int page){
		startProgressDialog();
		AsyGetData(page);
	}


	@Override
	public void onFooterLoad(AbPullToRefreshView view) {		
		try {
			// With no more pages, no load starts and only the footer animation is ended.
			if(!hasMore){
				mAbPullToRefreshView.onFooterLoadFinish();
			}
			else{
				// Pre-increment so loadData receives the new page number; the catch restores the
				// old number if scheduling throws.
				loadData(++current_page);
			}
		} catch (Exception e) {	
			current_page --;
			e.printStackTrace();
		}					
	}


	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// A header pull reopens paging from page 1.
		isRefresh=true;
		hasMore = true;
		current_page = 1;
		loadData(current_page);
	}
	@Override
	protected void onDestroy() {
		//更新所有消息为已读 
		List<Msg> unreadList = MsgDao.getInstance(context).getUnreadList(0, MusicUtil.getUserInfo(context, "userid", ""),null);
		updateAllRead(unreadList);
		Intent i = new Intent("msgRead");
		i.putExtra("hasNewMsg", false);
		sendBroadcast(i);
		super.onDestroy();
		
	}
	//更新所有消息为已读
    public void updateAllRead(List<Msg> res_list){
    	try {    		
    		// A failure is caught and shown as a toast, so onDestroy still sends the broadcast.
    		MsgDao.getInstance(context).updateAllRead(res_list);
    	} catch (Exception e) {
    		e.printStackTrace();
    		showShortToast(e.getMessage());
    	}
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
