package com.gartanix.common.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;

/**
 * Data-binding fragment: inflates getLayoutId() and binds mViewModel, which the subclass sets
 * before calling super.onCreateView, under getViewModelId().
 */
public abstract class BaseFragment<VM extends ViewModel, VDB extends ViewDataBinding> extends Fragment {
    protected VM mViewModel;
    protected VDB mViewDataBind;

    protected abstract int getLayoutId();

    protected abstract int getViewModelId();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mViewDataBind = DataBindingUtil.inflate(inflater, getLayoutId(), container, false);
        if (mViewModel != null) {
            mViewDataBind.setVariable(getViewModelId(), mViewModel);
        }
        mViewDataBind.setLifecycleOwner(getViewLifecycleOwner());
        return mViewDataBind.getRoot();
    }

    /**
     * Key events the host activity hands on; true when consumed.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        return false;
    }
}
