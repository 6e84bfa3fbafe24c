/*
 * Declares the data-binding class for the app-info item layout: two text views reached through
 * public fields and a SimpleStringData variable held in mData. The concrete subclass implements
 * setData and the view updates. The static inflate and bind methods here reach it through
 * ViewDataBinding and DataBindingUtil, using the item_app_info layout and the default binding
 * component unless one is passed in.
 */
package com.gartanix.mtalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.gartanix.common.data.SimpleStringData;
import com.gartanix.mtalk.R;

public abstract class ItemAppInfoBinding extends ViewDataBinding {
  @NonNull
  public final TextView textView3;

  @NonNull
  public final TextView textView4;

  @Bindable
  protected SimpleStringData mData;

  /**
   * _localFieldCount is the number of observable fields the binding tracks; the subclass passes 0.
   */
  protected ItemAppInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView textView3, TextView textView4) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textView3 = textView3;
    this.textView4 = textView4;
  }

  public abstract void setData(@Nullable SimpleStringData data);

  @Nullable
  public SimpleStringData getData() {
    return mData;
  }

  @NonNull
  public static ItemAppInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemAppInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemAppInfoBinding>inflateInternal(inflater, R.layout.item_app_info, root, attachToRoot, component);
  }

  @NonNull
  public static ItemAppInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemAppInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemAppInfoBinding>inflateInternal(inflater, R.layout.item_app_info, null, false, component);
  }

  public static ItemAppInfoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemAppInfoBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from item_app_info; bind resolves the generated
    // binding for that layout id.
    return (ItemAppInfoBinding)bind(component, view, R.layout.item_app_info);
  }
}
