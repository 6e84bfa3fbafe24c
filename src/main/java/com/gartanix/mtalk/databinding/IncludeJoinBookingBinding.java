/*
 * Exposes the views of the include_join_booking layout as non-null final fields, including two
 * WarpLinearLayout groups. Static helpers inflate that layout or bind to a view of it. Each helper
 * delegates to the data binding library, which builds the concrete subclass and passes the located
 * views up to the protected constructor. The only bindable state is a View kept in mViewmodel,
 * readable through getViewmodel and null until a subclass stores it.
 */
package com.gartanix.mtalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.gartanix.mtalk.R;
import com.gartanix.mtalk.weight.WarpLinearLayout;

public abstract class IncludeJoinBookingBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout etInputNumber;

  @NonNull
  public final ImageView ivArrowDropdown;

  @NonNull
  public final LinearLayout llJoinBooking;

  @NonNull
  public final TextView tvClearBtn;

  @NonNull
  public final TextView tvInputNumber;

  @NonNull
  public final TextView tvJoinBtn;

  @NonNull
  public final TextView tvJoinTitle;

  @NonNull
  public final WarpLinearLayout wllGroup;

  @NonNull
  public final WarpLinearLayout wllGroup2;

  /**
   * Typed as a plain View. What setting it does, and whether it triggers a rebind, is left to the
   * subclass.
   */
  @Bindable
  protected View mViewmodel;

  /**
   * Assigns the views in the order the subclass located them. _localFieldCount sizes the base
   * class's table of observed fields.
   */
  protected IncludeJoinBookingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout etInputNumber, ImageView ivArrowDropdown, LinearLayout llJoinBooking,
      TextView tvClearBtn, TextView tvInputNumber, TextView tvJoinBtn, TextView tvJoinTitle,
      WarpLinearLayout wllGroup, WarpLinearLayout wllGroup2) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etInputNumber = etInputNumber;
    this.ivArrowDropdown = ivArrowDropdown;
    this.llJoinBooking = llJoinBooking;
    this.tvClearBtn = tvClearBtn;
    this.tvInputNumber = tvInputNumber;
    this.tvJoinBtn = tvJoinBtn;
    this.tvJoinTitle = tvJoinTitle;
    this.wllGroup = wllGroup;
    this.wllGroup2 = wllGroup2;
  }

  public abstract void setViewmodel(@Nullable View viewmodel);

  @Nullable
  public View getViewmodel() {
    return mViewmodel;
  }

  /**
   * This overload, like the other overloads without a component, uses DataBindingUtil's default
   * component.
   */
  @NonNull
  public static IncludeJoinBookingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * When attachToRoot is false, root only supplies layout parameters, and the caller must add the
   * returned root view itself.
   */
  @NonNull
  @Deprecated
  public static IncludeJoinBookingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<IncludeJoinBookingBinding>inflateInternal(inflater, R.layout.include_join_booking, root, attachToRoot, component);
  }

  @NonNull
  public static IncludeJoinBookingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with no parent and without attaching.
   */
  @NonNull
  @Deprecated
  public static IncludeJoinBookingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<IncludeJoinBookingBinding>inflateInternal(inflater, R.layout.include_join_booking, null, false, component);
  }

  @NonNull
  public static IncludeJoinBookingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Casts the result, so the view must have been inflated from include_join_booking.
   */
  @NonNull
  @Deprecated
  public static IncludeJoinBookingBinding bind(@NonNull View view, @Nullable Object component) {
    return (IncludeJoinBookingBinding)bind(component, view, R.layout.include_join_booking);
  }
}
