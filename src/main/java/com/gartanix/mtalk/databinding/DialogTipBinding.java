package com.gartanix.mtalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.gartanix.mtalk.R;
import com.gartanix.mtalk.invitation.InvitationViewModel;

/**
 * Bindings of the tip dialog: its yes and no buttons and the tip text.
 */
public abstract class DialogTipBinding extends ViewDataBinding {
  @NonNull
  public final Button button20;

  @NonNull
  public final Button button21;

  @NonNull
  public final TextView textView35;

  @NonNull
  public final View view12;

  @Bindable
  protected InvitationViewModel mViewModel;

  protected DialogTipBinding(Object _bindingComponent, View _root, int _localFieldCount, Button button20, Button button21, TextView textView35, View view12) {
    super(_bindingComponent, _root, _localFieldCount);
    this.button20 = button20;
    this.button21 = button21;
    this.textView35 = textView35;
    this.view12 = view12;
  }

  public abstract void setViewModel(@Nullable InvitationViewModel viewModel);

  @Nullable
  public InvitationViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static DialogTipBinding inflate(@NonNull LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogTipBinding inflate(@NonNull LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
      Object component) {
    return ViewDataBinding.<DialogTipBinding>inflateInternal(inflater, R.layout.dialog_tip, root, attachToRoot, component);
  }

  @NonNull
  public static DialogTipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogTipBinding inflate(@NonNull LayoutInflater inflater, Object component) {
    return ViewDataBinding.<DialogTipBinding>inflateInternal(inflater, R.layout.dialog_tip, null, false, component);
  }

  public static DialogTipBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogTipBinding bind(@NonNull View view, Object component) {
    return (DialogTipBinding)bind(component, view, R.layout.dialog_tip);
  }
}
