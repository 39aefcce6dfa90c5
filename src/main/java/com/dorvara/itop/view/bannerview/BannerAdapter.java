/*
 * Supplies banner fragments to an AutoBannerViewPager and animates them during swipes: each scroll
 * looks up neighbouring fragments by their pager tags, fades and scales their BannerLayout roots
 * and raises one to the front. Each page selection copies the entry's title into shared text views
 * and, for live entries, restarts the countdown chosen by the constructor's type. Both countdowns
 * write the same time label, and cancelTimeClock stops them.
 */
package com.dorvara.itop.view.bannerview;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvara.itop.R;
import com.dorvara.itop.bean.VideoPreview;
import com.dorvara.itop.util.Constant;
import com.dorvara.itop.util.MusicUtil;
import com.dorvara.itop.util.StringUtils;
import com.dorvara.itop.util.Tools;
import com.nineoldandroids.view.ViewHelper;

import java.text.ParseException;
import java.util.ArrayList;

public class BannerAdapter extends FragmentPagerAdapter implements
ViewPager.OnPageChangeListener {
	private FragmentManager fm;
	/**
	 * These bounds are static, so every adapter instance shares them.
	 */
	private static float minAlpha = 0.6f;
	private static float maxAlpha = 1;
	private static float minDegree = 60;

	public static float getMinDegree() {
		return minDegree;
	}

	public static float getMinAlpha() {
		return minAlpha;
	}

	public static float getMaxAlpha() {
		return maxAlpha;
	}

	private Context context;
	private float scale;
	private AutoBannerViewPager pager;
	private boolean IsBlured;
	private ArrayList<VideoPreview> list;
	private TextView tv_recommend_name,tv_recommend_time,tv_live_start_time;
	/**
	 * 0 drives the first countdown, 1 the second plus the live start label, and any other value
	 * starts neither.
	 */
	private int type;
	private CountDownTimer countDownTimerFirst,countDownTimerSecond;

	public BannerAdapter(Context context, FragmentManager fm,
			AutoBannerViewPager pager,ArrayList<VideoPreview> list,TextView tv_recommend_name,TextView tv_recommend_time
			,int type,TextView tv_live_start_time) {

		super(fm);

		this.fm = fm;
		this.context = context;
		this.pager = pager;
		
		this.list = list;
		this.tv_recommend_name = tv_recommend_name;
		this.tv_recommend_time = tv_recommend_time;
		this.tv_live_start_time = tv_live_start_time;
		this.type = type;
		// Needs a non-empty list; the first entry is shown here so the labels are filled before
		// any page change is reported.
		tv_recommend_name.setText(list.get(0).getTitle());
		if(type == 0){
			initTimeClockFirst(list.get(0).getBegintime());
		}else if(type == 1){
			initTimeClockSecond(list.get(0).getBegintime());
			try{
				tv_live_start_time.setText("直播开始时间:"+list.get(0).getBegintime());
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	/**
	 * Neighbour roots refetched on each scroll; any may be null when that page has no view yet.
	 */
	private boolean swipedLeft = false;
	private BannerLayout cur = null;
	private BannerLayout next = null;
	private BannerLayout prev = null;
	private BannerLayout prevprev = null;
	private BannerLayout nextnext = null;

	@Override
	public Fragment getItem(int position) {

		// The first page starts at full size, while every other page starts small and flagged as
		// blurred.
		if (position == 0) {
			scale = Constant.BIG_SCALE;

		} else {
			scale = Constant.SMALL_SCALE;
			IsBlured = true;
		}
		Log.d("position", String.valueOf(position));
		VideoPreview videoPreview = list.get(position);
		Fragment f = BannerFragment.newInstance(context, position, scale,IsBlured,videoPreview);
		cur = getRootView(position);
		next = getRootView(position + 1);
		prev = getRootView(position - 1);

		return f;
	}

	@Override
	public int getCount() {

		return list.size();
	}

	/**
	 * Eased offset from the previous callback, compared with the new one to tell the swipe
	 * direction.
	 */
	float lastValueX;

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		if (positionOffset >= 0f && positionOffset <= 1f) {
			// Squaring eases the change: 0.5 becomes 0.25, giving the current page alpha 1 -
			// 0.5*0.25 = 0.875 and its neighbours 0.6 + 0.125 = 0.725.
			positionOffset = positionOffset * positionOffset;
			cur = getRootView(position);
			prev = getRootView(position - 1);
			nextnext = getRootView(position + 2);
			next = getRootView(position + 1);



			// A falling offset means the swipe is heading back toward position: past the midpoint
			// the next page is raised to the front, otherwise the current one. A rising offset
			// below it raises the previous page.
			if (lastValueX > positionOffset) {

				if (positionOffset > 0.5) {
					next = getFragmentRootView(position + 1);
				} else {

					cur = getFragmentRootView(position);
				}
			} else if (lastValueX < positionOffset) {

				if (positionOffset < 0.5) {
					prev = getFragmentRootView(position - 1);
				}
			}
			if (cur != null) {
				ViewHelper.setAlpha(cur, (maxAlpha) - 0.5f * positionOffset);
			}
			if (next != null) {
				ViewHelper.setAlpha(next, (minAlpha) + 0.5f * positionOffset);
			}
			if (prev != null) {
				ViewHelper.setAlpha(prev, (minAlpha) + 0.5f * positionOffset);
			}
			if (nextnext != null) {
				ViewHelper.setAlpha(nextnext, minAlpha);
			}
			if (cur != null) {
				cur.setScaleBoth(Constant.BIG_SCALE - Constant.DIFF_SCALE * positionOffset);
			}
			if (next != null) {
				next.setScaleBoth(Constant.SMALL_SCALE + Constant.DIFF_SCALE * positionOffset);
			}
			if (prev != null) {
				prev.setScaleBoth(Constant.SMALL_SCALE + Constant.DIFF_SCALE * positionOffset);
			}
		}
		if (positionOffset >= 1) {
			ViewHelper.setAlpha(cur, maxAlpha);
		}
		lastValueX = positionOffset;
	}

	public void onPageSelected(int position) {
		try{
			// Called only to raise the selected page's view to the front; its result is not
			// needed.
			getFragmentRootView(position);
			tv_recommend_name.setText(list.get(position).getTitle());
			// Live entries show both time labels and restart their countdown; other entries hide
			// the labels but leave any running countdown going.
			if(list.get(position).getType().equals("直播")){
				tv_recommend_time.setVisibility(View.VISIBLE);
				tv_live_start_time.setVisibility(View.VISIBLE);
				if(type == 0){
					initTimeClockFirst(list.get(position).getBegintime());
				}else if(type == 1){
					tv_live_start_time.setText("直播开始时间:"+list.get(position).getBegintime());
					initTimeClockSecond(list.get(position).getBegintime());
				}
			}else{
				tv_recommend_time.setVisibility(View.INVISIBLE);
				tv_live_start_time.setVisibility(View.INVISIBLE);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	private BannerLayout getRootView(int position) {
		try {
			// A missing fragment or view ends in the swallowed exception, so callers get null.
			return ((BannerLayout) fm
					.findFragmentByTag(getFragmentTag(position))
					.getView().findViewById(R.id.root));
		} catch (Exception e) {
		}
		return null;
	}
	public BannerLayout getFragmentRootView(int position) {
		BannerLayout ly = null;
		try {
			Fragment fragemt = fm.findFragmentByTag(getFragmentTag(position));
			if (fragemt != null) {
				View vs = fragemt.getView();
					// Reorders the pager's children so this page draws over its neighbours.
					ViewGroup dv = (ViewGroup) vs.getParent();
					vs.requestLayout();
					dv.invalidate();
					dv.bringChildToFront(vs);
				ly = ((BannerLayout) vs.findViewById(R.id.root));
			}

			if (ly != null) {
				return ly;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	private String getFragmentTag(int position) {
		// Rebuilds the tag FragmentPagerAdapter gives its fragments from the item id, which by
		// default is the position.
		return "android:switcher:" + pager.getId() + ":" + position;
	}
	
	public void initTimeClockFirst(String buydeadline){
		String endtime = buydeadline;
		long between = 0;
		// An empty time leaves any earlier countdown running, since the cancel is only inside this
		// branch.
		if(!StringUtils.isEmpty(endtime)){
			if(countDownTimerFirst != null){
				countDownTimerFirst.cancel();
			}
			try {
				long now = Long.valueOf(MusicUtil.getCurrentTime());
				long end =  Tools.getFormat().parse(endtime).getTime();
				// If parsing fails, between stays 0, and CountDownTimer then calls onFinish at
				// once, as it also does for a begin time already past.
				between = end-now;
			} catch (ParseException e) {
				e.printStackTrace();
			}
			countDownTimerFirst = new CountDownTimer(between, 1000) {
				public void onTick(long millisUntilFinished) {
					tv_recommend_time.setText("倒计时: "+ Tools.formatMsTimeChz(millisUntilFinished));
				}
				public void onFinish() {
					tv_recommend_time.setText("已开始");
				}
			};
			countDownTimerFirst.start();
		}
	}	
	
	/**
	 * Stops both countdowns, so none writes to the views once the screen is gone.
	 */
	public void cancelTimeClock() {
		if (countDownTimerFirst != null) {
			countDownTimerFirst.cancel();
		}
		if (countDownTimerSecond != null) {
			countDownTimerSecond.cancel();
		}
	}

	/**
	 * Same steps as initTimeClockFirst, but the timer is kept in its own field.
	 */
	public void initTimeClockSecond(String buydeadline){
		String endtime = buydeadline;
		long between = 0;
		if(!StringUtils.isEmpty(endtime)){
			if(countDownTimerSecond != null){
				countDownTimerSecond.cancel();
			}
			try {
				long now = Long.valueOf(MusicUtil.getCurrentTime());
				long end =  Tools.getFormat().parse(endtime).getTime();
				between = end-now;
			} catch (ParseException e) {
				e.printStackTrace();
			}
			countDownTimerSecond = new CountDownTimer(between, 1000) {
				public void onTick(long millisUntilFinished) {
					tv_recommend_time.setText("倒计时: "+ Tools.formatMsTimeChz(millisUntilFinished));
				}
				public void onFinish() {
					tv_recommend_time.setText("已开始");
				}
			};
			countDownTimerSecond.start();
		}
	}	
}
