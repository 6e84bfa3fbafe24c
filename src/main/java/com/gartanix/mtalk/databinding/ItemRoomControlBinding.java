/*
 * Gives typed access to the room control layout: a RelativeLayout root holding two buttons, an
 * MRoundTextView avatar and a number TextView. Both inflate methods create the layout and pass its
 * root to bind. bind looks up each child by id in a fixed order and stops at the first one that is
 * absent, throwing a NullPointerException that names that resource.
 */
package com.gartanix.mtalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartanix.mtalk.R;
import com.gartanix.mtalk.weight.MRoundTextView;

public final class ItemRoomControlBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final Button btnMic;

    @NonNull
    public final Button btnMore;

    @NonNull
    public final MRoundTextView ivAvatar;

    @NonNull
    public final TextView tvNumber;

    /**
     * Private, so instances only come from bind, which has already checked every view.
     */
    private ItemRoomControlBinding(@NonNull RelativeLayout rootView, @NonNull Button btnMic,
            @NonNull Button btnMore, @NonNull MRoundTextView ivAvatar,
            @NonNull TextView tvNumber) {
        this.rootView = rootView;
        this.btnMic = btnMic;
        this.btnMore = btnMore;
        this.ivAvatar = ivAvatar;
        this.tvNumber = tvNumber;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemRoomControlBinding inflate(@NonNull LayoutInflater inflater) {
        // Without a parent the layout is inflated unattached, and no parent layout params are
        // applied.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemRoomControlBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is inflated unattached and added by hand, so root is the layout's own root
        // rather than the parent, as bind expects. parent must be non-null when attachToParent is
        // true.
        View root = inflater.inflate(R.layout.item_room_control, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemRoomControlBinding bind(@NonNull View rootView) {
        int id;
        // Each failed lookup breaks out of this labeled block, and id still holds the resource
        // that was not found.
        missingId: {
            id = R.id.btn_mic;
            Button btnMic = ViewBindings.findChildViewById(rootView, id);
            if (btnMic == null) {
                break missingId;
            }

            id = R.id.btn_more;
            Button btnMore = ViewBindings.findChildViewById(rootView, id);
            if (btnMore == null) {
                break missingId;
            }

            id = R.id.iv_avatar;
            MRoundTextView ivAvatar = ViewBindings.findChildViewById(rootView, id);
            if (ivAvatar == null) {
                break missingId;
            }

            id = R.id.tv_number;
            TextView tvNumber = ViewBindings.findChildViewById(rootView, id);
            if (tvNumber == null) {
                break missingId;
            }

            // The cast requires the layout root to be a RelativeLayout; any other type throws
            // ClassCastException.
            return new ItemRoomControlBinding((RelativeLayout) rootView, btnMic, btnMore, ivAvatar,
                    tvNumber);
        }
        // Turns the numeric id into its resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
