/*
 * Abstract data-binding class for the activity_byom_setting layout: it holds final references to
 * the layout's views and a bindable ByomViewModel, while a concrete subclass implements
 * setViewModel and the binding work. The static inflate methods create the layout through
 * ViewDataBinding.inflateInternal, and bind attaches to an already inflated view. The overloads
 * that take no component pass DataBindingUtil's default component.
 */
package com.gartanix.viiscreen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.gartanix.viiscreen.ByomViewModel;
import com.gartanix.viiscreen.R;

public abstract class ActivityByomSettingBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LinearLayout llItemByom;

  @NonNull
  public final LinearLayout llItemCamera;

  @NonNull
  public final LinearLayout llItemMic;

  @NonNull
  public final LinearLayout llItemSpeaker;

  @NonNull
  public final TextView titleSetting;

  @NonNull
  public final TextView tvByomStatus;

  @NonNull
  public final TextView tvByomTip;

  /**
   * Current view model; it is stored only by the subclass's setViewModel, so getViewModel returns
   * null until one is bound.
   */
  @Bindable
  protected ByomViewModel mViewModel;

  /**
   * Receives views already resolved by the subclass; _localFieldCount is the number of observable
   * fields the base class tracks for this binding.
   */
  protected ActivityByomSettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivBack, LinearLayout llItemByom, LinearLayout llItemCamera, LinearLayout llItemMic,
      LinearLayout llItemSpeaker, TextView titleSetting, TextView tvByomStatus,
      TextView tvByomTip) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivBack = ivBack;
    this.llItemByom = llItemByom;
    this.llItemCamera = llItemCamera;
    this.llItemMic = llItemMic;
    this.llItemSpeaker = llItemSpeaker;
    this.titleSetting = titleSetting;
    this.tvByomStatus = tvByomStatus;
    this.tvByomTip = tvByomTip;
  }

  public abstract void setViewModel(@Nullable ByomViewModel viewModel);

  @Nullable
  public ByomViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityByomSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default binding component, so callers need not supply one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityByomSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root and attachToRoot follow LayoutInflater semantics: with attachToRoot false, root only
    // supplies layout parameters and the view is not added to it.
    return ViewDataBinding.<ActivityByomSettingBinding>inflateInternal(inflater, R.layout.activity_byom_setting, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityByomSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityByomSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the returned root view is detached and gets no parent layout
    // parameters.
    return ViewDataBinding.<ActivityByomSettingBinding>inflateInternal(inflater, R.layout.activity_byom_setting, null, false, component);
  }

  public static ActivityByomSettingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityByomSettingBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when the view was inflated from activity_byom_setting.
    return (ActivityByomSettingBinding)bind(component, view, R.layout.activity_byom_setting);
  }
}
