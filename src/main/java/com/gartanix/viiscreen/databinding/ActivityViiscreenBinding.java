/*
 * Declares the view references and factory methods for the activity_viiscreen layout's binding,
 * plus a bindable ScreenViewModel whose setter a subclass supplies. Every inflate and bind
 * overload passes R.layout.activity_viiscreen to ViewDataBinding's helpers, and those without a
 * component pass DataBindingUtil.getDefaultComponent(). Views are handed to the protected
 * constructor once and kept in final fields.
 */
package com.gartanix.viiscreen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.gartanix.viiscreen.R;
import com.gartanix.viiscreen.ScreenViewModel;

/**
 * Abstract so that the concrete binding for this layout provides setViewModel and the bind pass;
 * callers obtain instances through the static factories below.
 */
public abstract class ActivityViiscreenBinding extends ViewDataBinding {
  @NonNull
  public final Button button;

  @NonNull
  public final Button button2;

  @NonNull
  public final Button button3;

  @NonNull
  public final Button button4;

  @NonNull
  public final Button button5;

  @NonNull
  public final Button button6;

  @NonNull
  public final Group group;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView textView12;

  @NonNull
  public final TextView textView54;

  @NonNull
  public final TextView textView55;

  @NonNull
  public final TextView textView56;

  @NonNull
  public final TextView textView57;

  @NonNull
  public final TextView textView58;

  @NonNull
  public final TextView textView59;

  @NonNull
  public final View view6;

  @NonNull
  public final View view7;

  /**
   * Written by the subclass's setViewModel and read by getViewModel.
   */
  @Bindable
  protected ScreenViewModel mViewModel;

  protected ActivityViiscreenBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button button, Button button2, Button button3, Button button4, Button button5, Button button6,
      Group group, ImageView ivBack, TextView textView12, TextView textView54, TextView textView55,
      TextView textView56, TextView textView57, TextView textView58, TextView textView59,
      View view6, View view7) {
    // _localFieldCount tells ViewDataBinding how many observed fields the subclass tracks.
    super(_bindingComponent, _root, _localFieldCount);
    this.button = button;
    this.button2 = button2;
    this.button3 = button3;
    this.button4 = button4;
    this.button5 = button5;
    this.button6 = button6;
    this.group = group;
    this.ivBack = ivBack;
    this.textView12 = textView12;
    this.textView54 = textView54;
    this.textView55 = textView55;
    this.textView56 = textView56;
    this.textView57 = textView57;
    this.textView58 = textView58;
    this.textView59 = textView59;
    this.view6 = view6;
    this.view7 = view7;
  }

  /**
   * The subclass stores the model and requests a rebind.
   */
  public abstract void setViewModel(@Nullable ScreenViewModel viewModel);

  @Nullable
  public ScreenViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityViiscreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true, the inflated layout is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityViiscreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The component overloads are deprecated; the plain ones supply the default component.
    return ViewDataBinding.<ActivityViiscreenBinding>inflateInternal(inflater, R.layout.activity_viiscreen, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityViiscreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityViiscreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so layout parameters from a parent are not
    // applied.
    return ViewDataBinding.<ActivityViiscreenBinding>inflateInternal(inflater, R.layout.activity_viiscreen, null, false, component);
  }

  @NonNull
  public static ActivityViiscreenBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityViiscreenBinding bind(@NonNull View view, @Nullable Object component) {
    // view is expected to be the root of an activity_viiscreen layout; the result is cast to this
    // type.
    return (ActivityViiscreenBinding)bind(component, view, R.layout.activity_viiscreen);
  }
}
