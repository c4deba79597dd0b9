/*
 * Stand-in for the asksira looping view pager library, which is not served here: a ViewPager over
 * an a_2 adapter that loops endlessly. Settling on the copy at either end jumps, without a
 * scroll, to the real page that it copies. The listener gets the real item positions.
 */
package com.asksira.loopingviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class LoopingViewPager extends ViewPager {

    /** Told the real item position: a(position, offset) while paging, a(position) once selected. */
    public interface a_2 {
        void a(int position, float offset);

        void a(int position);
    }

    private a_2 indicatorListener;
    private int scrollState = SCROLL_STATE_IDLE;

    public LoopingViewPager(Context context) {
        this(context, null);
    }

    public LoopingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                if (indicatorListener != null && loopingAdapter() != null) {
                    indicatorListener.a(loopingAdapter().getListPosition(position), offset);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (indicatorListener != null) {
                    indicatorListener.a(loopingAdapter().getListPosition(position));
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

    private com.asksira.loopingviewpager.a_2<?> loopingAdapter() {
        return (com.asksira.loopingviewpager.a_2<?>) getAdapter();
    }

    private void leaveCopy() {
        com.asksira.loopingviewpager.a_2<?> adapter = loopingAdapter();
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

    public void setIndicatorPageChangeListener(a_2 listener) {
        indicatorListener = listener;
    }
}
