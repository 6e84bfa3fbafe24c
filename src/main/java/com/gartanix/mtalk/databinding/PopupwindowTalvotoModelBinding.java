/*
 * Declares the typed view fields and factory methods for the data-bound layout
 * popupwindow_talvoto_model: ten child views plus a bindable mViewmodel slot that holds a View.
 * Every inflate overload ends in ViewDataBinding.inflateInternal with this layout's ID. Both bind
 * overloads end in ViewDataBinding.bind. When the caller passes no component, DataBindingUtil's
 * default component is used. Subclasses fill the fields through the protected constructor and
 * supply setViewmodel, and getViewmodel reads back whatever was last stored.
 */
package com.gartanix.mtalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.gartanix.mtalk.R;

/**
 * Base binding for popupwindow_talvoto_model. PopupwindowTalvotoModelBindingImpl supplies
 * setViewmodel and the rebind logic.
 */
public abstract class PopupwindowTalvotoModelBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout flItemCamera;

  @NonNull
  public final FrameLayout flItemRooms;

  @NonNull
  public final FrameLayout flItemVideophone;

  @NonNull
  public final ImageView ivItem1;

  @NonNull
  public final ImageView ivItem2;

  @NonNull
  public final ImageView ivItem3;

  @NonNull
  public final TextView tvCamera;

  @NonNull
  public final TextView tvRooms;

  @NonNull
  public final TextView tvVideophone;

  @NonNull
  public final View vOutside;

  @Bindable
  protected View mViewmodel;

  /**
   * _localFieldCount goes straight to ViewDataBinding. Each view argument is stored under the
   * field of the same name, so a subclass must pass views in exactly this parameter order.
   */
  protected PopupwindowTalvotoModelBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout flItemCamera, FrameLayout flItemRooms, FrameLayout flItemVideophone,
      ImageView ivItem1, ImageView ivItem2, ImageView ivItem3, TextView tvCamera,
      TextView tvRooms, TextView tvVideophone, View vOutside) {
    super(_bindingComponent, _root, _localFieldCount);
    this.flItemCamera = flItemCamera;
    this.flItemRooms = flItemRooms;
    this.flItemVideophone = flItemVideophone;
    this.ivItem1 = ivItem1;
    this.ivItem2 = ivItem2;
    this.ivItem3 = ivItem3;
    this.tvCamera = tvCamera;
    this.tvRooms = tvRooms;
    this.tvVideophone = tvVideophone;
    this.vOutside = vOutside;
  }

  public abstract void setViewmodel(@Nullable View viewmodel);

  @Nullable
  public View getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static PopupwindowTalvotoModelBinding inflate(@NonNull LayoutInflater inflater) {
    // The result is detached: there is no parent and attachToRoot is false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PopupwindowTalvotoModelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // Passing a null parent means the root's layout params are not derived from any container.
    return ViewDataBinding.<PopupwindowTalvotoModelBinding>inflateInternal(inflater, R.layout.popupwindow_talvoto_model, null, false, bindingComponent);
  }

  @NonNull
  public static PopupwindowTalvotoModelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PopupwindowTalvotoModelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // When attachToRoot is true the inflated tree is added to root, so root must then be non-null.
    return ViewDataBinding.<PopupwindowTalvotoModelBinding>inflateInternal(inflater, R.layout.popupwindow_talvoto_model, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static PopupwindowTalvotoModelBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The view should come from popupwindow_talvoto_model, because the result is cast to this
   * binding type.
   */
  @Deprecated
  public static PopupwindowTalvotoModelBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // The component is passed first, matching ViewDataBinding.bind's parameter order, which is the
    // reverse of this method's.
    return (PopupwindowTalvotoModelBinding)bind(bindingComponent, view, R.layout.popupwindow_talvoto_model);
  }
}
