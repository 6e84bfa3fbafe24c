/*
 * Binds the stroke picker layout view_stroke_select, whose LinearLayout root holds five
 * StrokeItemView entries. inflate creates the tree, attaches it on request and calls bind. bind
 * finds each entry by id and throws a NullPointerException naming the first missing one; otherwise
 * every field holds a found view.
 */
package com.gartanix.mswhiteboardsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartanix.mswhiteboardsdk.R;
import com.gartanix.mswhiteboardsdk.view.StrokeItemView;

public final class ViewStrokeSelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Fields are declared in name order, Five, Four, One, Three, Two, not numeric order. The
   * constructor and bind use the same order, so when editing, match arguments by name, not by
   * their number.
   */
  @NonNull
  public final StrokeItemView strokeFiveItem;

  @NonNull
  public final StrokeItemView strokeFourItem;

  @NonNull
  public final StrokeItemView strokeOneItem;

  @NonNull
  public final StrokeItemView strokeThreeItem;

  @NonNull
  public final StrokeItemView strokeTwoItem;

  private ViewStrokeSelectBinding(@NonNull LinearLayout rootView,
      @NonNull StrokeItemView strokeFiveItem, @NonNull StrokeItemView strokeFourItem,
      @NonNull StrokeItemView strokeOneItem, @NonNull StrokeItemView strokeThreeItem,
      @NonNull StrokeItemView strokeTwoItem) {
    this.rootView = rootView;
    this.strokeFiveItem = strokeFiveItem;
    this.strokeFourItem = strokeFourItem;
    this.strokeOneItem = strokeOneItem;
    this.strokeThreeItem = strokeThreeItem;
    this.strokeTwoItem = strokeTwoItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewStrokeSelectBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without attaching; the caller adds getRoot() to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewStrokeSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here. A true attachToParent needs a non-null parent for
    // addView.
    View root = inflater.inflate(R.layout.view_stroke_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewStrokeSelectBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child view that is missing.
    int id;
    missingId: {
      // If strokeOneItem and strokeTwoItem are both absent, Five and Four pass, the check for One
      // breaks out, and the message names strokeOneItem.
      id = R.id.strokeFiveItem;
      StrokeItemView strokeFiveItem = ViewBindings.findChildViewById(rootView, id);
      if (strokeFiveItem == null) {
        break missingId;
      }

      id = R.id.strokeFourItem;
      StrokeItemView strokeFourItem = ViewBindings.findChildViewById(rootView, id);
      if (strokeFourItem == null) {
        break missingId;
      }

      id = R.id.strokeOneItem;
      StrokeItemView strokeOneItem = ViewBindings.findChildViewById(rootView, id);
      if (strokeOneItem == null) {
        break missingId;
      }

      id = R.id.strokeThreeItem;
      StrokeItemView strokeThreeItem = ViewBindings.findChildViewById(rootView, id);
      if (strokeThreeItem == null) {
        break missingId;
      }

      id = R.id.strokeTwoItem;
      StrokeItemView strokeTwoItem = ViewBindings.findChildViewById(rootView, id);
      if (strokeTwoItem == null) {
        break missingId;
      }

      // Built only once all five items were found. A root that is not a LinearLayout throws
      // ClassCastException here.
      return new ViewStrokeSelectBinding((LinearLayout) rootView, strokeFiveItem, strokeFourItem,
          strokeOneItem, strokeThreeItem, strokeTwoItem);
    }
    // id holds the value of the failed lookup, turned into a full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
