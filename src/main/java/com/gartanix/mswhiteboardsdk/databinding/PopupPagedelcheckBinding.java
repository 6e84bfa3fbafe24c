/*
 * Declares the data-binding type for the popup_pagedelcheck layout: four view fields and a
 * bindable WhiteboardViewModel, which subclasses must store through setViewModel. Every static
 * inflate and bind overload ends in ViewDataBinding's inflateInternal or bind with the
 * popup_pagedelcheck layout ID. The data-binding mapper therefore picks the concrete subclass, not
 * this class. Overloads without a component argument pass DataBindingUtil's default component.
 */
package com.gartanix.mswhiteboardsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.gartanix.mswhiteboardsdk.R;
import com.gartanix.mswhiteboardsdk.view.BubbleBackgroundView;
import com.gartanix.mswhiteboardsdk.viewmodel.state.WhiteboardViewModel;

public abstract class PopupPagedelcheckBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout bubbleContainerDelPage;

  @NonNull
  public final BubbleBackgroundView bubbleViewDelPage;

  @NonNull
  public final TextView cancelItem;

  @NonNull
  public final TextView delItem;

  @Bindable
  protected WhiteboardViewModel mViewModel;

  /**
   * _localFieldCount is the number of observable fields the binding tracks; it goes unchanged to
   * ViewDataBinding.
   */
  protected PopupPagedelcheckBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout bubbleContainerDelPage, BubbleBackgroundView bubbleViewDelPage,
      TextView cancelItem, TextView delItem) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bubbleContainerDelPage = bubbleContainerDelPage;
    this.bubbleViewDelPage = bubbleViewDelPage;
    this.cancelItem = cancelItem;
    this.delItem = delItem;
  }

  public abstract void setViewModel(@Nullable WhiteboardViewModel viewModel);

  @Nullable
  public WhiteboardViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static PopupPagedelcheckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is true, the inflated tree is added to root, so root must then be
    // non-null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PopupPagedelcheckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<PopupPagedelcheckBinding>inflateInternal(inflater, R.layout.popup_pagedelcheck, root, attachToRoot, component);
  }

  @NonNull
  public static PopupPagedelcheckBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PopupPagedelcheckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<PopupPagedelcheckBinding>inflateInternal(inflater, R.layout.popup_pagedelcheck, null, false, component);
  }

  /**
   * The view must have been inflated from popup_pagedelcheck. The layout ID passed on lets the
   * data-binding mapper produce the matching binding class.
   */
  public static PopupPagedelcheckBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PopupPagedelcheckBinding bind(@NonNull View view, @Nullable Object component) {
    return (PopupPagedelcheckBinding)bind(component, view, R.layout.popup_pagedelcheck);
  }
}
