/*
 * Declares the welcome page binding: public fields for three views, a WelcomePageViewModel slot
 * that a subclass fills through setViewModel, and static inflate and bind entry points. Each entry
 * point without a component argument passes DataBindingUtil.getDefaultComponent() to its
 * deprecated counterpart, which calls into ViewDataBinding to inflate or bind
 * R.layout.activity_welcome_page.
 */
package com.gartanix.mtalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.gartanix.mtalk.R;
import com.gartanix.mtalk.WelcomePageViewModel;

public abstract class ActivityWelcomePageBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivWelcomePage;

  @NonNull
  public final RelativeLayout rootView;

  /**
   * Protected so the implementing subclass can assign it in setViewModel. getViewModel returns it,
   * and it stays null until set.
   */
  @Bindable
  protected WelcomePageViewModel mViewModel;

  /**
   * _localFieldCount goes to ViewDataBinding as the number of observed field slots the subclass
   * uses.
   */
  protected ActivityWelcomePageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivBack, ImageView ivWelcomePage, RelativeLayout rootView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivBack = ivBack;
    this.ivWelcomePage = ivWelcomePage;
    this.rootView = rootView;
  }

  public abstract void setViewModel(@Nullable WelcomePageViewModel viewModel);

  @Nullable
  public WelcomePageViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityWelcomePageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityWelcomePageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The generic argument fixes the returned binding type; root and attachToRoot are passed
    // through unchanged.
    return ViewDataBinding.<ActivityWelcomePageBinding>inflateInternal(inflater, R.layout.activity_welcome_page, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityWelcomePageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityWelcomePageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityWelcomePageBinding>inflateInternal(inflater, R.layout.activity_welcome_page, null, false, component);
  }

  @NonNull
  public static ActivityWelcomePageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityWelcomePageBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view that is already inflated and casts the result to this class.
    return (ActivityWelcomePageBinding)bind(component, view, R.layout.activity_welcome_page);
  }
}
