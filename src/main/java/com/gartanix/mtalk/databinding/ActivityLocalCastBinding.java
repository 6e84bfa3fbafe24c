/*
 * Declares the typed handle for the local screen-cast layout: five non-null view references, a
 * bindable view-model field, and static factories that either inflate that layout or bind an
 * existing view. Every inflate overload ends in inflateInternal with R.layout.activity_local_cast,
 * and every bind overload ends in the base bind with that same layout. Overloads without a
 * component argument pass DataBindingUtil's default component.
 */
package com.gartanix.mtalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.gartanix.mtalk.R;
import com.gartanix.mtalk.cast.CursorView;
import com.gartanix.mtalk.cast.LocalCastViewModel;

import org.webrtc.SurfaceViewRenderer;

public abstract class ActivityLocalCastBinding extends ViewDataBinding {
  @NonNull
  public final Button btnRoomScreen;

  @NonNull
  public final ImageButton btnScreenHangUp;

  @NonNull
  public final CursorView cursorView;

  @NonNull
  public final SurfaceViewRenderer surfaceView;

  @NonNull
  public final AppCompatTextView tvShareScreenTip;

  /**
   * Holds whatever setViewModel last stored, and getViewModel returns it as is, so it may be null
   * before the first set.
   */
  @Bindable
  protected LocalCastViewModel mViewModel;

  /**
   * _localFieldCount is the number of observable slots a subclass watches; the views are stored
   * exactly as passed, so a subclass must supply them non-null to keep the annotations true.
   */
  protected ActivityLocalCastBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnRoomScreen, ImageButton btnScreenHangUp, CursorView cursorView,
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
  public static ActivityLocalCastBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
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
    return ViewDataBinding.<ActivityLocalCastBinding>inflateInternal(inflater, R.layout.activity_local_cast, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityLocalCastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attach, so the layout root's params are not resolved against
    // any container.
    return ViewDataBinding.<ActivityLocalCastBinding>inflateInternal(inflater, R.layout.activity_local_cast, null, false, component);
  }

  @NonNull
  public static ActivityLocalCastBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityLocalCastBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view came from activity_local_cast; component may be null.
    return (ActivityLocalCastBinding)bind(component, view, R.layout.activity_local_cast);
  }
}
