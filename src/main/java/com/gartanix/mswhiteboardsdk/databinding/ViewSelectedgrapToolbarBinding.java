/*
 * Binds the toolbar layout view_selectedgrap_toolbar to its LinearLayout root and eight children:
 * ImageView items, a HollowCircleView color item and two plain View separators. inflate builds the
 * tree, attaches it on request and passes the root to bind. bind resolves every child by id in a
 * fixed order and throws a NullPointerException naming the first missing id, so a binding is never
 * built with a null field.
 */
package com.gartanix.mswhiteboardsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartanix.mswhiteboardsdk.R;
import com.gartanix.mswhiteboardsdk.view.HollowCircleView;

public final class ViewSelectedgrapToolbarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView aiItem;

  @NonNull
  public final ImageView bottomItem;

  @NonNull
  public final HollowCircleView colorItem;

  @NonNull
  public final ImageView copyItem;

  @NonNull
  public final ImageView delItem;

  /**
   * Held as a plain View, so callers get only the general View API on lineOne and lineTwo, such as
   * visibility.
   */
  @NonNull
  public final View lineOne;

  @NonNull
  public final View lineTwo;

  @NonNull
  public final ImageView topItem;

  private ViewSelectedgrapToolbarBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView aiItem, @NonNull ImageView bottomItem,
      @NonNull HollowCircleView colorItem, @NonNull ImageView copyItem,
      @NonNull ImageView delItem, @NonNull View lineOne, @NonNull View lineTwo,
      @NonNull ImageView topItem) {
    this.rootView = rootView;
    this.aiItem = aiItem;
    this.bottomItem = bottomItem;
    this.colorItem = colorItem;
    this.copyItem = copyItem;
    this.delItem = delItem;
    this.lineOne = lineOne;
    this.lineTwo = lineTwo;
    this.topItem = topItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSelectedgrapToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without attaching; the caller must add getRoot() to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSelectedgrapToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params. With attachToParent true, a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.view_selectedgrap_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSelectedgrapToolbarBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child view that is missing.
    int id;
    missingId: {
      // Lookups run aiItem, bottomItem, colorItem, copyItem, delItem, line_one, line_two, topItem.
      // When only topItem is absent, all seven earlier lookups succeed before the break.
      id = R.id.aiItem;
      ImageView aiItem = ViewBindings.findChildViewById(rootView, id);
      if (aiItem == null) {
        break missingId;
      }

      id = R.id.bottomItem;
      ImageView bottomItem = ViewBindings.findChildViewById(rootView, id);
      if (bottomItem == null) {
        break missingId;
      }

      id = R.id.colorItem;
      HollowCircleView colorItem = ViewBindings.findChildViewById(rootView, id);
      if (colorItem == null) {
        break missingId;
      }

      id = R.id.copyItem;
      ImageView copyItem = ViewBindings.findChildViewById(rootView, id);
      if (copyItem == null) {
        break missingId;
      }

      id = R.id.delItem;
      ImageView delItem = ViewBindings.findChildViewById(rootView, id);
      if (delItem == null) {
        break missingId;
      }

      // The ids use underscores, line_one and line_two, while the fields are lineOne and lineTwo.
      // The exception message shows the underscore form.
      id = R.id.line_one;
      View lineOne = ViewBindings.findChildViewById(rootView, id);
      if (lineOne == null) {
        break missingId;
      }

      id = R.id.line_two;
      View lineTwo = ViewBindings.findChildViewById(rootView, id);
      if (lineTwo == null) {
        break missingId;
      }

      id = R.id.topItem;
      ImageView topItem = ViewBindings.findChildViewById(rootView, id);
      if (topItem == null) {
        break missingId;
      }

      // Reached only when all eight children exist. A root that is not a LinearLayout throws
      // ClassCastException here.
      return new ViewSelectedgrapToolbarBinding((LinearLayout) rootView, aiItem, bottomItem,
          colorItem, copyItem, delItem, lineOne, lineTwo, topItem);
    }
    // id still holds the id of the first failed lookup, which getResourceName turns into a full
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
