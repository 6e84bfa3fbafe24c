/*
 * Gives typed access to the server info layout: a ConstraintLayout root with a settings button, a
 * check ImageView and a TextView. inflate creates the layout and passes its root to bind. bind
 * looks up each child by id in order and throws a NullPointerException naming the first one it
 * cannot find.
 */
package com.gartanix.mtalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartanix.mtalk.R;

public final class ItemServerInfoBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Button btnServerSetting;

    @NonNull
    public final ImageView ivChecked;

    @NonNull
    public final TextView textView3;

    /**
     * Private, so every instance comes from bind after all three lookups have succeeded.
     */
    private ItemServerInfoBinding(@NonNull ConstraintLayout rootView,
            @NonNull Button btnServerSetting, @NonNull ImageView ivChecked,
            @NonNull TextView textView3) {
        this.rootView = rootView;
        this.btnServerSetting = btnServerSetting;
        this.ivChecked = ivChecked;
        this.textView3 = textView3;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemServerInfoBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemServerInfoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so that bind gets the layout's own root. It is then added to parent
        // by hand, which requires parent to be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.item_server_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemServerInfoBinding bind(@NonNull View rootView) {
        int id;
        // A failed lookup breaks out of this block with id set to the missing resource.
        missingId: {
            id = R.id.btn_server_setting;
            Button btnServerSetting = ViewBindings.findChildViewById(rootView, id);
            if (btnServerSetting == null) {
                break missingId;
            }

            id = R.id.iv_checked;
            ImageView ivChecked = ViewBindings.findChildViewById(rootView, id);
            if (ivChecked == null) {
                break missingId;
            }

            id = R.id.textView3;
            TextView textView3 = ViewBindings.findChildViewById(rootView, id);
            if (textView3 == null) {
                break missingId;
            }

            // The cast requires the layout root to be a ConstraintLayout; any other type throws
            // ClassCastException.
            return new ItemServerInfoBinding((ConstraintLayout) rootView, btnServerSetting,
                    ivChecked, textView3);
        }
        // The numeric id is turned into its resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
