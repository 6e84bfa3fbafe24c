/*
 * Binds the video-settings layout to Java fields. It exposes one camera ConstraintLayout, thirteen
 * ImageViews including the back arrow, and three TextViews as public final fields, plus a bindable
 * VideoSettingsViewModel. The inflate overloads create the layout through
 * ViewDataBinding.inflateInternal, while the bind overloads attach to an existing view. Overloads
 * without a component forward DataBindingUtil.getDefaultComponent() to the deprecated ones that
 * take a component. The concrete subclass implements setViewModel and supplies the views to the
 * constructor.
 */
package com.gartanix.mtalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.gartanix.mtalk.R;
import com.gartanix.mtalk.settings.VideoSettingsViewModel;

public abstract class ActivityVideoSettingsBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clCamera;

  @NonNull
  public final ImageView imageView10;

  @NonNull
  public final ImageView imageView11;

  @NonNull
  public final ImageView imageView12;

  @NonNull
  public final ImageView imageView13;

  @NonNull
  public final ImageView imageView14;

  @NonNull
  public final ImageView imageView15;

  @NonNull
  public final ImageView imageView21;

  @NonNull
  public final ImageView imageView22;

  @NonNull
  public final ImageView imageView5;

  @NonNull
  public final ImageView imageView6;

  @NonNull
  public final ImageView imageView7;

  @NonNull
  public final ImageView imageView8;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView textView41;

  @NonNull
  public final TextView textView42;

  @NonNull
  public final TextView tvFixedSettings;

  /**
   * Holds the view model that the subclass's setViewModel stores. getViewModel returns null until
   * that happens.
   */
  @Bindable
  protected VideoSettingsViewModel mViewModel;

  /**
   * Parameter order must match the order in which the subclass passes its mapped views. Since many
   * parameters share the ImageView type, swapping two would compile but would silently swap the
   * fields.
   */
  protected ActivityVideoSettingsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout clCamera, ImageView imageView10, ImageView imageView11,
      ImageView imageView12, ImageView imageView13, ImageView imageView14, ImageView imageView15,
      ImageView imageView21, ImageView imageView22, ImageView imageView5, ImageView imageView6,
      ImageView imageView7, ImageView imageView8, ImageView ivBack, TextView textView41,
      TextView textView42, TextView tvFixedSettings) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clCamera = clCamera;
    this.imageView10 = imageView10;
    this.imageView11 = imageView11;
    this.imageView12 = imageView12;
    this.imageView13 = imageView13;
    this.imageView14 = imageView14;
    this.imageView15 = imageView15;
    this.imageView21 = imageView21;
    this.imageView22 = imageView22;
    this.imageView5 = imageView5;
    this.imageView6 = imageView6;
    this.imageView7 = imageView7;
    this.imageView8 = imageView8;
    this.ivBack = ivBack;
    this.textView41 = textView41;
    this.textView42 = textView42;
    this.tvFixedSettings = tvFixedSettings;
  }

  /**
   * Left abstract so the concrete binding controls how a new view model marks bindings dirty and
   * triggers a rebind.
   */
  public abstract void setViewModel(@Nullable VideoSettingsViewModel viewModel);

  @Nullable
  public VideoSettingsViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityVideoSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot true adds the inflated tree to root; false keeps it detached but sizes it with
    // root's layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityVideoSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every overload ends here or in bind, always against R.layout.activity_video_settings.
    return ViewDataBinding.<ActivityVideoSettingsBinding>inflateInternal(inflater, R.layout.activity_video_settings, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityVideoSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Suits a view with no parent yet, such as one handed to setContentView.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityVideoSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root and false leave the view without a parent or parent layout params.
    return ViewDataBinding.<ActivityVideoSettingsBinding>inflateInternal(inflater, R.layout.activity_video_settings, null, false, component);
  }

  public static ActivityVideoSettingsBinding bind(@NonNull View view) {
    // Defaults the component, like the parameterless inflate overload.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityVideoSettingsBinding bind(@NonNull View view, @Nullable Object component) {
    // The view should come from activity_video_settings, so the cast to this binding type holds.
    return (ActivityVideoSettingsBinding)bind(component, view, R.layout.activity_video_settings);
  }
}
