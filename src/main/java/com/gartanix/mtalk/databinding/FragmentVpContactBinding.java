/*
 * Base binding type for the fragment_vp_contact layout. It exposes the layout's eight id-bearing
 * views as final fields and keeps a bindable VPContactsViewModel, while a concrete subclass
 * implements setViewmodel. The static inflate and bind methods create or attach instances through
 * ViewDataBinding, and use DataBindingUtil's default component when none is given.
 */
package com.gartanix.mtalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.gartanix.mtalk.R;
import com.gartanix.mtalk.vm.VPContactsViewModel;
import com.gartanix.mtalk.weight.NoScrollViewPager;

public abstract class FragmentVpContactBinding extends ViewDataBinding {
  @NonNull
  public final Button btCompanyTab;

  @NonNull
  public final Button btPersonalTab;

  @NonNull
  public final TextView btSelector1;

  @NonNull
  public final TextView btSelector2;

  @NonNull
  public final CardView cvCompany;

  @NonNull
  public final CardView cvPersonal;

  @NonNull
  public final LinearLayout llTab;

  @NonNull
  public final NoScrollViewPager viewPager;

  @Bindable
  protected VPContactsViewModel mViewmodel;

  protected FragmentVpContactBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btCompanyTab, Button btPersonalTab, TextView btSelector1, TextView btSelector2,
      CardView cvCompany, CardView cvPersonal, LinearLayout llTab, NoScrollViewPager viewPager) {
    // _localFieldCount tells the base class how many observable fields to track for this layout.
    super(_bindingComponent, _root, _localFieldCount);
    this.btCompanyTab = btCompanyTab;
    this.btPersonalTab = btPersonalTab;
    this.btSelector1 = btSelector1;
    this.btSelector2 = btSelector2;
    this.cvCompany = cvCompany;
    this.cvPersonal = cvPersonal;
    this.llTab = llTab;
    this.viewPager = viewPager;
  }

  public abstract void setViewmodel(@Nullable VPContactsViewModel viewmodel);

  @Nullable
  public VPContactsViewModel getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static FragmentVpContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the component overload, passing the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentVpContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.fragment_vp_contact and returns the binding attached to
    // it; when attachToRoot is false, root only supplies layout parameters.
    return ViewDataBinding.<FragmentVpContactBinding>inflateInternal(inflater, R.layout.fragment_vp_contact, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentVpContactBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentVpContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and does not attach the result, so the caller must add getRoot() to
    // a view tree itself.
    return ViewDataBinding.<FragmentVpContactBinding>inflateInternal(inflater, R.layout.fragment_vp_contact, null, false, component);
  }

  public static FragmentVpContactBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentVpContactBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view that has already been inflated from fragment_vp_contact, instead of inflating a
    // new one.
    return (FragmentVpContactBinding)bind(component, view, R.layout.fragment_vp_contact);
  }
}
