/*
 * A base popup that inflates a subclass-supplied layout through data binding and, when a binding
 * exists, attaches a view model obtained from the hosting FragmentActivity, using the first
 * generic type argument of the subclass. All setup runs in the constructor: the content, width,
 * background, focus and outside-touch settings, and a tap-to-dismiss view. The constructor also
 * dims the activity window to half alpha, which the dismiss listener restores. Every show method
 * calls onShow after showing, and showAtLocation also applies immersive full-screen flags. Because
 * the subclass hooks run inside the superclass constructor, they cannot rely on subclass fields
 * that are initialised later.
 */
package com.gartanix.mtalk.dialog.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.example.library.utils.LogCat;
import com.gartanix.mtalk.BaseActivity;
import com.gartanix.mtalk.BaseViewModel;
import com.gartanix.mtalk.R;

import java.lang.reflect.ParameterizedType;

public abstract class BasePopupWindow<VM extends BaseViewModel, VDB extends ViewDataBinding> extends CompatPopupWindow {
    /**
     * Stable layout with content drawn under the navigation bar, both system bars hidden, and
     * sticky immersive so that swiped-in bars hide again on their own.
     */
    private static final int FULL_SCREEN_FLAG = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
    /**
     * Width used when getW returns 0.
     */
    int w = ViewGroup.LayoutParams.MATCH_PARENT;
    protected VM vm;
    protected Context mContext;
    protected View mContentView;
    public VDB b;
    /** The same binding as b, under the name some subclasses use. */
    public VDB binding;

    public BasePopupWindow(Context context) {
        super(context);
        initWindow(context, false);
    }

    private void initWindow(Context context, boolean isInnerWindow) {
        mContext = context;
        LayoutInflater inflater;
        if (isInnerWindow) {
            LogCat.w("isInnerWindow");
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        } else {
            inflater = LayoutInflater.from(context);
        }
        // The layout is inflated twice: a plain inflation kept in mContentView and a data-binding
        // inflation in b. The popup shows b's root when a binding was produced, and falls back to
        // mContentView only when b is null.
        mContentView = inflater.inflate(setContentView(), null, false);
        b = binding = DataBindingUtil.inflate(LayoutInflater.from(context), setContentView(), null, false);
        setContentView(b == null ? mContentView : b.getRoot());
        try {
            if (b != null) {
                // Index 0 is the VM argument of the direct generic superclass. Any failure here,
                // such as a raw superclass, a non-class argument or a context that is not a
                // FragmentActivity, is swallowed and leaves vm null.
                Class<VM> viewModelClass = (Class<VM>) ((ParameterizedType) getClass()
                        .getGenericSuperclass()).getActualTypeArguments()[0];
                // The view model is scoped to the activity, so popups with the same VM type in one
                // activity share one instance.
                vm = ViewModelProviders.of((FragmentActivity) mContext).get(viewModelClass);
                b.setVariable(initVariableId(), vm);
            }
        } catch (Exception ignore) {

        }
        // A getW of 0 selects MATCH_PARENT; a subclass returning, for example, 600 gets a width of
        // 600 pixels.
        setWidth(getW() == 0 ? w : getW());
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Dimming happens at construction, not when the popup is shown, and mContext must be an
        // Activity for this cast.
        setBackgroundAlpha((Activity) mContext, 0.5f);//设置窗口透明度
        setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(mContext, setColorDrawable())));
        setFocusable(setFocusable());
        setOutsideTouchable(setOutsideTouchable());
        // This is the popup's only dismiss listener, so a subclass that replaces it with
        // setOnDismissListener must restore the alpha itself.
        setOnDismissListener(() -> setBackgroundAlpha((Activity) mContext, 1f));
        outSideClick();
    }

    View vOutSide;

    public BasePopupWindow(Context context, boolean isInnerWindow) {
        super(context);
        initWindow(context, isInnerWindow);
    }

    public int getW() {
        return 0;
    }

    /**
     * If the layout contains a view with id v_outside, tapping it dismisses the popup.
     */
    private void outSideClick() {
        vOutSide = b.getRoot().findViewById(R.id.v_outside);
        if (vOutSide != null) {
            vOutSide.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    /**
     * 绑定变量id
     */
    protected abstract int initVariableId();

    /**
     * 是否可聚焦
     */
    protected boolean setFocusable() {
        return true;
    }

    /**
     * 是否可点击外部
     */
    protected boolean setOutsideTouchable() {
        return true;
    }

    /**
     * 布局资源文件
     */
    protected abstract int setContentView();

    protected int setColorDrawable() {
        return R.color.transparent;
    }

    protected float setAlpha() {
        return 0f;
    }

    /**
     * Changes the alpha of the whole activity window, not the popup: 1 is opaque and 0.5 is half
     * transparent.
     */
    public static void setBackgroundAlpha(Activity activity, float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Uses the window token of the given view, so pass a view attached to the window where the
     * keyboard is showing.
     */
    protected void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public String stringRes(int id) {
        return mContext.getResources().getString(id);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The popup is shown while non-focusable and the full-screen flags are set on its content;
        // focusability is restored only afterwards, and update() makes that change take effect on
        // the already showing window.
        setFocusable(false);
        // If the activity is finishing, the popup is not shown and onShow is not called.
        if (!((Activity) mContext).isFinishing()) {
            super.showAtLocation(parent, gravity, x, y);
            onShow();
        }
        getContentView().setSystemUiVisibility(FULL_SCREEN_FLAG);
        setFocusable(true);
        update();
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
        onShow();
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        onShow();
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        onShow();
    }

    /**
     * Hook for subclasses, called after each show variant has shown the popup.
     */
    protected void onShow() {
    }

    /**
     * Touches are consumed by the touch listener, so the click listener fires only for non-touch
     * clicks such as key presses. On touch, the listener fires on a release inside the view, after
     * focus is cleared.
     */
    public void setFocusClick(View view, BaseActivity.OnFocusClickListener listener) {
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onFocusClick(v);
            }
        });
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (v.hasFocus()) {
                        v.requestFocus();
                    }
                }
                // Focus is cleared on both release and cancel, but the listener fires only when
                // the release is inside the view's local bounds. For a view 100 wide, a release at
                // x=99 fires and one at x=100 or x=-5 does not.
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    v.clearFocus();
                    if (event.getAction() == MotionEvent.ACTION_UP
                            && event.getX() >= 0 && event.getX() < v.getWidth()
                            && event.getY() >= 0 && event.getY() < v.getHeight()) {
                        listener.onFocusClick(v);
                    }
                }
                return true;
            }
        });
    }

    /**
     * setFocusClick takes BaseActivity.OnFocusClickListener rather than this interface.
     */
    public interface OnFocusClickListener {
        void onFocusClick(View view);
    }
}
