/*
 * Binds ContactInfo entries to list rows. Each row shows either a round avatar loaded from the
 * image server or an uppercase initial, plus the name, a formatted number and two fixed title
 * labels. A ViewHolder stored as the view tag means child views are looked up only once per
 * inflated row. setList replaces the whole backing list.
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

public class ContactAdapter extends ArrayAdapter<ContactInfo> {

    private int mResource;
    private Context mContext;

    public ContactAdapter(Context context, int resource, List<ContactInfo> contactInfos) {
        super(context, resource, contactInfos);
        mResource = resource;
        mContext = context;
    }

    /**
     * Swaps the contents in place. ArrayAdapter's clear and addAll notify observers themselves
     * while its notify-on-change flag keeps its default of true, so no explicit notify call is
     * needed.
     */
    public void setList(List<ContactInfo> contactInfos) {
        clear();
        addAll(contactInfos);
    }

    @Override
    public int getCount() {
        return super.getCount();
    }


    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {

        ContactInfo contact = getItem(position);
        ViewHolder holder;

        // A null convertView means there is no recycled row to reuse. The row is inflated without
        // attaching it to the parent, and its child lookups are cached in a holder tagged on the
        // view.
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

        // A null or empty avatar ID selects the initial. Both branches set both visibilities
        // because a recycled row may arrive in the other state. Example: a name that becomes "bob"
        // after unFormatMzNum shows "B", and an empty result shows nothing instead of making
        // substring throw.
        if (contact.getmAvatarID() == null || contact.getmAvatarID().equals("")) {
            holder.mHeadPic.setVisibility(View.GONE);
            holder.mFirstLetter.setVisibility(View.VISIBLE);
            String unformattedName = CommonUtil.unFormatMzNum(contact.getName());
            holder.mFirstLetter.setText(unformattedName.isEmpty() ? "" : unformattedName.substring(0, 1).toUpperCase());
        } else {
            holder.mFirstLetter.setVisibility(View.GONE);
            holder.mHeadPic.setVisibility(View.VISIBLE);
            // A new loader is created for each bind, and the image URL is the server image base, a
            // slash and the avatar ID.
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
