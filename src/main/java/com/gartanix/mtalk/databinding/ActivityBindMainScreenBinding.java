/*
 * Declares the binding for the bind-main-screen layout: view fields that the subclass constructor
 * assigns once, a bindable BindMainScreenViewModel slot, and static inflate and bind helpers for
 * R.layout.activity_bind_main_screen. The overloads without a component pass
 * DataBindingUtil.getDefaultComponent() to the versions that take one, which do the inflating or
 * binding.
 */
package com.gartanix.mtalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.gartanix.mtalk.R;
import com.gartanix.mtalk.settings.BindMainScreenViewModel;

public abstract class ActivityBindMainScreenBinding extends ViewDataBinding {
  @NonNull
  public final Button button27;

  @NonNull
  public final EditText editTextText;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView textView82;

  @NonNull
  public final TextView textView83;

  @NonNull
  public final TextView textView84;

  /**
   * Null until a subclass's setViewModel stores a view model, so getViewModel can return null.
   */
  @Bindable
  protected BindMainScreenViewModel mViewModel;

  /**
   * _localFieldCount tells the base class how many observed fields the subclass will register.
   */
  protected ActivityBindMainScreenBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button button27, EditText editTextText, ImageView ivBack,
      TextView textView82, TextView textView83, TextView textView84) {
    super(_bindingComponent, _root, _localFieldCount);
    this.button27 = button27;
    this.editTextText = editTextText;
    this.ivBack = ivBack;
    this.textView82 = textView82;
    this.textView83 = textView83;
    this.textView84 = textView84;
  }

  @Nullable
  public BindMainScreenViewModel getViewModel() {
    return mViewModel;
  }

  public abstract void setViewModel(@Nullable BindMainScreenViewModel viewModel);

  @NonNull
  public static ActivityBindMainScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityBindMainScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the layout under root, attaching it only when attachToRoot is true.
    return ViewDataBinding.<ActivityBindMainScreenBinding>inflateInternal(inflater, R.layout.activity_bind_main_screen, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityBindMainScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityBindMainScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment, leaving placement to the caller.
    return ViewDataBinding.<ActivityBindMainScreenBinding>inflateInternal(inflater, R.layout.activity_bind_main_screen, null, false, component);
  }

  public static ActivityBindMainScreenBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityBindMainScreenBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view that is already inflated from activity_bind_main_screen rather than inflating a
    // new one.
    return (ActivityBindMainScreenBinding)bind(component, view, R.layout.activity_bind_main_screen);
  }
}
