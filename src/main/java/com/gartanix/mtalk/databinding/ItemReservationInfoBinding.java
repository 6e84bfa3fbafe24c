/*
 * Binds the item_reservation_info layout, whose root is a LinearLayout, to final fields for its
 * two images and five text views. inflate builds the view tree and passes it to bind. bind
 * resolves each child by id in a fixed order and throws, naming the first one that is missing.
 */
package com.gartanix.mtalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartanix.mtalk.R;

public final class ItemReservationInfoBinding implements ViewBinding {
    /**
     * Root view returned by getRoot; bind fills it by casting the view it is given to
     * LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView ivLock;

    @NonNull
    public final ImageView ivPic;

    @NonNull
    public final TextView tvItemName;

    @NonNull
    public final TextView tvItemNumb;

    @NonNull
    public final TextView tvItemTime;

    @NonNull
    public final TextView tvItemTitle;

    @NonNull
    public final TextView tvTip;

    private ItemReservationInfoBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivLock,
                                       @NonNull ImageView ivPic, @NonNull TextView tvItemName,
                                       @NonNull TextView tvItemNumb, @NonNull TextView tvItemTime,
                                       @NonNull TextView tvItemTitle, @NonNull TextView tvTip) {
        this.rootView = rootView;
        this.ivLock = ivLock;
        this.ivPic = ivPic;
        this.tvItemName = tvItemName;
        this.tvItemNumb = tvItemNumb;
        this.tvItemTime = tvItemTime;
        this.tvItemTitle = tvItemTitle;
        this.tvTip = tvTip;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemReservationInfoBinding inflate(@NonNull LayoutInflater inflater) {
        // Convenience form with no parent and no attachment.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemReservationInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The inflater never attaches the root; when attachToParent is true the root is added to
        // parent afterwards, so parent must then not be null.
        View root = inflater.inflate(R.layout.item_reservation_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemReservationInfoBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run iv_lock, iv_pic, tv_item_name, tv_item_numb, tv_item_time, tv_item_title,
        // tv_tip; the first null breaks out of the block with id still set to that view's id.
        missingId: {
            id = R.id.iv_lock;
            ImageView ivLock = ViewBindings.findChildViewById(rootView, id);
            if (ivLock == null) {
                break missingId;
            }

            id = R.id.iv_pic;
            ImageView ivPic = ViewBindings.findChildViewById(rootView, id);
            if (ivPic == null) {
                break missingId;
            }

            id = R.id.tv_item_name;
            TextView tvItemName = ViewBindings.findChildViewById(rootView, id);
            if (tvItemName == null) {
                break missingId;
            }

            id = R.id.tv_item_numb;
            TextView tvItemNumb = ViewBindings.findChildViewById(rootView, id);
            if (tvItemNumb == null) {
                break missingId;
            }

            id = R.id.tv_item_time;
            TextView tvItemTime = ViewBindings.findChildViewById(rootView, id);
            if (tvItemTime == null) {
                break missingId;
            }

            id = R.id.tv_item_title;
            TextView tvItemTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvItemTitle == null) {
                break missingId;
            }

            id = R.id.tv_tip;
            TextView tvTip = ViewBindings.findChildViewById(rootView, id);
            if (tvTip == null) {
                break missingId;
            }

            // Reached only when all seven children were found; a root that is not a LinearLayout
            // throws a ClassCastException here.
            return new ItemReservationInfoBinding((LinearLayout) rootView, ivLock, ivPic, tvItemName, tvItemNumb,
                    tvItemTime, tvItemTitle, tvTip);
        }
        // Example: a layout without tv_item_numb ends here with id equal to R.id.tv_item_numb, and
        // the exception message carries that resource's full name.
        String missingId = rootView.getResources().getResourceName(id);
        // Throws instead of returning null, so a caller never receives a partly filled binding.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
