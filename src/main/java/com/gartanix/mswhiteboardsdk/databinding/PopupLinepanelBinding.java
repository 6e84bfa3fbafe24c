/*
 * Binds the popup_linepanel layout under a LinearLayout root: a ColorSelectView, a
 * StrokeSelectView, and five LineItemView entries. The root is also exposed as linePanelContent.
 * The inflate overloads inflate the layout and pass the root to bind. bind resolves seven children
 * by id in a fixed order and throws on the first that is absent, so a returned instance never has
 * a null field. These ids are camelCase resource names, unlike the snake_case ids in the other
 * popup bindings here, so a layout edit must keep that spelling.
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
import com.gartanix.mswhiteboardsdk.view.ColorSelectView;
import com.gartanix.mswhiteboardsdk.view.LineItemView;
import com.gartanix.mswhiteboardsdk.view.StrokeSelectView;

public final class PopupLinepanelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ColorSelectView colorSelectView;

  @NonNull
  public final LineItemView hollowDoubleItem;

  @NonNull
  public final LineItemView hollowSingleItem;

  @NonNull
  public final LineItemView lineItem;

  /**
   * Holds the root itself, not a child: bind assigns the cast rootView here, so this and getRoot
   * return the same LinearLayout.
   */
  @NonNull
  public final LinearLayout linePanelContent;

  @NonNull
  public final LineItemView solidDoubleItem;

  @NonNull
  public final LineItemView solidSingleItem;

  @NonNull
  public final StrokeSelectView strokeSelectView;

  private PopupLinepanelBinding(@NonNull LinearLayout rootView,
      @NonNull ColorSelectView colorSelectView, @NonNull LineItemView hollowDoubleItem,
      @NonNull LineItemView hollowSingleItem, @NonNull LineItemView lineItem,
      @NonNull LinearLayout linePanelContent, @NonNull LineItemView solidDoubleItem,
      @NonNull LineItemView solidSingleItem, @NonNull StrokeSelectView strokeSelectView) {
    this.rootView = rootView;
    this.colorSelectView = colorSelectView;
    this.hollowDoubleItem = hollowDoubleItem;
    this.hollowSingleItem = hollowSingleItem;
    this.lineItem = lineItem;
    this.linePanelContent = linePanelContent;
    this.solidDoubleItem = solidDoubleItem;
    this.solidSingleItem = solidSingleItem;
    this.strokeSelectView = strokeSelectView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupLinepanelBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not resolved into layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupLinepanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches. addView attaches afterwards, only on request, and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.popup_linepanel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupLinepanelBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // The seven lookups run in the order colorSelectView, hollowDoubleItem, hollowSingleItem,
    // lineItem, solidDoubleItem, solidSingleItem, strokeSelectView. For example, with
    // solidSingleItem and strokeSelectView both missing, the message names solidSingleItem.
    missingId: {
      id = R.id.colorSelectView;
      // colorSelectView and strokeSelectView use the same resource ids as in the marker pen panel
      // binding, so both layouts must give those views the same types.
      ColorSelectView colorSelectView = ViewBindings.findChildViewById(rootView, id);
      if (colorSelectView == null) {
        break missingId;
      }

      id = R.id.hollowDoubleItem;
      LineItemView hollowDoubleItem = ViewBindings.findChildViewById(rootView, id);
      if (hollowDoubleItem == null) {
        break missingId;
      }

      id = R.id.hollowSingleItem;
      LineItemView hollowSingleItem = ViewBindings.findChildViewById(rootView, id);
      if (hollowSingleItem == null) {
        break missingId;
      }

      id = R.id.lineItem;
      LineItemView lineItem = ViewBindings.findChildViewById(rootView, id);
      if (lineItem == null) {
        break missingId;
      }

      // The root is cast in place of a lookup and id is not updated. A root that is not a
      // LinearLayout throws ClassCastException here, before the last three lookups.
      LinearLayout linePanelContent = (LinearLayout) rootView;

      id = R.id.solidDoubleItem;
      LineItemView solidDoubleItem = ViewBindings.findChildViewById(rootView, id);
      if (solidDoubleItem == null) {
        break missingId;
      }

      id = R.id.solidSingleItem;
      LineItemView solidSingleItem = ViewBindings.findChildViewById(rootView, id);
      if (solidSingleItem == null) {
        break missingId;
      }

      id = R.id.strokeSelectView;
      StrokeSelectView strokeSelectView = ViewBindings.findChildViewById(rootView, id);
      if (strokeSelectView == null) {
        break missingId;
      }

      return new PopupLinepanelBinding((LinearLayout) rootView, colorSelectView, hollowDoubleItem,
          hollowSingleItem, lineItem, linePanelContent, solidDoubleItem, solidSingleItem,
          strokeSelectView);
    }
    // getResourceName resolves the failing id to package:type/entry, so the message carries the
    // camelCase id name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
