/*
 * Exposes the views of popupwindow_password_confirm (a RecyclerView, a TextView and a plain View)
 * as final fields, alongside one bindable View variable. Each inflate and bind overload resolves
 * to this layout id, supplies the default binding component when none is given, and returns a
 * subclass instance whose constructor fills the fields.
 */
package com.gartanix.mtalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.gartanix.mtalk.R;

public abstract class PopupwindowPasswordConfirmBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView rvOptions;

  @NonNull
  public final TextView tvListType;

  @NonNull
  public final View vOutside;

  /**
   * Holds whatever was last passed to setViewmodel and is read back through getViewmodel; null
   * until set.
   */
  @Bindable
  protected View mViewmodel;

  /**
   * The views arrive already located in the inflated tree and are stored unchanged;
   * _localFieldCount tells the base class how many observed slots to reserve.
   */
  protected PopupwindowPasswordConfirmBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView rvOptions, TextView tvListType, View vOutside) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rvOptions = rvOptions;
    this.tvListType = tvListType;
    this.vOutside = vOutside;
  }

  public abstract void setViewmodel(View viewmodel);

  public View getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static PopupwindowPasswordConfirmBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout parameters and the caller adds the view
    // later.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PopupwindowPasswordConfirmBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, Object component) {
    return ViewDataBinding.<PopupwindowPasswordConfirmBinding>inflateInternal(inflater, R.layout.popupwindow_password_confirm, root, attachToRoot, component);
  }

  @NonNull
  public static PopupwindowPasswordConfirmBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PopupwindowPasswordConfirmBinding inflate(LayoutInflater inflater, Object component) {
    // No parent is given, so the returned root view is unattached and sized by its own layout
    // parameters.
    return ViewDataBinding.<PopupwindowPasswordConfirmBinding>inflateInternal(inflater, R.layout.popupwindow_password_confirm, null, false, component);
  }

  public static PopupwindowPasswordConfirmBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PopupwindowPasswordConfirmBinding bind(View view, Object component) {
    // Wraps an existing tree inflated from this layout and casts the generic result to this type.
    return (PopupwindowPasswordConfirmBinding)bind(component, view, R.layout.popupwindow_password_confirm);
  }
}
