/*
 * Wraps the dialog_screen_connecting layout, giving access to an image view, the tv_screen_info
 * text view and a plain View under a ConstraintLayout root. inflate builds the layout and calls
 * bind, which returns the three views or throws a NullPointerException naming the first id it
 * could not find.
 */
package com.gartanix.mtalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartanix.mtalk.R;

public final class DialogScreenConnectingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView tvScreenInfo;

  @NonNull
  public final View view;

  private DialogScreenConnectingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageView, @NonNull TextView tvScreenInfo, @NonNull View view) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.tvScreenInfo = tvScreenInfo;
    this.view = view;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the ConstraintLayout that bind received as rootView.
    return rootView;
  }

  @NonNull
  public static DialogScreenConnectingBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attach. The caller must add getRoot() to a window or hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogScreenConnectingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflated view as the result while still using parent for layout params. The
    // optional attach follows.
    View root = inflater.inflate(R.layout.dialog_screen_connecting, parent, false);
    if (attachToParent) {
      // Reached only with attachToParent true, which requires parent to be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogScreenConnectingBinding bind(@NonNull View rootView) {
    int id;
    // The views are checked in the order image view, tv_screen_info, view. id always holds the one
    // being checked, so the error names the first absent view.
    missingId: {
      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.tv_screen_info;
      TextView tvScreenInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvScreenInfo == null) {
        break missingId;
      }

      id = R.id.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      // The cast needs the layout's top-level view to be a ConstraintLayout.
      return new DialogScreenConnectingBinding((ConstraintLayout) rootView, imageView, tvScreenInfo,
          view);
    }
    // The numeric id is turned into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
