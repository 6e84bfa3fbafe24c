/*
 * Binds the include_sub_menu layout and exposes its RecyclerView plus a View-typed bindable
 * viewmodel. Every inflate overload ends in ViewDataBinding.inflateInternal with
 * R.layout.include_sub_menu. The bind overloads wrap a view tree that is already inflated.
 * Overloads without a component fill in DataBindingUtil's default component. A concrete subclass
 * supplies setViewmodel and decides whether storing a viewmodel schedules a rebind.
 */
package com.gartanix.mtalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.gartanix.mtalk.R;

public abstract class IncludeSubMenuBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView rvSubOptions;

  @Bindable
  protected View mViewmodel;

  protected IncludeSubMenuBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView rvSubOptions) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rvSubOptions = rvSubOptions;
  }

  public abstract void setViewmodel(@Nullable View viewmodel);

  @Nullable
  public View getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static IncludeSubMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root and attachToRoot pass through unchanged, so with attachToRoot false the root only
    // supplies layout params for the inflated view.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static IncludeSubMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<IncludeSubMenuBinding>inflateInternal(inflater, R.layout.include_sub_menu, root, attachToRoot, component);
  }

  @NonNull
  public static IncludeSubMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static IncludeSubMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the returned root has no parent layout
    // params until it is added somewhere.
    return ViewDataBinding.<IncludeSubMenuBinding>inflateInternal(inflater, R.layout.include_sub_menu, null, false, component);
  }

  public static IncludeSubMenuBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static IncludeSubMenuBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only if the view came from include_sub_menu, whose layout id selects the
    // binding class that is produced.
    return (IncludeSubMenuBinding)bind(component, view, R.layout.include_sub_menu);
  }
}
