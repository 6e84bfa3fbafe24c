/*
 * Wraps the dialog_ptz layout: the inflate methods create it, and bind collects the close button,
 * the two zoom buttons and a CircularButtonView into one object whose root is the
 * ConstraintLayout. bind checks the views in a fixed order and throws a NullPointerException
 * naming the first id it cannot find.
 */
package com.gartanix.mtalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartanix.mtalk.R;
import com.gartanix.mtalk.weight.CircularButtonView;

public final class DialogPtzBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final ImageButton btnPtzZoomIn;

  @NonNull
  public final ImageButton btnPtzZoomOut;

  @NonNull
  public final CircularButtonView circularButtonView;

  private DialogPtzBinding(@NonNull ConstraintLayout rootView, @NonNull ImageButton btnClose,
      @NonNull ImageButton btnPtzZoomIn, @NonNull ImageButton btnPtzZoomOut,
      @NonNull CircularButtonView circularButtonView) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnPtzZoomIn = btnPtzZoomIn;
    this.btnPtzZoomOut = btnPtzZoomOut;
    this.circularButtonView = circularButtonView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the layout's top-level view, the one passed to bind.
    return rootView;
  }

  @NonNull
  public static DialogPtzBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching. The caller adds getRoot() to a hierarchy
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPtzBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params for it, while false keeps the inflated
    // view as the return value instead of the parent. Attaching is then done by hand.
    View root = inflater.inflate(R.layout.dialog_ptz, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPtzBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each lookup, so breaking out of this labelled block leaves id holding
    // the first view that was not found.
    missingId: {
      id = R.id.btn_close;
      ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_ptz_zoom_in;
      ImageButton btnPtzZoomIn = ViewBindings.findChildViewById(rootView, id);
      if (btnPtzZoomIn == null) {
        break missingId;
      }

      id = R.id.btn_ptz_zoom_out;
      ImageButton btnPtzZoomOut = ViewBindings.findChildViewById(rootView, id);
      if (btnPtzZoomOut == null) {
        break missingId;
      }

      id = R.id.circularButtonView;
      CircularButtonView circularButtonView = ViewBindings.findChildViewById(rootView, id);
      if (circularButtonView == null) {
        break missingId;
      }

      // The cast requires the layout's top-level view to be a ConstraintLayout.
      return new DialogPtzBinding((ConstraintLayout) rootView, btnClose, btnPtzZoomIn, btnPtzZoomOut,
          circularButtonView);
    }
    // getResourceName converts the numeric id into its resource name so the message shows which
    // view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
