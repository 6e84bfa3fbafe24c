/*
 * Pages a ViewPager over a list of ready-built Views. instantiateItem adds the view to the
 * container and returns the view itself as the page key, destroyItem removes it, and
 * isViewFromObject compares by identity.
 */
package com.gartanix.mtalk.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class ViewAdapter extends PagerAdapter {
    private List<View> datas;

    public ViewAdapter(List<View> datas) {
        this.datas = datas;
    }

    public void setData(List<View> datas) {
        this.datas = datas;
        // getItemPosition returns POSITION_NONE for views no longer in the new list, so the pager
        // drops those pages.
        notifyDataSetChanged();
    }


    /**
     * @param object
     * @return 视图在列表中的位置，不在列表中则返回 POSITION_NONE
     */
    @Override
    public int getItemPosition(Object object) {
        if (datas != null && datas.contains(object)) {
            return datas.indexOf(object);
        }
        return POSITION_NONE;
    }

    /**
     * 返回要滑动的VIew的个数
     */
    @Override
    public int getCount() {
        return datas == null? 0:datas.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // With no list there is no page to add.
        if (datas==null) return null;

        View view = datas.get(position);

        // A View can have only one parent, so destroyItem must remove this view before the view
        // can be added again.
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
