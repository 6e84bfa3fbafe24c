/*
 * Exposes the views of popupwindow_quit_company (three TextViews and a plain View) as final
 * fields, alongside one bindable View variable. Each inflate and bind overload resolves to this
 * layout id, supplies the default binding component when none is given, and returns a subclass
 * instance whose constructor fills the fields.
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

import com.gartanix.mtalk.R;

public abstract class PopupwindowQuitCompanyBinding extends ViewDataBinding {
  @NonNull
  public final TextView dialogTitle;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final View vOutside;

  /**
   * Set only by a subclass's setViewmodel and returned by getViewmodel; null until set.
   */
  @Bindable
  protected View mViewmodel;

  /**
   * The four views arrive already located in the inflated tree; _localFieldCount tells the base
   * class how many observed slots to reserve.
   */
  protected PopupwindowQuitCompanyBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView dialogTitle, TextView tvCancel, TextView tvConfirm,
      View vOutside) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dialogTitle = dialogTitle;
    this.tvCancel = tvCancel;
    this.tvConfirm = tvConfirm;
    this.vOutside = vOutside;
  }

  public abstract void setViewmodel(View viewmodel);

  public View getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static PopupwindowQuitCompanyBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    // With attachToRoot true the layout is added to root; otherwise root only supplies layout
    // parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PopupwindowQuitCompanyBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, Object component) {
    return ViewDataBinding.<PopupwindowQuitCompanyBinding>inflateInternal(inflater, R.layout.popupwindow_quit_company, root, attachToRoot, component);
  }

  @NonNull
  public static PopupwindowQuitCompanyBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PopupwindowQuitCompanyBinding inflate(LayoutInflater inflater, Object component) {
    // No parent is given, so the caller must attach the returned root view itself.
    return ViewDataBinding.<PopupwindowQuitCompanyBinding>inflateInternal(inflater, R.layout.popupwindow_quit_company, null, false, component);
  }

  public static PopupwindowQuitCompanyBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PopupwindowQuitCompanyBinding bind(View view, Object component) {
    // Wraps a tree already inflated from popupwindow_quit_company and casts the generic result to
    // this type.
    return (PopupwindowQuitCompanyBinding)bind(component, view, R.layout.popupwindow_quit_company);
  }
}
