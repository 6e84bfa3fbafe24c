/*
 * Holds typed references to a password-entry dialog's views: two buttons, an image button, an edit
 * text and three text views under a root ConstraintLayout. inflate builds the tree from
 * dialog_whiteboard_enter_password and passes it to bind. bind resolves all seven ids in order and
 * throws on the first one missing, so a returned holder always has every field non-null.
 */
package com.gartanix.mtalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartanix.mtalk.R;

public final class DialogWhiteboardEnterPasswordBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnJoin;

  @NonNull
  public final ImageButton btnShowPassword;

  @NonNull
  public final EditText editText;

  @NonNull
  public final TextView textView68;

  @NonNull
  public final TextView tvErrorTip;

  @NonNull
  public final TextView tvTitle;

  private DialogWhiteboardEnterPasswordBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnCancel, @NonNull Button btnJoin, @NonNull ImageButton btnShowPassword,
      @NonNull EditText editText, @NonNull TextView textView68, @NonNull TextView tvErrorTip,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnJoin = btnJoin;
    this.btnShowPassword = btnShowPassword;
    this.editText = editText;
    this.textView68 = textView68;
    this.tvErrorTip = tvErrorTip;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogWhiteboardEnterPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached root; the caller adds it to a window or container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogWhiteboardEnterPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation is never attached directly; the root is added manually afterwards, and a null
    // parent with attachToParent true fails with NullPointerException.
    View root = inflater.inflate(R.layout.dialog_whiteboard_enter_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogWhiteboardEnterPasswordBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first, so when a child is missing the block exits with id naming it, and
    // the lookups after it are skipped.
    missingId: {
      id = R.id.btn_cancel;
      // The lookup's result type follows the variable it is assigned to, so a view of another
      // class under btn_cancel throws ClassCastException here rather than returning null.
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_join;
      Button btnJoin = ViewBindings.findChildViewById(rootView, id);
      if (btnJoin == null) {
        break missingId;
      }

      id = R.id.btn_show_password;
      ImageButton btnShowPassword = ViewBindings.findChildViewById(rootView, id);
      if (btnShowPassword == null) {
        break missingId;
      }

      id = R.id.editText;
      EditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.textView68;
      TextView textView68 = ViewBindings.findChildViewById(rootView, id);
      if (textView68 == null) {
        break missingId;
      }

      id = R.id.tv_error_tip;
      TextView tvErrorTip = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorTip == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException here.
      return new DialogWhiteboardEnterPasswordBinding((ConstraintLayout) rootView, btnCancel, btnJoin,
          btnShowPassword, editText, textView68, tvErrorTip, tvTitle);
    }
    // getResourceName returns the id in package:type/entry form, so the message names the exact
    // view that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
