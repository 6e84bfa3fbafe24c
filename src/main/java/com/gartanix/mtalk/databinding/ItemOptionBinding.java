/*
 * Holds typed references to the views of the item_option row, whose root is a ConstraintLayout, so
 * code can drive them directly. inflate creates the tree and passes it to bind. bind resolves each
 * child by id and throws a NullPointerException naming the first id not found.
 */
package com.gartanix.mtalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartanix.mtalk.R;

public final class ItemOptionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnClick;

  @NonNull
  public final ImageView imageView;

  /**
   * Same object as rootView: bind assigns the root itself here instead of searching for a child.
   */
  @NonNull
  public final ConstraintLayout layout;

  @NonNull
  public final TextView text;

  @NonNull
  public final TextView tvDivide;

  private ItemOptionBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatButton btnClick,
      @NonNull ImageView imageView, @NonNull ConstraintLayout layout, @NonNull TextView text,
      @NonNull TextView tvDivide) {
    this.rootView = rootView;
    this.btnClick = btnClick;
    this.imageView = imageView;
    this.layout = layout;
    this.text = text;
    this.tvDivide = tvDivide;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so that parent only provides layout params; the view is
    // added afterwards if requested, and a null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.item_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOptionBinding bind(@NonNull View rootView) {
    // id holds the most recent lookup so the failure message names the view that was absent.
    int id;
    // A break jumps past the return to the error path with id still set; reaching the return means
    // every child was found.
    missingId: {
      id = R.id.btn_click;
      AppCompatButton btnClick = ViewBindings.findChildViewById(rootView, id);
      if (btnClick == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // No lookup is made for layout, so its id can never be reported missing; the cast fails with
      // ClassCastException if the root is not a ConstraintLayout.
      ConstraintLayout layout = (ConstraintLayout) rootView;

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.tv_divide;
      TextView tvDivide = ViewBindings.findChildViewById(rootView, id);
      if (tvDivide == null) {
        break missingId;
      }

      return new ItemOptionBinding((ConstraintLayout) rootView, btnClick, imageView, layout, text,
          tvDivide);
    }
    // getResourceName converts the id into a readable resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
