/*
 * Shifts each requested page forward by 100 times the real count of an ExInfinitePagerAdapter, so
 * a looping banner can also scroll backward from its start.
 */
package com.dorvara.itop.view.banner.Tricks;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;

public class ExInfiniteViewPager extends ExViewPagerEx {

    public ExInfiniteViewPager(Context context) {
        super(context);
    }

    public ExInfiniteViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        setCurrentItem(0);
    }

    @Override
    public void setCurrentItem(int item) {
        // Needs a non-empty adapter, as a count of zero makes the modulo throw.
        super.setCurrentItem(getOffsetAmount() + (item % getAdapter().getCount()));
    }

    public void nextItem(){
    	// Bypasses the override, since the current item already includes the offset.
    	super.setCurrentItem(getCurrentItem()+1);
    }
    
    private int getOffsetAmount() {
        if (getAdapter() instanceof ExInfinitePagerAdapter) {
        	ExInfinitePagerAdapter infAdapter = (ExInfinitePagerAdapter) getAdapter();
            // allow for 100 back cycles from the beginning
            return infAdapter.getRealCount() * 100;
        } else {
            return 0;
        }
    }
}
