package com.gartanix.mtalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.gartanix.mtalk.BaseViewModel;
import com.gartanix.mtalk.R;

/**
 * Bindings of the disconnect notice popup.
 */
public abstract class PopupwindowDisconnectBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvConfirm;

  @Bindable
  protected BaseViewModel mViewmodel;

  protected PopupwindowDisconnectBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView tvConfirm) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvConfirm = tvConfirm;
  }

  public abstract void setViewmodel(@Nullable BaseViewModel viewmodel);

  @Nullable
  public BaseViewModel getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static PopupwindowDisconnectBinding inflate(@NonNull LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PopupwindowDisconnectBinding inflate(@NonNull LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
      Object component) {
    return ViewDataBinding.<PopupwindowDisconnectBinding>inflateInternal(inflater, R.layout.popupwindow_disconnect, root, attachToRoot, component);
  }

  @NonNull
  public static PopupwindowDisconnectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PopupwindowDisconnectBinding inflate(@NonNull LayoutInflater inflater, Object component) {
    return ViewDataBinding.<PopupwindowDisconnectBinding>inflateInternal(inflater, R.layout.popupwindow_disconnect, null, false, component);
  }

  public static PopupwindowDisconnectBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PopupwindowDisconnectBinding bind(@NonNull View view, Object component) {
    return (PopupwindowDisconnectBinding)bind(component, view, R.layout.popupwindow_disconnect);
  }
}
