/*
 * Abstract data-binding class for the activity_local_cast layout, holding final references to its
 * two buttons, a CursorView, a WebRTC SurfaceViewRenderer and a tip text view, plus a bindable
 * LocalCastViewModel. A concrete subclass supplies setViewModel and the binding logic. The static
 * inflate and bind methods create or attach an instance, and the overloads that take no component
 * use DataBindingUtil's default component.
 */
package com.gartanix.viiscreen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.gartanix.viiscreen.LocalCastViewModel;
import com.gartanix.viiscreen.R;
import com.gartanix.viiscreen.cast.CursorView;

import org.webrtc.SurfaceViewRenderer;

public abstract class ActivityLocalCastBinding extends ViewDataBinding {
  @NonNull
  public final Button btnRoomScreen;

  @NonNull
  public final Button btnScreenHangUp;

  @NonNull
  public final CursorView cursorView;

  @NonNull
  public final SurfaceViewRenderer surfaceView;

  @NonNull
  public final AppCompatTextView tvShareScreenTip;

  /**
   * Null until a subclass's setViewModel stores a model; getViewModel simply returns it.
   */
  @Bindable
  protected LocalCastViewModel mViewModel;

  /**
   * Takes views already resolved by the subclass; _localFieldCount tells the base class how many
   * observable fields to track.
   */
  protected ActivityLocalCastBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnRoomScreen, Button btnScreenHangUp, CursorView cursorView,
      SurfaceViewRenderer surfaceView, AppCompatTextView tvShareScreenTip) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnRoomScreen = btnRoomScreen;
    this.btnScreenHangUp = btnScreenHangUp;
    this.cursorView = cursorView;
    this.surfaceView = surfaceView;
    this.tvShareScreenTip = tvShareScreenTip;
  }

  public abstract void setViewModel(@Nullable LocalCastViewModel viewModel);

  @Nullable
  public LocalCastViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityLocalCastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityLocalCastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters, as with LayoutInflater.
    return ViewDataBinding.<ActivityLocalCastBinding>inflateInternal(inflater, R.layout.activity_local_cast, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityLocalCastBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityLocalCastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the root view is returned unattached.
    return ViewDataBinding.<ActivityLocalCastBinding>inflateInternal(inflater, R.layout.activity_local_cast, null, false, component);
  }

  public static ActivityLocalCastBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityLocalCastBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from activity_local_cast; bind looks up or creates
    // the binding for that layout id.
    return (ActivityLocalCastBinding)bind(component, view, R.layout.activity_local_cast);
  }
}
