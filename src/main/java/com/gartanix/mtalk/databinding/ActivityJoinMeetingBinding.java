/*
 * Holds typed references to the activity_join_meeting views, along with a bindable
 * JoinMeetingViewModel. The views are ten Button fields, three AppCompatImageButton fields, a
 * ConstraintLayout, two ImageView fields, an EditText, a TextView and a RecyclerView. inflate
 * creates the layout and bind wraps an already inflated root, and both return this abstract type.
 * A subclass implements setViewModel.
 */
package com.gartanix.mtalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.gartanix.mtalk.R;
import com.gartanix.mtalk.meeting.JoinMeetingViewModel;

public abstract class ActivityJoinMeetingBinding extends ViewDataBinding {

  /**
   * appCompatButton and appCompatButton2 are image buttons, so they expose image-button methods
   * rather than Button text methods.
   */
  @NonNull
  public final AppCompatImageButton appCompatButton;

  @NonNull
  public final AppCompatImageButton appCompatButton2;

  @NonNull
  public final Button button10;

  @NonNull
  public final Button button11;

  @NonNull
  public final Button button12;

  @NonNull
  public final Button button13;

  @NonNull
  public final Button button14;

  @NonNull
  public final Button button15;

  @NonNull
  public final Button button17;

  /**
   * Despite its name, button22 is typed AppCompatImageButton rather than Button.
   */
  @NonNull
  public final AppCompatImageButton button22;

  @NonNull
  public final Button button7;

  @NonNull
  public final Button button8;

  @NonNull
  public final Button button9;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final ImageView imageView9;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final RecyclerView rvRecord;

  /**
   * Despite its name, textView30 is typed as an EditText, so it is the editable field of this
   * layout.
   */
  @NonNull
  public final EditText textView30;

  @NonNull
  public final TextView tvHistoryRecord;

  /**
   * Returned unchanged by getViewModel, and null until something assigns it.
   */
  @Bindable
  protected JoinMeetingViewModel mViewModel;

  /**
   * Arguments arrive in field order and are each stored once. _localFieldCount goes to
   * ViewDataBinding, which sizes its table of observed sources from it.
   */
  protected ActivityJoinMeetingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageButton appCompatButton, AppCompatImageButton appCompatButton2, Button button10,
      Button button11, Button button12, Button button13, Button button14, Button button15,
      Button button17, AppCompatImageButton button22, Button button7, Button button8, Button button9,
      ConstraintLayout constraintLayout, ImageView imageView9, ImageView ivBack, RecyclerView rvRecord,
      EditText textView30, TextView tvHistoryRecord) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appCompatButton = appCompatButton;
    this.appCompatButton2 = appCompatButton2;
    this.button10 = button10;
    this.button11 = button11;
    this.button12 = button12;
    this.button13 = button13;
    this.button14 = button14;
    this.button15 = button15;
    this.button17 = button17;
    this.button22 = button22;
    this.button7 = button7;
    this.button8 = button8;
    this.button9 = button9;
    this.constraintLayout = constraintLayout;
    this.imageView9 = imageView9;
    this.ivBack = ivBack;
    this.rvRecord = rvRecord;
    this.textView30 = textView30;
    this.tvHistoryRecord = tvHistoryRecord;
  }

  public abstract void setViewModel(@Nullable JoinMeetingViewModel viewModel);

  @Nullable
  public JoinMeetingViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityJoinMeetingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // getDefaultComponent returns null when no default component has been set, and the call passes
    // that on as is.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityJoinMeetingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.activity_join_meeting and returns its binding, adding the root to root
    // only when attachToRoot is true.
    return ViewDataBinding.<ActivityJoinMeetingBinding>inflateInternal(inflater, R.layout.activity_join_meeting, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityJoinMeetingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityJoinMeetingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent, the inflated root is detached and its layout parameters are not resolved
    // against any parent.
    return ViewDataBinding.<ActivityJoinMeetingBinding>inflateInternal(inflater, R.layout.activity_join_meeting, null, false, component);
  }

  public static ActivityJoinMeetingBinding bind(@NonNull View view) {
    // Uses the default component. This is meant for a view that already exists instead of
    // inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityJoinMeetingBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when view is the root of an activity_join_meeting layout, because bind
    // resolves the binding by that layout id.
    return (ActivityJoinMeetingBinding)bind(component, view, R.layout.activity_join_meeting);
  }
}
