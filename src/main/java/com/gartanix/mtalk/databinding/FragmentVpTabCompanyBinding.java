package com.gartanix.mtalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.gartanix.mtalk.R;
import com.gartanix.mtalk.vm.VPContactsViewModel;
import com.gartanix.mtalk.weight.MSelectListView;

/**
 * Bindings of the company directory tab: the company name and the row of group columns.
 */
public abstract class FragmentVpTabCompanyBinding extends ViewDataBinding {
  @NonNull
  public final HorizontalScrollView hsv;

  @NonNull
  public final LinearLayout llEmpty;

  @NonNull
  public final LinearLayout llList1;

  @NonNull
  public final LinearLayout llListGroup;

  @NonNull
  public final MSelectListView rvList1;

  @NonNull
  public final TextView tvCompanyName;

  @Bindable
  protected VPContactsViewModel mViewmodel;

  protected FragmentVpTabCompanyBinding(Object _bindingComponent, View _root, int _localFieldCount, HorizontalScrollView hsv, LinearLayout llEmpty, LinearLayout llList1, LinearLayout llListGroup, MSelectListView rvList1, TextView tvCompanyName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.hsv = hsv;
    this.llEmpty = llEmpty;
    this.llList1 = llList1;
    this.llListGroup = llListGroup;
    this.rvList1 = rvList1;
    this.tvCompanyName = tvCompanyName;
  }

  public abstract void setViewmodel(@Nullable VPContactsViewModel viewmodel);

  @Nullable
  public VPContactsViewModel getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static FragmentVpTabCompanyBinding inflate(@NonNull LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentVpTabCompanyBinding inflate(@NonNull LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
      Object component) {
    return ViewDataBinding.<FragmentVpTabCompanyBinding>inflateInternal(inflater, R.layout.fragment_vp_tab_company, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentVpTabCompanyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentVpTabCompanyBinding inflate(@NonNull LayoutInflater inflater, Object component) {
    return ViewDataBinding.<FragmentVpTabCompanyBinding>inflateInternal(inflater, R.layout.fragment_vp_tab_company, null, false, component);
  }

  public static FragmentVpTabCompanyBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentVpTabCompanyBinding bind(@NonNull View view, Object component) {
    return (FragmentVpTabCompanyBinding)bind(component, view, R.layout.fragment_vp_tab_company);
  }
}
