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
import androidx.recyclerview.widget.RecyclerView;

import com.gartanix.mtalk.BaseViewModel;
import com.gartanix.mtalk.R;

/**
 * Bindings of the single-choice list popup.
 */
public abstract class PopupwindowCameraMicBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView rvNameList;

  @NonNull
  public final TextView tvListType;

  @Bindable
  protected BaseViewModel mViewmodel;

  protected PopupwindowCameraMicBinding(Object _bindingComponent, View _root, int _localFieldCount, RecyclerView rvNameList, TextView tvListType) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rvNameList = rvNameList;
    this.tvListType = tvListType;
  }

  public abstract void setViewmodel(@Nullable BaseViewModel viewmodel);

  @Nullable
  public BaseViewModel getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static PopupwindowCameraMicBinding inflate(@NonNull LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PopupwindowCameraMicBinding inflate(@NonNull LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
      Object component) {
    return ViewDataBinding.<PopupwindowCameraMicBinding>inflateInternal(inflater, R.layout.popupwindow_camera_mic, root, attachToRoot, component);
  }

  @NonNull
  public static PopupwindowCameraMicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PopupwindowCameraMicBinding inflate(@NonNull LayoutInflater inflater, Object component) {
    return ViewDataBinding.<PopupwindowCameraMicBinding>inflateInternal(inflater, R.layout.popupwindow_camera_mic, null, false, component);
  }

  public static PopupwindowCameraMicBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PopupwindowCameraMicBinding bind(@NonNull View view, Object component) {
    return (PopupwindowCameraMicBinding)bind(component, view, R.layout.popupwindow_camera_mic);
  }
}
