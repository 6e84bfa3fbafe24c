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
import androidx.recyclerview.widget.RecyclerView;

import com.gartanix.mtalk.R;

/**
 * Bindings of the all-apps screen, list variant.
 */
public abstract class AppListShow1Binding extends ViewDataBinding {
  @NonNull
  public final RecyclerView appGridShow;

  @NonNull
  public final TextView tvTitleMore;

  @Bindable
  protected AndroidViewModel mViewmodel;

  protected AppListShow1Binding(Object _bindingComponent, View _root, int _localFieldCount, RecyclerView appGridShow, TextView tvTitleMore) {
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
  public static AppListShow1Binding inflate(@NonNull LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AppListShow1Binding inflate(@NonNull LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
      Object component) {
    return ViewDataBinding.<AppListShow1Binding>inflateInternal(inflater, R.layout.app_list_show1, root, attachToRoot, component);
  }

  @NonNull
  public static AppListShow1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AppListShow1Binding inflate(@NonNull LayoutInflater inflater, Object component) {
    return ViewDataBinding.<AppListShow1Binding>inflateInternal(inflater, R.layout.app_list_show1, null, false, component);
  }

  public static AppListShow1Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AppListShow1Binding bind(@NonNull View view, Object component) {
    return (AppListShow1Binding)bind(component, view, R.layout.app_list_show1);
  }
}
