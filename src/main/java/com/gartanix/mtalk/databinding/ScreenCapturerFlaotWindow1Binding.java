/*
 * Wraps screen_capturer_flaot_window1, a LinearLayout root holding one TextView, tv_speaker.
 * inflate creates the tree and passes it to bind. bind either returns a binding with tvSpeaker set
 * or throws naming the missing ID.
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

public final class ScreenCapturerFlaotWindow1Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvSpeaker;

  private ScreenCapturerFlaotWindow1Binding(@NonNull LinearLayout rootView,
      @NonNull TextView tvSpeaker) {
    this.rootView = rootView;
    this.tvSpeaker = tvSpeaker;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScreenCapturerFlaotWindow1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScreenCapturerFlaotWindow1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always false at inflation; attaching happens only through addView below, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.screen_capturer_flaot_window1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScreenCapturerFlaotWindow1Binding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // With a single lookup, any failure always reports tv_speaker.
      id = R.id.tv_speaker;
      TextView tvSpeaker = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeaker == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout.
      return new ScreenCapturerFlaotWindow1Binding((LinearLayout) rootView, tvSpeaker);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
