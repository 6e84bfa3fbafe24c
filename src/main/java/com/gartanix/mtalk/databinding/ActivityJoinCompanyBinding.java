/*
 * Exposes typed references to the activity_join_company views, namely an input field, a back
 * image, two panels and two text views, plus the bindable JoinCompanyViewModel. Its inflate and
 * bind factories return this abstract type, and the concrete subclass provides setViewModel and
 * all binding logic.
 */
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
import com.gartanix.mtalk.company.JoinCompanyViewModel;
import com.gartanix.mtalk.weight.LQREditText;

public abstract class ActivityJoinCompanyBinding extends ViewDataBinding {

  /**
   * A custom LQREditText whose text the subclass keeps in two-way sync with the view model's
   * companyCode LiveData.
   */
  @NonNull
  public final LQREditText etInput;

  @NonNull
  public final ImageView ivBack;

  /**
   * llJoinCompany and llJoinCompanySuccess get opposite visibilities from the same view-model
   * value in the subclass.
   */
  @NonNull
  public final LinearLayout llJoinCompany;

  @NonNull
  public final LinearLayout llJoinCompanySuccess;

  @NonNull
  public final TextView tvJoinCompany;

  @NonNull
  public final TextView tvWrongPswTip;

  /**
   * Assigned by the subclass's setViewModel and returned unchanged by getViewModel.
   */
  @Bindable
  protected JoinCompanyViewModel mViewModel;

  /**
   * Each view argument arrives already located in the layout and is stored once into its final
   * field.
   */
  protected ActivityJoinCompanyBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LQREditText etInput, ImageView ivBack, LinearLayout llJoinCompany,
      LinearLayout llJoinCompanySuccess, TextView tvJoinCompany, TextView tvWrongPswTip) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etInput = etInput;
    this.ivBack = ivBack;
    this.llJoinCompany = llJoinCompany;
    this.llJoinCompanySuccess = llJoinCompanySuccess;
    this.tvJoinCompany = tvJoinCompany;
    this.tvWrongPswTip = tvWrongPswTip;
  }

  public abstract void setViewModel(@Nullable JoinCompanyViewModel viewModel);

  @Nullable
  public JoinCompanyViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityJoinCompanyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the default DataBindingComponent, which may be null when none is set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityJoinCompanyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.activity_join_company and returns its binding, attaching to root only when
    // attachToRoot is true.
    return ViewDataBinding.<ActivityJoinCompanyBinding>inflateInternal(inflater, R.layout.activity_join_company, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityJoinCompanyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityJoinCompanyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The result is detached from any parent, so the caller must add getRoot() to a hierarchy.
    return ViewDataBinding.<ActivityJoinCompanyBinding>inflateInternal(inflater, R.layout.activity_join_company, null, false, component);
  }

  public static ActivityJoinCompanyBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityJoinCompanyBinding bind(@NonNull View view, @Nullable Object component) {
    // Succeeds only for a view that is the root of an activity_join_company layout.
    return (ActivityJoinCompanyBinding)bind(component, view, R.layout.activity_join_company);
  }
}
