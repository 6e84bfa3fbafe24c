/*
 * Gives typed access to the views of the activity_account_info_vp layout, which are rows of
 * LinearLayouts with key and value TextViews, plus one bindable View variable in mViewmodel. All
 * inflate overloads route through ViewDataBinding.inflateInternal with
 * R.layout.activity_account_info_vp, and both bind overloads route through ViewDataBinding.bind
 * with the same layout id. The concrete subclass finds the views and passes them to the protected
 * constructor, which stores each one in a final field. The root RelativeLayout has no public field
 * here; the subclass keeps it.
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

public abstract class ActivityAccountInfoVpBinding extends ViewDataBinding {
  /**
   * Every view field is assigned exactly once in the constructor and keeps that reference for the
   * life of the binding, so code can hold these references without checking again.
   */
  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LinearLayout llAccountType;

  @NonNull
  public final LinearLayout llAccountUpgrade;

  @NonNull
  public final LinearLayout llAccountValidity;

  @NonNull
  public final LinearLayout llBookingPsw;

  @NonNull
  public final LinearLayout llCompanyGroup;

  @NonNull
  public final LinearLayout llJoinCompany;

  @NonNull
  public final LinearLayout llJoinedCompany;

  @NonNull
  public final LinearLayout llMultiScreen;

  @NonNull
  public final LinearLayout llOrder;

  @NonNull
  public final LinearLayout llTerminalName;

  @NonNull
  public final TextView tvAccountUpgrade;

  @NonNull
  public final TextView tvBookingPsw;

  @NonNull
  public final TextView tvCompanyGroup;

  @NonNull
  public final TextView tvFixedSettings;

  @NonNull
  public final TextView tvKeyAccountType;

  @NonNull
  public final TextView tvKeyBookingPsw;

  @NonNull
  public final TextView tvKeyBookingPswTip;

  @NonNull
  public final TextView tvKeyCompany;

  @NonNull
  public final TextView tvKeyDeviceName;

  @NonNull
  public final TextView tvKeyDeviceNameTip;

  @NonNull
  public final TextView tvKeyOrder;

  @NonNull
  public final TextView tvMultiScreen;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvValueAccountType;

  @NonNull
  public final TextView tvValueAccountValidity;

  @NonNull
  public final TextView tvValueCompany;

  @NonNull
  public final TextView tvValueDeviceName;

  @Bindable
  protected View mViewmodel;

  /**
   * The parameter order is a contract with the subclass, which passes its looked-up views
   * positionally. Adding or reordering a field means changing this signature and every caller
   * together, because neighbouring parameters of the same type would silently take each other's
   * views. _localFieldCount is handed to ViewDataBinding unchanged.
   */
  protected ActivityAccountInfoVpBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivBack, LinearLayout llAccountType, LinearLayout llAccountUpgrade,
      LinearLayout llAccountValidity, LinearLayout llBookingPsw, LinearLayout llCompanyGroup,
      LinearLayout llJoinCompany, LinearLayout llJoinedCompany, LinearLayout llMultiScreen,
      LinearLayout llOrder, LinearLayout llTerminalName, TextView tvAccountUpgrade,
      TextView tvBookingPsw, TextView tvCompanyGroup, TextView tvFixedSettings,
      TextView tvKeyAccountType, TextView tvKeyBookingPsw, TextView tvKeyBookingPswTip,
      TextView tvKeyCompany, TextView tvKeyDeviceName, TextView tvKeyDeviceNameTip,
      TextView tvKeyOrder, TextView tvMultiScreen, TextView tvTitle, TextView tvValueAccountType,
      TextView tvValueAccountValidity, TextView tvValueCompany, TextView tvValueDeviceName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivBack = ivBack;
    this.llAccountType = llAccountType;
    this.llAccountUpgrade = llAccountUpgrade;
    this.llAccountValidity = llAccountValidity;
    this.llBookingPsw = llBookingPsw;
    this.llCompanyGroup = llCompanyGroup;
    this.llJoinCompany = llJoinCompany;
    this.llJoinedCompany = llJoinedCompany;
    this.llMultiScreen = llMultiScreen;
    this.llOrder = llOrder;
    this.llTerminalName = llTerminalName;
    this.tvAccountUpgrade = tvAccountUpgrade;
    this.tvBookingPsw = tvBookingPsw;
    this.tvCompanyGroup = tvCompanyGroup;
    this.tvFixedSettings = tvFixedSettings;
    this.tvKeyAccountType = tvKeyAccountType;
    this.tvKeyBookingPsw = tvKeyBookingPsw;
    this.tvKeyBookingPswTip = tvKeyBookingPswTip;
    this.tvKeyCompany = tvKeyCompany;
    this.tvKeyDeviceName = tvKeyDeviceName;
    this.tvKeyDeviceNameTip = tvKeyDeviceNameTip;
    this.tvKeyOrder = tvKeyOrder;
    this.tvMultiScreen = tvMultiScreen;
    this.tvTitle = tvTitle;
    this.tvValueAccountType = tvValueAccountType;
    this.tvValueAccountValidity = tvValueAccountValidity;
    this.tvValueCompany = tvValueCompany;
    this.tvValueDeviceName = tvValueDeviceName;
  }

  /**
   * The concrete class supplies the storage; until it is called, getViewmodel returns null.
   */
  public abstract void setViewmodel(@Nullable View viewmodel);

  @Nullable
  public View getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static ActivityAccountInfoVpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in DataBindingUtil's default component, which stays null unless the app set one, then
    // forwards to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ActivityAccountInfoVpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root may be null; when attachToRoot is true the new view is added to root, otherwise root is
    // used only for layout params.
    return ViewDataBinding.<ActivityAccountInfoVpBinding>inflateInternal(inflater, R.layout.activity_account_info_vp, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityAccountInfoVpBinding inflate(@NonNull LayoutInflater inflater) {
    // Forwards with the default component to the two-argument overload below.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ActivityAccountInfoVpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and attachToRoot false, so the caller must place getRoot() in a view
    // hierarchy.
    return ViewDataBinding.<ActivityAccountInfoVpBinding>inflateInternal(inflater, R.layout.activity_account_info_vp, null, false, component);
  }

  public static ActivityAccountInfoVpBinding bind(@NonNull View view) {
    // Forwards with the default component; view must already be inflated, since this method does
    // not inflate anything.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static ActivityAccountInfoVpBinding bind(@NonNull View view, @Nullable Object component) {
    // The result of ViewDataBinding.bind is cast to this type, so view is expected to be the root
    // of an activity_account_info_vp layout.
    return (ActivityAccountInfoVpBinding)bind(component, view, R.layout.activity_account_info_vp);
  }
}
