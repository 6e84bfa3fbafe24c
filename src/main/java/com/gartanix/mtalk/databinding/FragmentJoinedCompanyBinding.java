package com.gartanix.mtalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.gartanix.mtalk.R;
import com.gartanix.mtalk.vm.VPContactsViewModel;

/**
 * Bindings of the joined company page.
 */
public abstract class FragmentJoinedCompanyBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout llQuitCompany;

  @NonNull
  public final TextView tvValueCompanyId;

  @NonNull
  public final TextView tvValueCompanyName;

  @NonNull
  public final TextView tvValueDeviceCounts;

  @NonNull
  public final TextView tvValueMemberCounts;

  @NonNull
  public final TextView tvValueUserName;

  @Bindable
  protected VPContactsViewModel mViewmodel;

  protected FragmentJoinedCompanyBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout llQuitCompany, TextView tvValueCompanyId, TextView tvValueCompanyName, TextView tvValueDeviceCounts, TextView tvValueMemberCounts, TextView tvValueUserName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.llQuitCompany = llQuitCompany;
    this.tvValueCompanyId = tvValueCompanyId;
    this.tvValueCompanyName = tvValueCompanyName;
    this.tvValueDeviceCounts = tvValueDeviceCounts;
    this.tvValueMemberCounts = tvValueMemberCounts;
    this.tvValueUserName = tvValueUserName;
  }

  public abstract void setViewmodel(@Nullable VPContactsViewModel viewmodel);

  @Nullable
  public VPContactsViewModel getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static FragmentJoinedCompanyBinding inflate(@NonNull LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentJoinedCompanyBinding inflate(@NonNull LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
      Object component) {
    return ViewDataBinding.<FragmentJoinedCompanyBinding>inflateInternal(inflater, R.layout.fragment_joined_company, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentJoinedCompanyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentJoinedCompanyBinding inflate(@NonNull LayoutInflater inflater, Object component) {
    return ViewDataBinding.<FragmentJoinedCompanyBinding>inflateInternal(inflater, R.layout.fragment_joined_company, null, false, component);
  }

  public static FragmentJoinedCompanyBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentJoinedCompanyBinding bind(@NonNull View view, Object component) {
    return (FragmentJoinedCompanyBinding)bind(component, view, R.layout.fragment_joined_company);
  }
}
