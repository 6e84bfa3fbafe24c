/*
 * Declares the typed binding for the add-contact popup layout: the QR-code image and the outside
 * view as final fields, plus a bindable viewmodel reference. Every inflate overload ends in
 * inflateInternal with R.layout.popupwindow_add_contact, and the bind overloads look up the
 * binding of a view that is already inflated. The variants without a component pass
 * DataBindingUtil's default one, and a concrete subclass supplies setViewmodel.
 */
package com.gartanix.mtalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.gartanix.mtalk.R;

public abstract class PopupwindowAddContactBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivQrcodeAdd;

  @NonNull
  public final View vOutside;

  @Bindable
  protected View mViewmodel;

  /**
   * The views arrive already located; the subclass constructor picks them out of its mapped array
   * by slot.
   */
  protected PopupwindowAddContactBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivQrcodeAdd, View vOutside) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivQrcodeAdd = ivQrcodeAdd;
    this.vOutside = vOutside;
  }

  public abstract void setViewmodel(@Nullable View viewmodel);

  @Nullable
  public View getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static PopupwindowAddContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PopupwindowAddContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the inflated tree is added to root; with false, a non-null root only
    // supplies layout parameters.
    return ViewDataBinding.<PopupwindowAddContactBinding>inflateInternal(inflater, R.layout.popupwindow_add_contact, root, attachToRoot, component);
  }

  @NonNull
  public static PopupwindowAddContactBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to the overload below, which inflates with no parent and without attaching.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PopupwindowAddContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<PopupwindowAddContactBinding>inflateInternal(inflater, R.layout.popupwindow_add_contact, null, false, component);
  }

  public static PopupwindowAddContactBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PopupwindowAddContactBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes that the binding found for this view belongs to the add-contact layout.
    return (PopupwindowAddContactBinding)bind(component, view, R.layout.popupwindow_add_contact);
  }
}
