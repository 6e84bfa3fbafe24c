package com.gartanix.mtalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.AndroidViewModel;

import com.gartanix.mtalk.R;

/**
 * Bindings of the camera, microphone and speaker choice dialog.
 */
public abstract class DialogDeviceSelectBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout rlCamera;

  @NonNull
  public final RelativeLayout rlMic;

  @NonNull
  public final RelativeLayout rlSpeaker;

  @NonNull
  public final TextView tvSelectCamera;

  @Bindable
  protected AndroidViewModel mViewModel;

  protected DialogDeviceSelectBinding(Object _bindingComponent, View _root, int _localFieldCount, RelativeLayout rlCamera, RelativeLayout rlMic, RelativeLayout rlSpeaker, TextView tvSelectCamera) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rlCamera = rlCamera;
    this.rlMic = rlMic;
    this.rlSpeaker = rlSpeaker;
    this.tvSelectCamera = tvSelectCamera;
  }

  public abstract void setViewModel(@Nullable AndroidViewModel viewModel);

  @Nullable
  public AndroidViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static DialogDeviceSelectBinding inflate(@NonNull LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogDeviceSelectBinding inflate(@NonNull LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
      Object component) {
    return ViewDataBinding.<DialogDeviceSelectBinding>inflateInternal(inflater, R.layout.dialog_device_select, root, attachToRoot, component);
  }

  @NonNull
  public static DialogDeviceSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogDeviceSelectBinding inflate(@NonNull LayoutInflater inflater, Object component) {
    return ViewDataBinding.<DialogDeviceSelectBinding>inflateInternal(inflater, R.layout.dialog_device_select, null, false, component);
  }

  public static DialogDeviceSelectBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogDeviceSelectBinding bind(@NonNull View view, Object component) {
    return (DialogDeviceSelectBinding)bind(component, view, R.layout.dialog_device_select);
  }
}
