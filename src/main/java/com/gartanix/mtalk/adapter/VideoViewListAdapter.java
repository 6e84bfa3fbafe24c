/*
 * Adapts a list of ready-built Views, returning the view at each position as it is and ignoring
 * any recycled view.
 */
package com.gartanix.mtalk.adapter;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class VideoViewListAdapter extends android.widget.BaseAdapter {
    private List<View> datas;

    public VideoViewListAdapter(List<View> datas) {
        this.datas = datas;
    }

    public void setData(List<View> datas) {
        // The list is swapped by reference and must not be null, because getCount calls size on
        // it.
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public View getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View contentView = getItem(i);
        return contentView;
    }
}
