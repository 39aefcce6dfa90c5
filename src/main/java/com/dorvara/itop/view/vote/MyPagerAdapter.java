/*
 * Feeds one MyFragment per list item to a ViewPager and animates neighboring pages while swiping.
 * During scrolling it finds each page's BannerLayout through the tag FragmentPagerAdapter gives
 * its fragments, then scales and fades the current, next and previous pages. It reports the
 * scrolled position to the callback and brings the selected page's view to the front. The scroll
 * callbacks run only if the caller also registers this adapter as the pager's page-change
 * listener, which the constructor does not do.
 */
package com.dorvara.itop.view.vote;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dorvara.itop.R;
import com.dorvara.itop.bean.SingerListHou;
import com.dorvara.itop.util.Constant;
import com.dorvara.itop.view.bannerview.BannerLayout;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;

@SuppressLint("ClickableViewAccessibility")
public class MyPagerAdapter extends FragmentPagerAdapter implements
		ViewPager.OnPageChangeListener {
	/**
	 * Alpha range: side pages fade toward minAlpha, and the centered page sits at maxAlpha.
	 */
	private static float minAlpha = 0.6f;
	private static float maxAlpha = 1.0f;
	private FragmentManager fm;
	private float scale;
	private ViewPager vp;

	private BannerLayout cur = null;
	private BannerLayout next = null;
	private BannerLayout prev = null;

	ArrayList<SingerListHou> hou_list;

	public interface selectPosInterface {
		public abstract void selectPosInterface(int pos);
	}

	selectPosInterface posInterface;

	private Context context;

	@SuppressWarnings("deprecation")
	public MyPagerAdapter(Context context, FragmentManager fm, ViewPager vp,
			ArrayList<SingerListHou> hou_list, selectPosInterface posInterface) {
		super(fm);
		this.fm = fm;
		this.vp = vp;
		this.context = context;
		this.hou_list = hou_list;
		this.posInterface = posInterface;

		// Stops parent views from intercepting touches once the pager gets them, so horizontal
		// swipes stay with the pager.
		vp.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				view.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
	}

	@Override
	public Fragment getItem(int position) {

		if (position == 0) {
			// Page 0 starts large because it is the first page shown; the shared scale field only
			// carries the value into newInstance.
			scale = Constant.BIG_SCALE;
		} else {
			scale = Constant.SMALL_SCALE;
		}
		return MyFragment.newInstance(context, position, scale,
				hou_list.get(position));
	}

	@Override
	public int getCount() {
		return hou_list.size();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

		vp.getParent().requestDisallowInterceptTouchEvent(true);

		// Called on every scroll frame with the left-hand page index, not only once the page
		// settles.
		posInterface.selectPosInterface(position);

		if (positionOffset >= 0f && positionOffset <= 1f) {
			try {
				cur = getRootView(position);
				next = getRootView(position + 1);
				// At either end the neighbor has no fragment, so getRootView returns null for it.
				prev = getRootView(position - 1);

				cur.setScaleBoth(Constant.BIG_SCALE - Constant.DIFF_SCALE * positionOffset);
				next.setScaleBoth(Constant.SMALL_SCALE + Constant.DIFF_SCALE * positionOffset);
				// Alpha follows the offset; at offset 0.5 the current page is 1.0 - 0.25 = 0.75
				// and the next is 0.6 + 0.25 = 0.85.
				ViewHelper.setAlpha(cur, maxAlpha - 0.5f * positionOffset);
				ViewHelper.setAlpha(next, minAlpha + 0.5f * positionOffset);
				ViewHelper.setAlpha(prev, minAlpha + 0.5f * positionOffset);

				if (cur != null) {
					cur.setScaleBoth(Constant.BIG_SCALE - Constant.DIFF_SCALE * positionOffset);
				}
				if (next != null) {
					next.setScaleBoth(Constant.SMALL_SCALE + Constant.DIFF_SCALE * positionOffset);
				}
				if (prev != null) {
					prev.setScaleBoth(Constant.SMALL_SCALE + Constant.DIFF_SCALE * positionOffset);
				}
				if (positionOffset >= 1.0) {
					ViewHelper.setAlpha(cur, maxAlpha);
					ViewHelper.setAlpha(next, minAlpha);
					ViewHelper.setAlpha(prev, minAlpha);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onPageSelected(int position) {
		// 将选中页的视图置于最前
		getFragmentRootView(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	public BannerLayout getFragmentRootView(int position) {
		BannerLayout ly = null;
		try {

			// Returns null when the fragment for this position has not been created or added yet.
			Fragment fragemt = fm.findFragmentByTag(getFragmentTag(position));
			if (fragemt != null) {

				View vs = fragemt.getView();

				ViewGroup dv = (ViewGroup) vs.getParent();

				vs.requestLayout();
				dv.invalidate();
				dv.bringChildToFront(vs);

				ly = (BannerLayout) vs.findViewById(R.id.root);
			}

			if (ly != null) {
				return ly;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;

	}

	private BannerLayout getRootView(int position) {
		try {
			return (BannerLayout) fm
					.findFragmentByTag(getFragmentTag(position)).getView()
					.findViewById(R.id.root);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}

	private String getFragmentTag(int position) {
		// Matches the tag FragmentPagerAdapter assigns while getItemId keeps its default of the
		// position.
		return "android:switcher:" + vp.getId() + ":" + position;
	}
}
