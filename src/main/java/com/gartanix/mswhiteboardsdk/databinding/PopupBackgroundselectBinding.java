/*
 * Wraps the popup_backgroundselect layout, a LinearLayout root holding two FrameLayout children,
 * darkBgItem and lightBgItem. inflate hands the new tree to bind, which finds both children and
 * either returns the binding or throws, naming the one that is missing.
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

public final class PopupBackgroundselectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout darkBgItem;

  @NonNull
  public final FrameLayout lightBgItem;

  private PopupBackgroundselectBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout darkBgItem, @NonNull FrameLayout lightBgItem) {
    this.rootView = rootView;
    this.darkBgItem = darkBgItem;
    this.lightBgItem = lightBgItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupBackgroundselectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupBackgroundselectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching is done below, and only when requested.
    View root = inflater.inflate(R.layout.popup_backgroundselect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupBackgroundselectBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first one missing is reported by its ID.
    int id;
    missingId: {
      // The layout IDs are snake case (dark_bg_item, light_bg_item) while the fields are camel
      // case, and the error message shows the ID form, e.g. ending in "id/light_bg_item".
      id = R.id.dark_bg_item;
      FrameLayout darkBgItem = ViewBindings.findChildViewById(rootView, id);
      if (darkBgItem == null) {
        break missingId;
      }

      id = R.id.light_bg_item;
      FrameLayout lightBgItem = ViewBindings.findChildViewById(rootView, id);
      if (lightBgItem == null) {
        break missingId;
      }

      // The LinearLayout cast runs last, so a layout that has both children but a different root
      // type throws ClassCastException here.
      return new PopupBackgroundselectBinding((LinearLayout) rootView, darkBgItem, lightBgItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
