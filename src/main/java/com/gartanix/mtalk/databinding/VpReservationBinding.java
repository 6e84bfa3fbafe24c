/*
 * Defines the data binding class for the vp_reservation layout: seventeen view references and a
 * bindable view model field. The static inflate and bind methods hand the layout id to
 * ViewDataBinding, which creates the concrete binding for this layout; the overloads without a
 * component use DataBindingUtil.getDefaultComponent(), and those taking a component are
 * deprecated. setViewmodel is left to that concrete subclass, while getViewmodel reads back the
 * field it stores.
 */
package com.gartanix.mtalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.gartanix.mtalk.R;
import com.gartanix.mtalk.vm.VPReservationViewModel;

public abstract class VpReservationBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivReservationQrCode;

  @NonNull
  public final TextView leftTitle;

  @NonNull
  public final RelativeLayout llEmpty;

  @NonNull
  public final TextView myPhoneNum;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final TextView textTip;

  @NonNull
  public final TextView textView39;

  @NonNull
  public final TextView textView46;

  @NonNull
  public final TextView textView47;

  @NonNull
  public final TextView textView48;

  @NonNull
  public final TextView textView49;

  @NonNull
  public final TextView textView50;

  @NonNull
  public final TextView tvCompanyName;

  @NonNull
  public final TextView tvJoinCompany;

  @NonNull
  public final TextView tvNoReservation;

  @NonNull
  public final TextView tvTitle;

  @Bindable
  protected VPReservationViewModel mViewmodel;

  /**
   * Called by the concrete subclass; _localFieldCount is passed through to ViewDataBinding, and
   * the views are given already found, so this constructor does no lookups.
   */
  protected VpReservationBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivBack, ImageView ivReservationQrCode, TextView leftTitle,
      RelativeLayout llEmpty, TextView myPhoneNum, RecyclerView rv, TextView textTip,
      TextView textView39, TextView textView46, TextView textView47, TextView textView48,
      TextView textView49, TextView textView50, TextView tvCompanyName, TextView tvJoinCompany,
      TextView tvNoReservation, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivBack = ivBack;
    this.ivReservationQrCode = ivReservationQrCode;
    this.leftTitle = leftTitle;
    this.llEmpty = llEmpty;
    this.myPhoneNum = myPhoneNum;
    this.rv = rv;
    this.textTip = textTip;
    this.textView39 = textView39;
    this.textView46 = textView46;
    this.textView47 = textView47;
    this.textView48 = textView48;
    this.textView49 = textView49;
    this.textView50 = textView50;
    this.tvCompanyName = tvCompanyName;
    this.tvJoinCompany = tvJoinCompany;
    this.tvNoReservation = tvNoReservation;
    this.tvTitle = tvTitle;
  }

  /**
   * Implemented in the concrete binding; null is allowed and clears the model.
   */
  public abstract void setViewmodel(@Nullable VPReservationViewModel viewmodel);

  @Nullable
  public VPReservationViewModel getViewmodel() {
    // Returns whatever was stored last, or null if no model was set.
    return mViewmodel;
  }

  @NonNull
  public static VpReservationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component, so callers without a component get the same result as
    // the deprecated overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static VpReservationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates vp_reservation and returns the binding for it; the parent is used
    // as in LayoutInflater.inflate, and attachToRoot decides whether the view is added.
    return ViewDataBinding.<VpReservationBinding>inflateInternal(inflater, R.layout.vp_reservation, root, attachToRoot, component);
  }

  @NonNull
  public static VpReservationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static VpReservationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent and attach false, the root gets no layout params from a parent and is not
    // attached.
    return ViewDataBinding.<VpReservationBinding>inflateInternal(inflater, R.layout.vp_reservation, null, false, component);
  }

  public static VpReservationBinding bind(@NonNull View view) {
    // Binds a view that is already inflated, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static VpReservationBinding bind(@NonNull View view, @Nullable Object component) {
    // The static ViewDataBinding.bind returns the base type, so the result is cast; the view must
    // come from the vp_reservation layout for the matching binding to be created.
    return (VpReservationBinding)bind(component, view, R.layout.vp_reservation);
  }
}
