/*
 * An abstract data binding for the activity_multi_screen layout that exposes its views as public
 * final fields and holds a bindable MultiScreenDisplayViewModel. Each static inflate and bind
 * overload hands the activity_multi_screen layout ID to ViewDataBinding and casts the result to
 * this type. Overloads without a component argument pass DataBindingUtil's default component to
 * the deprecated overloads that take one. Storing the model and scheduling a rebind are left to a
 * subclass through setViewModel.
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
import com.gartanix.mtalk.settings.MultiScreenDisplayViewModel;

public abstract class ActivityMultiScreenBinding extends ViewDataBinding {
  @NonNull
  public final Button button26;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView textView80;

  @NonNull
  public final TextView textView81;

  @NonNull
  public final View view17;

  /**
   * Set only through the subclass's setViewModel; getViewModel returns null until a model has been
   * set.
   */
  @Bindable
  protected MultiScreenDisplayViewModel mViewModel;

  /**
   * _localFieldCount is the number of observable fields the subclass tracks and goes straight to
   * ViewDataBinding; the view arguments are stored as given.
   */
  protected ActivityMultiScreenBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button button26, ImageView ivBack, RecyclerView recyclerView, TextView textView80,
      TextView textView81, View view17) {
    super(_bindingComponent, _root, _localFieldCount);
    this.button26 = button26;
    this.ivBack = ivBack;
    this.recyclerView = recyclerView;
    this.textView80 = textView80;
    this.textView81 = textView81;
    this.view17 = view17;
  }

  public abstract void setViewModel(@Nullable MultiScreenDisplayViewModel viewModel);

  @Nullable
  public MultiScreenDisplayViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityMultiScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMultiScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and binds it in one step, and honours attachToRoot
    // directly.
    return ViewDataBinding.<ActivityMultiScreenBinding>inflateInternal(inflater, R.layout.activity_multi_screen, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityMultiScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMultiScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the four-argument form with no parent and attachToRoot false.
    return ViewDataBinding.<ActivityMultiScreenBinding>inflateInternal(inflater, R.layout.activity_multi_screen, null, false, component);
  }

  public static ActivityMultiScreenBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityMultiScreenBinding bind(@NonNull View view, @Nullable Object component) {
    // ViewDataBinding's bind returns the base type, hence the cast; the layout ID tells it which
    // binding to build for this view.
    return (ActivityMultiScreenBinding)bind(component, view, R.layout.activity_multi_screen);
  }
}
