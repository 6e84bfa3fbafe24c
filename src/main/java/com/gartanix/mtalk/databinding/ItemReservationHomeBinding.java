/*
 * Holds direct references to the views of the item_reservation_home layout. inflate creates the
 * layout and hands its root to bind, which looks up each required child by id and builds the
 * object, or throws if any child is absent. The fields are final and set once, so callers read
 * views through them without further lookups.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartanix.mtalk.R;
import com.gartanix.mtalk.weight.MarqueeTextView;

/**
 * 预约条目布局
 */
public final class ItemReservationHomeBinding implements ViewBinding {
    /**
     * The layout's root, which getRoot returns; llReservationHomeParent refers to the same view.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView ivLock;

    @NonNull
    public final ImageView ivPic;

    @NonNull
    public final LinearLayout llIcon;

    @NonNull
    public final ConstraintLayout llReservationHomeParent;

    @NonNull
    public final TextView tvItemName;

    @NonNull
    public final TextView tvItemTime;

    @NonNull
    public final MarqueeTextView tvItemTitle;

    @NonNull
    public final TextView tvTip;

    private ItemReservationHomeBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivLock,
                                       @NonNull ImageView ivPic, @NonNull LinearLayout llIcon,
                                       @NonNull ConstraintLayout llReservationHomeParent, @NonNull TextView tvItemName,
                                       @NonNull TextView tvItemTime, @NonNull MarqueeTextView tvItemTitle,
                                       @NonNull TextView tvTip) {
        this.rootView = rootView;
        this.ivLock = ivLock;
        this.ivPic = ivPic;
        this.llIcon = llIcon;
        this.llReservationHomeParent = llReservationHomeParent;
        this.tvItemName = tvItemName;
        this.tvItemTime = tvItemTime;
        this.tvItemTitle = tvItemTitle;
        this.tvTip = tvTip;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemReservationHomeBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so nothing is attached and no parent layout params are applied.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemReservationHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Always passes false to the inflater and attaches by hand. parent must be non-null when
        // attachToParent is true, or addView throws a NullPointerException.
        View root = inflater.inflate(R.layout.item_reservation_home, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemReservationHomeBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup stores its id before searching. Breaking out of this labelled block
        // therefore leaves id naming the first view that was not found, and the later lookups are
        // skipped.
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

            id = R.id.ll_icon;
            LinearLayout llIcon = ViewBindings.findChildViewById(rootView, id);
            if (llIcon == null) {
                break missingId;
            }

            // The root itself serves as llReservationHomeParent, so it is cast rather than looked
            // up; a root that is not a ConstraintLayout fails here with a ClassCastException.
            ConstraintLayout llReservationHomeParent = (ConstraintLayout) rootView;

            id = R.id.tv_item_name;
            TextView tvItemName = ViewBindings.findChildViewById(rootView, id);
            if (tvItemName == null) {
                break missingId;
            }

            id = R.id.tv_item_time;
            TextView tvItemTime = ViewBindings.findChildViewById(rootView, id);
            if (tvItemTime == null) {
                break missingId;
            }

            id = R.id.tv_item_title;
            // The result is assigned to a MarqueeTextView, so the child with id tv_item_title must
            // be of that type.
            MarqueeTextView tvItemTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvItemTitle == null) {
                break missingId;
            }

            id = R.id.tv_tip;
            TextView tvTip = ViewBindings.findChildViewById(rootView, id);
            if (tvTip == null) {
                break missingId;
            }

            return new ItemReservationHomeBinding((ConstraintLayout) rootView, ivLock, ivPic, llIcon,
                    llReservationHomeParent, tvItemName, tvItemTime, tvItemTitle, tvTip);
        }
        // Example: if tv_item_time is absent, id still holds R.id.tv_item_time, and
        // getResourceName gives that resource's full package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
