/*
 * Binds the view_action_close_item layout, whose LinearLayout root must contain a TextView and a
 * LinearLayout, to two final fields. Both inflate overloads inflate the layout and pass its root
 * to bind. bind builds an instance only when both children are found, and otherwise throws a
 * NullPointerException that names the first absent id.
 */
package com.gartanix.mswhiteboardsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartanix.mswhiteboardsdk.R;

public final class ViewActionCloseItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView closeItemText;

  @NonNull
  public final LinearLayout itemSelectedBg;

  private ViewActionCloseItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView closeItemText, @NonNull LinearLayout itemSelectedBg) {
    this.rootView = rootView;
    this.closeItemText = closeItemText;
    this.itemSelectedBg = itemSelectedBg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewActionCloseItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null when attachToParent is true, since addView is called on it. Inflating
   * with attach set to false still lets the parent's type shape the root's layout params.
   */
  @NonNull
  public static ViewActionCloseItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_action_close_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewActionCloseItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // close_item_text is checked before item_selected_bg, so when both are absent only
    // close_item_text appears in the exception.
    missingId: {
      id = R.id.close_item_text;
      TextView closeItemText = ViewBindings.findChildViewById(rootView, id);
      if (closeItemText == null) {
        break missingId;
      }

      id = R.id.item_selected_bg;
      LinearLayout itemSelectedBg = ViewBindings.findChildViewById(rootView, id);
      if (itemSelectedBg == null) {
        break missingId;
      }

      // The root must itself be a LinearLayout, or this cast throws ClassCastException.
      return new ViewActionCloseItemBinding((LinearLayout) rootView, closeItemText, itemSelectedBg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
