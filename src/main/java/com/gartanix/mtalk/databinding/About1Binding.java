/*
 * Gives typed access to the views of the about1 layout and carries one bindable variable, a View
 * held in mViewmodel. Every inflate and bind method ends in ViewDataBinding.inflateInternal or
 * ViewDataBinding.bind with R.layout.about1, and the concrete subclass's constructor passes each
 * looked-up view to the protected constructor here. The fields are final and set once, so each
 * keeps pointing at the same view for the life of the binding.
 */
package com.gartanix.mtalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.gartanix.mtalk.R;

public abstract class About1Binding extends ViewDataBinding {
  @NonNull
  public final TextView Hotline;

  @NonNull
  public final TextView IPAddressView;

  @NonNull
  public final TextView IPAddressViewText;

  @NonNull
  public final TextView MACAddr;

  @NonNull
  public final TextView MACAddrText;

  @NonNull
  public final TextView MachineNum;

  @NonNull
  public final TextView MachineNumText;

  @NonNull
  public final TextView SeriesNumText;

  @NonNull
  public final TextView SoftVersion;

  @NonNull
  public final TextView SoftVersionText;

  @NonNull
  public final TextView SoftVersionText1;

  @NonNull
  public final TextView aboutBack;

  @NonNull
  public final LinearLayout betaVersion;

  @NonNull
  public final TextView betaVersionText;

  @NonNull
  public final RelativeLayout flFragmentMain;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LinearLayout llDownload;

  @NonNull
  public final LinearLayout llIpAddress;

  @NonNull
  public final LinearLayout llMachineNumb;

  @NonNull
  public final LinearLayout llSoftVersion;

  @NonNull
  public final LinearLayout llUpgrade;

  @NonNull
  public final TextView tvColon;

  @NonNull
  public final TextView tvDownLoad;

  @NonNull
  public final TextView tvTelephoneNumber;

  @NonNull
  public final TextView tvUpgrade;

  @NonNull
  public final TextView tvVersion;

  @NonNull
  public final LinearLayout updateVer;

  @Bindable
  protected View mViewmodel;

  /**
   * Views arrive in the same order as the field list, so a subclass must pass them in exactly this
   * order; swapping two TextView arguments still compiles but wires the wrong view to a field.
   * _localFieldCount goes straight to ViewDataBinding, which sizes its observer slots from it.
   */
  protected About1Binding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView Hotline, TextView IPAddressView, TextView IPAddressViewText, TextView MACAddr,
      TextView MACAddrText, TextView MachineNum, TextView MachineNumText, TextView SeriesNumText,
      TextView SoftVersion, TextView SoftVersionText, TextView SoftVersionText1,
      TextView aboutBack, LinearLayout betaVersion, TextView betaVersionText,
      RelativeLayout flFragmentMain, ImageView ivBack, LinearLayout llDownload,
      LinearLayout llIpAddress, LinearLayout llMachineNumb, LinearLayout llSoftVersion,
      LinearLayout llUpgrade, TextView tvColon, TextView tvDownLoad, TextView tvTelephoneNumber,
      TextView tvUpgrade, TextView tvVersion, LinearLayout updateVer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.Hotline = Hotline;
    this.IPAddressView = IPAddressView;
    this.IPAddressViewText = IPAddressViewText;
    this.MACAddr = MACAddr;
    this.MACAddrText = MACAddrText;
    this.MachineNum = MachineNum;
    this.MachineNumText = MachineNumText;
    this.SeriesNumText = SeriesNumText;
    this.SoftVersion = SoftVersion;
    this.SoftVersionText = SoftVersionText;
    this.SoftVersionText1 = SoftVersionText1;
    this.aboutBack = aboutBack;
    this.betaVersion = betaVersion;
    this.betaVersionText = betaVersionText;
    this.flFragmentMain = flFragmentMain;
    this.ivBack = ivBack;
    this.llDownload = llDownload;
    this.llIpAddress = llIpAddress;
    this.llMachineNumb = llMachineNumb;
    this.llSoftVersion = llSoftVersion;
    this.llUpgrade = llUpgrade;
    this.tvColon = tvColon;
    this.tvDownLoad = tvDownLoad;
    this.tvTelephoneNumber = tvTelephoneNumber;
    this.tvUpgrade = tvUpgrade;
    this.tvVersion = tvVersion;
    this.updateVer = updateVer;
  }

  /**
   * The concrete binding decides how the value is stored; getViewmodel returns the last value
   * stored, or null before any call.
   */
  public abstract void setViewmodel(@Nullable View viewmodel);

  @Nullable
  public View getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static About1Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Uses the default DataBindingComponent, which is null unless one was set through
    // DataBindingUtil.setDefaultComponent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static About1Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // With a non-null root and attachToRoot false, root only supplies layout params and the caller
    // must add getRoot() itself; with true, the inflated view is added to root.
    return ViewDataBinding.<About1Binding>inflateInternal(inflater, R.layout.about1, root, attachToRoot, component);
  }

  @NonNull
  public static About1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static About1Binding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Passes a null parent and false, so the inflated view gets no parent layout params and the
    // caller must attach getRoot().
    return ViewDataBinding.<About1Binding>inflateInternal(inflater, R.layout.about1, null, false, component);
  }

  public static About1Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static About1Binding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view that is already inflated instead of inflating one; the cast expects view to be
    // the root of an about1 layout.
    return (About1Binding)bind(component, view, R.layout.about1);
  }
}
