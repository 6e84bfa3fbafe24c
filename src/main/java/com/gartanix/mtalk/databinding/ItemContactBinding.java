/*
 * Declares the data-binding holder for the item_contact layout: four typed views plus three
 * bindable variables, namely a view model, a contact and an optional focus id. The setters are
 * abstract, and a subclass implements them to record the change and schedule a rebind. The getters
 * here just return the stored fields. The static inflate and bind entry points delegate to
 * ViewDataBinding and DataBindingUtil, which choose the concrete binding for the layout id.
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
import com.gartanix.mtalk.invitation.InvitationContact;
import com.gartanix.mtalk.invitation.InvitationViewModel;

public abstract class ItemContactBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imageView4;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final TextView textView33;

  @NonNull
  public final TextView textView34;

  /**
   * Written only by the subclass setters. It is read back by getViewModel and when bindings run or
   * a click is handled.
   */
  @Bindable
  protected InvitationViewModel mViewModel;

  @Bindable
  protected InvitationContact mContact;

  /**
   * Boxed so that it can be null. The binding step unboxes it before applying it to a view.
   */
  @Bindable
  protected Integer mNextFocusUpId;

  /**
   * _localFieldCount is the number of observable fields the binding tracks and is passed on to
   * ViewDataBinding unchanged.
   */
  protected ItemContactBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imageView4, ImageView ivAvatar, TextView textView33, TextView textView34) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageView4 = imageView4;
    this.ivAvatar = ivAvatar;
    this.textView33 = textView33;
    this.textView34 = textView34;
  }

  public abstract void setViewModel(@Nullable InvitationViewModel viewModel);

  @Nullable
  public InvitationViewModel getViewModel() {
    return mViewModel;
  }

  public abstract void setContact(@Nullable InvitationContact contact);

  @Nullable
  public InvitationContact getContact() {
    return mContact;
  }

  public abstract void setNextFocusUpId(@Nullable Integer nextFocusUpId);

  @Nullable
  public Integer getNextFocusUpId() {
    return mNextFocusUpId;
  }

  @NonNull
  public static ItemContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default DataBindingComponent registered through DataBindingUtil, which may
    // be null when none was set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.item_contact and binds the result. The view is added to
    // root only when attachToRoot is true.
    return ViewDataBinding.<ItemContactBinding>inflateInternal(inflater, R.layout.item_contact, root, attachToRoot, component);
  }

  @NonNull
  public static ItemContactBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemContactBinding>inflateInternal(inflater, R.layout.item_contact, null, false, component);
  }

  @NonNull
  public static ItemContactBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemContactBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind returns the binding registered for the layout id. The cast assumes the view
    // was inflated from item_contact.
    return (ItemContactBinding)bind(component, view, R.layout.item_contact);
  }
}
