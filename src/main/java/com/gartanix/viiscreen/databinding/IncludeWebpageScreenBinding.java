/*
 * Declares the typed binding for the include_webpage_screen layout, with final references to five
 * image views and twelve text views. Static factories either inflate that layout or bind to a view
 * that is already inflated. Every factory goes through ViewDataBinding, which selects the concrete
 * binding for the layout id. The fields are filled only by the protected constructor, so each is
 * set once and never changes. The overloads without a component argument pass DataBindingUtil's
 * default component.
 */
package com.gartanix.viiscreen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.gartanix.viiscreen.R;

public abstract class IncludeWebpageScreenBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imageView11;

  @NonNull
  public final ImageView imageView12;

  @NonNull
  public final ImageView imageView13;

  @NonNull
  public final ImageView imageView14;

  @NonNull
  public final ImageView imageView15;

  @NonNull
  public final TextView textView13;

  @NonNull
  public final TextView textView14;

  @NonNull
  public final TextView textView15;

  @NonNull
  public final TextView textView16;

  @NonNull
  public final TextView textView40;

  @NonNull
  public final TextView textView67;

  @NonNull
  public final TextView textView68;

  @NonNull
  public final TextView textView69;

  @NonNull
  public final TextView textView70;

  @NonNull
  public final TextView textView71;

  @NonNull
  public final TextView textView72;

  @NonNull
  public final TextView textView73;

  /**
   * Receives the views already resolved by the subclass, in a fixed parameter order.
   * _localFieldCount is the number of observable fields the binding tracks, and the shown subclass
   * passes zero.
   */
  protected IncludeWebpageScreenBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imageView11, ImageView imageView12, ImageView imageView13, ImageView imageView14,
      ImageView imageView15, TextView textView13, TextView textView14, TextView textView15,
      TextView textView16, TextView textView40, TextView textView67, TextView textView68,
      TextView textView69, TextView textView70, TextView textView71, TextView textView72,
      TextView textView73) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageView11 = imageView11;
    this.imageView12 = imageView12;
    this.imageView13 = imageView13;
    this.imageView14 = imageView14;
    this.imageView15 = imageView15;
    this.textView13 = textView13;
    this.textView14 = textView14;
    this.textView15 = textView15;
    this.textView16 = textView16;
    this.textView40 = textView40;
    this.textView67 = textView67;
    this.textView68 = textView68;
    this.textView69 = textView69;
    this.textView70 = textView70;
    this.textView71 = textView71;
    this.textView72 = textView72;
    this.textView73 = textView73;
  }

  @NonNull
  public static IncludeWebpageScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated tree is added to root; with false, root only supplies
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static IncludeWebpageScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<IncludeWebpageScreenBinding>inflateInternal(inflater, R.layout.include_webpage_screen, root, attachToRoot, component);
  }

  @NonNull
  public static IncludeWebpageScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the result is detached and the caller must add its root view to
    // a hierarchy.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static IncludeWebpageScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the root-taking form with a null root and attachToRoot false.
    return ViewDataBinding.<IncludeWebpageScreenBinding>inflateInternal(inflater, R.layout.include_webpage_screen, null, false, component);
  }

  public static IncludeWebpageScreenBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static IncludeWebpageScreenBinding bind(@NonNull View view, @Nullable Object component) {
    // Gets the binding for a view inflated from include_webpage_screen; the cast relies on that
    // layout id selecting this binding type.
    return (IncludeWebpageScreenBinding)bind(component, view, R.layout.include_webpage_screen);
  }
}
