package com.gartanix.mtalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.gartanix.mtalk.R;
import com.gartanix.mtalk.vm.VPContactsViewModel;

/**
 * Bindings of the personal contacts tab.
 */
public abstract class FragmentVpTabPersonBinding extends ViewDataBinding {
  @NonNull
  public final ListView rvVpContactList;

  @Bindable
  protected VPContactsViewModel mViewmodel;

  protected FragmentVpTabPersonBinding(Object _bindingComponent, View _root, int _localFieldCount, ListView rvVpContactList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rvVpContactList = rvVpContactList;
  }

  public abstract void setViewmodel(@Nullable VPContactsViewModel viewmodel);

  @Nullable
  public VPContactsViewModel getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static FragmentVpTabPersonBinding inflate(@NonNull LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentVpTabPersonBinding inflate(@NonNull LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
      Object component) {
    return ViewDataBinding.<FragmentVpTabPersonBinding>inflateInternal(inflater, R.layout.fragment_vp_tab_person, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentVpTabPersonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentVpTabPersonBinding inflate(@NonNull LayoutInflater inflater, Object component) {
    return ViewDataBinding.<FragmentVpTabPersonBinding>inflateInternal(inflater, R.layout.fragment_vp_tab_person, null, false, component);
  }

  public static FragmentVpTabPersonBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentVpTabPersonBinding bind(@NonNull View view, Object component) {
    return (FragmentVpTabPersonBinding)bind(component, view, R.layout.fragment_vp_tab_person);
  }
}
