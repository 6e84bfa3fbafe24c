/*
 * Holds the views of dialog_ai_region_unavailable: a TextView confirm button, an ImageView close
 * control and a TextView message under a FrameLayout root. inflate() builds the layout detached,
 * optionally adds it to parent and passes the root to bind(). bind() fails with
 * NullPointerException on the first id it cannot find.
 */
package com.gartanix.mswhiteboardsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartanix.mswhiteboardsdk.R;

public final class DialogAiRegionUnavailableBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextView btnConfirm;

    /**
     * Typed ImageView although named tvClose. The layout's tv_close view must be an ImageView, or
     * bind() fails with ClassCastException.
     */
    @NonNull
    public final ImageView tvClose;

    @NonNull
    public final TextView tvMessage;

    private DialogAiRegionUnavailableBinding(@NonNull FrameLayout rootView,
            @NonNull TextView btnConfirm, @NonNull ImageView tvClose, @NonNull TextView tvMessage) {
        this.rootView = rootView;
        this.btnConfirm = btnConfirm;
        this.tvClose = tvClose;
        this.tvMessage = tvMessage;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogAiRegionUnavailableBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogAiRegionUnavailableBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_ai_region_unavailable, parent, false);
        // attachToParent with a null parent throws NullPointerException here.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogAiRegionUnavailableBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.btn_confirm;
            TextView btnConfirm = ViewBindings.findChildViewById(rootView, id);
            if (btnConfirm == null) {
                break missingId;
            }

            id = R.id.tv_close;
            ImageView tvClose = ViewBindings.findChildViewById(rootView, id);
            if (tvClose == null) {
                break missingId;
            }

            id = R.id.tv_message;
            TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
            if (tvMessage == null) {
                break missingId;
            }

            return new DialogAiRegionUnavailableBinding((FrameLayout) rootView, btnConfirm, tvClose,
                    tvMessage);
        }
        // Reached only through a break, with id set to the lookup that found nothing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
