/*
 * Declares typed handles to the views of the activity_external_join_meeting layout, plus the
 * JoinMeetingViewModel variable that the layout binds to. Callers get an instance only through the
 * static inflate or bind methods, which pass the layout resource to ViewDataBinding. The concrete
 * subclass that comes back maps the views, stores them through the protected constructor and
 * implements setViewModel. getViewModel reads back whatever setViewModel last stored.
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

import com.gartanix.mtalk.R;
import com.gartanix.mtalk.meeting.JoinMeetingViewModel;

public abstract class ActivityExternalJoinMeetingBinding extends ViewDataBinding {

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

  @NonNull
  public final Button button7;

  @NonNull
  public final Button button8;

  @NonNull
  public final Button button9;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final ImageView imageView20;

  /**
   * Holds the bound view model. It stays null until setViewModel is called, and the subclass reads
   * it each time it binds or handles a click.
   */
  @Bindable
  protected JoinMeetingViewModel mViewModel;

  @NonNull
  public final EditText textView30;

  @NonNull
  public final TextView textView67;

  protected ActivityExternalJoinMeetingBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatImageButton appCompatButton,
      AppCompatImageButton appCompatButton2, Button button10, Button button11, Button button12,
      Button button13, Button button14, Button button15, Button button17, Button button7,
      Button button8, Button button9, ConstraintLayout constraintLayout, ImageView imageView20,
      EditText textView30, TextView textView67) {
    // Only stores the references passed in. The subclass casts them out of its mapped view array,
    // and _localFieldCount tells the base class how many observable fields it may track.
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
    this.button7 = button7;
    this.button8 = button8;
    this.button9 = button9;
    this.constraintLayout = constraintLayout;
    this.imageView20 = imageView20;
    this.textView30 = textView30;
    this.textView67 = textView67;
  }

  /**
   * Implementations store the model in mViewModel and schedule a rebind, so the views are updated
   * later rather than inside this call.
   */
  public abstract void setViewModel(@Nullable JoinMeetingViewModel viewModel);

  @Nullable
  public JoinMeetingViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityExternalJoinMeetingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component. When attachToRoot is true the inflated root is added to
    // root; otherwise root only supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityExternalJoinMeetingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the layout resource and returns its binding, typed as this class.
    return ViewDataBinding.<ActivityExternalJoinMeetingBinding>inflateInternal(inflater, R.layout.activity_external_join_meeting, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityExternalJoinMeetingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityExternalJoinMeetingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent with attachToRoot false, so the caller must attach the returned root
    // view itself.
    return ViewDataBinding.<ActivityExternalJoinMeetingBinding>inflateInternal(inflater, R.layout.activity_external_join_meeting, null, false, component);
  }

  public static ActivityExternalJoinMeetingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityExternalJoinMeetingBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Binds a view that was already inflated from this layout; the cast assumes the view really
    // comes from that resource.
    return (ActivityExternalJoinMeetingBinding)bind(component, view, R.layout.activity_external_join_meeting);
  }
}
