/*
 * Stand-in for the adapter base of the asksira looping view pager library, which is not served
 * here. With isInfinite, the pages are the list's items with a copy of the last item before the
 * first and a copy of the first after the last, so that LoopingViewPager can loop through them.
 */
package com.asksira.loopingviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public abstract class LoopingPagerAdapter<T> extends PagerAdapter {

    protected Context context;
    protected ArrayList<T> itemList;
    protected boolean isInfinite;

    public LoopingPagerAdapter(Context context, ArrayList<T> itemList, boolean isInfinite) {
        this.context = context;
        this.itemList = itemList;
        this.isInfinite = isInfinite;
    }

    /** The number of items shown for a list of listSize items. */
    protected abstract int shownItemCount(int listSize);

    /** Makes the page for the item at listPosition. */
    protected abstract View inflateView(int viewType, ViewGroup container, int listPosition);

    /** Binds the page to the item at listPosition. */
    protected abstract void bindView(View convertView, int listPosition, int viewType);

    public int getListCount() {
        return itemList == null ? 0 : shownItemCount(itemList.size());
    }

    boolean loops() {
        return isInfinite && getListCount() > 0;
    }

    /** The item shown on the given page. */
    public int getListPosition(int position) {
        int count = getListCount();
        return loops() ? (position - 1 + count) % count : position;
    }

    @Override
    public int getCount() {
        return loops() ? getListCount() + 2 : getListCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int listPosition = getListPosition(position);
        // Always passes view type 0 and inflates a new view for every page. The library's adapter
        // instead asks getItemViewType for each item and reuses cached views by type.
        View view = inflateView(0, container, listPosition);
        bindView(view, listPosition, 0);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
