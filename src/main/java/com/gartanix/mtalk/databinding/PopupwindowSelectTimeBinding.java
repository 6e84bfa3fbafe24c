/*
 * Wraps the popup layout popupwindow_select_time and exposes its ConstraintLayout root and four
 * TextViews as final fields. The inflate overloads build the view tree and pass it to bind. bind
 * looks up each child by ID and constructs the object only once all four are found, so every field
 * is non-null afterwards.
 */
package com.gartanix.mtalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartanix.mtalk.R;

public final class PopupwindowSelectTimeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvTime1;

  @NonNull
  public final TextView tvTime10;

  @NonNull
  public final TextView tvTime30;

  @NonNull
  public final TextView tvTime5;

  private PopupwindowSelectTimeBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvTime1, @NonNull TextView tvTime10, @NonNull TextView tvTime30,
      @NonNull TextView tvTime5) {
    this.rootView = rootView;
    this.tvTime1 = tvTime1;
    this.tvTime10 = tvTime10;
    this.tvTime30 = tvTime30;
    this.tvTime5 = tvTime5;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupwindowSelectTimeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupwindowSelectTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false, so the tree is bound before it is attached; parent here
    // only supplies layout params. When attachToParent is true, parent must be non-null or addView
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.popupwindow_select_time, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupwindowSelectTimeBinding bind(@NonNull View rootView) {
    // id is reassigned before each lookup, so after a break it holds the first ID not found. For
    // example, if tv_time_10 is absent, the exception names that resource and the tv_time_30 and
    // tv_time_5 lookups never run.
    int id;
    missingId: {
      id = R.id.tv_time_1;
      TextView tvTime1 = ViewBindings.findChildViewById(rootView, id);
      if (tvTime1 == null) {
        break missingId;
      }

      id = R.id.tv_time_10;
      TextView tvTime10 = ViewBindings.findChildViewById(rootView, id);
      if (tvTime10 == null) {
        break missingId;
      }

      id = R.id.tv_time_30;
      TextView tvTime30 = ViewBindings.findChildViewById(rootView, id);
      if (tvTime30 == null) {
        break missingId;
      }

      id = R.id.tv_time_5;
      TextView tvTime5 = ViewBindings.findChildViewById(rootView, id);
      if (tvTime5 == null) {
        break missingId;
      }

      // The cast requires rootView itself to be a ConstraintLayout; any other root type throws
      // ClassCastException.
      return new PopupwindowSelectTimeBinding((ConstraintLayout) rootView, tvTime1, tvTime10,
          tvTime30, tvTime5);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
