package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Part of the stand-in for ViewPagerIndicator (served only as sources): a view that follows a
 * ViewPager's current page, redraws on each change and passes the pager's events on to the
 * listener the app sets.
 */
abstract class PagerFollower extends View implements ViewPager.OnPageChangeListener {

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected ViewPager pager;
    protected int current;
    private ViewPager.OnPageChangeListener listener;

    PagerFollower(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF33B5E5);
    }

    /**
     * Unlike the library's indicators, which throw IllegalStateException for a pager without an
     * adapter, this accepts such a pager and then shows zero pages.
     */
    public void setViewPager(ViewPager view) {
        pager = view;
        pager.setOnPageChangeListener(this);
        current = pager.getCurrentItem();
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener pageChangeListener) {
        listener = pageChangeListener;
    }

    protected int pageCount() {
        return pager == null || pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        current = position;
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
