/*
 * Binds the shape popup layout to typed fields: inflate loads R.layout.popup_shapepanel and passes
 * the inflated tree to bind, which resolves twenty-one descendant views by id in a fixed order and
 * hands them, with the root LinearLayout, to the private constructor. Callers reach the color and
 * stroke pickers, three opacity image items, eight shape image items and the FrameLayout around
 * each shape through its final fields. Construction either yields an object whose every field is
 * non-null or throws before any object exists, so a partly bound instance is never seen.
 */
package com.gartanix.mswhiteboardsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartanix.mswhiteboardsdk.R;
import com.gartanix.mswhiteboardsdk.view.ColorSelectView;
import com.gartanix.mswhiteboardsdk.view.StrokeSelectView;

public final class PopupShapepanelBinding implements ViewBinding {
  /**
   * The inflated layout's top view, returned by getRoot; it is the same object bind stores in
   * shapePanelContent.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ColorSelectView colorSelectView;

  @NonNull
  public final ImageView figurePanelOpaqueItem;

  @NonNull
  public final ImageView figurePanelTranslucentItem;

  @NonNull
  public final ImageView figurePanelTransparentItem;

  @NonNull
  public final ImageView panelCapsuleItem;

  @NonNull
  public final ImageView panelCircleItem;

  @NonNull
  public final ImageView panelHexagonId;

  @NonNull
  public final ImageView panelParallelogramItem;

  @NonNull
  public final ImageView panelPentagonId;

  @NonNull
  public final ImageView panelRhombusItem;

  @NonNull
  public final ImageView panelSquareItem;

  @NonNull
  public final ImageView panelTriangleItem;

  /**
   * Not found by id like the other fields: bind assigns the root view itself here, so this field
   * and getRoot refer to one LinearLayout.
   */
  @NonNull
  public final LinearLayout shapePanelContent;

  @NonNull
  public final StrokeSelectView strokeSelectView;

  /**
   * Each wrapper FrameLayout is looked up separately from the ImageView of the same shape, and
   * bind requires both to exist.
   */
  @NonNull
  public final FrameLayout wrapperCapsule;

  @NonNull
  public final FrameLayout wrapperCircle;

  @NonNull
  public final FrameLayout wrapperHexagon;

  @NonNull
  public final FrameLayout wrapperParallelogram;

  @NonNull
  public final FrameLayout wrapperPentagon;

  @NonNull
  public final FrameLayout wrapperRhombus;

  @NonNull
  public final FrameLayout wrapperSquare;

  @NonNull
  public final FrameLayout wrapperTriangle;

  /**
   * Only bind calls this, after every lookup has succeeded. Many parameters share a type, so the
   * argument order in bind is the only thing keeping each field tied to the right view, and a swap
   * would still compile.
   */
  private PopupShapepanelBinding(@NonNull LinearLayout rootView,
      @NonNull ColorSelectView colorSelectView, @NonNull ImageView figurePanelOpaqueItem,
      @NonNull ImageView figurePanelTranslucentItem, @NonNull ImageView figurePanelTransparentItem,
      @NonNull ImageView panelCapsuleItem, @NonNull ImageView panelCircleItem,
      @NonNull ImageView panelHexagonId, @NonNull ImageView panelParallelogramItem,
      @NonNull ImageView panelPentagonId, @NonNull ImageView panelRhombusItem,
      @NonNull ImageView panelSquareItem, @NonNull ImageView panelTriangleItem,
      @NonNull LinearLayout shapePanelContent, @NonNull StrokeSelectView strokeSelectView,
      @NonNull FrameLayout wrapperCapsule, @NonNull FrameLayout wrapperCircle,
      @NonNull FrameLayout wrapperHexagon, @NonNull FrameLayout wrapperParallelogram,
      @NonNull FrameLayout wrapperPentagon, @NonNull FrameLayout wrapperRhombus,
      @NonNull FrameLayout wrapperSquare, @NonNull FrameLayout wrapperTriangle) {
    this.rootView = rootView;
    this.colorSelectView = colorSelectView;
    this.figurePanelOpaqueItem = figurePanelOpaqueItem;
    this.figurePanelTranslucentItem = figurePanelTranslucentItem;
    this.figurePanelTransparentItem = figurePanelTransparentItem;
    this.panelCapsuleItem = panelCapsuleItem;
    this.panelCircleItem = panelCircleItem;
    this.panelHexagonId = panelHexagonId;
    this.panelParallelogramItem = panelParallelogramItem;
    this.panelPentagonId = panelPentagonId;
    this.panelRhombusItem = panelRhombusItem;
    this.panelSquareItem = panelSquareItem;
    this.panelTriangleItem = panelTriangleItem;
    this.shapePanelContent = shapePanelContent;
    this.strokeSelectView = strokeSelectView;
    this.wrapperCapsule = wrapperCapsule;
    this.wrapperCircle = wrapperCircle;
    this.wrapperHexagon = wrapperHexagon;
    this.wrapperParallelogram = wrapperParallelogram;
    this.wrapperPentagon = wrapperPentagon;
    this.wrapperRhombus = wrapperRhombus;
    this.wrapperSquare = wrapperSquare;
    this.wrapperTriangle = wrapperTriangle;
  }

  /**
   * Returns the view given to bind, which is the same instance as shapePanelContent.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as passing a null parent and false, so the root gets no layout params from a container
   * until the caller adds it somewhere.
   */
  @NonNull
  public static PopupShapepanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent requires a non-null parent, since parent.addView is called on it.
   */
  @NonNull
  public static PopupShapepanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build the root's layout params from
    // parent while still returning the inflated root itself; the addView below then attaches it
    // only when asked.
    View root = inflater.inflate(R.layout.popup_shapepanel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind works on the inflated root whether or not it was attached and does not use parent.
    return bind(root);
  }

  /**
   * rootView must be a LinearLayout whose subtree holds every required id; the cast to
   * LinearLayout happens after the first twelve lookups succeed.
   */
  @NonNull
  public static PopupShapepanelBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be reported by name.
    int id;
    // A break leaves this labeled block on the first null lookup, carrying that view's id in id;
    // execution can never fall off the block's end, because its last statement returns.
    missingId: {
      // Lookups run in this fixed order, so only the first missing view is reported: if both
      // panel_hexagon_id and wrapper_square are absent, the message names panel_hexagon_id.
      id = R.id.colorSelectView;
      ColorSelectView colorSelectView = ViewBindings.findChildViewById(rootView, id);
      if (colorSelectView == null) {
        break missingId;
      }

      id = R.id.figure_panel_opaque_item;
      ImageView figurePanelOpaqueItem = ViewBindings.findChildViewById(rootView, id);
      if (figurePanelOpaqueItem == null) {
        break missingId;
      }

      id = R.id.figure_panel_translucent_item;
      ImageView figurePanelTranslucentItem = ViewBindings.findChildViewById(rootView, id);
      if (figurePanelTranslucentItem == null) {
        break missingId;
      }

      id = R.id.figure_panel_transparent_item;
      ImageView figurePanelTransparentItem = ViewBindings.findChildViewById(rootView, id);
      if (figurePanelTransparentItem == null) {
        break missingId;
      }

      id = R.id.panel_capsule_item;
      ImageView panelCapsuleItem = ViewBindings.findChildViewById(rootView, id);
      if (panelCapsuleItem == null) {
        break missingId;
      }

      id = R.id.panel_circle_item;
      ImageView panelCircleItem = ViewBindings.findChildViewById(rootView, id);
      if (panelCircleItem == null) {
        break missingId;
      }

      id = R.id.panel_hexagon_id;
      ImageView panelHexagonId = ViewBindings.findChildViewById(rootView, id);
      if (panelHexagonId == null) {
        break missingId;
      }

      id = R.id.panel_parallelogram_item;
      ImageView panelParallelogramItem = ViewBindings.findChildViewById(rootView, id);
      if (panelParallelogramItem == null) {
        break missingId;
      }

      id = R.id.panel_pentagon_id;
      ImageView panelPentagonId = ViewBindings.findChildViewById(rootView, id);
      if (panelPentagonId == null) {
        break missingId;
      }

      id = R.id.panel_rhombus_item;
      ImageView panelRhombusItem = ViewBindings.findChildViewById(rootView, id);
      if (panelRhombusItem == null) {
        break missingId;
      }

      id = R.id.panel_square_item;
      ImageView panelSquareItem = ViewBindings.findChildViewById(rootView, id);
      if (panelSquareItem == null) {
        break missingId;
      }

      id = R.id.panel_triangle_item;
      ImageView panelTriangleItem = ViewBindings.findChildViewById(rootView, id);
      if (panelTriangleItem == null) {
        break missingId;
      }

      // The root's own id is never searched for; the content layout is the root itself, and this
      // cast throws ClassCastException if the layout's top view is not a LinearLayout.
      LinearLayout shapePanelContent = (LinearLayout) rootView;

      id = R.id.strokeSelectView;
      StrokeSelectView strokeSelectView = ViewBindings.findChildViewById(rootView, id);
      if (strokeSelectView == null) {
        break missingId;
      }

      id = R.id.wrapper_capsule;
      FrameLayout wrapperCapsule = ViewBindings.findChildViewById(rootView, id);
      if (wrapperCapsule == null) {
        break missingId;
      }

      id = R.id.wrapper_circle;
      FrameLayout wrapperCircle = ViewBindings.findChildViewById(rootView, id);
      if (wrapperCircle == null) {
        break missingId;
      }

      id = R.id.wrapper_hexagon;
      FrameLayout wrapperHexagon = ViewBindings.findChildViewById(rootView, id);
      if (wrapperHexagon == null) {
        break missingId;
      }

      id = R.id.wrapper_parallelogram;
      FrameLayout wrapperParallelogram = ViewBindings.findChildViewById(rootView, id);
      if (wrapperParallelogram == null) {
        break missingId;
      }

      id = R.id.wrapper_pentagon;
      FrameLayout wrapperPentagon = ViewBindings.findChildViewById(rootView, id);
      if (wrapperPentagon == null) {
        break missingId;
      }

      id = R.id.wrapper_rhombus;
      FrameLayout wrapperRhombus = ViewBindings.findChildViewById(rootView, id);
      if (wrapperRhombus == null) {
        break missingId;
      }

      id = R.id.wrapper_square;
      FrameLayout wrapperSquare = ViewBindings.findChildViewById(rootView, id);
      if (wrapperSquare == null) {
        break missingId;
      }

      id = R.id.wrapper_triangle;
      FrameLayout wrapperTriangle = ViewBindings.findChildViewById(rootView, id);
      if (wrapperTriangle == null) {
        break missingId;
      }

      // Reached only when all twenty-one lookups returned non-null views, so every @NonNull field
      // receives a real view.
      return new PopupShapepanelBinding((LinearLayout) rootView, colorSelectView,
          figurePanelOpaqueItem, figurePanelTranslucentItem, figurePanelTransparentItem,
          panelCapsuleItem, panelCircleItem, panelHexagonId, panelParallelogramItem, panelPentagonId,
          panelRhombusItem, panelSquareItem, panelTriangleItem, shapePanelContent, strokeSelectView,
          wrapperCapsule, wrapperCircle, wrapperHexagon, wrapperParallelogram, wrapperPentagon,
          wrapperRhombus, wrapperSquare, wrapperTriangle);
    }
    // id still holds the failed lookup's resource id, and getResourceName turns it into its full
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException instead of returning null, so callers
    // never hold a binding with null fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
