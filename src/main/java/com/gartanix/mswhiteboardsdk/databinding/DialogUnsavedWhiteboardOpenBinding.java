/*
 * Binds the layout of the unsaved-whiteboard open dialog to typed fields, using the same ids for
 * the close image and message as the exit dialog. `inflate` builds the tree from
 * `R.layout.dialog_unsaved_whiteboard_open` and always ends in `bind`. `bind` searches the root's
 * descendants for four views in a fixed order and fails on the first one that is absent. A
 * returned instance therefore holds four non-null views plus the `FrameLayout` root that `getRoot`
 * returns.
 */
package com.gartanix.mswhiteboardsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartanix.mswhiteboardsdk.R;

public final class DialogUnsavedWhiteboardOpenBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView btnOpenDirectly;

  @NonNull
  public final TextView btnSaveAndOpen;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final TextView tvMessage;

  /**
   * Private; callers get instances only from `bind` or `inflate`, which pass the views in field
   * order.
   */
  private DialogUnsavedWhiteboardOpenBinding(@NonNull FrameLayout rootView,
      @NonNull TextView btnOpenDirectly, @NonNull TextView btnSaveAndOpen,
      @NonNull ImageView ivClose, @NonNull TextView tvMessage) {
    this.rootView = rootView;
    this.btnOpenDirectly = btnOpenDirectly;
    this.btnSaveAndOpen = btnSaveAndOpen;
    this.ivClose = ivClose;
    this.tvMessage = tvMessage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUnsavedWhiteboardOpenBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching. The result is detached and its root has no layout
    // params from the XML until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUnsavedWhiteboardOpenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // `false` is passed whatever the caller asked for, because attaching is done below. A given
    // parent is still used to build the root's layout params.
    View root = inflater.inflate(R.layout.dialog_unsaved_whiteboard_open, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUnsavedWhiteboardOpenBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.btn_open_directly;
      TextView btnOpenDirectly = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenDirectly == null) {
        break missingId;
      }

      id = R.id.btn_save_and_open;
      TextView btnSaveAndOpen = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveAndOpen == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.tv_message;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      // The unchecked cast means this binding accepts only a root that is a `FrameLayout`; any
      // other root type ends in `ClassCastException` instead of the missing-view error below.
      return new DialogUnsavedWhiteboardOpenBinding((FrameLayout) rootView, btnOpenDirectly,
          btnSaveAndOpen, ivClose, tvMessage);
    }
    // Only one view is ever reported: with `btn_open_directly` present but `btn_save_and_open`
    // absent, `id` is `R.id.btn_save_and_open` and the remaining two lookups never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
