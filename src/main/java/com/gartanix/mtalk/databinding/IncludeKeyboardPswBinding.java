package com.gartanix.mtalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.gartanix.mtalk.R;
import com.gartanix.mtalk.weight.WarpLinearLayout;

/**
 * Bindings of the password keypad included in the password popup.
 */
public abstract class IncludeKeyboardPswBinding extends ViewDataBinding {
  @NonNull
  public final WarpLinearLayout wllGroup;

  @Bindable
  protected View mViewmodel;

  protected IncludeKeyboardPswBinding(Object _bindingComponent, View _root, int _localFieldCount, WarpLinearLayout wllGroup) {
    super(_bindingComponent, _root, _localFieldCount);
    this.wllGroup = wllGroup;
  }

  public abstract void setViewmodel(@Nullable View viewmodel);

  @Nullable
  public View getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static IncludeKeyboardPswBinding inflate(@NonNull LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static IncludeKeyboardPswBinding inflate(@NonNull LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
      Object component) {
    return ViewDataBinding.<IncludeKeyboardPswBinding>inflateInternal(inflater, R.layout.include_keyboard_psw, root, attachToRoot, component);
  }

  @NonNull
  public static IncludeKeyboardPswBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static IncludeKeyboardPswBinding inflate(@NonNull LayoutInflater inflater, Object component) {
    return ViewDataBinding.<IncludeKeyboardPswBinding>inflateInternal(inflater, R.layout.include_keyboard_psw, null, false, component);
  }

  public static IncludeKeyboardPswBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static IncludeKeyboardPswBinding bind(@NonNull View view, Object component) {
    return (IncludeKeyboardPswBinding)bind(component, view, R.layout.include_keyboard_psw);
  }
}
