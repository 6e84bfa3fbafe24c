/*
 * Gives typed access to the incoming call window layout: a LinearLayout root with four text views
 * and two image views. inflate builds the tree and forwards it to bind. bind looks up each child
 * in a fixed order and builds the binding only when all six are found; otherwise it throws a
 * NullPointerException naming the first missing id.
 */
package com.gartanix.mtalk.databinding;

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

import com.gartanix.mtalk.R;

@SuppressWarnings("ALL")
public final class WindowsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView incomingAnswer;

  @NonNull
  public final TextView incomingName;

  @NonNull
  public final TextView incomingNumber;

  @NonNull
  public final TextView incomingRefuse;

  @NonNull
  public final ImageView ivWindowsAnwser;

  @NonNull
  public final ImageView ivWindowsResufe;

  private WindowsBinding(@NonNull LinearLayout rootView, @NonNull TextView incomingAnswer,
      @NonNull TextView incomingName, @NonNull TextView incomingNumber,
      @NonNull TextView incomingRefuse, @NonNull ImageView ivWindowsAnwser,
      @NonNull ImageView ivWindowsResufe) {
    this.rootView = rootView;
    this.incomingAnswer = incomingAnswer;
    this.incomingName = incomingName;
    this.incomingNumber = incomingNumber;
    this.incomingRefuse = incomingRefuse;
    this.ivWindowsAnwser = ivWindowsAnwser;
    this.ivWindowsResufe = ivWindowsResufe;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WindowsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WindowsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating without attaching still lets the parent supply layout params; the root is then
    // added by hand, so passing true with a null parent fails at addView.
    final View root = inflater.inflate(R.layout.windows, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WindowsBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so when a lookup returns null and the block is left, id
    // names that view. Example: if incoming_answer and incoming_name exist but incoming_number
    // does not, the checks stop at the third lookup and the message reports incoming_number.
    missingId: {
      id = R.id.incoming_answer;
      TextView incomingAnswer = ViewBindings.findChildViewById(rootView, id);
      if (incomingAnswer == null) {
        break missingId;
      }

      id = R.id.incoming_name;
      TextView incomingName = ViewBindings.findChildViewById(rootView, id);
      if (incomingName == null) {
        break missingId;
      }

      id = R.id.incoming_number;
      TextView incomingNumber = ViewBindings.findChildViewById(rootView, id);
      if (incomingNumber == null) {
        break missingId;
      }

      id = R.id.incoming_refuse;
      TextView incomingRefuse = ViewBindings.findChildViewById(rootView, id);
      if (incomingRefuse == null) {
        break missingId;
      }

      id = R.id.iv_windows_anwser;
      ImageView ivWindowsAnwser = ViewBindings.findChildViewById(rootView, id);
      if (ivWindowsAnwser == null) {
        break missingId;
      }

      id = R.id.iv_windows_resufe;
      ImageView ivWindowsResufe = ViewBindings.findChildViewById(rootView, id);
      if (ivWindowsResufe == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a layout with any other root type fails here with
      // ClassCastException even when all six children were found.
      return new WindowsBinding((LinearLayout) rootView, incomingAnswer, incomingName,
          incomingNumber, incomingRefuse, ivWindowsAnwser, ivWindowsResufe);
    }
    // getResourceName turns the numeric id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
