package com.gartanix.mtalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.AndroidViewModel;

import com.gartanix.mtalk.R;

/**
 * Bindings of the fragment host screen layout: the container the routed fragments go into.
 */
public abstract class ActivityRoomsSettingsBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout flFragmentMain;

  @Bindable
  protected AndroidViewModel mViewmodel;

  protected ActivityRoomsSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount, FrameLayout flFragmentMain) {
    super(_bindingComponent, _root, _localFieldCount);
    this.flFragmentMain = flFragmentMain;
  }

  public abstract void setViewmodel(@Nullable AndroidViewModel viewmodel);

  @Nullable
  public AndroidViewModel getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static ActivityRoomsSettingsBinding inflate(@NonNull LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityRoomsSettingsBinding inflate(@NonNull LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
      Object component) {
    return ViewDataBinding.<ActivityRoomsSettingsBinding>inflateInternal(inflater, R.layout.activity_rooms_settings, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityRoomsSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityRoomsSettingsBinding inflate(@NonNull LayoutInflater inflater, Object component) {
    return ViewDataBinding.<ActivityRoomsSettingsBinding>inflateInternal(inflater, R.layout.activity_rooms_settings, null, false, component);
  }

  public static ActivityRoomsSettingsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityRoomsSettingsBinding bind(@NonNull View view, Object component) {
    return (ActivityRoomsSettingsBinding)bind(component, view, R.layout.activity_rooms_settings);
  }
}
