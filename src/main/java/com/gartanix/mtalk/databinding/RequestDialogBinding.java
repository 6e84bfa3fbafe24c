/*
 * Wraps request_dialog: a ConstraintLayout root with four TextViews, including call_exit_cancel
 * and call_exit_ok. inflate produces the tree and defers to bind. bind fetches the four children
 * and builds the binding only if none is missing; otherwise it throws with the absent ID's name.
 */
package com.gartanix.mtalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartanix.mtalk.R;

public final class RequestDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView callExitCancel;

  @NonNull
  public final TextView callExitOk;

  @NonNull
  public final TextView dialogTip;

  @NonNull
  public final TextView textView40;

  private RequestDialogBinding(@NonNull ConstraintLayout rootView, @NonNull TextView callExitCancel,
      @NonNull TextView callExitOk, @NonNull TextView dialogTip, @NonNull TextView textView40) {
    this.rootView = rootView;
    this.callExitCancel = callExitCancel;
    this.callExitOk = callExitOk;
    this.dialogTip = dialogTip;
    this.textView40 = textView40;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RequestDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RequestDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here because attach is false; the explicit addView below
    // does any attaching. A true attachToParent with a null parent throws there.
    View root = inflater.inflate(R.layout.request_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RequestDialogBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of the labelled block skips the constructor and falls through to the throw. id
    // still holds the ID that failed, for example R.id.dialog_tip if only that child is absent.
    missingId: {
      id = R.id.call_exit_cancel;
      TextView callExitCancel = ViewBindings.findChildViewById(rootView, id);
      if (callExitCancel == null) {
        break missingId;
      }

      id = R.id.call_exit_ok;
      TextView callExitOk = ViewBindings.findChildViewById(rootView, id);
      if (callExitOk == null) {
        break missingId;
      }

      id = R.id.dialog_tip;
      TextView dialogTip = ViewBindings.findChildViewById(rootView, id);
      if (dialogTip == null) {
        break missingId;
      }

      id = R.id.textView40;
      TextView textView40 = ViewBindings.findChildViewById(rootView, id);
      if (textView40 == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout.
      return new RequestDialogBinding((ConstraintLayout) rootView, callExitCancel, callExitOk,
          dialogTip, textView40);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
