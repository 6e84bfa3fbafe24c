package com.gartanix.mtalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.AndroidViewModel;

import com.gartanix.mtalk.R;

/**
 * Bindings of the version choice screen: the Rooms and VideoPhone entries.
 */
public abstract class ActivitySwitchVersionBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout llRooms;

  @NonNull
  public final LinearLayout llVideophone;

  @Bindable
  protected AndroidViewModel mViewmodel;

  protected ActivitySwitchVersionBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout llRooms, LinearLayout llVideophone) {
    super(_bindingComponent, _root, _localFieldCount);
    this.llRooms = llRooms;
    this.llVideophone = llVideophone;
  }

  public abstract void setViewmodel(@Nullable AndroidViewModel viewmodel);

  @Nullable
  public AndroidViewModel getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static ActivitySwitchVersionBinding inflate(@NonNull LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySwitchVersionBinding inflate(@NonNull LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
      Object component) {
    return ViewDataBinding.<ActivitySwitchVersionBinding>inflateInternal(inflater, R.layout.activity_switch_version, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySwitchVersionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySwitchVersionBinding inflate(@NonNull LayoutInflater inflater, Object component) {
    return ViewDataBinding.<ActivitySwitchVersionBinding>inflateInternal(inflater, R.layout.activity_switch_version, null, false, component);
  }

  public static ActivitySwitchVersionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySwitchVersionBinding bind(@NonNull View view, Object component) {
    return (ActivitySwitchVersionBinding)bind(component, view, R.layout.activity_switch_version);
  }
}
