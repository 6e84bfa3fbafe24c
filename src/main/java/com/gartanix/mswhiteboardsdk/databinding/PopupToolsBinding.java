/*
 * Binds the tools popup, whose top view is a GridLayout holding eight WBActionItemView entries:
 * compass, image, mask, right triangle, ruler, set square, table and timer. inflate loads
 * R.layout.popup_tools and always finishes through bind, which looks the items up in that order
 * beneath the root and passes them, with the cast root, to the private constructor. A caller gets
 * either a binding with all eight fields non-null or a NullPointerException naming the first
 * missing item, so code using the fields needs no null checks.
 */
package com.gartanix.mswhiteboardsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartanix.mswhiteboardsdk.R;
import com.gartanix.mswhiteboardsdk.view.actionview.WBActionItemView;

public final class PopupToolsBinding implements ViewBinding {
  /**
   * The GridLayout returned by getRoot; unlike the items, it is not looked up by id but taken from
   * the view given to bind.
   */
  @NonNull
  private final GridLayout rootView;

  @NonNull
  public final WBActionItemView compassItem;

  @NonNull
  public final WBActionItemView imageItem;

  @NonNull
  public final WBActionItemView maskItem;

  @NonNull
  public final WBActionItemView rightTriangleItem;

  @NonNull
  public final WBActionItemView rulerItem;

  @NonNull
  public final WBActionItemView setSquareItem;

  @NonNull
  public final WBActionItemView tableItem;

  @NonNull
  public final WBActionItemView timerItem;

  /**
   * Called only from bind; all item parameters share one type, so the argument order in bind is
   * what keeps each field tied to the right item.
   */
  private PopupToolsBinding(@NonNull GridLayout rootView, @NonNull WBActionItemView compassItem,
      @NonNull WBActionItemView imageItem, @NonNull WBActionItemView maskItem,
      @NonNull WBActionItemView rightTriangleItem, @NonNull WBActionItemView rulerItem,
      @NonNull WBActionItemView setSquareItem, @NonNull WBActionItemView tableItem,
      @NonNull WBActionItemView timerItem) {
    this.rootView = rootView;
    this.compassItem = compassItem;
    this.imageItem = imageItem;
    this.maskItem = maskItem;
    this.rightTriangleItem = rightTriangleItem;
    this.rulerItem = rulerItem;
    this.setSquareItem = setSquareItem;
    this.tableItem = tableItem;
    this.timerItem = timerItem;
  }

  @Override
  @NonNull
  public GridLayout getRoot() {
    return rootView;
  }

  /**
   * Equivalent to passing a null parent and false, so the root is left unattached.
   */
  @NonNull
  public static PopupToolsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupToolsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent; the view is inflated unattached and then
    // added, so bind always receives the layout's own root and not the parent.
    View root = inflater.inflate(R.layout.popup_tools, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupToolsBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be reported by name.
    int id;
    // The first null lookup breaks out with id set to that item: a layout lacking only timer_item
    // passes seven lookups and then reports timer_item.
    missingId: {
      id = R.id.compass_item;
      WBActionItemView compassItem = ViewBindings.findChildViewById(rootView, id);
      if (compassItem == null) {
        break missingId;
      }

      id = R.id.image_item;
      WBActionItemView imageItem = ViewBindings.findChildViewById(rootView, id);
      if (imageItem == null) {
        break missingId;
      }

      id = R.id.mask_item;
      WBActionItemView maskItem = ViewBindings.findChildViewById(rootView, id);
      if (maskItem == null) {
        break missingId;
      }

      id = R.id.right_triangle_item;
      WBActionItemView rightTriangleItem = ViewBindings.findChildViewById(rootView, id);
      if (rightTriangleItem == null) {
        break missingId;
      }

      id = R.id.ruler_item;
      WBActionItemView rulerItem = ViewBindings.findChildViewById(rootView, id);
      if (rulerItem == null) {
        break missingId;
      }

      id = R.id.set_square_item;
      WBActionItemView setSquareItem = ViewBindings.findChildViewById(rootView, id);
      if (setSquareItem == null) {
        break missingId;
      }

      id = R.id.table_item;
      WBActionItemView tableItem = ViewBindings.findChildViewById(rootView, id);
      if (tableItem == null) {
        break missingId;
      }

      id = R.id.timer_item;
      WBActionItemView timerItem = ViewBindings.findChildViewById(rootView, id);
      if (timerItem == null) {
        break missingId;
      }

      // A root that is not a GridLayout makes this cast throw ClassCastException, after every
      // lookup has succeeded.
      return new PopupToolsBinding((GridLayout) rootView, compassItem, imageItem, maskItem,
          rightTriangleItem, rulerItem, setSquareItem, tableItem, timerItem);
    }
    // getResourceName gives the full package:type/entry name of the missing id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
