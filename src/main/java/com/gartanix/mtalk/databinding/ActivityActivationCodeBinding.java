/*
 * Gives typed access to the five views of the activity_activation_code layout, which include an
 * ActivationCodeEditText, and one bindable ActivationCodeViewModel variable. Inflation and binding
 * all go through ViewDataBinding with R.layout.activity_activation_code, and the concrete subclass
 * passes the looked-up views to the protected constructor, which stores them in final fields.
 */
package com.gartanix.mtalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.gartanix.mtalk.R;
import com.gartanix.mtalk.ui.activation.ActivationCodeViewModel;
import com.gartanix.mtalk.weight.ActivationCodeEditText;

public abstract class ActivityActivationCodeBinding extends ViewDataBinding {
  @NonNull
  public final Button button29;

  @NonNull
  public final Button button30;

  @NonNull
  public final ActivationCodeEditText cvActivationCode;

  @NonNull
  public final ImageView ivBg;

  @NonNull
  public final TextView textView92;

  @Bindable
  protected ActivationCodeViewModel mViewModel;

  /**
   * Views are positional: the subclass must pass them in the field order shown, or same-typed
   * neighbours such as button29 and button30 end up swapped without a compile error.
   */
  protected ActivityActivationCodeBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button button29, Button button30,
      ActivationCodeEditText cvActivationCode, ImageView ivBg, TextView textView92) {
    super(_bindingComponent, _root, _localFieldCount);
    this.button29 = button29;
    this.button30 = button30;
    this.cvActivationCode = cvActivationCode;
    this.ivBg = ivBg;
    this.textView92 = textView92;
  }

  /**
   * The concrete binding decides how the view model is stored and whether setting it triggers a
   * rebind.
   */
  public abstract void setViewModel(@Nullable ActivationCodeViewModel viewModel);

  @Nullable
  public ActivationCodeViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityActivationCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component, which is null unless DataBindingUtil.setDefaultComponent was
    // called.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ActivityActivationCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // If attachToRoot is true, the inflated view is added to root; if false, root only supplies
    // layout params.
    return ViewDataBinding.<ActivityActivationCodeBinding>inflateInternal(inflater, R.layout.activity_activation_code, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityActivationCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ActivityActivationCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes no parent and false, so the caller must attach getRoot() to a hierarchy itself.
    return ViewDataBinding.<ActivityActivationCodeBinding>inflateInternal(inflater, R.layout.activity_activation_code, null, false, component);
  }

  public static ActivityActivationCodeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static ActivityActivationCodeBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Binds an already inflated view; the cast expects view to be the root of an
    // activity_activation_code layout.
    return (ActivityActivationCodeBinding)bind(component, view, R.layout.activity_activation_code);
  }
}
