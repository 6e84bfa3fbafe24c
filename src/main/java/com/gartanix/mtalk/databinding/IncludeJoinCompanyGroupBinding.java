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
import com.gartanix.mtalk.company.JoinCompanyViewModel;

/**
 * Bindings of the group choice included in the join company screen.
 */
public abstract class IncludeJoinCompanyGroupBinding extends ViewDataBinding {
  @Bindable
  protected JoinCompanyViewModel mViewModel;

  protected IncludeJoinCompanyGroupBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setViewModel(@Nullable JoinCompanyViewModel viewModel);

  @Nullable
  public JoinCompanyViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static IncludeJoinCompanyGroupBinding inflate(@NonNull LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static IncludeJoinCompanyGroupBinding inflate(@NonNull LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
      Object component) {
    return ViewDataBinding.<IncludeJoinCompanyGroupBinding>inflateInternal(inflater, R.layout.include_join_company_group, root, attachToRoot, component);
  }

  @NonNull
  public static IncludeJoinCompanyGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static IncludeJoinCompanyGroupBinding inflate(@NonNull LayoutInflater inflater, Object component) {
    return ViewDataBinding.<IncludeJoinCompanyGroupBinding>inflateInternal(inflater, R.layout.include_join_company_group, null, false, component);
  }

  public static IncludeJoinCompanyGroupBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static IncludeJoinCompanyGroupBinding bind(@NonNull View view, Object component) {
    return (IncludeJoinCompanyGroupBinding)bind(component, view, R.layout.include_join_company_group);
  }
}
