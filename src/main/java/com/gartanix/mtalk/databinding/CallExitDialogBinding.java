/*
 * Holds typed references to the views of the call_exit_dialog layout: a LinearLayout root and
 * three TextViews. Either inflate variant builds the view tree and passes it to bind. bind looks
 * up each child by id and builds the holder only when all three are present, so callers can use
 * the public fields without null checks.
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

public final class CallExitDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView callExitCancel;

  @NonNull
  public final TextView callExitOk;

  @NonNull
  public final TextView dialogTip;

  /**
   * Private, so instances come only from bind, which passes only views it has already checked for
   * null.
   */
  private CallExitDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView callExitCancel,
      @NonNull TextView callExitOk, @NonNull TextView dialogTip) {
    this.rootView = rootView;
    this.callExitCancel = callExitCancel;
    this.callExitOk = callExitOk;
    this.dialogTip = dialogTip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CallExitDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is always inflated detached, so parent only supplies layout parameters. The view is
   * then added by hand when attachToParent is true, which means parent must be non-null in that
   * case.
   */
  @NonNull
  public static CallExitDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.call_exit_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CallExitDialogBinding bind(@NonNull View rootView) {
    // id always holds the last id tried, so on a break it names the first missing view in lookup
    // order. For example, a layout without call_exit_ok gets past the first lookup, stops at the
    // second, and the message carries that resource name.
    int id;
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

      // The cast assumes the layout root is a LinearLayout; any other root type throws
      // ClassCastException here.
      return new CallExitDialogBinding((LinearLayout) rootView, callExitCancel, callExitOk,
          dialogTip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
