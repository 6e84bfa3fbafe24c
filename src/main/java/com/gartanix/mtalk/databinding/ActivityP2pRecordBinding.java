/*
 * An abstract data binding for activity_p2p_record that holds its views as public final fields and
 * a bindable P2PCallRecordViewModel. The views include an MRoundTextView for ivHeadPic and a
 * RecyclerView for rvRecord. Inflation and binding all go through ViewDataBinding with the
 * activity_p2p_record layout ID, and the result is cast to this type. Overloads without a
 * component argument fill in DataBindingUtil's default component and delegate to the deprecated
 * ones. A subclass must implement setViewModel.
 */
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
import androidx.recyclerview.widget.RecyclerView;

import com.gartanix.mtalk.R;
import com.gartanix.mtalk.meeting.P2PCallRecordViewModel;
import com.gartanix.mtalk.weight.MRoundTextView;

public abstract class ActivityP2pRecordBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final MRoundTextView ivHeadPic;

  @NonNull
  public final RecyclerView rvRecord;

  @NonNull
  public final TextView textView55;

  @NonNull
  public final TextView textView56;

  @NonNull
  public final TextView textView59;

  @NonNull
  public final View view13;

  @NonNull
  public final View view5;

  /**
   * Null until setViewModel stores a model; getViewModel returns the field as it stands.
   */
  @Bindable
  protected P2PCallRecordViewModel mViewModel;

  /**
   * Only stores the views it is given. The caller locates them, for example a subclass mapping
   * them from the inflated root by slot, and _localFieldCount goes to ViewDataBinding.
   */
  protected ActivityP2pRecordBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivBack, MRoundTextView ivHeadPic, RecyclerView rvRecord, TextView textView55,
      TextView textView56, TextView textView59, View view13, View view5) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivBack = ivBack;
    this.ivHeadPic = ivHeadPic;
    this.rvRecord = rvRecord;
    this.textView55 = textView55;
    this.textView56 = textView56;
    this.textView59 = textView59;
    this.view13 = view13;
    this.view5 = view5;
  }

  public abstract void setViewModel(@Nullable P2PCallRecordViewModel viewModel);

  @Nullable
  public P2PCallRecordViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityP2pRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component, so callers do not need to supply one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityP2pRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout under root, attaching it if asked, and binds the result.
    return ViewDataBinding.<ActivityP2pRecordBinding>inflateInternal(inflater, R.layout.activity_p2p_record, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityP2pRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityP2pRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching.
    return ViewDataBinding.<ActivityP2pRecordBinding>inflateInternal(inflater, R.layout.activity_p2p_record, null, false, component);
  }

  public static ActivityP2pRecordBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityP2pRecordBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is needed because ViewDataBinding's bind returns the base type for the given layout
    // ID.
    return (ActivityP2pRecordBinding)bind(component, view, R.layout.activity_p2p_record);
  }
}
