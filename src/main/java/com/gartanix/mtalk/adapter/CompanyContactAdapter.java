/*
 * Renders one level of an address-book tree as list rows: group rows (isBook false) show a label
 * in a short row, and contact rows show avatar, nickname and formatted number in a taller row.
 * Chosen rows get a focus background, an arrow and brighter text, and a listener attached per bind
 * recolours the text as focus moves on or off the row. groupId, set by the caller, decides which
 * rows send left or up focus to the view with id tv_item_selector.
 */
package com.gartanix.mtalk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartanix.mtalk.R;
import com.gartanix.mtalk.adapter.treeview.bean.AddressBookBean;
import com.gartanix.mtalk.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class CompanyContactAdapter extends android.widget.BaseAdapter {

    Context mContext;
    List<AddressBookBean> mBookBeans = new ArrayList<>();
    LayoutInflater mInflater;
    int res;
    int groupId;
    View mOldFocus;
    OnFocusListener mListener;

    public CompanyContactAdapter(Context context, List<AddressBookBean> bookBeans, int resourceId) {
        mContext = context;
        // The caller's list is kept by reference, so changes to it show up on the next redraw and
        // replace the empty list created at the field.
        mBookBeans = bookBeans;
        res = resourceId;
        mInflater = LayoutInflater.from(mContext);
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setOldView(View oldView) {
        mOldFocus = oldView;
    }

    public void setListener(OnFocusListener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mBookBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return mBookBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder h;
        View view;
        if (convertView == null) {
            h = new Holder();
            view = mInflater.inflate(res, null);
            h.baseView = view.findViewById(R.id.rl_item_parent);
            h.name = view.findViewById(R.id.item_tv_name);
            h.numb = view.findViewById(R.id.item_tv_numb);
            h.ivArrow = view.findViewById(R.id.item_iv_arrow);
            h.ivFocus = view.findViewById(R.id.v_focus_bg);
            h.tvSelector = view.findViewById(R.id.tv_item_selector);
            h.tvContactNumber = view.findViewById(R.id.tv_company_number);
            h.tvNickName = view.findViewById(R.id.tv_vendor_name);
            h.ivAvatar = view.findViewById(R.id.iv_avatar);
            h.llV2 = view.findViewById(R.id.ll_v2);
            view.setTag(h);
        } else {
            view = convertView;
            h = (Holder) view.getTag();
        }
        AddressBookBean bean = mBookBeans.get(position);
        // Visibility and colour are set in both directions on every bind because rows are recycled
        // and could otherwise keep a previous bean's state.
        h.ivFocus.setVisibility(bean.isChosen() ? View.VISIBLE : View.GONE);
        h.ivArrow.setVisibility(bean.isChosen() ? View.VISIBLE : View.GONE);
        h.tvContactNumber.setTextColor(mContext.getResources().getColor(bean.isChosen() ? R.color.white : R.color.white_50p));
        h.tvNickName.setTextColor(mContext.getResources().getColor(bean.isChosen() ? R.color.white : R.color.white_50p));
        h.name.setTextColor(mContext.getResources().getColor(bean.isChosen() ? R.color.white : R.color.white_50p));
        h.numb.setTextColor(mContext.getResources().getColor(bean.isChosen() ? R.color.white : R.color.white_50p));
        // The focus background's height is set to the same dimension as the row's minimum height,
        // x47 for group rows and x67 for contact rows, so it spans the whole row.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) h.ivFocus.getLayoutParams();
        if (!bean.isBook()) {
            h.ivAvatar.setVisibility(View.GONE);
            h.llV2.setVisibility(View.GONE);
            h.name.setVisibility(View.VISIBLE);
            h.numb.setVisibility(View.VISIBLE);
            h.name.setText(bean.getLable());
            h.numb.setText("");
            h.baseView.setMinimumHeight((int) mContext.getResources().getDimension(R.dimen.x47));
            params.height = (int) mContext.getResources().getDimension(R.dimen.x47);
        } else {
            h.ivAvatar.setVisibility(View.VISIBLE);
            h.llV2.setVisibility(View.VISIBLE);
            h.name.setVisibility(View.GONE);
            h.numb.setVisibility(View.GONE);
            h.tvNickName.setText(bean.getNickName());
            h.tvContactNumber.setText(CommonUtil.formatMzNum(bean.getLable()));
            h.baseView.setMinimumHeight((int) mContext.getResources().getDimension(R.dimen.x67));
            params.height = (int) mContext.getResources().getDimension(R.dimen.x67);
        }
        // A new listener replaces the old one on each bind and captures this bean and holder.
        // Chosen rows go blue1 when focused and white when not; other rows go white when focused
        // and 50% white when not.
        h.baseView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (bean.isChosen()) {
                    h.name.setTextColor(mContext.getResources().getColor(hasFocus ? R.color.blue1 : R.color.white));
                    h.tvNickName.setTextColor(mContext.getResources().getColor(hasFocus ? R.color.blue1 : R.color.white));
                    h.tvContactNumber.setTextColor(mContext.getResources().getColor(hasFocus ? R.color.blue1 : R.color.white));
                } else {
                    h.name.setTextColor(mContext.getResources().getColor(hasFocus ? R.color.white : R.color.white_50p));
                    h.tvNickName.setTextColor(mContext.getResources().getColor(hasFocus ? R.color.white : R.color.white_50p));
                    h.tvContactNumber.setTextColor(mContext.getResources().getColor(hasFocus ? R.color.white : R.color.white_50p));
                }

            }
        });
        // Focus targets are reset before being set because a recycled view keeps the ids from its
        // previous position.
        view.setNextFocusUpId(View.NO_ID);
        if (position == 0) {
            // getpId must parse as an integer or this throws NumberFormatException. Example: with
            // groupId 3, a first row whose pId is "5" sends up focus to the selector, while any
            // row whose pId is "3" sends left focus to it.
            if(groupId != Integer.parseInt(bean.getpId())){
                view.setNextFocusUpId(R.id.tv_item_selector);
            }
        }
        view.setNextFocusLeftId(View.NO_ID);
        if (groupId == Integer.parseInt(bean.getpId())) {
            view.setNextFocusLeftId(R.id.tv_item_selector);
        }

        return view;
    }

    static class Holder {
        TextView name;
        TextView numb;
        View baseView;
        TextView tvSelector;
        ImageView ivArrow;
        TextView ivFocus;
        LinearLayout llV2;
        TextView tvNickName;
        TextView tvContactNumber;
        ImageView ivAvatar;
    }

    public interface OnFocusListener {
        void onItemFocus(View oldView, int position, boolean hasFocus);
    }
}
