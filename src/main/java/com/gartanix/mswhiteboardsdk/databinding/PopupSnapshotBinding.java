/*
 * Declares the data-binding handle for the snapshot popup layout: four view fields plus a bindable
 * WhiteboardViewModel reference that a concrete subclass stores through setViewModel. The static
 * inflate and bind methods never build an instance directly; they give R.layout.popup_snapshot to
 * the data-binding library, which picks the concrete class, and cast the result back to this type.
 * Overloads without a component argument forward to the default component from DataBindingUtil.
 */
package com.gartanix.mswhiteboardsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.gartanix.mswhiteboardsdk.R;
import com.gartanix.mswhiteboardsdk.view.BubbleBackgroundView;
import com.gartanix.mswhiteboardsdk.viewmodel.state.WhiteboardViewModel;

public abstract class PopupSnapshotBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout bubbleContainer;

  @NonNull
  public final BubbleBackgroundView bubbleView;

  @NonNull
  public final RecyclerView recyclerViewSnapshots;

  @NonNull
  public final FrameLayout snapshotLoadingOverlay;

  /**
   * Written only by subclasses through setViewModel; getViewModel returns null until one is set.
   */
  @Bindable
  protected WhiteboardViewModel mViewModel;

  /**
   * localFieldCount tells the base class how many observable fields to track for this layout.
   */
  protected PopupSnapshotBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout bubbleContainer, BubbleBackgroundView bubbleView,
      RecyclerView recyclerViewSnapshots, FrameLayout snapshotLoadingOverlay) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bubbleContainer = bubbleContainer;
    this.bubbleView = bubbleView;
    this.recyclerViewSnapshots = recyclerViewSnapshots;
    this.snapshotLoadingOverlay = snapshotLoadingOverlay;
  }

  public abstract void setViewModel(@Nullable WhiteboardViewModel viewModel);

  @Nullable
  public WhiteboardViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * With attachToRoot true the inflated tree is added to root, yet the returned binding still
   * refers to the layout's own views.
   */
  @NonNull
  public static PopupSnapshotBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PopupSnapshotBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<PopupSnapshotBinding>inflateInternal(inflater, R.layout.popup_snapshot, root, attachToRoot, component);
  }

  @NonNull
  public static PopupSnapshotBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PopupSnapshotBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<PopupSnapshotBinding>inflateInternal(inflater, R.layout.popup_snapshot, null, false, component);
  }

  @NonNull
  public static PopupSnapshotBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PopupSnapshotBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind resolves the binding class for the given layout id; the cast relies on view
    // having been inflated from popup_snapshot.
    return (PopupSnapshotBinding)bind(component, view, R.layout.popup_snapshot);
  }
}
