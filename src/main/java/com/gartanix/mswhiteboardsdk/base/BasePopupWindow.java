/*
 * Base for data-bound popup windows shown over an Activity. The constructor inflates the subclass
 * layout and binds an Activity-scoped ViewModel into it. It then sizes the window, sets the
 * Activity window alpha and runs the subclass hooks init() and subscribe(). These hooks run inside
 * the constructor, so subclass field initializers have not yet run when they are called. Each show
 * call first checks that the Activity is not finishing, then reapplies immersive full-screen
 * flags. selected() and clicked() give image, text and group views a pressed or chosen look by
 * swapping a drawable and switching text between white and gray.
 */
package com.gartanix.mswhiteboardsdk.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.ViewModelProviders;

import com.gartanix.mswhiteboardsdk.R;

import java.lang.reflect.ParameterizedType;

/**
 * VM is read from the first type argument the direct subclass passes here. If the superclass has
 * no concrete class in that position, the lookup in initWindow throws, the exception is swallowed
 * and vm stays unset.
 */
public abstract class BasePopupWindow<VM extends AndroidViewModel, VDB extends ViewDataBinding>
        extends CompatPopupWindow {
    /**
     * Passed unchanged to setSystemUiVisibility on the content view when a non-resident window is
     * shown at a location.
     */
    private static final int FULL_SCREEN_FLAG = 4870;
    /**
     * Used as the popup width whenever getW() returns 0.
     */
    int defaultWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    public static int WINDOW_SPACE = R.dimen.xm4;
    /**
     * Activity-scoped, so popups with the same ViewModel class in one Activity share one instance.
     * It stays null when there is no binding or the lookup throws.
     */
    protected VM vm;
    /**
     * Null when DataBindingUtil gives no binding for the layout; mContentView then becomes the
     * popup content.
     */
    public VDB b;
    /**
     * Cast to Activity, and to FragmentActivity for the ViewModel, so the popup must be built with
     * an Activity context.
     */
    protected Context mContext;
    /**
     * Applied to the Activity window in initWindow; on dismiss the window goes back to 1.0.
     */
    float alpha = 1.0f;
    View vOutSide;
    protected View mContentView;
    //窗口是否常驻
    private boolean mResident = true;
    /**
     * Zero until 200 ms after construction, when it takes the content view's measured height.
     */
    public int measurementHeight;

    public BasePopupWindow(Context context) {
        super(context);
        initWindow(context, false);
    }

    /**
     * fromService switches the first inflation to the LAYOUT_INFLATER_SERVICE inflater instead of
     * LayoutInflater.from.
     */
    public BasePopupWindow(Context context, boolean fromService) {
        super(context);
        initWindow(context, fromService);
    }


    /**
     * True when the event lies outside the view's box. Coordinates are relative to the view and
     * edges count as inside: for a view 100 wide, x = 100 is inside, while x = -1 or x = 101 is
     * outside.
     */
    private boolean isOutterUp(MotionEvent event, View v) {
        float x = event.getX();
        float y = event.getY();
        float width = v.getWidth();
        float height = v.getHeight();
        return (x < 0 || x > width || y < 0 || y > height);

    }

    /**
     * Gives v its selected look and focus. If selected() was also applied to v, its focus listener
     * restores the normal look once focus later moves elsewhere.
     */
    public void defaultIcon(View v, int id) {
        if (v instanceof ImageView) {
            ((ImageView) v).setImageResource(id);
        }
        if (v instanceof ViewGroup) {
            setViewGroupColor(id, R.color.white, true, (ViewGroup) v);
        }
        if (v instanceof TextView) {
            ((TextView) v).setTextColor(mContext.getResources().getColor(R.color.white));
        }
        // In touch mode, requestFocus only succeeds on a view that is focusable in touch mode, so
        // that flag is set first.
        v.setFocusableInTouchMode(true);
        v.requestFocus();
    }

    /**
     * Makes v a sticky choice: its selected look is tied to holding focus rather than to the
     * finger being down.
     */
    public void selected(View v, int resId, int selectedId, OnClickListener onClickListener) {
        v.setOnTouchListener((view, event) -> {
            int action = event.getAction();
            // The pressed look appears at once, before any click or focus change.
            if (action == MotionEvent.ACTION_DOWN) {
                if (view instanceof ImageView) {
                    ((ImageView) view).setImageResource(selectedId);
                }
                if (view instanceof ViewGroup) {
                    setViewGroupColor(selectedId, R.color.white, true, (ViewGroup) view);
                }
                if (view instanceof TextView) {
                    ((TextView) view).setTextColor(mContext.getResources().getColor(R.color.white));
                }
            }
            // Only a view that is not the current choice (not yet made focusable by a click)
            // reverts when the touch moves outside it; the current choice keeps its look.
            if (isOutterUp(event, view) && !view.isFocusableInTouchMode()) {
                if (view instanceof ImageView) {
                    view.setFocusableInTouchMode(false);
                    ((ImageView) view).setImageResource(resId);
                }
                if (view instanceof ViewGroup) {
                    view.setFocusableInTouchMode(false);
                    setViewGroupColor(resId, R.color.colorGray, false, (ViewGroup) view);
                }
                if (view instanceof TextView) {
                    ((TextView) view).setTextColor(mContext.getResources().getColor(R.color.colorGray));
                }
            }
            // Returning false lets the view's own touch handling run, so the click listener below
            // still fires.
            return false;
        });
        // On losing focus the touch-mode focusable flag is cleared, so the view cannot take focus
        // again until it is clicked.
        v.setOnFocusChangeListener((view, isFocused) -> {
            if (view instanceof ImageView) {
                if (isFocused) {
                    ((ImageView) view).setImageResource(selectedId);
                } else {
                    view.setFocusableInTouchMode(false);
                    ((ImageView) view).setImageResource(resId);
                }
            }
            if (view instanceof ViewGroup) {
                if (isFocused) {
                    setViewGroupColor(selectedId, R.color.white, true, (ViewGroup) view);
                } else {
                    view.setFocusableInTouchMode(false);
                    setViewGroupColor(resId, R.color.colorGray, false, (ViewGroup) view);
                }
            }
            if (view instanceof TextView) {
                if (isFocused == false) {
                    view.setFocusableInTouchMode(false);
                }
                ((TextView) view).setTextColor(mContext.getResources().getColor(isFocused ? R.color.white : R.color.colorGray));
            }
        });
        // The flag must be set before requestFocus. The focus change then switches the look
        // through the listener above, and only after that does the callback run.
        v.setOnClickListener(view -> {
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            onClickListener.onClick();
        });
    }

    /**
     * Momentary button: the pressed look lasts only while the finger is down inside the view, and
     * focus is never touched.
     */
    public void clicked(View v, int resId, int selectedId, OnClickListener onClickListener) {
        v.setOnClickListener(view -> {
            onClickListener.onClick();
        });
        v.setOnTouchListener((view, event) -> {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                if (view instanceof ImageView) {
                    ((ImageView) view).setImageResource(selectedId);
                }
                if (view instanceof ViewGroup) {
                    setViewGroupColor(selectedId, R.color.white, true, (ViewGroup) view);
                }
                if (view instanceof TextView) {
                    ((TextView) view).setTextColor(mContext.getResources().getColor(R.color.white));
                }
            }
            // Up, cancel or any event outside the bounds, including a move, ends the pressed look.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL || isOutterUp(event, view)) {
                // The restore is posted to the current thread's queue instead of running during
                // this dispatch.
                new Handler().postDelayed(() -> {
                    if (view instanceof ImageView) {
                        ((ImageView) view).setImageResource(resId);
                    }
                    if (view instanceof ViewGroup) {
                        setViewGroupColor(resId, R.color.colorGray, false, (ViewGroup) view);
                    }
                    if (view instanceof TextView) {
                        ((TextView) view).setTextColor(mContext.getResources().getColor(R.color.colorGray));
                    }
                }, 0);
            }
            return false;
        });
    }

    /**
     * Changes direct children only: each ImageView child gets resId and each TextView child gets
     * the color resource passed as white. Nested groups are left alone.
     */
    public void setViewGroupColor(int resId, int white, boolean isFocusableInTouchMode, ViewGroup view) {
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i) instanceof ImageView) {
                ((ImageView) view.getChildAt(i)).setImageResource(resId);
            }
            if (view.getChildAt(i) instanceof TextView) {
                ((TextView) view.getChildAt(i)).setTextColor(mContext.getResources().getColor(white));
            }
        }
    }

    /**
     * Read only in showAtLocation, so it must be set before that call.
     */
    public void setResident(boolean resident) {
        mResident = resident;
    }


    private void initWindow(Context context, boolean fromService) {
        mContext = context;
        setElevation(0);
        // Affects only mContentView; the binding below always uses LayoutInflater.from.
        LayoutInflater layoutInflater = fromService
                ? (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
                : LayoutInflater.from(context);
        mContentView = layoutInflater.inflate(setContentView(), null, false);

        b = DataBindingUtil.inflate(LayoutInflater.from(context), setContentView(), null, false);
        // The binding root wins when present, so mContentView is shown only for layouts without
        // data binding.
        setContentView(b == null ? mContentView : b.getRoot());
        try {
            if (b != null) {
                // Gives expressions in the layout this popup's lifecycle from CompatPopupWindow.
                b.setLifecycleOwner(this);
                Class<VM> aClass = (Class<VM>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
                vm = ViewModelProviders.of((FragmentActivity) mContext).get(aClass);
                // initVariableId() must return the binding variable id that receives the
                // ViewModel.
                b.setVariable(initVariableId(), vm);
            }

        } catch (Exception e) {
        }
        // Example: getW() returning 0 gives WRAP_CONTENT, while returning 600 gives a width of 600
        // pixels.
        setWidth(getW() == 0 ? defaultWidth : getW());
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // Uses the alpha value current at this point, before init() runs.
        setBackgroundAlpha((Activity) mContext, alpha);
        setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(mContext, setColorDrawable())));
        setOutsideTouchable(touchable());
        // Restores the Activity window to full opacity, whatever alpha was applied.
        setOnDismissListener(() -> {
            setBackgroundAlpha((Activity) mContext, 1.0f);
        });

        // init() and subscribe() run after the binding, vm and window settings exist, so
        // subclasses can use b and vm in them.
        outSideClick();
        init();
        subscribe();
        // Handler() binds to the constructing thread's looper, so the popup must be built on a
        // looper thread, normally the main one. The delay gives the content time to be measured.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                measurementHeight = getContentView().getMeasuredHeight();
            }
        }, 200);
    }

    /**
     * Changes the alpha of the whole Activity window, not the popup: 0.5 makes the Activity half
     * transparent and 1.0 restores it.
     */
    public static void setBackgroundAlpha(Activity mContext, float bgAlpha) {
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        mContext.getWindow().setAttributes(lp);
    }

    /**
     * Uses v's window token, so v must be attached to a window.
     */
    protected void hideSoftInput(View v) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public String stringRes(int res) {
        return mContext.getResources().getString(res);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public int getHeight() {
        // Returns the laid-out height of the shown content view, not the height configured for
        // the popup, which is WRAP_CONTENT.
        return getContentView().getHeight();
    }

    //设置背景颜色
    protected int setColorDrawable() {
        // The returned color resource becomes the popup background in initWindow.
        return R.color.colorTransparent;
    }

    //设置焦点
    protected boolean setFocusable() {
        return true;
    }

    //设置view
    protected abstract int setContentView();

    //设置id
    protected abstract int initVariableId();

    //初始化
    protected abstract void init();

    //订阅
    protected abstract void subscribe();

    //宽
    public int getW() {
        // 0 means use defaultWidth, which is WRAP_CONTENT.
        return 0;
    }

    //设置窗口透明
    protected void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    //点击窗口外是否让窗口消费
    protected boolean touchable() {
        // Passed to setOutsideTouchable in initWindow.
        return true;
    }

    /**
     * Runs after each successful show. The Activity window is made not focusable while the
     * immersive flags are applied, then made focusable again.
     */
    protected void onShow() {

        //强制获取焦点 不退出全屏
        ((Activity) mContext).getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        fullScreenImmersive(((Activity) mContext).getWindow().getDecorView());
        ((Activity) mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // A finishing Activity makes this a no-op, so no popup window is added for it.
        if (((Activity) mContext).isFinishing()) {
            return;
        }
        super.showAtLocation(parent, gravity, x, y);

        onShow();

        //非常驻时隐藏虚拟导航栏并获取焦点
        if (!mResident) {
            getContentView().setSystemUiVisibility(FULL_SCREEN_FLAG);
            setFocusable(true);
        }
        // update() applies the focusable change to the popup that is already showing.
        update();
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        // Returns without showing when mContext is not an Activity, is destroyed or is finishing.
        // The isFinishing cast after || runs only once isValidContext has confirmed an Activity.
        if (!isValidContext() || ((Activity) mContext).isFinishing()) {
            return;
        }
        super.showAsDropDown(anchor, xoff, yoff);
        onShow();
    }

    @Override
    public void showAsDropDown(View anchor) {
        if (!isValidContext() || ((Activity) mContext).isFinishing()) {
            return;
        }
        super.showAsDropDown(anchor);
        onShow();
    }

    /**
     * @return true:mContext有效
     */
    private boolean isValidContext() {
        // False for any non-Activity context, which keeps the Activity casts in the showAsDropDown
        // methods from running on one.
        return mContext instanceof Activity && !((Activity) mContext).isDestroyed();
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        if (!isValidContext() || ((Activity) mContext).isFinishing()) {
            return;
        }
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        onShow();
    }


    //点击窗口外是否消失
    private void outSideClick() {


    }

    /**
     * Hides the status and navigation bars in sticky immersive mode on the Activity's decor view,
     * so bars that are swiped in hide again.
     */
    private void fullScreenImmersive(View view) {
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        ((Activity) mContext).getWindow().getDecorView().setSystemUiVisibility(uiOptions | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Callback used by selected() and clicked(); it receives no view.
     */
    public interface OnClickListener {
        void onClick();
    }

}
