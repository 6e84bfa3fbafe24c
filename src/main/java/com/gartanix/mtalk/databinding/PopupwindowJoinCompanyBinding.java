package com.gartanix.mtalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.gartanix.mtalk.R;
import com.gartanix.mtalk.vm.JoinCompanyViewModel;
import com.gartanix.mtalk.weight.LQREditText;

/**
 * Bindings of the join company popup.
 */
public abstract class PopupwindowJoinCompanyBinding extends ViewDataBinding {
  @NonNull
  public final LQREditText etInput;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LinearLayout llJoinCompany;

  @NonNull
  public final LinearLayout llJoinCompanySuccess;

  @NonNull
  public final TextView tvJoinCompany;

  @NonNull
  public final TextView tvWrongPswTip;

  @Bindable
  protected JoinCompanyViewModel mViewmodel;

  protected PopupwindowJoinCompanyBinding(Object _bindingComponent, View _root, int _localFieldCount, LQREditText etInput, ImageView ivBack, LinearLayout llJoinCompany, LinearLayout llJoinCompanySuccess, TextView tvJoinCompany, TextView tvWrongPswTip) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etInput = etInput;
    this.ivBack = ivBack;
    this.llJoinCompany = llJoinCompany;
    this.llJoinCompanySuccess = llJoinCompanySuccess;
    this.tvJoinCompany = tvJoinCompany;
    this.tvWrongPswTip = tvWrongPswTip;
  }

  public abstract void setViewmodel(@Nullable JoinCompanyViewModel viewmodel);

  @Nullable
  public JoinCompanyViewModel getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static PopupwindowJoinCompanyBinding inflate(@NonNull LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PopupwindowJoinCompanyBinding inflate(@NonNull LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
      Object component) {
    return ViewDataBinding.<PopupwindowJoinCompanyBinding>inflateInternal(inflater, R.layout.popupwindow_join_company, root, attachToRoot, component);
  }

  @NonNull
  public static PopupwindowJoinCompanyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PopupwindowJoinCompanyBinding inflate(@NonNull LayoutInflater inflater, Object component) {
    return ViewDataBinding.<PopupwindowJoinCompanyBinding>inflateInternal(inflater, R.layout.popupwindow_join_company, null, false, component);
  }

  public static PopupwindowJoinCompanyBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PopupwindowJoinCompanyBinding bind(@NonNull View view, Object component) {
    return (PopupwindowJoinCompanyBinding)bind(component, view, R.layout.popupwindow_join_company);
  }
}
