/*
 * Binds ContactInfo entries to rows in the same form as the contact list: an avatar from the image
 * server or an uppercase initial, the name, a formatted number and fixed title labels. A
 * ViewHolder tagged on each inflated row avoids repeated view lookups on recycled rows. setList
 * swaps the data in place.
 */
package com.gartanix.mtalk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.gartanix.mtalk.ContactInfo;
import com.gartanix.mtalk.application.ExternData;
import com.gartanix.mtalk.R;
import com.gartanix.mtalk.util.CommonUtil;
import com.gartanix.mtalk.util.MyBitmapUtils;
import com.gartanix.mtalk.weight.MRoundImageView;

import java.util.List;

public class ScheduleAdapter extends ArrayAdapter<ContactInfo> {

    private int mResource;
    private Context mContext;


    public ScheduleAdapter(Context context, int resource, List<ContactInfo> txListGroups) {
        super(context, resource, txListGroups);
        mResource = resource;
        mContext = context;
    }

    /**
     * clear and addAll notify observers on their own while ArrayAdapter's notify-on-change flag
     * stays at its default.
     */
    public void setList(List<ContactInfo> txListGroups) {
        clear();
        addAll(txListGroups);
    }

    @Override
    public int getCount() {
        return super.getCount();
    }


    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {

        ContactInfo contact = getItem(position);
        ViewHolder holder;
        // Inflate only when nothing is recycled, passing false so that the parent attaches the row
        // itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(mResource, parent, false);
            holder = new ViewHolder();

            holder.mHeadPic = (MRoundImageView) convertView.findViewById(R.id.iv_contact);
            holder.mFirstLetter = (TextView) convertView.findViewById(R.id.tv_name_letter);
            holder.mName = (TextView) convertView.findViewById(R.id.tv_item_contatc_name);
            holder.mNumber = (TextView) convertView.findViewById(R.id.tv_item_contatc_number);
            holder.mNameTiTleTv = (TextView) convertView.findViewById(R.id.tv_contact_name_text);
            holder.mNumberTiTleTv = (TextView) convertView.findViewById(R.id.tv_item_contatc_number_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // When the avatar ID is null or empty, the initial is shown. Each branch sets visibility
        // on both views, since recycled rows can carry the other branch's state. A name that
        // unformats to "anna" shows "A", and an empty one shows blank.
        if (contact.getmAvatarID() == null || contact.getmAvatarID().equals("")) {
            holder.mHeadPic.setVisibility(View.GONE);
            holder.mFirstLetter.setVisibility(View.VISIBLE);
            String letterSource = CommonUtil.unFormatMzNum(contact.getName());
            holder.mFirstLetter.setText(letterSource.isEmpty() ? "" : letterSource.substring(0, 1).toUpperCase());
        } else {
            holder.mFirstLetter.setVisibility(View.GONE);
            holder.mHeadPic.setVisibility(View.VISIBLE);
            // A fresh loader is made for each bind, and the URL joins the image base and the
            // avatar ID with a slash.
            MyBitmapUtils myBitmapUtils2 = new MyBitmapUtils();
            myBitmapUtils2.disPlay(holder.mHeadPic, (ExternData.URL_RES_IMG + "/" + contact.getmAvatarID()));
        }

        holder.mName.setText(contact.getName());
        holder.mNumber.setText(CommonUtil.formatMzNum(contact.getNumber()));
        holder.mNameTiTleTv.setText(R.string.edit_contacts_nickname);
        holder.mNumberTiTleTv.setText(R.string.edit_contacts_num);

        return convertView;
    }


    class ViewHolder {
        MRoundImageView mHeadPic;
        TextView mFirstLetter;
        TextView mName;
        TextView mNumber;
        TextView mNameTiTleTv;
        TextView mNumberTiTleTv;
    }
}
