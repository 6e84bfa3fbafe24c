/*
 * Binds the view_action_menu layout: a LinearLayout root with 24 required children exposed as
 * final fields. Most children are WBActionItemView. The exceptions are anim_container (a
 * LinearLayout), the annotation and close items with their own view classes, scale_item (an
 * ImageView), and five views bound only as View. As in the other bindings, both inflate overloads
 * end in bind. bind resolves every child by id before calling the private constructor. The first
 * absent id stops binding with a NullPointerException that carries that id's resource name.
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
import com.gartanix.mswhiteboardsdk.view.actionview.WBActionAnnotationItemView;
import com.gartanix.mswhiteboardsdk.view.actionview.WBActionCloseItemView;
import com.gartanix.mswhiteboardsdk.view.actionview.WBActionItemView;

public final class ViewActionMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The only child bound as a LinearLayout, so callers can add to or arrange its children
   * directly.
   */
  @NonNull
  public final LinearLayout animContainer;

  /**
   * Bound as WBActionAnnotationItemView, not WBActionItemView, so the view with this id in the
   * layout must be of that class.
   */
  @NonNull
  public final WBActionAnnotationItemView annotationItem;

  @NonNull
  public final WBActionItemView clearItem;

  /**
   * Bound as WBActionCloseItemView; a view of another class under close_item makes bind throw
   * ClassCastException.
   */
  @NonNull
  public final WBActionCloseItemView closeItem;

  @NonNull
  public final WBActionItemView earseItem;

  /**
   * lineFour, lineOne, lineThree, lineTools and lineTwo are typed as plain View, so bind only
   * checks that they exist, not their class.
   */
  @NonNull
  public final View lineFour;

  @NonNull
  public final WBActionItemView lineItem;

  @NonNull
  public final View lineOne;

  @NonNull
  public final View lineThree;

  @NonNull
  public final View lineTools;

  @NonNull
  public final View lineTwo;

  @NonNull
  public final WBActionItemView newItem;

  @NonNull
  public final WBActionItemView pagelistItem;

  @NonNull
  public final WBActionItemView penItem;

  @NonNull
  public final WBActionItemView penTextItem;

  @NonNull
  public final WBActionItemView redoItem;

  @NonNull
  public final WBActionItemView saveItem;

  /**
   * Bound as an ImageView, unlike the WBActionItemView children around it.
   */
  @NonNull
  public final ImageView scaleItem;

  @NonNull
  public final WBActionItemView selectItem;

  @NonNull
  public final WBActionItemView settingItem;

  @NonNull
  public final WBActionItemView shapeItem;

  @NonNull
  public final WBActionItemView toolsItem;

  @NonNull
  public final WBActionItemView touchItem;

  @NonNull
  public final WBActionItemView undoItem;

  /**
   * Private, with 25 parameters in the same order as the fields. bind supplies them only after
   * every one has passed its null check.
   */
  private ViewActionMenuBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout animContainer, @NonNull WBActionAnnotationItemView annotationItem,
      @NonNull WBActionItemView clearItem, @NonNull WBActionCloseItemView closeItem,
      @NonNull WBActionItemView earseItem, @NonNull View lineFour, @NonNull WBActionItemView lineItem,
      @NonNull View lineOne, @NonNull View lineThree, @NonNull View lineTools,
      @NonNull View lineTwo, @NonNull WBActionItemView newItem,
      @NonNull WBActionItemView pagelistItem, @NonNull WBActionItemView penItem,
      @NonNull WBActionItemView penTextItem, @NonNull WBActionItemView redoItem,
      @NonNull WBActionItemView saveItem, @NonNull ImageView scaleItem,
      @NonNull WBActionItemView selectItem, @NonNull WBActionItemView settingItem,
      @NonNull WBActionItemView shapeItem, @NonNull WBActionItemView toolsItem,
      @NonNull WBActionItemView touchItem, @NonNull WBActionItemView undoItem) {
    this.rootView = rootView;
    this.animContainer = animContainer;
    this.annotationItem = annotationItem;
    this.clearItem = clearItem;
    this.closeItem = closeItem;
    this.earseItem = earseItem;
    this.lineFour = lineFour;
    this.lineItem = lineItem;
    this.lineOne = lineOne;
    this.lineThree = lineThree;
    this.lineTools = lineTools;
    this.lineTwo = lineTwo;
    this.newItem = newItem;
    this.pagelistItem = pagelistItem;
    this.penItem = penItem;
    this.penTextItem = penTextItem;
    this.redoItem = redoItem;
    this.saveItem = saveItem;
    this.scaleItem = scaleItem;
    this.selectItem = selectItem;
    this.settingItem = settingItem;
    this.shapeItem = shapeItem;
    this.toolsItem = toolsItem;
    this.touchItem = touchItem;
    this.undoItem = undoItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewActionMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, since addView is called on it. Passing
   * parent to the inflater with attach set to false still resolves the root's layout params for
   * that parent type.
   */
  @NonNull
  public static ViewActionMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_action_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewActionMenuBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups follow the alphabetical order of the id names, from anim_container to undo_item, and
    // id is updated before each one. Example: a tree with every child except pen_item and
    // save_item passes the first thirteen checks, breaks at pen_item, and the exception names only
    // pen_item.
    missingId: {
      id = R.id.anim_container;
      LinearLayout animContainer = ViewBindings.findChildViewById(rootView, id);
      if (animContainer == null) {
        break missingId;
      }

      id = R.id.annotation_item;
      // findChildViewById is generic, so the cast to each variable's type happens on assignment. A
      // view found under the right id but with the wrong class throws ClassCastException here.
      WBActionAnnotationItemView annotationItem = ViewBindings.findChildViewById(rootView, id);
      if (annotationItem == null) {
        break missingId;
      }

      id = R.id.clear_item;
      WBActionItemView clearItem = ViewBindings.findChildViewById(rootView, id);
      if (clearItem == null) {
        break missingId;
      }

      id = R.id.close_item;
      WBActionCloseItemView closeItem = ViewBindings.findChildViewById(rootView, id);
      if (closeItem == null) {
        break missingId;
      }

      id = R.id.earse_item;
      WBActionItemView earseItem = ViewBindings.findChildViewById(rootView, id);
      if (earseItem == null) {
        break missingId;
      }

      // The line views are requested as plain View, so any view class under these ids passes.
      id = R.id.line_four;
      View lineFour = ViewBindings.findChildViewById(rootView, id);
      if (lineFour == null) {
        break missingId;
      }

      id = R.id.line_item;
      WBActionItemView lineItem = ViewBindings.findChildViewById(rootView, id);
      if (lineItem == null) {
        break missingId;
      }

      id = R.id.line_one;
      View lineOne = ViewBindings.findChildViewById(rootView, id);
      if (lineOne == null) {
        break missingId;
      }

      id = R.id.line_three;
      View lineThree = ViewBindings.findChildViewById(rootView, id);
      if (lineThree == null) {
        break missingId;
      }

      id = R.id.line_tools;
      View lineTools = ViewBindings.findChildViewById(rootView, id);
      if (lineTools == null) {
        break missingId;
      }

      id = R.id.line_two;
      View lineTwo = ViewBindings.findChildViewById(rootView, id);
      if (lineTwo == null) {
        break missingId;
      }

      id = R.id.new_item;
      WBActionItemView newItem = ViewBindings.findChildViewById(rootView, id);
      if (newItem == null) {
        break missingId;
      }

      id = R.id.pagelist_item;
      WBActionItemView pagelistItem = ViewBindings.findChildViewById(rootView, id);
      if (pagelistItem == null) {
        break missingId;
      }

      id = R.id.pen_item;
      WBActionItemView penItem = ViewBindings.findChildViewById(rootView, id);
      if (penItem == null) {
        break missingId;
      }

      id = R.id.pen_text_item;
      WBActionItemView penTextItem = ViewBindings.findChildViewById(rootView, id);
      if (penTextItem == null) {
        break missingId;
      }

      id = R.id.redo_item;
      WBActionItemView redoItem = ViewBindings.findChildViewById(rootView, id);
      if (redoItem == null) {
        break missingId;
      }

      id = R.id.save_item;
      WBActionItemView saveItem = ViewBindings.findChildViewById(rootView, id);
      if (saveItem == null) {
        break missingId;
      }

      id = R.id.scale_item;
      ImageView scaleItem = ViewBindings.findChildViewById(rootView, id);
      if (scaleItem == null) {
        break missingId;
      }

      id = R.id.select_item;
      WBActionItemView selectItem = ViewBindings.findChildViewById(rootView, id);
      if (selectItem == null) {
        break missingId;
      }

      id = R.id.setting_item;
      WBActionItemView settingItem = ViewBindings.findChildViewById(rootView, id);
      if (settingItem == null) {
        break missingId;
      }

      id = R.id.shape_item;
      WBActionItemView shapeItem = ViewBindings.findChildViewById(rootView, id);
      if (shapeItem == null) {
        break missingId;
      }

      id = R.id.tools_item;
      WBActionItemView toolsItem = ViewBindings.findChildViewById(rootView, id);
      if (toolsItem == null) {
        break missingId;
      }

      id = R.id.touch_item;
      WBActionItemView touchItem = ViewBindings.findChildViewById(rootView, id);
      if (touchItem == null) {
        break missingId;
      }

      id = R.id.undo_item;
      WBActionItemView undoItem = ViewBindings.findChildViewById(rootView, id);
      if (undoItem == null) {
        break missingId;
      }

      // The argument list must stay aligned with the constructor's parameter order. The cast
      // throws ClassCastException if the root is not a LinearLayout.
      return new ViewActionMenuBinding((LinearLayout) rootView, animContainer, annotationItem,
          clearItem, closeItem, earseItem, lineFour, lineItem, lineOne, lineThree, lineTools,
          lineTwo, newItem, pagelistItem, penItem, penTextItem, redoItem, saveItem, scaleItem,
          selectItem, settingItem, shapeItem, toolsItem, touchItem, undoItem);
    }
    // getResourceName turns the int id into a readable package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
