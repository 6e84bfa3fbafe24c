/*
 * Exposes the views of the popupwindow_password layout, including the nested keyboard binding, as
 * final fields, and holds one bindable View variable. Each static factory resolves to
 * ViewDataBinding.inflateInternal or bind with this layout id, and passes the default binding
 * component when the caller gives none. The concrete subclass fills the fields through the
 * constructor and implements setViewmodel.
 */
package com.gartanix.mtalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.gartanix.mtalk.R;

public abstract class PopupwindowPasswordBinding extends ViewDataBinding {
  @NonNull
  public final IncludeKeyboardPswBinding includeKeyboardPsw;

  @NonNull
  public final LinearLayout llInputNumber;

  @NonNull
  public final RelativeLayout rlParent;

  @NonNull
  public final View vOutside;

  /**
   * Backing field for getViewmodel; only a subclass's setViewmodel writes it, so it stays null
   * until that runs.
   */
  @Bindable
  protected View mViewmodel;

  /**
   * The view arguments arrive already located in the inflated tree and are stored unchanged;
   * _localFieldCount tells the base class how many observed slots the subclass reserves.
   */
  protected PopupwindowPasswordBinding(Object _bindingComponent, View _root, int _localFieldCount,
      IncludeKeyboardPswBinding includeKeyboardPsw, LinearLayout llInputNumber,
      RelativeLayout rlParent, View vOutside) {
    super(_bindingComponent, _root, _localFieldCount);
    this.includeKeyboardPsw = includeKeyboardPsw;
    this.llInputNumber = llInputNumber;
    this.rlParent = rlParent;
    this.vOutside = vOutside;
  }

  public abstract void setViewmodel(View viewmodel);

  public View getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static PopupwindowPasswordBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    // When attachToRoot is true the inflated layout is added to root; otherwise root only supplies
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PopupwindowPasswordBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, Object component) {
    return ViewDataBinding.<PopupwindowPasswordBinding>inflateInternal(inflater, R.layout.popupwindow_password, root, attachToRoot, component);
  }

  @NonNull
  public static PopupwindowPasswordBinding inflate(LayoutInflater inflater) {
    // Inflates with no parent, so the caller must add the returned root view to a window or
    // container itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PopupwindowPasswordBinding inflate(LayoutInflater inflater, Object component) {
    return ViewDataBinding.<PopupwindowPasswordBinding>inflateInternal(inflater, R.layout.popupwindow_password, null, false, component);
  }

  public static PopupwindowPasswordBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PopupwindowPasswordBinding bind(View view, Object component) {
    // Wraps a view tree already inflated from popupwindow_password and casts the generic result to
    // this type.
    return (PopupwindowPasswordBinding)bind(component, view, R.layout.popupwindow_password);
  }
}
