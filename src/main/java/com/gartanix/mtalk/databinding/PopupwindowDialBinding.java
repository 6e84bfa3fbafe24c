package com.gartanix.mtalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.gartanix.mtalk.BaseViewModel;
import com.gartanix.mtalk.R;
import com.gartanix.mtalk.weight.MRoundTextView;

/**
 * Bindings of the contact popup: dial, join, delete and auto-answer.
 */
public abstract class PopupwindowDialBinding extends ViewDataBinding {
  @NonNull
  public final MRoundTextView ivAvatar;

  @NonNull
  public final Switch switchAutoAnswer;

  @NonNull
  public final TextView tvDelete;

  @NonNull
  public final TextView tvDial;

  @NonNull
  public final TextView tvJoin;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvNumber;

  @Bindable
  protected BaseViewModel mViewmodel;

  protected PopupwindowDialBinding(Object _bindingComponent, View _root, int _localFieldCount, MRoundTextView ivAvatar, Switch switchAutoAnswer, TextView tvDelete, TextView tvDial, TextView tvJoin, TextView tvName, TextView tvNumber) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivAvatar = ivAvatar;
    this.switchAutoAnswer = switchAutoAnswer;
    this.tvDelete = tvDelete;
    this.tvDial = tvDial;
    this.tvJoin = tvJoin;
    this.tvName = tvName;
    this.tvNumber = tvNumber;
  }

  public abstract void setViewmodel(@Nullable BaseViewModel viewmodel);

  @Nullable
  public BaseViewModel getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static PopupwindowDialBinding inflate(@NonNull LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PopupwindowDialBinding inflate(@NonNull LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
      Object component) {
    return ViewDataBinding.<PopupwindowDialBinding>inflateInternal(inflater, R.layout.popupwindow_dial, root, attachToRoot, component);
  }

  @NonNull
  public static PopupwindowDialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PopupwindowDialBinding inflate(@NonNull LayoutInflater inflater, Object component) {
    return ViewDataBinding.<PopupwindowDialBinding>inflateInternal(inflater, R.layout.popupwindow_dial, null, false, component);
  }

  public static PopupwindowDialBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PopupwindowDialBinding bind(@NonNull View view, Object component) {
    return (PopupwindowDialBinding)bind(component, view, R.layout.popupwindow_dial);
  }
}
