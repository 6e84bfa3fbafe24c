/*
 * Binds the two buttons of the dialog_calling_screen_call layout, whose root is a LinearLayout, to
 * typed fields. inflate builds the view tree and passes it to bind, which looks up each button by
 * id. If a button is missing, bind throws a NullPointerException naming the first missing id. The
 * resulting object only holds view references and has no state of its own.
 */
package com.gartanix.mtalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartanix.mtalk.R;

public final class DialogCallingScreenCallBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCallingScreenCallRecharge;

  @NonNull
  public final Button btnCallingScreenCallRefuse;

  private DialogCallingScreenCallBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnCallingScreenCallRecharge, @NonNull Button btnCallingScreenCallRefuse) {
    this.rootView = rootView;
    this.btnCallingScreenCallRecharge = btnCallingScreenCallRecharge;
    this.btnCallingScreenCallRefuse = btnCallingScreenCallRefuse;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCallingScreenCallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCallingScreenCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated with attach false and added by hand afterwards. So parent must
    // be non-null when attachToParent is true, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.dialog_calling_screen_call, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCallingScreenCallBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The labeled block lets any missing view jump to one error path while id still holds the id
    // that failed. The lookups run in order, recharge then refuse, so the first missing one is
    // reported.
    missingId: {
      id = R.id.btn_calling_screen_call_recharge;
      Button btnCallingScreenCallRecharge = ViewBindings.findChildViewById(rootView, id);
      if (btnCallingScreenCallRecharge == null) {
        break missingId;
      }

      id = R.id.btn_calling_screen_call_refuse;
      Button btnCallingScreenCallRefuse = ViewBindings.findChildViewById(rootView, id);
      if (btnCallingScreenCallRefuse == null) {
        break missingId;
      }

      // The cast requires the given view to be a LinearLayout, so binding another root type throws
      // ClassCastException.
      return new DialogCallingScreenCallBinding((LinearLayout) rootView,
          btnCallingScreenCallRecharge, btnCallingScreenCallRefuse);
    }
    // getResourceName turns the failed id back into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
