/*
 * Declares the typed binding for the booking join-history popup layout. It exposes a RecyclerView,
 * a ScrollView and two TextViews, tvClear and tvHistoryTitle, plus a bindable viewmodel. The
 * inflate overloads end in inflateInternal with R.layout.popupwindow_booking_join_histroy, and the
 * bind overloads return the binding of a view that is already inflated. Overloads without a
 * component pass DataBindingUtil's default one. The concrete subclass maps ids to these fields and
 * implements setViewmodel.
 */
package com.gartanix.mtalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.gartanix.mtalk.R;

public abstract class PopupwindowBookingJoinHistroyBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView rvHistoryList;

  @NonNull
  public final ScrollView svParent;

  @NonNull
  public final TextView tvClear;

  @NonNull
  public final TextView tvHistoryTitle;

  @Bindable
  protected View mViewmodel;

  /**
   * The views arrive already located, and this constructor only stores them; the order of the
   * parameters must match the subclass's super call.
   */
  protected PopupwindowBookingJoinHistroyBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView rvHistoryList, ScrollView svParent, TextView tvClear,
      TextView tvHistoryTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rvHistoryList = rvHistoryList;
    this.svParent = svParent;
    this.tvClear = tvClear;
    this.tvHistoryTitle = tvHistoryTitle;
  }

  public abstract void setViewmodel(@Nullable View viewmodel);

  @Nullable
  public View getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static PopupwindowBookingJoinHistroyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PopupwindowBookingJoinHistroyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the tree is added to root; with false, a non-null root only supplies
    // layout parameters.
    return ViewDataBinding.<PopupwindowBookingJoinHistroyBinding>inflateInternal(inflater, R.layout.popupwindow_booking_join_histroy, root, attachToRoot, component);
  }

  @NonNull
  public static PopupwindowBookingJoinHistroyBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to the overload below, which inflates with no parent and without attaching.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PopupwindowBookingJoinHistroyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<PopupwindowBookingJoinHistroyBinding>inflateInternal(inflater, R.layout.popupwindow_booking_join_histroy, null, false, component);
  }

  public static PopupwindowBookingJoinHistroyBinding bind(@NonNull View view) {
    // Uses the default component, like the inflate overloads that take none.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PopupwindowBookingJoinHistroyBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes that the view's binding belongs to
    // R.layout.popupwindow_booking_join_histroy.
    return (PopupwindowBookingJoinHistroyBinding)bind(component, view, R.layout.popupwindow_booking_join_histroy);
  }
}
