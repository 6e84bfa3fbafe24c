/*
 * A PopupWindow that is also a LifecycleOwner: its lifecycle is marked CREATED at construction and
 * DESTROYED on dismiss. Lifecycle-aware observers bound to it are therefore removed when the popup
 * closes.
 */
package com.gartanix.mtalk.dialog.base;

import android.content.Context;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

public abstract class CompatPopupWindow extends PopupWindow implements LifecycleOwner {

    private final LifecycleRegistry mLifecycleRegistry = new LifecycleRegistry(this);

    /**
     * Constructor
     *
     * @param context Context
     */
    public CompatPopupWindow(final Context context) {
        super(context);
        mLifecycleRegistry.markState(Lifecycle.State.CREATED);
    }

    @Override
    public void dismiss() {
        // Marked before super.dismiss, so lifecycle observers end before the window's dismiss
        // listener runs.
        mLifecycleRegistry.markState(Lifecycle.State.DESTROYED);
        super.dismiss();
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return mLifecycleRegistry;
    }
}
