/*
 * Base for the app's fragments, working like BaseActivity: onCreateView inflates the layout, binds
 * a ViewModel found from the first type argument, runs initData, then wires the back button.
 * Navigation calls are forwarded to the host when it is a BaseActivity, whose fragment stack calls
 * onFinishResult on the fragment that comes back to the top. onHiddenChanged slides the view in or
 * out horizontally, using static flags and a direction held by VideoPhoneMainActivity.
 */
package com.gartanix.mtalk;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.util.Map;

public abstract class BaseFragment<VM extends BaseViewModel, VDB extends ViewDataBinding> extends Fragment {
    protected VM vm;
    public VDB b;

    /**
     * Root view returned from onCreateView: the binding root, or a plain inflated view when no
     * binding is made.
     */
    View mContentView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        beforeInitView();
        // attachToParent is false because the fragment manager attaches the returned view itself.
        b = DataBindingUtil.inflate(inflater, setContentId(), container, false);
        if (b != null) {
            b.setLifecycleOwner(setFragment());
            // As in BaseActivity: without concrete type arguments on the direct superclass the
            // cast throws and vm stays null, while the bound layout is still shown.
            mContentView = b.getRoot();
            try {
                ParameterizedType parameterizedType = (ParameterizedType) getClass().getGenericSuperclass();
                Class<VM> vmClazz = (Class<VM>) parameterizedType.getActualTypeArguments()[0];
                // Scoped to whatever setFragment() returns, so an override can make another
                // fragment own the ViewModel.
                vm = ViewModelProviders.of(setFragment()).get(vmClazz);
                b.setVariable(initVariableId(), vm);
            } catch (ClassCastException e) {
            }
        } else {
            mContentView = LayoutInflater.from(getActivity()).inflate(setContentId(), container, false);
        }
        // Runs before setback, on every call to onCreateView.
        initData();
        setback();
        return mContentView;
    }

    /**
     * Owner of the binding's lifecycle and the ViewModel scope; this fragment unless overridden.
     */
    protected Fragment setFragment() {
        return this;
    }

    protected void beforeInitView() {

    }

    protected abstract int setContentId();

    protected abstract int initVariableId();

    protected abstract void initData();

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Nothing to animate before the view exists.
        if (getView() == null) return;

        // The first hide and the first show after their flag is cleared only set the flag and skip
        // the animation; the flags are static, so all fragments share them.
        if (hidden && !VideoPhoneMainActivity.mIsScrollHide) {
            VideoPhoneMainActivity.mIsScrollHide = true;
            return;
        } else if (!hidden && !VideoPhoneMainActivity.mIsScrollShow) {
            VideoPhoneMainActivity.mIsScrollShow = true;
            return;
        }

        if (!hidden) {
            // State 1 slides the view in from one own width to the right, state 2 from the left;
            // any other value starts at 0, so there is no movement.
            float fromXDe = 0;
            if (VideoPhoneMainActivity.state == 1) {
                fromXDe = 1.0f;
            } else if (VideoPhoneMainActivity.state == 2) {
                fromXDe = -1.0f;
            }
            TranslateAnimation mShowAction = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, fromXDe, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
            // Lasts 150 ms and starts when the view next draws.
            mShowAction.setDuration(150);
            this.getView().setAnimation(mShowAction);
        } else {
            // Exits opposite to the entry: state 1 moves out to the left, state 2 to the right.
            float fromXDe = 0;
            if (VideoPhoneMainActivity.state == 1) {
                fromXDe = -1.0f;
            } else if (VideoPhoneMainActivity.state == 2) {
                fromXDe = 1.0f;
            }

            TranslateAnimation mHiddenAction = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, fromXDe,
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
            mHiddenAction.setDuration(150);
            this.getView().setAnimation(mHiddenAction);
        }

    }

    public interface OnFocusClickListener {
        void onFocusClick(View v);
    }

    /**
     * Does nothing when there is no host or the host is not a BaseActivity; this overload adds
     * without animation.
     */
    public void startFragment(Fragment fragment) {
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).startFragment(fragment);
        }
    }

    public void startFragment(Fragment fragment, boolean animation) {
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).startFragment(null, fragment, animation);
        }
    }

    /**
     * This overload animates, as BaseActivity.startFragment(param, fragment) does.
     */
    public void startFragment(Map<String, Serializable> param, Fragment fragment) {
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).startFragment(param, fragment);
        }
    }

    public void startActivity(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(getActivity(), clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        BaseActivity baseActivity = getActivity() instanceof BaseActivity ? (BaseActivity) getActivity() : null;
        // Started from the fragment, so the result returns to this fragment's onActivityResult
        // under the shared request code.
        startActivityForResult(intent, BaseActivity.REQUEST_ACTIVITY);
    }

    public void startActivity(Class<?> clazz) {
        startActivity(clazz, null);
    }

    protected void finishFragment() {
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).finishFragment();
        }
    }

    protected void finishFragment(int requestCode, int resultCode, Map<String, Serializable> result) {
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).finishFragment(requestCode, resultCode, result);
        }
    }

    /**
     * Called by BaseActivity.finishFragment when the fragment above this one is removed; the
     * no-argument finishFragment passes -1, -1 and null.
     */
    protected void onFinishResult(int requestCode, int resultCode, Map<String, Serializable> result) {

    }

    /****** 设置按钮触摸监听 *******/
    public void setFocusClick(View view, OnFocusClickListener listener) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onFocusClick(v);
            }
        });
        // Returning true consumes every touch, so a touch calls the listener once, on ACTION_UP,
        // after taking focus; the click listener still serves clicks from keys.
        view.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (!v.hasFocus()) {
                        v.requestFocus();
                    }
                    listener.onFocusClick(v);
                }
                return true;
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setback() {
        ImageView imageBack;
        if (b != null) {
            imageBack = b.getRoot().findViewById(R.id.iv_back);
        } else {
            imageBack = mContentView.findViewById(R.id.iv_back);
        }

        if (imageBack == null) {
            return;
        }
        // A touch ending here pops the fragment and consumes the events, while the click listener
        // covers key presses. When this is the only tracked fragment, finishFragment closes the
        // activity.
        imageBack.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                finishFragment();
                v.requestFocus();
            }
            return true;
        });
        imageBack.setOnClickListener(v -> finishFragment());
        // Focus is shown by opacity: full when focused, half otherwise.
        imageBack.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    v.setAlpha(1.0f);
                } else {
                    v.setAlpha(0.5f);
                }
            }
        });
    }

    public void refreshUI() {
    }
}
