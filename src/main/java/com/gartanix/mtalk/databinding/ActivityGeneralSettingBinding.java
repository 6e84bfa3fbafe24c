/*
 * Declares the typed binding for the activity_general_setting layout. It holds final references to
 * the layout's named views, assigned once in the constructor, and a bindable field mViewmodel of
 * type View whose setter a subclass supplies. The static inflate and bind overloads use
 * DataBindingUtil.getDefaultComponent when no component is given. They end in
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with R.layout.activity_general_setting.
 */
package com.gartanix.mtalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.gartanix.mtalk.R;

public abstract class ActivityGeneralSettingBinding extends ViewDataBinding {
  @Bindable
  protected View mViewmodel;

  public final ConstraintLayout clAutoAnswer;

  public final ConstraintLayout clNetworkException;

  public final ImageView imageView16;

  public final ImageView imageView17;

  public final ImageView imageView18;

  public final ImageView imageView19;

  public final ImageView ivBack;

  public final LinearLayout llLanguage;

  public final LinearLayout llServerSetting;

  public final TextView tvAnswer;

  public final TextView tvAppExit;

  public final TextView tvAutoAnswer;

  public final TextView tvKeyLanguage;

  public final TextView tvNetworkException;

  public final TextView tvNetworkExceptionSwitch;

  public final TextView tvServer;

  public final TextView tvServerAddress;

  public final TextView tvTitle;

  public final TextView tvValueLan;

  /**
   * Arguments are matched by position from the concrete subclass, so the parameter order must stay
   * in step with the argument order of that call. _localFieldCount sizes the base class's
   * observed-field tracking.
   */
  protected ActivityGeneralSettingBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout clAutoAnswer, ConstraintLayout clNetworkException,
      ImageView imageView16, ImageView imageView17, ImageView imageView18, ImageView imageView19,
      ImageView ivBack, LinearLayout llLanguage, LinearLayout llServerSetting, TextView tvAnswer,
      TextView tvAppExit, TextView tvAutoAnswer, TextView tvKeyLanguage,
      TextView tvNetworkException, TextView tvNetworkExceptionSwitch, TextView tvServer,
      TextView tvServerAddress, TextView tvTitle, TextView tvValueLan) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clAutoAnswer = clAutoAnswer;
    this.clNetworkException = clNetworkException;
    this.imageView16 = imageView16;
    this.imageView17 = imageView17;
    this.imageView18 = imageView18;
    this.imageView19 = imageView19;
    this.ivBack = ivBack;
    this.llLanguage = llLanguage;
    this.llServerSetting = llServerSetting;
    this.tvAnswer = tvAnswer;
    this.tvAppExit = tvAppExit;
    this.tvAutoAnswer = tvAutoAnswer;
    this.tvKeyLanguage = tvKeyLanguage;
    this.tvNetworkException = tvNetworkException;
    this.tvNetworkExceptionSwitch = tvNetworkExceptionSwitch;
    this.tvServer = tvServer;
    this.tvServerAddress = tvServerAddress;
    this.tvTitle = tvTitle;
    this.tvValueLan = tvValueLan;
  }

  /**
   * Implemented by a subclass. The parameter is typed as View, so getViewmodel returns that same
   * View.
   */
  public abstract void setViewmodel(@Nullable View viewmodel);

  @Nullable
  public View getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static ActivityGeneralSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // With the default component, this goes through the two-argument overload, inflating with no
    // parent and without attaching.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityGeneralSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument overload with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityGeneralSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root supplies layout parameters and becomes the parent only when attachToRoot is true.
    return ViewDataBinding.<ActivityGeneralSettingBinding>inflateInternal(inflater, R.layout.activity_general_setting, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityGeneralSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root with attachToRoot false leaves the returned root view without a parent for the
    // caller to attach.
    return ViewDataBinding.<ActivityGeneralSettingBinding>inflateInternal(inflater, R.layout.activity_general_setting, null, false, component);
  }

  public static ActivityGeneralSettingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityGeneralSettingBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast succeeds only for a view inflated from activity_general_setting.
    return (ActivityGeneralSettingBinding)bind(component, view, R.layout.activity_general_setting);
  }
}
