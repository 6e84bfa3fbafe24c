/*
 * Wraps the dialog_qr_code layout, exposing a cancel button, an image view, one text view and a
 * plain View under a ConstraintLayout root. The inflate methods build the layout and delegate to
 * bind, which either returns all four views or throws a NullPointerException naming the first one
 * it did not find.
 */
package com.gartanix.mtalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartanix.mtalk.R;

public final class DialogQrCodeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnCancel;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView textView96;

  @NonNull
  public final View view19;

  private DialogQrCodeBinding(@NonNull ConstraintLayout rootView, @NonNull ImageButton btnCancel,
      @NonNull ImageView imageView, @NonNull TextView textView96, @NonNull View view19) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.imageView = imageView;
    this.textView96 = textView96;
    this.view19 = view19;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogQrCodeBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form that inflates with no parent and leaves attaching to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogQrCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated with attachToParent false so that it, not parent, is what gets bound.
    // It is added to parent separately below.
    View root = inflater.inflate(R.layout.dialog_qr_code, parent, false);
    if (attachToParent) {
      // This call needs a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogQrCodeBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in a fixed order. Each one updates id first, so a break reports the view that
    // failed, for example btn_cancel if none is present.
    missingId: {
      id = R.id.btn_cancel;
      ImageButton btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.textView96;
      TextView textView96 = ViewBindings.findChildViewById(rootView, id);
      if (textView96 == null) {
        break missingId;
      }

      id = R.id.view19;
      View view19 = ViewBindings.findChildViewById(rootView, id);
      if (view19 == null) {
        break missingId;
      }

      // The rootView argument must be a ConstraintLayout for this cast to succeed.
      return new DialogQrCodeBinding((ConstraintLayout) rootView, btnCancel, imageView, textView96,
          view19);
    }
    // The resource name of the missing id becomes the tail of the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
