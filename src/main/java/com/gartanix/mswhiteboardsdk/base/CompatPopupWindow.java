/*
 * Gives a PopupWindow its own Lifecycle so it can serve as a data-binding lifecycle owner. The
 * state is CREATED from construction and moves to DESTROYED on dismiss, before the window is
 * removed, and it is never moved back.
 */
package com.gartanix.mswhiteboardsdk.base;

import android.content.Context;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

/**
 * 兼容弹窗
 */
public abstract class CompatPopupWindow extends PopupWindow implements LifecycleOwner{
    private final LifecycleRegistry mLifecycleRegistry = new LifecycleRegistry(this);

    public CompatPopupWindow(Context context) {
        super(context);
        mLifecycleRegistry.markState(Lifecycle.State.CREATED);
    }

    @Override
    public void dismiss() {
        mLifecycleRegistry.markState(Lifecycle.State.DESTROYED);
        super.dismiss();
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return  mLifecycleRegistry;
    }
}
