/*
 * Lists phone numbers, each labelled with a contact name looked up in the application's contact
 * map. An icon resource set through setIcon switches the row style. While it is unset (-1), rows
 * show no icon, use the contact_selected text color and label the client's own number as myself;
 * once set, each row shows that icon. replaceData swaps the list and notifies observers.
 */
package com.gartanix.mtalk.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartanix.mtalk.application.ExternData;
import com.gartanix.mtalk.R;
import com.gartanix.mtalk.util.CommonUtil;
import com.gartanix.rtc.MzRtcServerConnect;

import java.util.List;
import java.util.Map;

public class UserAdapter1 extends BaseAdapter {

    private Map<String, String> mContactMap;
    private List<String> mCallRecords;
    /**
     * -1 means no icon has been set, and getView checks it to pick the row style.
     */
    private int mResourceId = -1;

    public UserAdapter1(Activity activity, List<String> callRecords) {
        this.mCallRecords = callRecords;
        mContactMap = ((ExternData) activity.getApplication()).getContactMap();
    }

    public void replaceData(List<String> callRecords) {
        setList(callRecords);
        notifyDataSetChanged();
    }

    private void setList(List<String> callRecords) {
        mCallRecords = callRecords;
    }

    public void setIcon(int resId) {
        mResourceId = resId;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return mCallRecords != null ? mCallRecords.size() : 0;
    }

    @Override
    public String getItem(int position) {
        return mCallRecords.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String number = getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mz_user, parent, false);
            holder = new ViewHolder();
            holder.mName = (TextView) convertView.findViewById(R.id.tv_call_record_name);
            holder.mNumber = (TextView) convertView.findViewById(R.id.tv_call_record_number);
            holder.mIcon = (ImageView) convertView.findViewById(R.id.icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // An unknown number gets the unknown label. Only in no-icon mode, and only when the number
        // equals this client's number, is that label replaced by myself.
        String name = mContactMap.get(number);
        if (name == null) {
            holder.mName.setText(R.string.calling_unknown_name);
            if (mResourceId == -1 && number.equals(MzRtcServerConnect.getInstance().getNumber())) {
                holder.mName.setText(R.string.myself);
            }
        } else {
            holder.mName.setText(name);
        }
        holder.mNumber.setText(CommonUtil.formatMzNum(number));

        // No-icon mode colors both texts with contact_selected. Icon mode sets only the image and
        // leaves the text color as the layout or a recycled row left it.
        if (mResourceId == -1) {
            int color = parent.getResources().getColor(R.color.contact_selected);
            holder.mName.setTextColor(color);
            holder.mNumber.setTextColor(color);
        } else {
            holder.mIcon.setImageResource(mResourceId);
        }

        return convertView;
    }


    class ViewHolder {
        TextView mName;
        TextView mNumber;
        ImageView mIcon;
    }
}
