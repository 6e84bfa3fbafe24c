/*
 * Declares the typed handle for the item_p2p_record layout. It holds two text views from that
 * layout plus bindable P2PCallRecordViewModel and RecordData variables, whose abstract setters a
 * concrete subclass must implement. inflate builds the view tree and bind wraps one already
 * inflated, each through ViewDataBinding helpers with that layout id. The overloads that take no
 * component pass DataBindingUtil.getDefaultComponent().
 */
package com.gartanix.mtalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.gartanix.mtalk.R;
import com.gartanix.mtalk.RecordData;
import com.gartanix.mtalk.meeting.P2PCallRecordViewModel;

public abstract class ItemP2pRecordBinding extends ViewDataBinding {
  @NonNull
  public final TextView textView57;

  @NonNull
  public final TextView textView58;

  /**
   * Changed through the subclass's setViewModel, which is expected to flag a rebind; the getter
   * just returns the field.
   */
  @Bindable
  protected P2PCallRecordViewModel mViewModel;

  /**
   * Changed through setRecord in the subclass; getRecord returns whatever was last stored,
   * possibly null.
   */
  @Bindable
  protected RecordData mRecord;

  /**
   * The concrete subclass locates both text views and passes them in; _localFieldCount is
   * forwarded to ViewDataBinding unchanged.
   */
  protected ItemP2pRecordBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView textView57, TextView textView58) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textView57 = textView57;
    this.textView58 = textView58;
  }

  public abstract void setViewModel(@Nullable P2PCallRecordViewModel viewModel);

  @Nullable
  public P2PCallRecordViewModel getViewModel() {
    return mViewModel;
  }

  public abstract void setRecord(@Nullable RecordData record);

  @Nullable
  public RecordData getRecord() {
    return mRecord;
  }

  @NonNull
  public static ItemP2pRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemP2pRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated tree is added to root, which also supplies layout
    // params.
    return ViewDataBinding.<ItemP2pRecordBinding>inflateInternal(inflater, R.layout.item_p2p_record, root, attachToRoot, component);
  }

  @NonNull
  public static ItemP2pRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemP2pRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflated with no parent and not attached, so the caller places the returned root itself.
    return ViewDataBinding.<ItemP2pRecordBinding>inflateInternal(inflater, R.layout.item_p2p_record, null, false, component);
  }

  @NonNull
  public static ItemP2pRecordBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemP2pRecordBinding bind(@NonNull View view, @Nullable Object component) {
    // view must be the root of an inflated item_p2p_record layout; the result is cast to this
    // type.
    return (ItemP2pRecordBinding)bind(component, view, R.layout.item_p2p_record);
  }
}
