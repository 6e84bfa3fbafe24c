/*
 * Wraps the dialog_setting_server layout, which exposes only the rv_server_info RecyclerView under
 * a ConstraintLayout root. The inflate methods create the layout and bind looks up that single
 * view, throwing a NullPointerException with its resource name if it is absent.
 */
package com.gartanix.mtalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartanix.mtalk.R;

public final class DialogSettingServerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvServerInfo;

  private DialogSettingServerBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView rvServerInfo) {
    this.rootView = rootView;
    this.rvServerInfo = rvServerInfo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSettingServerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSettingServerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false so that the returned root is the layout's own view, and
    // attached below if asked.
    View root = inflater.inflate(R.layout.dialog_setting_server, parent, false);
    if (attachToParent) {
      // parent must be non-null on this path.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSettingServerBinding bind(@NonNull View rootView) {
    int id;
    // With one lookup, a break here always means rv_server_info was not found below rootView.
    missingId: {
      id = R.id.rv_server_info;
      RecyclerView rvServerInfo = ViewBindings.findChildViewById(rootView, id);
      if (rvServerInfo == null) {
        break missingId;
      }

      // Requires the layout's top-level view to be a ConstraintLayout. The RecyclerView's adapter
      // is left for the caller to set.
      return new DialogSettingServerBinding((ConstraintLayout) rootView, rvServerInfo);
    }
    // Builds the error message from the resource name of the id that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
