/*
 * Stand-in for the asksira looping view pager library, which is not served here: a ViewPager over
 * a LoopingPagerAdapter that loops endlessly. Settling on the copy at either end jumps, without a
 * scroll, to the real page that it copies. The listener gets the real item positions.
 */
package com.asksira.loopingviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class LoopingViewPager extends ViewPager {

    /** Told the real item position: while paging with its offset, and once selected. */
    public interface IndicatorPageChangeListener {
        void onIndicatorProgress(int position, float offset);

        void onIndicatorPageChange(int position);
    }

    private IndicatorPageChangeListener indicatorListener;
    private int scrollState = SCROLL_STATE_IDLE;

    public LoopingViewPager(Context context) {
        this(context, null);
    }

    /**
     * Reads no attributes of its own, so the library's settings such as auto-scroll and its
     * interval have no effect here; pages move only when dragged or set in code.
     */
    public LoopingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                if (indicatorListener != null && loopingAdapter() != null) {
                    indicatorListener.onIndicatorProgress(loopingAdapter().getListPosition(position), offset);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (indicatorListener != null) {
                    indicatorListener.onIndicatorPageChange(loopingAdapter().getListPosition(position));
                }
                if (scrollState == SCROLL_STATE_IDLE) {
                    leaveCopy();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                scrollState = state;
                if (state == SCROLL_STATE_IDLE) {
                    leaveCopy();
                }
            }
        });
    }

    private LoopingPagerAdapter<?> loopingAdapter() {
        return (LoopingPagerAdapter<?>) getAdapter();
    }

    private void leaveCopy() {
        LoopingPagerAdapter<?> adapter = loopingAdapter();
        if (adapter == null || !adapter.loops()) {
            return;
        }
        if (getCurrentItem() == 0) {
            setCurrentItem(adapter.getCount() - 2, false);
        } else if (getCurrentItem() == adapter.getCount() - 1) {
            setCurrentItem(1, false);
        }
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        if (loopingAdapter() != null && loopingAdapter().loops()) {
            setCurrentItem(1, false);
        }
    }

    public int getIndicatorCount() {
        return loopingAdapter() == null ? 0 : loopingAdapter().getListCount();
    }

    public void setIndicatorPageChangeListener(IndicatorPageChangeListener listener) {
        indicatorListener = listener;
    }
}
