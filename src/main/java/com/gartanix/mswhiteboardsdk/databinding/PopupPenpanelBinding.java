/*
 * Gives typed access to the popup_penpanel layout. inflate builds the view tree, and bind finds a
 * ColorSelectView, two FrameLayouts and a StrokeSelectView by ID, then passes them with the root
 * LinearLayout to the private constructor. The penPanelContent field is the root itself, not a
 * child, so it and getRoot() return the same object. A missing child stops binding with a
 * NullPointerException naming that ID.
 */
package com.gartanix.mswhiteboardsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartanix.mswhiteboardsdk.R;
import com.gartanix.mswhiteboardsdk.view.ColorSelectView;
import com.gartanix.mswhiteboardsdk.view.StrokeSelectView;

public final class PopupPenpanelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ColorSelectView colorSelectView;

  @NonNull
  public final FrameLayout fountainPen;

  @NonNull
  public final FrameLayout normalPen;

  @NonNull
  public final LinearLayout penPanelContent;

  @NonNull
  public final StrokeSelectView strokeSelectView;

  private PopupPenpanelBinding(@NonNull LinearLayout rootView,
      @NonNull ColorSelectView colorSelectView, @NonNull FrameLayout fountainPen,
      @NonNull FrameLayout normalPen, @NonNull LinearLayout penPanelContent,
      @NonNull StrokeSelectView strokeSelectView) {
    this.rootView = rootView;
    this.colorSelectView = colorSelectView;
    this.fountainPen = fountainPen;
    this.normalPen = normalPen;
    this.penPanelContent = penPanelContent;
    this.strokeSelectView = strokeSelectView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupPenpanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupPenpanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, so the returned view is the panel root that bind
    // expects. The parent supplies only the LayoutParams.
    View root = inflater.inflate(R.layout.popup_penpanel, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupPenpanelBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // Each lookup that comes back null breaks out with id holding the missing ID, which the code
    // after the block turns into a resource name.
    missingId: {
      id = R.id.colorSelectView;
      ColorSelectView colorSelectView = ViewBindings.findChildViewById(rootView, id);
      if (colorSelectView == null) {
        break missingId;
      }

      id = R.id.fountain_pen;
      FrameLayout fountainPen = ViewBindings.findChildViewById(rootView, id);
      if (fountainPen == null) {
        break missingId;
      }

      id = R.id.normal_pen;
      FrameLayout normalPen = ViewBindings.findChildViewById(rootView, id);
      if (normalPen == null) {
        break missingId;
      }

      // The root needs no lookup, so it cannot trigger the missing-view path. A root of another
      // type throws ClassCastException here.
      LinearLayout penPanelContent = (LinearLayout) rootView;

      id = R.id.strokeSelectView;
      StrokeSelectView strokeSelectView = ViewBindings.findChildViewById(rootView, id);
      if (strokeSelectView == null) {
        break missingId;
      }

      // The root appears twice, as rootView and as penPanelContent.
      return new PopupPenpanelBinding((LinearLayout) rootView, colorSelectView, fountainPen,
          normalPen, penPanelContent, strokeSelectView);
    }
    // For example, a missing normal_pen child gives a message ending in "id/normal_pen".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
