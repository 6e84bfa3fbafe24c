package com.gartanix.mtalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.gartanix.mtalk.R;
import com.gartanix.mtalk.WelcomePageViewModel;

/**
 * Bindings of the booking password dialog: booking time, subject, creator, tip and keypad.
 */
public abstract class DialogPasswordBinding extends ViewDataBinding {
  @NonNull
  public final TextView textView27;

  @NonNull
  public final TextView tvConferenceSubject;

  @NonNull
  public final TextView tvCreator;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTip;

  @Bindable
  protected WelcomePageViewModel mViewModel;

  protected DialogPasswordBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView textView27, TextView tvConferenceSubject, TextView tvCreator, TextView tvTime, TextView tvTip) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textView27 = textView27;
    this.tvConferenceSubject = tvConferenceSubject;
    this.tvCreator = tvCreator;
    this.tvTime = tvTime;
    this.tvTip = tvTip;
  }

  public abstract void setViewModel(@Nullable WelcomePageViewModel viewModel);

  @Nullable
  public WelcomePageViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static DialogPasswordBinding inflate(@NonNull LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogPasswordBinding inflate(@NonNull LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
      Object component) {
    return ViewDataBinding.<DialogPasswordBinding>inflateInternal(inflater, R.layout.dialog_password, root, attachToRoot, component);
  }

  @NonNull
  public static DialogPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogPasswordBinding inflate(@NonNull LayoutInflater inflater, Object component) {
    return ViewDataBinding.<DialogPasswordBinding>inflateInternal(inflater, R.layout.dialog_password, null, false, component);
  }

  public static DialogPasswordBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogPasswordBinding bind(@NonNull View view, Object component) {
    return (DialogPasswordBinding)bind(component, view, R.layout.dialog_password);
  }
}
