/*
 * Wraps room_closed_dialog, a LinearLayout root with two TextViews, call_exit_ok and dialog_title.
 * Both inflate overloads end in bind. bind finds the two children and returns a binding, or throws
 * a NullPointerException naming whichever ID it could not find first.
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

public final class RoomClosedDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView callExitOk;

  @NonNull
  public final TextView dialogTitle;

  private RoomClosedDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView callExitOk,
      @NonNull TextView dialogTitle) {
    this.rootView = rootView;
    this.callExitOk = callExitOk;
    this.dialogTitle = dialogTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RoomClosedDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RoomClosedDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so that attaching stays under this method's control; attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.room_closed_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RoomClosedDialogBinding bind(@NonNull View rootView) {
    int id;
    // call_exit_ok is checked before dialog_title, so if both are missing the error names
    // call_exit_ok.
    missingId: {
      id = R.id.call_exit_ok;
      TextView callExitOk = ViewBindings.findChildViewById(rootView, id);
      if (callExitOk == null) {
        break missingId;
      }

      id = R.id.dialog_title;
      TextView dialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitle == null) {
        break missingId;
      }

      // The cast requires rootView to be a LinearLayout.
      return new RoomClosedDialogBinding((LinearLayout) rootView, callExitOk, dialogTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
