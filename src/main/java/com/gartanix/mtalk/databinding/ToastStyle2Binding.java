/*
 * Binds the toast_style_2 layout, whose root is a single TextView that also serves as
 * tvToastContent. inflate builds the view and hands it to bind, which checks for null and casts
 * the root without any child lookup.
 */
package com.gartanix.mtalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.gartanix.mtalk.R;

public final class ToastStyle2Binding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView tvToastContent;

  private ToastStyle2Binding(@NonNull TextView rootView, @NonNull TextView tvToastContent) {
    this.rootView = rootView;
    // Both fields hold the same TextView, so getRoot() and tvToastContent refer to one view.
    this.tvToastContent = tvToastContent;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ToastStyle2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToastStyle2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; it is added to the parent just below when
    // attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.toast_style_2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToastStyle2Binding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type fails here with a ClassCastException.
    TextView tvToastContent = (TextView) rootView;

    return new ToastStyle2Binding((TextView) rootView, tvToastContent);
  }
}
