/*
 * Gives typed access to a row with a RelativeLayout root and a single Switch. inflate creates the
 * layout and passes its root to bind. bind looks up the Switch by id and throws a
 * NullPointerException naming the resource if it is absent.
 */
package com.gartanix.mtalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartanix.mtalk.R;

public final class ItemTextSwitchBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final Switch cbHideWindow;

    /**
     * Private, so instances only come from bind after the Switch has been found.
     */
    private ItemTextSwitchBinding(@NonNull RelativeLayout rootView,
            @NonNull Switch cbHideWindow) {
        this.rootView = rootView;
        this.cbHideWindow = cbHideWindow;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemTextSwitchBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemTextSwitchBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached and added by hand, so bind receives the row root. This requires a
        // non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.item_text_switch, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemTextSwitchBinding bind(@NonNull View rootView) {
        int id;
        // A single lookup. If it fails, control leaves the block with id still set to the Switch's
        // resource.
        missingId: {
            id = R.id.cb_hide_window;
            Switch cbHideWindow = ViewBindings.findChildViewById(rootView, id);
            if (cbHideWindow == null) {
                break missingId;
            }

            // The cast requires the layout root to be a RelativeLayout.
            return new ItemTextSwitchBinding((RelativeLayout) rootView, cbHideWindow);
        }
        // Names the missing resource in the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
