package com.galnevel.core.widgets.pager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager for the home banners. Moving on from the last page starts again at the first, so a
 * timer that keeps asking for the next page cycles through the banners.
 */
public class BannerPager extends ViewPager {

    public BannerPager(Context context) {
        super(context);
    }

    public BannerPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (getAdapter() != null && item >= getAdapter().getCount()) {
            item = 0;
        }
        super.setCurrentItem(item, smoothScroll);
    }
}
