/*
 * Data binding for the popupwindow_edit layout: it exposes the edit text, the title and the
 * outside view, plus one viewmodel variable typed as View. The static inflate and bind methods all
 * pass that layout id to ViewDataBinding helpers, using DataBindingUtil's default component when
 * none is given. A concrete subclass supplies setViewmodel.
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

import com.gartanix.mtalk.R;
import com.gartanix.mtalk.weight.LQREditText;

public abstract class PopupwindowEditBinding extends ViewDataBinding {
  @NonNull
  public final LQREditText etInput;

  @NonNull
  public final TextView title;

  @NonNull
  public final View vOutside;

  /**
   * Holds the last value given to setViewmodel; getViewmodel returns it, and nothing in this class
   * assigns it.
   */
  @Bindable
  protected View mViewmodel;

  protected PopupwindowEditBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LQREditText etInput, TextView title, View vOutside) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etInput = etInput;
    this.title = title;
    this.vOutside = vOutside;
  }

  public abstract void setViewmodel(@Nullable View viewmodel);

  @Nullable
  public View getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static PopupwindowEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The layout id is fixed to popupwindow_edit, so these overloads differ only in parent, attach
    // flag and binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PopupwindowEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<PopupwindowEditBinding>inflateInternal(inflater, R.layout.popupwindow_edit, root, attachToRoot, component);
  }

  @NonNull
  public static PopupwindowEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PopupwindowEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<PopupwindowEditBinding>inflateInternal(inflater, R.layout.popupwindow_edit, null, false, component);
  }

  public static PopupwindowEditBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PopupwindowEditBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from popupwindow_edit; ViewDataBinding's bind chooses
    // the binding class from that layout id.
    return (PopupwindowEditBinding)bind(component, view, R.layout.popupwindow_edit);
  }
}
