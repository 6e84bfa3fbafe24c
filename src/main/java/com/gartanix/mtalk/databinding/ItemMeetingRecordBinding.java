/*
 * Declares the typed handle for the item_meeting_record layout. It holds four views located in
 * that layout and two bindable variables, a JoinMeetingViewModel and a RecordData entry. Their
 * setters are abstract and implemented in ItemMeetingRecordBindingImpl. inflate creates the view
 * tree and bind wraps one already inflated. All paths go through ViewDataBinding helpers with that
 * layout id, and the overloads without a component use DataBindingUtil.getDefaultComponent().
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

import com.gartanix.mtalk.R;
import com.gartanix.mtalk.RecordData;
import com.gartanix.mtalk.meeting.JoinMeetingViewModel;

public abstract class ItemMeetingRecordBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final TextView textView11;

  @NonNull
  public final TextView textView13;

  @NonNull
  public final TextView textView8;

  /**
   * Set through setViewModel in the subclass, which also requests a rebind; writing the field
   * directly would leave the views stale.
   */
  @Bindable
  protected JoinMeetingViewModel mViewModel;

  /**
   * Changed through setRecord, which marks the record views dirty.
   */
  @Bindable
  protected RecordData mRecord;

  /**
   * The subclass constructor pulls the four views from its bindings array and passes them in;
   * _localFieldCount is forwarded to ViewDataBinding unchanged.
   */
  protected ItemMeetingRecordBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imageView2, TextView textView11, TextView textView13, TextView textView8) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageView2 = imageView2;
    this.textView11 = textView11;
    this.textView13 = textView13;
    this.textView8 = textView8;
  }

  public abstract void setViewModel(@Nullable JoinMeetingViewModel viewModel);

  @Nullable
  public JoinMeetingViewModel getViewModel() {
    return mViewModel;
  }

  public abstract void setRecord(@Nullable RecordData record);

  @Nullable
  public RecordData getRecord() {
    return mRecord;
  }

  @NonNull
  public static ItemMeetingRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemMeetingRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated tree is added to root; root also supplies layout params.
    return ViewDataBinding.<ItemMeetingRecordBinding>inflateInternal(inflater, R.layout.item_meeting_record, root, attachToRoot, component);
  }

  @NonNull
  public static ItemMeetingRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemMeetingRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflated with no parent and not attached, so the caller must place the returned root itself.
    return ViewDataBinding.<ItemMeetingRecordBinding>inflateInternal(inflater, R.layout.item_meeting_record, null, false, component);
  }

  @NonNull
  public static ItemMeetingRecordBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemMeetingRecordBinding bind(@NonNull View view, @Nullable Object component) {
    // view must be the root of an inflated item_meeting_record layout; the result is cast to this
    // type.
    return (ItemMeetingRecordBinding)bind(component, view, R.layout.item_meeting_record);
  }
}
