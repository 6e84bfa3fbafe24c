/*
 * Binds the unsaved pen calibration dialog layout to its discard and save texts, its close icon
 * and its message text. inflate reads R.layout.dialog_pen_calibration_unsaved and passes the root
 * to bind. bind resolves the four children by id in a fixed order and either builds the instance
 * or throws NullPointerException naming the first absent id.
 */
package com.gartanix.mswhiteboardsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartanix.mswhiteboardsdk.R;

/**
 * Dialog for unsaved pen calibration data.
 * Layout: dialog_pen_calibration_unsaved.xml
 */
public final class DialogPenCalibrationUnsavedBinding implements ViewBinding {
  /**
   * Private root, typed as LinearLayout and returned as is by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnDiscard;

  @NonNull
  public final TextView btnSave;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final TextView tvMessage;

  private DialogPenCalibrationUnsavedBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnDiscard, @NonNull TextView btnSave, @NonNull ImageView ivClose,
      @NonNull TextView tvMessage) {
    this.rootView = rootView;
    this.btnDiscard = btnDiscard;
    this.btnSave = btnSave;
    this.ivClose = ivClose;
    this.tvMessage = tvMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPenCalibrationUnsavedBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attachment, so the root has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPenCalibrationUnsavedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never left to the inflater; addView adds the root to parent when asked, before
    // the children are bound.
    View root = inflater.inflate(R.layout.dialog_pen_calibration_unsaved, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPenCalibrationUnsavedBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The order is discard, save, close, message. The first lookup that returns null ends the
    // block, and id then names that view for the exception below.
    missingId: {
      id = R.id.btn_discard;
      TextView btnDiscard = ViewBindings.findChildViewById(rootView, id);
      if (btnDiscard == null) {
        break missingId;
      }

      id = R.id.btn_save;
      TextView btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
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

      // Reached only when all four lookups succeed; the cast throws ClassCastException if the root
      // is not a LinearLayout.
      return new DialogPenCalibrationUnsavedBinding((LinearLayout) rootView, btnDiscard, btnSave,
          ivClose, tvMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Turns the numeric id into its resource name so the exception says which view is missing.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
