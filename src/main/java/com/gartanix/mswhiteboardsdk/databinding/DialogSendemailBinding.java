/*
 * Binds the send-email dialog layout to typed fields. `inflate` builds the tree from
 * `R.layout.dialog_sendemail` and passes the root to `bind`. `bind` finds the confirm button,
 * email field and label by id and wraps them with the root in one instance, so every field is set
 * once an instance exists.
 */
package com.gartanix.mswhiteboardsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartanix.mswhiteboardsdk.R;

public final class DialogSendemailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnConfirm;

  @NonNull
  public final EditText etEmail;

  @NonNull
  public final TextView tvLabel;

  /**
   * Private, so `bind` is the only way to make an instance, and it passes only views it has
   * already null-checked.
   */
  private DialogSendemailBinding(@NonNull LinearLayout rootView, @NonNull Button btnConfirm,
      @NonNull EditText etEmail, @NonNull TextView tvLabel) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.etEmail = etEmail;
    this.tvLabel = tvLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSendemailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSendemailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here. A non-null parent still supplies layout params for the root,
    // and attaching happens through `addView`, so `attachToParent` true with a null parent throws
    // `NullPointerException` at that call.
    View root = inflater.inflate(R.layout.dialog_sendemail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSendemailBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.btn_confirm;
      Button btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.et_email;
      EditText etEmail = ViewBindings.findChildViewById(rootView, id);
      if (etEmail == null) {
        break missingId;
      }

      id = R.id.tv_label;
      TextView tvLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvLabel == null) {
        break missingId;
      }

      return new DialogSendemailBinding((LinearLayout) rootView, btnConfirm, etEmail, tvLabel);
    }
    // Only reached by a break, with `id` holding the first missing view's id. If `btn_confirm`
    // exists but `et_email` does not, `tv_label` is never checked and the message ends with a name
    // of the form `package:id/et_email`.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
