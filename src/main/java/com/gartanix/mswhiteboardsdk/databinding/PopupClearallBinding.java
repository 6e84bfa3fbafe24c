/*
 * Binds the three TextView children of the popup_clearall layout to final fields, so callers reach
 * them without repeated lookups; the layout's root must be a LinearLayout. Both inflate overloads
 * inflate the layout and pass the root to bind. Callers that already hold an inflated root can
 * call bind directly. bind either returns an instance with every field filled or throws, so a
 * constructed binding never holds a null view.
 */
package com.gartanix.mswhiteboardsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartanix.mswhiteboardsdk.R;

public final class PopupClearallBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView clearAll;

  @NonNull
  public final TextView clearMine;

  @NonNull
  public final TextView clearOthers;

  private PopupClearallBinding(@NonNull LinearLayout rootView, @NonNull TextView clearAll,
      @NonNull TextView clearMine, @NonNull TextView clearOthers) {
    this.rootView = rootView;
    this.clearAll = clearAll;
    this.clearMine = clearMine;
    this.clearOthers = clearOthers;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupClearallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupClearallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so a non-null parent is used only to resolve the
    // root's layout_ attributes. Attaching is done separately below, so passing attachToParent as
    // true needs a non-null parent.
    View root = inflater.inflate(R.layout.popup_clearall, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupClearallBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // Lookups run in the order written and the first miss breaks out of the block. For example, if
    // clear_all is found but clear_mine is not, id still holds R.id.clear_mine, and the exception
    // names that entry.
    missingId: {
      id = R.id.clear_all;
      TextView clearAll = ViewBindings.findChildViewById(rootView, id);
      if (clearAll == null) {
        break missingId;
      }

      id = R.id.clear_mine;
      TextView clearMine = ViewBindings.findChildViewById(rootView, id);
      if (clearMine == null) {
        break missingId;
      }

      id = R.id.clear_others;
      TextView clearOthers = ViewBindings.findChildViewById(rootView, id);
      if (clearOthers == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the layout's root is not a LinearLayout, even
      // though all three children were found.
      return new PopupClearallBinding((LinearLayout) rootView, clearAll, clearMine, clearOthers);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
