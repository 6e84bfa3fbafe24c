/*
 * Shows call records as rows with a name, a formatted number and, in one mode, an icon. The name
 * comes from the application's contact map by number, then from the record's nickname, then from
 * the unknown-name string. When no icon has been set (mResourceId is -1), the user's own number
 * shows the "myself" string and the text is drawn in the contact_selected color. Once setIcon is
 * called, every row shows that image instead. replaceData swaps in a new list and refreshes.
 */
package com.gartanix.mtalk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartanix.mtalk.R;
import com.gartanix.mtalk.RecordData;
import com.gartanix.mtalk.application.ExternData;
import com.gartanix.mtalk.monitor.LoginManagement;
import com.gartanix.mtalk.util.CommonUtil;

import java.util.List;
import java.util.Map;

public class UserAdapter extends android.widget.BaseAdapter {
    private List<RecordData> mCallRecords;
    private final Map<String, String> mContactMap;

    /**
     * -1 means setIcon was not called; getView checks it to choose between colored text and an
     * icon.
     */
    private int mResourceId = -1;

    public UserAdapter(Context context, List<RecordData> recordDataList) {
        mCallRecords = recordDataList;
        // The application context must be an ExternData.
        mContactMap = ((ExternData)context.getApplicationContext()).getContactMap();
    }

    public void replaceData(List<RecordData> recordDataList) {
        setList(recordDataList);
        notifyDataSetChanged();
    }

    private void setList(List<RecordData> recordDataList) {
        mCallRecords = recordDataList;
    }

    /**
     * Does not call notifyDataSetChanged, so the change shows only as rows are bound again.
     */
    public void setIcon(int res) {
        mResourceId = res; 
    }

    @Override
    public int getCount() {
        // A null list gives an empty list view.
        return mCallRecords != null ? mCallRecords.size() : 0;
    }

    @Override
    public RecordData getItem(int i) {
        return mCallRecords.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        RecordData callRecord = getItem(position);        
        ViewHolder holder;

        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_mz_user, viewGroup, false);

            holder = new ViewHolder();
            holder.mName = (TextView) view.findViewById(R.id.tv_call_record_name);
            holder.mNumber = (TextView) view.findViewById(R.id.tv_call_record_number);
            
            holder.mIcon = (ImageView) view.findViewById(R.id.icon);
            
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        String name = mContactMap.get(callRecord.getNumber());
        if (name == null) {
            if (callRecord.getmNickName() != null && !callRecord.getmNickName().equals("")) {
                holder.mName.setText(callRecord.getmNickName());
            } else {
                holder.mName.setText(R.string.calling_unknown_name);
            }

            // Applies only in the no-icon mode and only when the number has no contact entry, and
            // then replaces any nickname set just above.
            if (mResourceId == -1
                    && callRecord.getNumber().equals(LoginManagement.getInstance(viewGroup.getContext()).getMyselfNumber())) {
                holder.mName.setText(R.string.myself);
            }

        } else {
            holder.mName.setText(name);
        }

        holder.mNumber.setText(CommonUtil.formatMzNum(callRecord.getNumber()));

        // In the no-icon mode the name and number take the contact_selected color; otherwise the
        // icon is set from mResourceId.
        if (mResourceId == -1) {
            int textColor = viewGroup.getResources().getColor(R.color.contact_selected);
            holder.mName.setTextColor(textColor);
            holder.mNumber.setTextColor(textColor);
        } else {
            holder.mIcon.setImageResource(mResourceId);
        }
        
        return view;
    }

    class ViewHolder {
        ImageView mIcon;
        TextView mName;
        TextView mNumber;
    }
}
