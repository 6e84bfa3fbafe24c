/*
 * Binds the pen tool chooser, layout view_pen_tool_select, whose GridLayout root holds eight
 * PenToolItemView entries. inflate builds the tree, attaches it on request and calls bind, which
 * looks up each entry by id and throws a NullPointerException naming the first absent one.
 * penToolRoot is never looked up, because it is the root view itself. As a result, penToolRoot and
 * getRoot() return the same GridLayout.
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
import com.gartanix.mswhiteboardsdk.view.PenToolItemView;

public final class ViewPenToolSelectBinding implements ViewBinding {
  @NonNull
  private final GridLayout rootView;

  @NonNull
  public final PenToolItemView brushPen;

  @NonNull
  public final PenToolItemView highlightpen;

  @NonNull
  public final PenToolItemView inkpen;

  /**
   * Holds the same object as rootView, not a separate child, so layout changes made through it act
   * on the whole root.
   */
  @NonNull
  public final GridLayout penToolRoot;

  @NonNull
  public final PenToolItemView toolAI;

  @NonNull
  public final PenToolItemView toolLaser;

  @NonNull
  public final PenToolItemView toolPen;

  @NonNull
  public final PenToolItemView toolShape;

  @NonNull
  public final PenToolItemView toolText;

  private ViewPenToolSelectBinding(@NonNull GridLayout rootView, @NonNull PenToolItemView brushPen,
      @NonNull PenToolItemView highlightpen, @NonNull PenToolItemView inkpen,
      @NonNull GridLayout penToolRoot, @NonNull PenToolItemView toolAI,
      @NonNull PenToolItemView toolLaser, @NonNull PenToolItemView toolPen,
      @NonNull PenToolItemView toolShape, @NonNull PenToolItemView toolText) {
    this.rootView = rootView;
    this.brushPen = brushPen;
    this.highlightpen = highlightpen;
    this.inkpen = inkpen;
    this.penToolRoot = penToolRoot;
    this.toolAI = toolAI;
    this.toolLaser = toolLaser;
    this.toolPen = toolPen;
    this.toolShape = toolShape;
    this.toolText = toolText;
  }

  @Override
  @NonNull
  public GridLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPenToolSelectBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without attaching; the caller adds getRoot() to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPenToolSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params. A true attachToParent with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.view_pen_tool_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPenToolSelectBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child view that is missing.
    int id;
    missingId: {
      // Lookups run brushPen, highlightpen, inkpen, then toolAI through toolText. With toolLaser
      // and toolText both absent, the break happens at toolLaser and the exception names
      // toolLaser.
      id = R.id.brushPen;
      PenToolItemView brushPen = ViewBindings.findChildViewById(rootView, id);
      if (brushPen == null) {
        break missingId;
      }

      id = R.id.highlightpen;
      PenToolItemView highlightpen = ViewBindings.findChildViewById(rootView, id);
      if (highlightpen == null) {
        break missingId;
      }

      id = R.id.inkpen;
      PenToolItemView inkpen = ViewBindings.findChildViewById(rootView, id);
      if (inkpen == null) {
        break missingId;
      }

      // The root itself is taken as penToolRoot rather than searched for. This cast runs before
      // the last five lookups, so a root that is not a GridLayout throws ClassCastException even
      // when later children are missing.
      GridLayout penToolRoot = (GridLayout) rootView;

      id = R.id.toolAI;
      PenToolItemView toolAI = ViewBindings.findChildViewById(rootView, id);
      if (toolAI == null) {
        break missingId;
      }

      id = R.id.toolLaser;
      PenToolItemView toolLaser = ViewBindings.findChildViewById(rootView, id);
      if (toolLaser == null) {
        break missingId;
      }

      id = R.id.toolPen;
      PenToolItemView toolPen = ViewBindings.findChildViewById(rootView, id);
      if (toolPen == null) {
        break missingId;
      }

      id = R.id.toolShape;
      PenToolItemView toolShape = ViewBindings.findChildViewById(rootView, id);
      if (toolShape == null) {
        break missingId;
      }

      id = R.id.toolText;
      PenToolItemView toolText = ViewBindings.findChildViewById(rootView, id);
      if (toolText == null) {
        break missingId;
      }

      // rootView is cast a second time here. The rootView and penToolRoot arguments end up as the
      // same instance.
      return new ViewPenToolSelectBinding((GridLayout) rootView, brushPen, highlightpen, inkpen,
          penToolRoot, toolAI, toolLaser, toolPen, toolShape, toolText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // id holds the last value assigned before the break, which names the first missing entry.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
