/*
 * Binds popup_video_settings1. It exposes two control-page LinearLayouts, the parameter container,
 * the nested IncludeSubMenuBinding for the embedded sub menu and a plain View. Every inflate and
 * bind overload targets R.layout.popup_video_settings1, and the component-less ones use
 * DataBindingUtil's default component. The concrete subclass stores the viewmodel and forwards it
 * into the nested binding on rebind.
 */
package com.gartanix.mtalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.gartanix.mtalk.R;

public abstract class PopupVideoSettings1Binding extends ViewDataBinding {
  @NonNull
  public final LinearLayout llControlPage1;

  @NonNull
  public final LinearLayout llControlPage2;

  @NonNull
  public final LinearLayout llParameter2;

  /**
   * This is the include's binding object, not its root view; the RecyclerView is reached through
   * myVideoParameter2.rvSubOptions.
   */
  @NonNull
  public final IncludeSubMenuBinding myVideoParameter2;

  @NonNull
  public final View vOutside;

  @Bindable
  protected View mViewmodel;

  protected PopupVideoSettings1Binding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout llControlPage1, LinearLayout llControlPage2, LinearLayout llParameter2,
      IncludeSubMenuBinding myVideoParameter2, View vOutside) {
    super(_bindingComponent, _root, _localFieldCount);
    this.llControlPage1 = llControlPage1;
    this.llControlPage2 = llControlPage2;
    this.llParameter2 = llParameter2;
    this.myVideoParameter2 = myVideoParameter2;
    this.vOutside = vOutside;
  }

  public abstract void setViewmodel(@Nullable View viewmodel);

  @Nullable
  public View getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static PopupVideoSettings1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PopupVideoSettings1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflate overload ends here or in the parentless variant below, each using
    // R.layout.popup_video_settings1.
    return ViewDataBinding.<PopupVideoSettings1Binding>inflateInternal(inflater, R.layout.popup_video_settings1, root, attachToRoot, component);
  }

  @NonNull
  public static PopupVideoSettings1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PopupVideoSettings1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<PopupVideoSettings1Binding>inflateInternal(inflater, R.layout.popup_video_settings1, null, false, component);
  }

  public static PopupVideoSettings1Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PopupVideoSettings1Binding bind(@NonNull View view, @Nullable Object component) {
    // The view tree must come from popup_video_settings1 for the cast to hold.
    return (PopupVideoSettings1Binding)bind(component, view, R.layout.popup_video_settings1);
  }
}
