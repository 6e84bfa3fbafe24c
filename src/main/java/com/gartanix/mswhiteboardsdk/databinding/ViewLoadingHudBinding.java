/*
 * Binds the loading overlay layout view_loading_hud, whose FrameLayout root holds a close Button,
 * a Material CircularProgressIndicator and a TextView label. inflate creates the tree, attaches it
 * to a parent only on request and calls bind. bind resolves the three children by id and throws a
 * NullPointerException with the resource name if any is absent, so the public fields are never
 * null.
 */
package com.gartanix.mswhiteboardsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.gartanix.mswhiteboardsdk.R;

public final class ViewLoadingHudBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button closeButton;

  @NonNull
  public final CircularProgressIndicator loadingIndicator;

  @NonNull
  public final TextView loadingText;

  private ViewLoadingHudBinding(@NonNull FrameLayout rootView, @NonNull Button closeButton,
      @NonNull CircularProgressIndicator loadingIndicator, @NonNull TextView loadingText) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.loadingIndicator = loadingIndicator;
    this.loadingText = loadingText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewLoadingHudBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without attaching; the caller must place getRoot() into a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewLoadingHudBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here. With attachToParent true it must be non-null,
    // because addView is then called on it.
    View root = inflater.inflate(R.layout.view_loading_hud, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewLoadingHudBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child view that is missing.
    int id;
    missingId: {
      // Lookups run close_button, loading_indicator, loading_text in that order. If both
      // loading_indicator and loading_text are missing, the message names loading_indicator.
      id = R.id.close_button;
      Button closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.loading_indicator;
      CircularProgressIndicator loadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      id = R.id.loading_text;
      TextView loadingText = ViewBindings.findChildViewById(rootView, id);
      if (loadingText == null) {
        break missingId;
      }

      // All three children were found by this point. The root must be a FrameLayout or this cast
      // throws ClassCastException.
      return new ViewLoadingHudBinding((FrameLayout) rootView, closeButton, loadingIndicator,
          loadingText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the full resource name of the first missing id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
