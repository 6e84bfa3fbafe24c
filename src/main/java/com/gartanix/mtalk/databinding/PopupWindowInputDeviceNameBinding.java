/*
 * Binds the popup_window_input_device_name layout through the data binding library rather than
 * plain view binding. The class is abstract, and ViewDataBinding.inflateInternal and the inherited
 * static bind produce the concrete binding for this layout. It exposes an LQREditText, an
 * ImageView and a View, plus a bindable mViewmodel variable. The overloads without a component
 * argument pass DataBindingUtil's default component on to the deprecated ones that take it.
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
import com.gartanix.mtalk.weight.LQREditText;

public abstract class PopupWindowInputDeviceNameBinding extends ViewDataBinding {
  @NonNull
  public final LQREditText etInput;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final View vOutside;

  /**
   * Bindable variable returned by getViewmodel; the only setter declared here is abstract and left
   * to a subclass.
   */
  @Bindable
  protected View mViewmodel;

  protected PopupWindowInputDeviceNameBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LQREditText etInput, ImageView ivBack, View vOutside) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etInput = etInput;
    this.ivBack = ivBack;
    this.vOutside = vOutside;
  }

  public abstract void setViewmodel(@Nullable View viewmodel);

  @Nullable
  public View getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static PopupWindowInputDeviceNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PopupWindowInputDeviceNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout, attaches it to root when attachToRoot is true, and
    // returns the binding for it.
    return ViewDataBinding.<PopupWindowInputDeviceNameBinding>inflateInternal(inflater, R.layout.popup_window_input_device_name, root, attachToRoot, component);
  }

  @NonNull
  public static PopupWindowInputDeviceNameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PopupWindowInputDeviceNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment.
    return ViewDataBinding.<PopupWindowInputDeviceNameBinding>inflateInternal(inflater, R.layout.popup_window_input_device_name, null, false, component);
  }

  public static PopupWindowInputDeviceNameBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PopupWindowInputDeviceNameBinding bind(@NonNull View view, @Nullable Object component) {
    // Calls ViewDataBinding's static bind with this layout's ID, then casts the result to this
    // type.
    return (PopupWindowInputDeviceNameBinding)bind(component, view, R.layout.popup_window_input_device_name);
  }
}
