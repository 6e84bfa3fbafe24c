/*
 * Shows a caller-supplied list of ContactInfo in rows inflated from a layout resource chosen at
 * construction, reusing rows through a Holder kept in each view's tag. getView picks one of two
 * modes per row: a contact with an empty number becomes the "add contact" entry, and any other
 * contact shows its name, formatted number and avatar. The list is stored as passed in, so
 * getCount and getItem read the caller's list directly.
 */
package com.gartanix.mtalk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartanix.mtalk.ContactInfo;
import com.gartanix.mtalk.R;
import com.gartanix.mtalk.application.ExternData;
import com.gartanix.mtalk.util.CommonUtil;
import com.gartanix.mtalk.util.MyBitmapUtils;
import com.gartanix.mtalk.weight.MRoundTextView;

import java.util.ArrayList;
import java.util.List;

public class PersonalContactAdapter extends android.widget.BaseAdapter {

    List<ContactInfo> mContactInfos = new ArrayList<>(0);
    LayoutInflater mInflater;
    Context mContext;
    OnItemClickListener mListener;
    /**
     * Layout resource inflated for every row; it must contain each id looked up in getView, or the
     * holder fields end up null.
     */
    int res;

    public PersonalContactAdapter(Context context, List<ContactInfo> contactInfos, int res) {

        mInflater = LayoutInflater.from(context);

        // Must not be null, since getCount calls size on it without a check.
        mContactInfos = contactInfos;

        mContext = context;

        this.res = res;
    }

    public void setListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mContactInfos.size();
    }

    @Override
    public ContactInfo getItem(int i) {
        return mContactInfos.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is simply the position.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        ContactInfo contactInfo = getItem(i);

        Holder holder;

        // A null view means there is no recycled row, so a new one is inflated and its child
        // lookups are cached once.
        if (view == null) {

            holder = new Holder();

            view = mInflater.inflate(res, null);

            holder.addContact = view.findViewById(R.id.ll_add_contact);

            holder.itemContact = view.findViewById(R.id.ll_item_contact);

            holder.itemContactName = view.findViewById(R.id.tv_item_contact_name);

            holder.itemContactNumber = view.findViewById(R.id.tv_item_contact_number);

            holder.itemContactAvatar = view.findViewById(R.id.iv_item_contact_header);

            holder.parentView = view.findViewById(R.id.rl_item_parent);


            // Storing the holder in the tag lets recycled rows skip findViewById on later binds.
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        // An item without a number is the "add contact" entry
        if (TextUtils.isEmpty(contactInfo.getNumber())) {
            holder.addContact.setVisibility(View.VISIBLE);
            holder.itemContact.setVisibility(View.GONE);
            // From the add entry, moving focus up or left goes to the personal tab button.
            holder.parentView.setNextFocusUpId(R.id.bt_personal_tab);
            holder.parentView.setNextFocusLeftId(R.id.bt_personal_tab);

        } else {
            holder.addContact.setVisibility(View.GONE);
            holder.itemContact.setVisibility(View.VISIBLE);
            // NO_ID clears the focus targets, because a recycled row may still carry the targets
            // set for the add entry.
            holder.parentView.setNextFocusUpId(View.NO_ID);
            holder.parentView.setNextFocusLeftId(View.NO_ID);
            holder.itemContactName.setText(contactInfo.getName());
            holder.itemContactNumber.setText(CommonUtil.formatMzNum(contactInfo.getNumber()));

            // The avatar URL is URL_RES_IMG, a slash, then the contact's avatar id; the number and
            // name are also passed to disPlay.
            MyBitmapUtils myBitmapUtils = new MyBitmapUtils();
            myBitmapUtils.disPlay(holder.itemContactAvatar, ExternData.URL_RES_IMG + "/" + contactInfo.getmAvatarID(),
                    contactInfo.getNumber(), contactInfo.getName());

        }

        return view;
    }

    /**
     * Caches the child views of one inflated row.
     */
    static class Holder {
        View addContact;
        View itemContact;
        TextView itemContactName;
        TextView itemContactNumber;
        MRoundTextView itemContactAvatar;
        View parentView;
    }

    /**
     * Receives the position, the avatar view and the contact; setListener stores it in mListener.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, View avatar, ContactInfo info);
    }
}
