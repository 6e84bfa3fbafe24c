/*
 * Holds typed references to the views of the activity_invitation layout, including buttons,
 * images, four recycler lists and an included dial layout, along with the InvitationViewModel
 * variable that a concrete subclass binds into them. Callers get an instance from inflate, which
 * creates the layout, or from bind, which wraps a view already inflated from that layout. Both
 * return this abstract type, and a subclass supplies setViewModel.
 */
package com.gartanix.mtalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.gartanix.mtalk.R;
import com.gartanix.mtalk.invitation.InvitationViewModel;
import com.gartanix.mtalk.weight.FocusKeepRecyclerView;

public abstract class ActivityInvitationBinding extends ViewDataBinding {

  @NonNull
  public final Button button19;

  @NonNull
  public final Button button4;

  @NonNull
  public final Button button5;

  @NonNull
  public final Button button6;

  @NonNull
  public final ImageView imageView3;

  @NonNull
  public final ImageView imageView4;

  @NonNull
  public final RecyclerView rvAddContact;

  @NonNull
  public final RecyclerView rvCompanyContact;

  @NonNull
  public final FocusKeepRecyclerView rvCompanyGroup;

  @NonNull
  public final RecyclerView rvContact;

  @NonNull
  public final TextView textView26;

  /**
   * textView28 is typed as a plain View, so only View methods are reachable through it without a
   * cast.
   */
  @NonNull
  public final View textView28;

  @NonNull
  public final TextView textView29;

  @NonNull
  public final TextView textView31;

  @NonNull
  public final TextView textView32;

  @NonNull
  public final View view1;

  @NonNull
  public final View view2;

  @NonNull
  public final View view3;

  /**
   * This is the binding of an included layout rather than a view, so the included views and
   * variables are reached through this object.
   */
  @NonNull
  public final IncludeInvitationDialBinding view4;

  @Bindable
  protected InvitationViewModel mViewModel;

  /**
   * _localFieldCount goes to ViewDataBinding, which sizes its table of observed sources from it.
   * Each view argument is stored once into its matching final field.
   */
  protected ActivityInvitationBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button button19, Button button4, Button button5, Button button6, ImageView imageView3,
      ImageView imageView4, RecyclerView rvAddContact, RecyclerView rvCompanyContact,
      FocusKeepRecyclerView rvCompanyGroup, RecyclerView rvContact, TextView textView26,
      View textView28, TextView textView29, TextView textView31, TextView textView32, View view1,
      View view2, View view3, IncludeInvitationDialBinding view4) {
    super(_bindingComponent, _root, _localFieldCount);
    this.button19 = button19;
    this.button4 = button4;
    this.button5 = button5;
    this.button6 = button6;
    this.imageView3 = imageView3;
    this.imageView4 = imageView4;
    this.rvAddContact = rvAddContact;
    this.rvCompanyContact = rvCompanyContact;
    this.rvCompanyGroup = rvCompanyGroup;
    this.rvContact = rvContact;
    this.textView26 = textView26;
    this.textView28 = textView28;
    this.textView29 = textView29;
    this.textView31 = textView31;
    this.textView32 = textView32;
    this.view1 = view1;
    this.view2 = view2;
    this.view3 = view3;
    this.view4 = view4;
  }

  public abstract void setViewModel(@Nullable InvitationViewModel viewModel);

  @Nullable
  public InvitationViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityInvitationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the process-wide default DataBindingComponent from DataBindingUtil, which is null when
    // none has been set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityInvitationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.activity_invitation, adds it to root only when
    // attachToRoot is true, and returns the binding created for that layout.
    return ViewDataBinding.<ActivityInvitationBinding>inflateInternal(inflater, R.layout.activity_invitation, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityInvitationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityInvitationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent and no attaching, the caller must place getRoot() into a view hierarchy
    // itself.
    return ViewDataBinding.<ActivityInvitationBinding>inflateInternal(inflater, R.layout.activity_invitation, null, false, component);
  }

  public static ActivityInvitationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityInvitationBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when view is the root of an activity_invitation layout, because bind
    // resolves the binding by that layout id.
    return (ActivityInvitationBinding)bind(component, view, R.layout.activity_invitation);
  }
}
