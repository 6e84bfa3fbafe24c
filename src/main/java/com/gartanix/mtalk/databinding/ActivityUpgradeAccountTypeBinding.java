/*
 * Binds the upgrade-account-type layout to Java fields. It holds the layout's back image, personal
 * row, three recycler views and personal text, plus one bindable variable typed as View. Static
 * inflate overloads build the layout through ViewDataBinding.inflateInternal, and bind overloads
 * wrap a view that is already inflated. Overloads without a component pass
 * DataBindingUtil.getDefaultComponent() to the overloads that take one. A concrete subclass must
 * supply setViewmodel.
 */
package com.gartanix.mtalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.gartanix.mtalk.R;

public abstract class ActivityUpgradeAccountTypeBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LinearLayout llPersonal;

  @NonNull
  public final RecyclerView rv1;

  @NonNull
  public final RecyclerView rv2;

  @NonNull
  public final RecyclerView rv3;

  @NonNull
  public final TextView tvPersonal;

  @Bindable
  protected View mViewmodel;

  /**
   * The subclass pulls each view out of its mapped bindings array and passes it here.
   * _localFieldCount tells ViewDataBinding how many observable fields it must track.
   */
  protected ActivityUpgradeAccountTypeBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView ivBack, LinearLayout llPersonal, RecyclerView rv1,
      RecyclerView rv2, RecyclerView rv3, TextView tvPersonal) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivBack = ivBack;
    this.llPersonal = llPersonal;
    this.rv1 = rv1;
    this.rv2 = rv2;
    this.rv3 = rv3;
    this.tvPersonal = tvPersonal;
  }

  /**
   * Left abstract so the concrete binding decides whether storing the variable triggers a rebind.
   * getViewmodel only reads mViewmodel.
   */
  public abstract void setViewmodel(@Nullable View viewmodel);

  @Nullable
  public View getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static ActivityUpgradeAccountTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // As with LayoutInflater, attachToRoot true adds the new view to root, while false uses root
    // only for layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityUpgradeAccountTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityUpgradeAccountTypeBinding>inflateInternal(inflater, R.layout.activity_upgrade_account_type, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityUpgradeAccountTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityUpgradeAccountTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null root and false, the inflated view has no parent and gets no parent layout
    // params.
    return ViewDataBinding.<ActivityUpgradeAccountTypeBinding>inflateInternal(inflater, R.layout.activity_upgrade_account_type, null, false, component);
  }

  public static ActivityUpgradeAccountTypeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityUpgradeAccountTypeBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view should be the root inflated from activity_upgrade_account_type, so the cast result
    // matches this layout.
    return (ActivityUpgradeAccountTypeBinding)bind(component, view, R.layout.activity_upgrade_account_type);
  }
}
