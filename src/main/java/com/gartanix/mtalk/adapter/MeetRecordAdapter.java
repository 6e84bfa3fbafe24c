/*
 * Shows meeting record strings as plain TextViews built in code, with white and light blue
 * backgrounds alternating by position. setData replaces the list and refreshes the view, and a
 * null list gives zero rows.
 */
package com.gartanix.mtalk.adapter;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartanix.mtalk.R;

import java.util.List;

public class MeetRecordAdapter extends android.widget.BaseAdapter {

    private List<String> mMeetRecords;

    /**
     * The list is raw and each element is assigned to a String in getView, so it must hold only
     * Strings or binding throws ClassCastException.
     */
    public MeetRecordAdapter(List data){
        mMeetRecords = data;
    }

    public void setData(List data) {
        mMeetRecords = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mMeetRecords != null ? mMeetRecords.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        TextView textView;
        if(view == null){
            // Size (x9 in pixels), black colour and padding (x10 left, x8 top and bottom, none
            // right) are applied only when the view is created; later binds change just the
            // background and text.
            textView = new TextView(viewGroup.getContext());
            view = textView;
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,viewGroup.getContext().getResources().getDimensionPixelSize(R.dimen.x9));
            textView.setTextColor(Color.parseColor("#000000"));
            textView.setPadding(viewGroup.getResources().getDimensionPixelSize(R.dimen.x10)
                    ,viewGroup.getResources().getDimensionPixelSize(R.dimen.x8)
                    ,0
                    ,viewGroup.getResources().getDimensionPixelSize(R.dimen.x8));
        }else {
            textView = (TextView) view;
        }
        // Both branches set a background so a recycled row never keeps the previous row's colour;
        // for example, position 3 is odd and gets #DAEEFF.
        if (i % 2 == 0) {
            textView.setBackgroundResource(R.color.white);
        } else {
            textView.setBackgroundColor(Color.parseColor("#DAEEFF"));
        }
        String content = mMeetRecords.get(i);
        textView.setText(content);
        return view;
    }

    class ViewHolder{

    }
}
