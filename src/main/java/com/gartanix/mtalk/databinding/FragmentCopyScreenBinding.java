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
import com.gartanix.mtalk.vm.FirstPageViewModel;

/**
 * Bindings of the copy-screen section of the first page.
 */
public abstract class FragmentCopyScreenBinding extends ViewDataBinding {
  @Bindable
  protected FirstPageViewModel mViewModel;

  protected FragmentCopyScreenBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setViewModel(@Nullable FirstPageViewModel viewModel);

  @Nullable
  public FirstPageViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentCopyScreenBinding inflate(@NonNull LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCopyScreenBinding inflate(@NonNull LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
      Object component) {
    return ViewDataBinding.<FragmentCopyScreenBinding>inflateInternal(inflater, R.layout.fragment_copy_screen, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentCopyScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCopyScreenBinding inflate(@NonNull LayoutInflater inflater, Object component) {
    return ViewDataBinding.<FragmentCopyScreenBinding>inflateInternal(inflater, R.layout.fragment_copy_screen, null, false, component);
  }

  public static FragmentCopyScreenBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentCopyScreenBinding bind(@NonNull View view, Object component) {
    return (FragmentCopyScreenBinding)bind(component, view, R.layout.fragment_copy_screen);
  }
}
