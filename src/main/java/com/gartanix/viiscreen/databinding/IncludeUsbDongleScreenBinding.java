package com.gartanix.viiscreen.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.gartanix.viiscreen.ScreenViewModel;

/**
 * Binding for the include_usb_dongle_screen layout: a static tab page of the ViiScreen guide that takes the
 * screen's view model and binds no views.
 */
public abstract class IncludeUsbDongleScreenBinding extends ViewDataBinding {

    @Bindable
    protected ScreenViewModel mViewModel;

    protected IncludeUsbDongleScreenBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setViewModel(@Nullable ScreenViewModel viewModel);

    @Nullable
    public ScreenViewModel getViewModel() {
        return mViewModel;
    }
}
