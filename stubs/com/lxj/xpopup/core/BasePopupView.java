// Stand-in for XPopup's BasePopupView: the popup is this FrameLayout, shown in its own Dialog
// window. The layout of getImplLayoutId() is inflated into it before onCreate runs.
package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.lxj.xpopup.animator.PopupAnimator;

public abstract class BasePopupView extends FrameLayout {
    public PopupInfo popupInfo = new PopupInfo();
    private Dialog dialog;
    private boolean destroyed;

    public BasePopupView(Context context) {
        super(context);
    }

    protected int getImplLayoutId() {
        return 0;
    }

    /** A value of 0 or less leaves the size to the content. */
    public int getPopupWidth() {
        return 0;
    }

    public int getPopupHeight() {
        return 0;
    }

    public int getMaxWidth() {
        return 0;
    }

    public int getMaxHeight() {
        return 0;
    }

    protected PopupAnimator getPopupAnimator() {
        return null;
    }

    protected void onCreate() {
    }

    protected void beforeShow() {
    }

    protected void onShow() {
    }

    protected void onDismiss() {
    }

    /** Runs once, when the host activity is destroyed. */
    protected void onDestroy() {
    }

    public BasePopupView show() {
        if (destroyed || (dialog != null && dialog.isShowing())) return this;
        if (dialog == null) {
            if (getImplLayoutId() != 0) {
                LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, true);
            }
            dialog = new Dialog(getContext()) {
                @Override
                public void cancel() {
                    // Touch outside; routed through dismiss() so subclasses can hold it back.
                    BasePopupView.this.dismiss();
                }

                @Override
                public void onBackPressed() {
                    if (popupInfo.isDismissOnBackPressed) BasePopupView.this.dismiss();
                }
            };
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(this, new ViewGroup.LayoutParams(-1, -1));
            if (getContext() instanceof LifecycleOwner) {
                ((LifecycleOwner) getContext()).getLifecycle().addObserver((LifecycleEventObserver) (owner, event) -> {
                    if (event == Lifecycle.Event.ON_DESTROY && !destroyed) {
                        dismiss();
                        destroyed = true;
                        onDestroy();
                    }
                });
            }
            onCreate();
        }
        beforeShow();
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (!popupInfo.hasShadowBg) window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        int w = size(getPopupWidth(), getMaxWidth());
        int h = size(getPopupHeight(), getMaxHeight());
        window.setLayout(w, h);
        place(window, w, h);
        dialog.setCanceledOnTouchOutside(popupInfo.isDismissOnTouchOutside);
        dialog.show();
        onShow();
        return this;
    }

    public void dismiss() {
        if (dialog == null || !dialog.isShowing()) return;
        dialog.dismiss();
        onDismiss();
    }

    /** Moves the window; the default keeps it centred. */
    void place(Window window, int width, int height) {
    }

    private static int size(int size, int max) {
        if (size <= 0) return ViewGroup.LayoutParams.WRAP_CONTENT;
        return max > 0 ? Math.min(size, max) : size;
    }
}
