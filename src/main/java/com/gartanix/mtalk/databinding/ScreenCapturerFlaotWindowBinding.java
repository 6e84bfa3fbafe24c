/*
 * Wraps screen_capturer_flaot_window, a LinearLayout root holding one TextView, btn_float_back.
 * inflate creates the tree detached and hands it to bind. bind returns a binding only when that
 * child is present; otherwise it throws naming the ID.
 */
package com.gartanix.mtalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartanix.mtalk.R;

public final class ScreenCapturerFlaotWindowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnFloatBack;

  private ScreenCapturerFlaotWindowBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnFloatBack) {
    this.rootView = rootView;
    this.btnFloatBack = btnFloatBack;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScreenCapturerFlaotWindowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScreenCapturerFlaotWindowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always false at inflation; the addView below attaches only when attachToParent is
    // true, and then parent must be non-null.
    View root = inflater.inflate(R.layout.screen_capturer_flaot_window, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScreenCapturerFlaotWindowBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Only one child is required, so a failure always names btn_float_back.
      id = R.id.btn_float_back;
      TextView btnFloatBack = ViewBindings.findChildViewById(rootView, id);
      if (btnFloatBack == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout, or ClassCastException is thrown.
      return new ScreenCapturerFlaotWindowBinding((LinearLayout) rootView, btnFloatBack);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
