/*
 * Wraps the float_window layout, a root LinearLayout with one required child, btnFloatBack, which
 * bind finds by id; if it is absent, bind throws a NullPointerException naming it.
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

public final class FloatWindowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnFloatBack;

  private FloatWindowBinding(@NonNull LinearLayout rootView, @NonNull TextView btnFloatBack) {
    this.rootView = rootView;
    this.btnFloatBack = btnFloatBack;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FloatWindowBinding inflate(@NonNull LayoutInflater inflater) {
    // The root comes back detached, so the caller chooses where it goes, for example a window.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FloatWindowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.float_window, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FloatWindowBinding bind(@NonNull View rootView) {
    int id;
    // With one child, the labeled block has a single exit, and id names btn_float_back whenever it
    // is taken.
    missingId: {
      id = R.id.btn_float_back;
      TextView btnFloatBack = ViewBindings.findChildViewById(rootView, id);
      if (btnFloatBack == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here.
      return new FloatWindowBinding((LinearLayout) rootView, btnFloatBack);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
