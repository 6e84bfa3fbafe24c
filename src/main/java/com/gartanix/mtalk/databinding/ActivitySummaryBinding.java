package com.gartanix.mtalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.AndroidViewModel;

import com.gartanix.mtalk.R;

/**
 * Bindings of the meeting summary screen: the summary QR code and its close button.
 */
public abstract class ActivitySummaryBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivQrCodeSummary;

  @NonNull
  public final TextView tvCloseSummary;

  @Bindable
  protected AndroidViewModel mViewmodel;

  protected ActivitySummaryBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView ivQrCodeSummary, TextView tvCloseSummary) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivQrCodeSummary = ivQrCodeSummary;
    this.tvCloseSummary = tvCloseSummary;
  }

  public abstract void setViewmodel(@Nullable AndroidViewModel viewmodel);

  @Nullable
  public AndroidViewModel getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static ActivitySummaryBinding inflate(@NonNull LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySummaryBinding inflate(@NonNull LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
      Object component) {
    return ViewDataBinding.<ActivitySummaryBinding>inflateInternal(inflater, R.layout.activity_summary, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySummaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySummaryBinding inflate(@NonNull LayoutInflater inflater, Object component) {
    return ViewDataBinding.<ActivitySummaryBinding>inflateInternal(inflater, R.layout.activity_summary, null, false, component);
  }

  public static ActivitySummaryBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySummaryBinding bind(@NonNull View view, Object component) {
    return (ActivitySummaryBinding)bind(component, view, R.layout.activity_summary);
  }
}
