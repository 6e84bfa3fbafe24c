/*
 * Gives typed access to the share device row: a ConstraintLayout root with an AppCompatButton and
 * two TextViews. The layout field refers to the root itself. inflate creates the layout and passes
 * its root to bind. bind checks the required children by id in order and throws a
 * NullPointerException naming the first one it cannot find.
 */
package com.gartanix.mtalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartanix.mtalk.R;

public final class ItemShareDeviceBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatButton btnClick;

    /**
     * Refers to the same object as rootView and getRoot, because bind takes it from the root
     * instead of looking it up.
     */
    @NonNull
    public final ConstraintLayout layout;

    @NonNull
    public final TextView text;

    @NonNull
    public final TextView tvDivide;

    private ItemShareDeviceBinding(@NonNull ConstraintLayout rootView,
            @NonNull AppCompatButton btnClick, @NonNull ConstraintLayout layout,
            @NonNull TextView text, @NonNull TextView tvDivide) {
        this.rootView = rootView;
        this.btnClick = btnClick;
        this.layout = layout;
        this.text = text;
        this.tvDivide = tvDivide;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemShareDeviceBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemShareDeviceBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so that bind receives the layout root. When attachToParent is true,
        // parent must be non-null for the manual addView.
        View root = inflater.inflate(R.layout.item_share_device, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemShareDeviceBinding bind(@NonNull View rootView) {
        int id;
        // Each failed lookup leaves this block with id holding the missing resource.
        missingId: {
            id = R.id.btn_click;
            AppCompatButton btnClick = ViewBindings.findChildViewById(rootView, id);
            if (btnClick == null) {
                break missingId;
            }

            // Takes the root itself rather than calling findChildViewById, so this step cannot
            // fail and leaves id unchanged.
            ConstraintLayout layout = (ConstraintLayout) rootView;

            id = R.id.text;
            TextView text = ViewBindings.findChildViewById(rootView, id);
            if (text == null) {
                break missingId;
            }

            id = R.id.tv_divide;
            TextView tvDivide = ViewBindings.findChildViewById(rootView, id);
            if (tvDivide == null) {
                break missingId;
            }

            // The root is cast twice, once for rootView and once earlier for layout. Both casts
            // need the layout root to be a ConstraintLayout.
            return new ItemShareDeviceBinding((ConstraintLayout) rootView, btnClick, layout, text,
                    tvDivide);
        }
        // Resolves the missing id to its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
