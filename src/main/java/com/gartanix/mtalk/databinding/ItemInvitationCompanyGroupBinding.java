/*
 * Declares the typed handle for the item_invitation_company_group layout. It holds two views
 * located in that layout and two bindable variables, a view model and a company group record.
 * Their setters are abstract and implemented in ItemInvitationCompanyGroupBindingImpl. Callers get
 * an instance from inflate, which builds the view tree, or from bind, which wraps a tree already
 * inflated. Both go through the ViewDataBinding static helpers with that layout id, and the
 * overloads without a component pass DataBindingUtil.getDefaultComponent().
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
import com.gartanix.mtalk.data.CompanyGroupInfo;
import com.gartanix.mtalk.invitation.InvitationViewModel;

public abstract class ItemInvitationCompanyGroupBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imageView3;

  @NonNull
  public final TextView textView33;

  /**
   * Written by setViewModel in the subclass, which also flags a rebind; assigning the field
   * directly would skip that refresh.
   */
  @Bindable
  protected InvitationViewModel mViewModel;

  /**
   * Like mViewModel, this changes through its subclass setter so the row's views are rebound.
   */
  @Bindable
  protected CompanyGroupInfo mCompanyGroupInfo;

  /**
   * _localFieldCount is the number of observable slots the subclass tracks and is forwarded to
   * ViewDataBinding unchanged; the views arrive already located by the subclass constructor.
   */
  protected ItemInvitationCompanyGroupBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imageView3, TextView textView33) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageView3 = imageView3;
    this.textView33 = textView33;
  }

  public abstract void setViewModel(@Nullable InvitationViewModel viewModel);

  @Nullable
  public InvitationViewModel getViewModel() {
    return mViewModel;
  }

  public abstract void setCompanyGroupInfo(@Nullable CompanyGroupInfo companyGroupInfo);

  @Nullable
  public CompanyGroupInfo getCompanyGroupInfo() {
    return mCompanyGroupInfo;
  }

  @NonNull
  public static ItemInvitationCompanyGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemInvitationCompanyGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the new tree is added to root, as with LayoutInflater; root also
    // supplies layout params.
    return ViewDataBinding.<ItemInvitationCompanyGroupBinding>inflateInternal(inflater, R.layout.item_invitation_company_group, root, attachToRoot, component);
  }

  @NonNull
  public static ItemInvitationCompanyGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemInvitationCompanyGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflated with no parent and not attached, so the caller must add the returned root to a
    // container itself.
    return ViewDataBinding.<ItemInvitationCompanyGroupBinding>inflateInternal(inflater, R.layout.item_invitation_company_group, null, false, component);
  }

  @NonNull
  public static ItemInvitationCompanyGroupBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemInvitationCompanyGroupBinding bind(@NonNull View view, @Nullable Object component) {
    // view must be the root of an inflated item_invitation_company_group layout; the result is
    // cast to this type.
    return (ItemInvitationCompanyGroupBinding)bind(component, view, R.layout.item_invitation_company_group);
  }
}
