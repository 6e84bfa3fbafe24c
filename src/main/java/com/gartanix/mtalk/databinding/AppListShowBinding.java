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
import androidx.lifecycle.AndroidViewModel;

import com.gartanix.mtalk.R;
import com.gartanix.mtalk.weight.MyGridViewApp;

/**
 * Bindings of the all-apps screen.
 */
public abstract class AppListShowBinding extends ViewDataBinding {
  @NonNull
  public final MyGridViewApp appGridShow;

  @NonNull
  public final TextView tvTitleMore;

  @Bindable
  protected AndroidViewModel mViewmodel;

  protected AppListShowBinding(Object _bindingComponent, View _root, int _localFieldCount, MyGridViewApp appGridShow, TextView tvTitleMore) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appGridShow = appGridShow;
    this.tvTitleMore = tvTitleMore;
  }

  public abstract void setViewmodel(@Nullable AndroidViewModel viewmodel);

  @Nullable
  public AndroidViewModel getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static AppListShowBinding inflate(@NonNull LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AppListShowBinding inflate(@NonNull LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
      Object component) {
    return ViewDataBinding.<AppListShowBinding>inflateInternal(inflater, R.layout.app_list_show, root, attachToRoot, component);
  }

  @NonNull
  public static AppListShowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AppListShowBinding inflate(@NonNull LayoutInflater inflater, Object component) {
    return ViewDataBinding.<AppListShowBinding>inflateInternal(inflater, R.layout.app_list_show, null, false, component);
  }

  public static AppListShowBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AppListShowBinding bind(@NonNull View view, Object component) {
    return (AppListShowBinding)bind(component, view, R.layout.app_list_show);
  }
}
