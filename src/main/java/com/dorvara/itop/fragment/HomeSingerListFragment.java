/*
 * Hosts the singer-vote page: a two-page ViewPager whose first child shows the running vote and
 * whose second shows past votes. The pages are switched by tabs and filtered by a year picker in
 * the activity's top action bar. bang fetches all vote entries for the selected year and splits
 * them. The last entry goes to the current child if its end time is still in the future, and the
 * rest go to the history child, through listeners the children register with the setters at the
 * end. Children call bang to refresh, and closing the year picker also triggers it. The action bar
 * views are looked up in onCreate and must exist before onCreateView runs init.
 */
package com.dorvara.itop.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.dorvara.itop.bean.SingerList;
import com.dorvara.itop.net.webUtil;
import com.dorvara.itop.util.MusicUtil;
import com.dorvara.itop.view.wheel.SelectYear;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeSingerListFragment extends BaseV4Fragment {
    private static final int RESULT = 1, FAIL = 2;
    private ViewPager pager;
    private FragmentManager fm;
    /**
     * Built once in onCreate. The pager adapter returns these same instances, so position 0 is
     * always the current child and position 1 the history child.
     */
    private ArrayList<Fragment> fragmentList;
    private RelativeLayout top_actionbar;
    private RelativeLayout right_menu;
    private TextView title_historys, title_current, right_text,title_left;
    private RequestQueue mQueue;

    private Activity activity;
    private Calendar calendar;
    private SelectYear birth;
    /**
     * Selected page index. init reads it to restore the tab selection and the year menu when the
     * view is created again.
     */
    private int currentPos;
    /**
     * Entries from the last bang. After a split it holds only the past entries and is the object
     * passed to the history child.
     */
    private List<SingerList> list = new ArrayList<>();
    /**
     * Pattern for the end-time strings of vote entries, parsed in the device's default time zone.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Year sent with bang as a string. It starts as the year of MusicUtil.getTimeLong() and is
     * replaced by the picker's choice.
     */
    private String year;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fm = getChildFragmentManager();
        // activity is set by onAttach, which runs before onCreate.
        mQueue = Volley.newRequestQueue(activity);
        try {
            // These views belong to the hosting activity's layout, not this fragment's. init and
            // action dereference them, so the activity must provide these ids.
            top_actionbar = (RelativeLayout) activity.findViewById(R.id.top_actionbar);
            title_historys = (TextView) top_actionbar.findViewById(R.id.title_second);
            title_current = (TextView) top_actionbar.findViewById(R.id.title_first);
            right_text = (TextView) top_actionbar.findViewById(R.id.right_text);
            title_left = (TextView)top_actionbar.findViewById(R.id.title_left);
            right_menu = (RelativeLayout)top_actionbar.findViewById(R.id.right_menu);
        }
        catch (Exception e){
            e.printStackTrace();
        }


        // The children are created before onCreateView, so the adapter set in init can hand out
        // these instances.
        initFragmentList();

    }


    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_home_singerlist_list_main,container, false);
        init(view);
        action();
        // Data loads each time the view is created. The request is asynchronous, so the children's
        // listeners only need to be registered by the time a response arrives.
        bang();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // 清除子FragmentManager，避免重新附加时出错
        try {
            Field childFragmentManager = Fragment.class
                    .getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            // A missing field or denied access is rethrown unchecked and aborts the detach.
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    /**
     * 初始化Fragment
     */
    private void initFragmentList() {
        fragmentList = new ArrayList<Fragment>();
        fragmentList.add(new HomeSingerListCurrentFragment());// 本周第1Fragment
        fragmentList.add(new HomeSingerListHistoryFragment());// 往期第2Fragment
    }


    @SuppressWarnings("deprecation")
    private void init(View view) {
        title_historys.setVisibility(View.VISIBLE);
         title_current.setVisibility(View.VISIBLE);

        // Tab state follows the remembered page: page 0 hides the year menu, and page 1 shows it.
        if (currentPos == 0) {
            right_menu.setVisibility(View.GONE);
            title_historys.setSelected(false);
            title_current.setSelected(true);
        } else if (currentPos == 1) {
            right_menu.setVisibility(View.VISIBLE);
            title_historys.setSelected(true);
            title_current.setSelected(false);
        }

        title_historys.setText("往期");
        title_current.setText("本周");

        right_text.setText("年度");

        // The default year comes from MusicUtil.getTimeLong() rather than the device clock. This
        // is the same time source bang uses to decide whether the last entry is still running.
        calendar = Calendar.getInstance(Locale.CHINESE);
        calendar.setTime(new Date(MusicUtil.getTimeLong()));
        year = String.valueOf(calendar.get(Calendar.YEAR));

        pager = (ViewPager) view.findViewById(R.id.pager);
        // 设置adapter
        pager.setAdapter(new FragmentStatePagerAdapter(fm) {

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                if (position == 0) {
                    return "本期";
                } else if (position == 1) {
                    return "往期";
                }
                return super.getPageTitle(position);
            }

            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

        });
        // Keeps currentPos and the tab state in step with swipes as well as tab taps. The year
        // menu is visible only on page 1.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    currentPos = 0;
                    right_menu.setVisibility(View.GONE);
                    title_historys.setSelected(false);
                    title_current.setSelected(true);
                } else if (position == 1) {
                    currentPos = 1;
                    right_menu.setVisibility(View.VISIBLE);
                    title_historys.setSelected(true);
                    title_current.setSelected(false);
                }

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        if (pager.getCurrentItem() == 0) {
            right_menu.setVisibility(View.GONE);
        } else if (pager.getCurrentItem() == 1) {
            right_menu.setVisibility(View.VISIBLE);
        }

    }

    private void action() {
        right_menu.setOnClickListener(new View.OnClickListener() {//标题年份

            @Override
            public void onClick(View v) {
                // A new picker is built on each tap. It is given right_text, which onDismiss then
                // reads back as the chosen year.
                birth = new SelectYear(activity, right_text);
                birth.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Resets the window alpha to fully opaque when the picker closes.
                        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                        lp.alpha = 1f;
                        activity.getWindow().setAttributes(lp);
                        birth.dismiss();
                        //加载指定年份
                        startProgressDialog();
                        year =right_text.getText().toString();
                        // If the label still reads 年度, no year was picked, so bang is sent the
                        // calendar's current year instead of the label text.
                        if (year.equals("年度")){
                            year = String.valueOf(calendar.get(Calendar.YEAR));
                        }
                        bang();
                    }
                });
                birth.showAtLocation(pager, Gravity.FILL, 0, 0);
            }

        });

        title_historys.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 pager.setCurrentItem(1, true);
            }
        });

        title_current.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 pager.setCurrentItem(0, true);
            }
        });


    }
    /**
     * Same steps as the picker's onDismiss, for callers that close the picker directly. birth must
     * already exist, which only happens after right_menu was tapped.
     */
    public void closeYearPw(){
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 1f;
        activity.getWindow().setAttributes(lp);
        birth.dismiss();
        //加载指定年份
        startProgressDialog();
        year =right_text.getText().toString();
        if (year.equals("年度")){
            year = String.valueOf(calendar.get(Calendar.YEAR));
        }
        bang();
    }
    @Override
    public void onDestroy() {
        title_historys.setTextColor(activity.getResources().getColor(R.color.text_black0));
        title_current.setTextColor(activity.getResources().getColor(R.color.text_black0));
        // Stops dispatching of this fragment's queued requests.
        mQueue.stop();
        super.onDestroy();
    }



    /**
     * Shows the progress dialog and requests all vote entries for year. A server response, a
     * request failure and a parsing exception each finish both children's refresh indicators.
     */
    public void bang() {
        try {
            startProgressDialog();
            String attrStr = webUtil.getInstance().bang(activity,year);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(attrStr, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            stopProgressDialog();
                            // Both listeners are called on every response, so both fields must be
                            // set before the first response arrives.
                            listHistoryListener.freshFinish();
                            listCurrentListener.freshFinish();
                            try {
                                int result = response.getInt("result");
                                if (result == 0) {
                                    try {
                                        String array = response.getString("data");
                                        List<SingerList> listTemp = new ArrayList<>();
                                        listTemp = JSON.parseArray(array, SingerList.class);
                                        list.clear();
                                        list.addAll(listTemp);

                                        // With no entries, both children receive null.
                                        if (list.size() == 0) {
                                            listCurrentListener.setData(null);
                                            listHistoryListener.setData(null);
                                        } else {
                                            // 最后一期未结束则为本期，其余为往期
                                            SingerList singerList = list.get(list.size() - 1);
                                            // A missing or unparsable end time throws into the
                                            // catch below, which only stops the indicators and the
                                            // dialog, so no child receives data.
                                            boolean isTrue = sdf.parse(singerList.getEndtime()).getTime() > MusicUtil.getTimeLong();

                                            if (isTrue){
                                                listCurrentListener.setData(list.get(list.size()-1));
                                                if (list.size() > 0) {
                                                    list.remove(list.size()-1);
                                                }
                                                // The history child receives this fragment's own
                                                // list object, which the next bang clears and
                                                // refills.
                                                listHistoryListener.setData(list);

                                            }else {

                                                listCurrentListener.setData(null);
                                                listHistoryListener.setData(list);
                                            }
                                        }
                                    } catch (Exception e) {
                                        stopProgressDialog();
                                        listHistoryListener.freshFinish();
                                        listCurrentListener.freshFinish();
                                    }

                                } else if (result == 1) {
                                    // result 1 and any other nonzero code only show a toast.
                                    // Neither child gets setData, so both keep what they were
                                    // showing.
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
                    listHistoryListener.freshFinish();
                    listCurrentListener.freshFinish();
                    showShortToast("请求错误");
                }
            });
            mQueue.add(jsonObjectRequest);
        }catch (Exception e){
            e.printStackTrace();
        }

    }




    public interface depathBangListener {
    }

    /**
     * Set by the children through the setters below. bang calls both on every outcome.
     */
    HomeSingerListCurrentFragment.singlistCurrentListener listCurrentListener;
    HomeSingerListHistoryFragment.singlistHistoryListener listHistoryListener;

    public void setCurrentFragmentListener(HomeSingerListCurrentFragment.singlistCurrentListener listCurrentListener) {
        this.listCurrentListener = listCurrentListener;
    }

    public void setHistoryFragmentListener(HomeSingerListHistoryFragment.singlistHistoryListener listHistoryListener) {
        this.listHistoryListener = listHistoryListener;
    }

}
