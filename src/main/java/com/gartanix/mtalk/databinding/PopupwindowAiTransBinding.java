/*
 * Declares the typed binding for the AI translation popup layout. It exposes a RecyclerView and a
 * RelativeLayout held as vOutside, plus a bindable viewmodel. Each inflate overload ends in
 * inflateInternal with R.layout.popupwindow_ai_trans, and each bind overload returns the binding
 * of an existing view. Overloads without a component pass DataBindingUtil's default one, and
 * setViewmodel is left to the concrete subclass.
 */
package com.gartanix.mtalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.gartanix.mtalk.R;

public abstract class PopupwindowAiTransBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView rv;

  /**
   * The subclass fills this with the layout's root, slot 0, so it is the whole popup rather than a
   * child view.
   */
  @NonNull
  public final RelativeLayout vOutside;

  @Bindable
  protected View mViewmodel;

  protected PopupwindowAiTransBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView rv, RelativeLayout vOutside) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rv = rv;
    this.vOutside = vOutside;
  }

  public abstract void setViewmodel(@Nullable View viewmodel);

  @Nullable
  public View getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static PopupwindowAiTransBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PopupwindowAiTransBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, a non-null root only provides layout parameters for the inflated
    // tree.
    return ViewDataBinding.<PopupwindowAiTransBinding>inflateInternal(inflater, R.layout.popupwindow_ai_trans, root, attachToRoot, component);
  }

  @NonNull
  public static PopupwindowAiTransBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PopupwindowAiTransBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and no attach, so the returned root has no parent view.
    return ViewDataBinding.<PopupwindowAiTransBinding>inflateInternal(inflater, R.layout.popupwindow_ai_trans, null, false, component);
  }

  public static PopupwindowAiTransBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PopupwindowAiTransBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes that the view's binding was made for R.layout.popupwindow_ai_trans.
    return (PopupwindowAiTransBinding)bind(component, view, R.layout.popupwindow_ai_trans);
  }
}
