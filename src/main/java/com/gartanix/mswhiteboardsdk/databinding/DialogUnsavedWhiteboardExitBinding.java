/*
 * Binds the layout of the unsaved-whiteboard exit dialog to typed fields. `inflate` builds the
 * tree from `R.layout.dialog_unsaved_whiteboard_exit` and hands the root to `bind`. `bind` looks
 * up two text views, a close image and a message view in a fixed order. Either all four are found
 * and wrapped in one instance, or nothing is built and an exception names the first missing id.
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

public final class DialogUnsavedWhiteboardExitBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView btnExitDirectly;

  @NonNull
  public final TextView btnSaveAndExit;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final TextView tvMessage;

  private DialogUnsavedWhiteboardExitBinding(@NonNull FrameLayout rootView,
      @NonNull TextView btnExitDirectly, @NonNull TextView btnSaveAndExit,
      @NonNull ImageView ivClose, @NonNull TextView tvMessage) {
    this.rootView = rootView;
    this.btnExitDirectly = btnExitDirectly;
    this.btnSaveAndExit = btnSaveAndExit;
    this.ivClose = ivClose;
    this.tvMessage = tvMessage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUnsavedWhiteboardExitBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, `layout_` attributes on the XML root get no parent to turn them into layout
    // params, so the root keeps whatever params the container it is later added to assigns.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUnsavedWhiteboardExitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_unsaved_whiteboard_exit, parent, false);
    // When true, `parent` must be non-null; `addView` then attaches the already inflated root as
    // the last child.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUnsavedWhiteboardExitBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.btn_exit_directly;
      TextView btnExitDirectly = ViewBindings.findChildViewById(rootView, id);
      if (btnExitDirectly == null) {
        break missingId;
      }

      id = R.id.btn_save_and_exit;
      TextView btnSaveAndExit = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveAndExit == null) {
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

      // The root is cast without a check, so a layout whose root is not a `FrameLayout` throws
      // `ClassCastException` here, after all four lookups have succeeded.
      return new DialogUnsavedWhiteboardExitBinding((FrameLayout) rootView, btnExitDirectly,
          btnSaveAndExit, ivClose, tvMessage);
    }
    // `id` still holds the lookup that failed. If `iv_close` is missing, the two button lookups
    // have passed, `tv_message` is never searched, and `getResourceName` yields a name ending in
    // `id/iv_close` for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
