package com.gartanix.mtalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.gartanix.mtalk.R;

/**
 * Bindings of the copy-screen page.
 */
public abstract class FragmentCopyScreenBinding extends ViewDataBinding {
  protected FragmentCopyScreenBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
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
