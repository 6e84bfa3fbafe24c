/*
 * Declares the typed binding for the fragment_vp_screenshot layout. It holds final references to
 * ten views and a bindable screenshot view model, and leaves the model setter to a concrete
 * subclass. Callers get an instance either by inflating the layout through an inflate overload or
 * by wrapping an already inflated view with bind. The overloads that take no component pass
 * DataBindingUtil's default component and delegate to the ones that do.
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
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.gartanix.mtalk.R;
import com.gartanix.mtalk.vm.VPScreenShotViewModel;

public abstract class FragmentVpScreenshotBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final AppCompatImageView ivReservationQrCode;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView textView37;

  @NonNull
  public final TextView tvJoinRoomPassword;

  @NonNull
  public final TextView tvNumber;

  @NonNull
  public final TextView tvQrTip3;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTitleNumber;

  /**
   * Filled by the subclass's setViewmodel. getViewmodel returns it as is, so it is null until a
   * model is set.
   */
  @Bindable
  protected VPScreenShotViewModel mViewmodel;

  /**
   * Arguments are assigned to fields by position, so a subclass must pass the views in exactly
   * this order. Swapping two views of the same type would compile but bind the wrong widget.
   * _localFieldCount goes straight to the base class.
   */
  protected FragmentVpScreenshotBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView ivBack, AppCompatImageView ivReservationQrCode,
      LinearLayout linearLayout, TextView textView2, TextView textView37,
      TextView tvJoinRoomPassword, TextView tvNumber, TextView tvQrTip3, TextView tvTitle,
      TextView tvTitleNumber) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivBack = ivBack;
    this.ivReservationQrCode = ivReservationQrCode;
    this.linearLayout = linearLayout;
    this.textView2 = textView2;
    this.textView37 = textView37;
    this.tvJoinRoomPassword = tvJoinRoomPassword;
    this.tvNumber = tvNumber;
    this.tvQrTip3 = tvQrTip3;
    this.tvTitle = tvTitle;
    this.tvTitleNumber = tvTitleNumber;
  }

  /**
   * The concrete subclass decides whether setting the model also schedules a rebind.
   */
  public abstract void setViewmodel(@Nullable VPScreenShotViewModel viewmodel);

  @Nullable
  public VPScreenShotViewModel getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static FragmentVpScreenshotBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentVpScreenshotBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // Inflates this fixed layout and casts the result. When attachToParent is true, the new root
    // is added to parent.
    return (FragmentVpScreenshotBinding)ViewDataBinding.<FragmentVpScreenshotBinding>inflateInternal(inflater, R.layout.fragment_vp_screenshot, parent, attachToParent, component);
  }

  @NonNull
  public static FragmentVpScreenshotBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach, so the caller must add the root view itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentVpScreenshotBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (FragmentVpScreenshotBinding)ViewDataBinding.<FragmentVpScreenshotBinding>inflateInternal(inflater, R.layout.fragment_vp_screenshot, null, false, component);
  }

  /**
   * Wraps a view that is already inflated instead of inflating a new one. The view is expected to
   * be the root of this layout.
   */
  public static FragmentVpScreenshotBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentVpScreenshotBinding bind(@NonNull View view, @Nullable Object component) {
    // Passes this layout's id so the created binding matches fragment_vp_screenshot.
    return (FragmentVpScreenshotBinding)bind(component, view, R.layout.fragment_vp_screenshot);
  }
}
