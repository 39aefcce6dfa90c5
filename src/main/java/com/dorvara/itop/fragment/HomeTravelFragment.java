/*
 * Shows a month calendar as the header of a pull-to-refresh trip list, loads each month's trips
 * over Volley and marks the days that have trips. Server results are cached three ways: whole
 * months in map_month, single days in map_date, and a marker type per day in map_date_type.
 * Tapping a day fills the list from map_date, and changing the month goes through getTripkalendar,
 * which reuses a cached month or requests it. Switching between all and followed, or pulling to
 * refresh, clears every cache and requests the shown month again. onCreate must run before
 * onCreateView, because it binds the action bar views and builds the header and adapter that
 * onCreateView uses.
 */
package com.dorvara.itop.fragment;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.dorvara.itop.R;
import com.dorvara.itop.activity.HomeTravelDetailActivity;
import com.dorvara.itop.activity.LoginIndexActivity;
import com.dorvara.itop.activity.VideoDetailActivity;
import com.dorvara.itop.adapter.HomeTravelAdapter;
import com.dorvara.itop.bean.TravelListIntro;
import com.dorvara.itop.net.webUtil;
import com.dorvara.itop.util.MusicUtil;
import com.dorvara.itop.util.StringUtils;
import com.dorvara.itop.view.calendar.KCalendar;
import com.dorvara.itop.view.pullview.AbPullToRefreshView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeTravelFragment extends BaseV4Fragment implements AbPullToRefreshView.OnHeaderRefreshListener{
	
	private Activity activity;
	
	private RelativeLayout top_actionbar;
	private TextView title_second,title_first,right_text;
	private TextView title_left;
	private RelativeLayout right_menu;
	private PopupWindow pw;
	
	private ListView listview;
	private View headview;
	private KCalendar calendar;
	private TextView calendar_month;
	
	private HomeTravelAdapter adapter;
	private RequestQueue mQueue;
	
	/**
	 * Keys have the form yyyy-MM, matching what getTripkalendar builds from request_year and the
	 * zero-padded request_month.
	 */
	private Map<String, List<TravelListIntro>> map_month = new HashMap<String, List<TravelListIntro>>();		//所有已经加载过的行程数据，按年月存放
	private Map<String, List<TravelListIntro>> map_date = new HashMap<String, List<TravelListIntro>>();		//所有已经加载过的行程详细数据，按日期存放
	//用于显示小下标的一个字符串表示
	private Map<String, String> map_date_type = new HashMap<String, String>();		//所有行程类型  3 带有混合类型
	
	/**
	 * Backing list owned by adapter; it is changed in place and then followed by
	 * notifyDataSetChanged, so it must never be replaced with a new list.
	 */
	private ArrayList<TravelListIntro> list = new ArrayList<TravelListIntro>();
	
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	private String date = null;		//当前选中日期
	private String request_year;		//当前加载的年份
	private String request_month;		//当前加载的月份
	
	/**
	 * Sent with every request, so cached months belong to one filter only, which is why switching
	 * the filter clears every cache.
	 */
	private int select_type = 0;  	//0  全部   1 关注
	
	private AbPullToRefreshView mAbPullToRefreshView = null;
	
	@Override
	public void onAttach(Activity activity) {
		// Stored before super so that onCreate can look up the host's action bar and create the
		// inflater, adapter and request queue.
		this.activity = activity;
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title views live in the host activity's layout, not this fragment's, so the host
		// must contain top_actionbar.
		top_actionbar = (RelativeLayout) activity.findViewById(R.id.top_actionbar);
		title_second = (TextView) top_actionbar.findViewById(R.id.title_second);
		title_first = (TextView) top_actionbar.findViewById(R.id.title_first);
		right_text = (TextView) top_actionbar.findViewById(R.id.right_text);
		title_left = (TextView) top_actionbar.findViewById(R.id.title_left);
		right_menu = (RelativeLayout) top_actionbar.findViewById(R.id.right_menu);
		
		pw = new PopupWindow();
		
		// Inflated without a parent; setListview later attaches it as the list header, which
		// shifts item positions by one.
		headview = LayoutInflater.from(activity).inflate(R.layout.layout_home_travel_main, null);
		
		initCalendar(headview);
		adapter = new HomeTravelAdapter(activity, list);
		
		mQueue = Volley.newRequestQueue(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_listview, container,false);
		
		// Order matters: init needs the action bar fields, action needs listview from setListview,
		// and the network callbacks triggered by getTripkalendar call mAbPullToRefreshView, which
		// setListview assigns.
		init(view);
		setListview(view);
		action();
		getTripkalendar();
		return view;
	}
	
	/**
	 * 设置listview相关内容
	 * @param view_list
	 */
	public void setListview(View view_list){
		mAbPullToRefreshView = (AbPullToRefreshView) view_list.findViewById(R.id.mPullRefreshView);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setPullRefreshEnable(true);	
		mAbPullToRefreshView.setLoadMoreEnable(false);
		// Both the header and the footer get the same spinner, though load-more is disabled above.
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		listview = (ListView) view_list.findViewById(R.id.mListView);
		listview.addHeaderView(headview);
		listview.setAdapter(adapter);
	}
	
	private void init(View view){
		//初始化title
		title_first.setVisibility(View.VISIBLE);
		title_first.setSelected(false);
		title_second.setVisibility(View.GONE);
		right_menu.setVisibility(View.VISIBLE);
		
		title_first.setText("艺人行程");
		if(select_type == 0){
			right_text.setText("全部");
		}else if(select_type == 1){
			right_text.setText("关注");
		}
	}
	
	private void initCalendar(View view){
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.ll_popup);
		calendar_month = (TextView) view.findViewById(R.id.popupwindow_calendar_month);
		
		calendar = (KCalendar) view.findViewById(R.id.popupwindow_calendar);
		
		// request_month is zero-padded, for example month 5 becomes 05, so the yyyy-MM cache keys
		// line up with the trip times.
		request_year = String.valueOf(calendar.getCalendarYear());
		request_month = String.valueOf(String.format("%02d", calendar.getCalendarMonth()));
		
		calendar_month.setText(calendar.getCalendarYear() + "年" + calendar.getCalendarMonth() + "月");
		
		// date is non-null only after an earlier day tap on this instance; the calendar then
		// reopens on that month and highlights the day.
		if(date != null){
			int years = Integer.parseInt(date.substring(0, date.indexOf("-")));
			int month = Integer.parseInt(date.substring(date.indexOf("-")+1, date.lastIndexOf("-")));
			calendar_month.setText(years + "年" + month + "月");
			request_year = String.valueOf(years);
			request_month = String.format("%02d", month);
			calendar.showCalendar(years, month);
			calendar.setCalendarDayBgColor(date, R.color.black); //添加选中
		}
		
		//监听所选中的日期
		calendar.setOnCalendarClickListener(new KCalendar.OnCalendarClickListener() {
			
			@Override
			public void onCalendarClick(int row, int col, String dateFormat) {
				// Takes the middle part of a yyyy-MM-dd string.
				int month = Integer.parseInt(dateFormat.substring(dateFormat.indexOf("-")+1, dateFormat.lastIndexOf("-")));
				// A tapped day from the previous month's spill-over cells moves the calendar back:
				// shown month 3 with tapped month 2 gives 1, and shown month 1 with tapped month
				// 12 gives -11 across the year boundary.
				if(calendar.getCalendarMonth() - month == 1//跨年跳转
						|| calendar.getCalendarMonth() - month == -11){
					calendar.clearSelect();
					calendar.lastMonth();
				
				} else if(month - calendar.getCalendarMonth() == 1 //跨年跳转
						|| month - calendar.getCalendarMonth() == -11){
					calendar.clearSelect();
					calendar.nextMonth();
				
				}
				// The date is remembered even when no trips are cached for it. In that case the
				// list is empty.
				date = dateFormat;
				list.clear();
				if(map_date.containsKey(dateFormat)){
					list.addAll(map_date.get(dateFormat));
				}
				adapter.notifyDataSetChanged();
			}
		});
		
		//监听当前年月的变化
		calendar.setOnCalendarDateChangedListener(new KCalendar.OnCalendarDateChangedListener() {
			
			@Override
			public void onCalendarDateChanged(int year, int month) {
				// Every month change, whether from the arrows or a spill-over tap, updates the
				// request fields before getTripkalendar so that it reads the new year and month.
				calendar_month.setText(year + "年" + month +"月");
				request_year = String.valueOf(year);
				request_month = String.format("%02d", month);
				getTripkalendar();
			}
		});
		
		//上一月监听器
		RelativeLayout popupwindow_calendar_last_month = (RelativeLayout) view.findViewById(R.id.popupwindow_calendar_last_month);
		popupwindow_calendar_last_month.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				calendar.clearSelect();
				calendar.lastMonth();
			}
		});
		
		//下一月监听器
		RelativeLayout popupwindow_calendar_next_month = (RelativeLayout) view.findViewById(R.id.popupwindow_calendar_next_month);
		popupwindow_calendar_next_month.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				calendar.clearSelect();
				calendar.nextMonth();
			}
		});
	}
	
	private void action(){
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the calendar header, so list items sit at position - 1. Type 1
				// opens the trip detail with the whole item, type 2 opens the video page with its
				// tid, and other types do nothing.
				if(position != 0){
					Bundle b = new Bundle();
					if(list.get(position - 1).getType().equals("1")){
						b.putSerializable("trave", (Serializable) list.get(position-1));
						openActivity(HomeTravelDetailActivity.class, b,0);
						
					} else if(list.get(position - 1).getType().equals("2")){
						b.putSerializable("vid",list.get(position - 1).getTid());
						openActivity(VideoDetailActivity.class,b,0);
					}
				}
			}
		});
		
		right_menu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//全部和关注两个选项
				showTravelChoice();
			}
		});
	}
	
	/**
	 * 根据选择类型更新右侧标题文字
	 */
	public void changeTitleStaus(){
		if(select_type == 0){
			right_text.setText("全部");
		}else if(select_type == 1){
			right_text.setText("关注");
		}
	}
	
	private void showTravelChoice(){
		// A fresh content view is inflated on every open and set into the single reused
		// PopupWindow.
		View view = activity.getLayoutInflater().inflate(R.layout.layout_home_travel_title_popw, null);
		
		Button btn_all = (Button) view.findViewById(R.id.btn_all);
		Button btn_attention = (Button) view.findViewById(R.id.btn_attention);

		pw.setContentView(view);
		pw.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		pw.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		pw.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		pw.setInputMethodMode(1);
		pw.setFocusable(true);
		pw.setOutsideTouchable(true);
		// A background drawable together with focusable and outside-touchable lets a touch outside
		// dismiss the popup.
		pw.setBackgroundDrawable(new ColorDrawable(0));
		pw.showAsDropDown(right_menu);
		
		btn_all.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pw.dismiss();
				// Filter switch: the selection and all three caches are dropped because they were
				// loaded under the old select_type, then the currently shown month is fetched
				// again.
				calendar.clearSelectDate();
				select_type = 0;
				changeTitleStaus();
				list.clear(); 
				adapter.notifyDataSetChanged();
				map_date.clear();
				map_month.clear();
				map_date_type.clear();
				tripkalendar();
			}
		});
		btn_attention.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String userid = MusicUtil.getUserInfo(activity, "userid", "");
				// Without a stored user id the followed filter cannot be used; the login screen
				// opens with relogin set, and the popup stays open with the filter unchanged.
				if(StringUtils.isEmpty(userid)){
					Bundle b = new Bundle();
					b.putBoolean("relogin", true);
					openActivity(LoginIndexActivity.class, b,0);
				} else {
					pw.dismiss();
					calendar.clearSelectDate();
					select_type = 1;
					changeTitleStaus();
					list.clear(); 
					adapter.notifyDataSetChanged();
					map_date.clear();
					map_month.clear();
					map_date_type.clear();
					tripkalendar();
				}
			}
		});
	}

	/**
	 * 初始化,监听时间；已加载过的月份直接使用缓存数据
	 */
	public void getTripkalendar(){
		String key = request_year + "-" + request_month;
		// On a cache hit only this month's days are rebuilt: map_date is cleared first because
		// parseDateType appends to existing day lists and would otherwise duplicate entries.
		if(map_month.containsKey(key)){
			ArrayList<TravelListIntro> temp = (ArrayList<TravelListIntro>) map_month.get(key);
			map_date.clear();
			parseDateType(temp);
		}else{
			tripkalendar();
		}
	}

	/**
	 * 请求当前年月的行程数据，并预加载下一个月
	 */
	public void tripkalendar(){
		// The dialog and the pull-to-refresh header are closed in both the success and error
		// listeners, so every path that ends the request ends the spinner too.
		startProgressDialog();
		String userid = MusicUtil.getUserInfo(activity, "userid", "");		 
		 JsonObjectRequest jsonObjectRequest;
		 String attrStr = webUtil.getInstance().tripkalendar(activity,userid,select_type, request_year, request_month);
		 jsonObjectRequest=new JsonObjectRequest(attrStr, null,
		        new Response.Listener<JSONObject>() {
		            @Override
		            public void onResponse(JSONObject response) {
		            	stopProgressDialog();
		            	mAbPullToRefreshView.onHeaderRefreshFinish();
		            	try {
		            		int result = response.getInt("result");
							
							// result 0 means success, 1 shows an invalid-user toast, and any other
							// value shows a generic error toast.
							if(result == 0) { 
							
							try{
								// Marks are cleared only when this month's response arrives; the
								// next-month request runs in parallel and its response can land
								// before or after this one.
								calendar.removeAllMarks();
								String array = response.getString("data");
								
								List<TravelListIntro> listTemp = new LinkedList<TravelListIntro>();
								listTemp = JSON.parseArray(array,TravelListIntro.class);
								
								if(listTemp.size() != 0){		//数据不为空
									KCalendar.isFirstEnter=true;
									parseDateType(listTemp);
									String time = listTemp.get(0).getTime();	//获取原始数据中的时间
									int last = time.lastIndexOf("-");	//	获取时间中最后一个横线的下标
									time = time.substring(0, last);    //切割最后一个横线，用于赋值行程数据中的年份，和月份
									// The cache key is the first item's time without its last dash
									// part, so yyyy-MM-dd becomes yyyy-MM; every item is assumed
									// to fall in the same month. An empty result caches nothing,
									// so that month is requested again next time.
									map_month.put(time, listTemp);
								}
								}catch(Exception e){
									
								}
							} else if(result == 1){
								showShortToast("无效用户");
							} else {
								showShortToast("其他错误");
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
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
		 // Sent right after the current month is queued, without waiting for its answer.
		 tripNextMonthkalendar();
	}
		
		public void tripNextMonthkalendar(){
			String userid = MusicUtil.getUserInfo(activity, "userid", "");		 
			 JsonObjectRequest jsonObjectRequest;
			 
				int year = Integer.valueOf(request_year);
				int month = 0;
				// December rolls over to month 1 of the next year; for example request_month 12
				// gives month 1, and 05 gives 6. The month is passed unpadded here.
				if(Integer.valueOf(request_month) == 12){
					year = Integer.valueOf(request_year)  + 1;
					month = 1;
				}else{
					month = Integer.valueOf(request_month) + 1;
				}
			 String attrStr = webUtil.getInstance().tripkalendar(activity,userid,select_type, String.valueOf(year), String.valueOf(month));
			 jsonObjectRequest=new JsonObjectRequest(attrStr, null,
			        new Response.Listener<JSONObject>() {
			            @Override
			            public void onResponse(JSONObject response) {
			            	try {
			            		int result = response.getInt("result");
								
								if(result == 0) { 
								
									try{
										String array = response.getString("data");
										
										List<TravelListIntro> listTemp = new LinkedList<TravelListIntro>();
										listTemp = JSON.parseArray(array,TravelListIntro.class);
										
										// The following month's days are merged into the same day
										// and marker maps and its month is cached, so moving
										// forward can hit the cache in getTripkalendar.
										if(listTemp.size() != 0){		//数据不为空
											parseDateType(listTemp);
											String time = listTemp.get(0).getTime();	//获取原始数据中的时间
											int last = time.lastIndexOf("-");	//	获取时间中最后一个横线的下标
											time = time.substring(0, last);    //切割最后一个横线，用于赋值行程数据中的年份，和月份
											map_month.put(time, listTemp);
										}
									}catch(Exception e){
										
									}
								}
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
			            }
			        }, new Response.ErrorListener() {
			            @Override
			            public void onErrorResponse(VolleyError error) {
			            }
			        });
			 mQueue.add(jsonObjectRequest);
		}
	
	
	
	/**
	 * Groups trips by their exact time string. A day's marker is the type of its first trip and
	 * becomes 3 once a trip of a different type appears, for example types 1 then 2 on one day
	 * give 3. The whole marker map is passed to the calendar after each batch.
	 */
	public void parseDateType(List<TravelListIntro> listTemp){
		for(int i = 0; i < listTemp.size(); i++){
			String time = listTemp.get(i).getTime();	//获取时间
			String type = listTemp.get(i).getType();	
			if(map_date.containsKey(time)){
				map_date.get(time).add(listTemp.get(i));
				
				if(map_date_type.containsKey(time)){
					if(!map_date_type.get(time).equals(type)){
						map_date_type.put(time, "3");
					}
				}else{
					map_date_type.put(time, type);
				}
			} else{
				List<TravelListIntro> newList = new ArrayList<TravelListIntro>();
				newList.add(listTemp.get(i));
				map_date.put(time, newList);
				map_date_type.put(time, type);
			}
		}
		calendar.addMarks(map_date_type);	//添加点标志
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// Pull to refresh performs the same full reset as a filter switch, keeping select_type and
		// the shown month.
		KCalendar.isFirstEnter=true;
		calendar.clearSelectDate();
		list.clear(); 
		adapter.notifyDataSetChanged();
		map_date.clear();
		map_month.clear();
		map_date_type.clear();
		tripkalendar();
	}
	
	
}
