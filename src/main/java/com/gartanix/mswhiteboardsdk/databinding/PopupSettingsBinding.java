/*
 * Gives typed access to the popup_settings layout. bind looks up three WBActionItemView children
 * by ID under a root LinearLayout, and every inflate overload feeds its freshly inflated tree
 * through that same bind. Callers reach the items through the public fields and the container
 * through getRoot.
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
import com.gartanix.mswhiteboardsdk.view.actionview.WBActionItemView;

public final class PopupSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final WBActionItemView aboutItem;

  @NonNull
  public final WBActionItemView bgItem;

  @NonNull
  public final WBActionItemView thresItem;

  private PopupSettingsBinding(@NonNull LinearLayout rootView, @NonNull WBActionItemView aboutItem,
      @NonNull WBActionItemView bgItem, @NonNull WBActionItemView thresItem) {
    this.rootView = rootView;
    this.aboutItem = aboutItem;
    this.bgItem = bgItem;
    this.thresItem = thresItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that bind receives the layout root and not the parent; the view
    // is added to the parent on the next line only if requested.
    View root = inflater.inflate(R.layout.popup_settings, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws a NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupSettingsBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // A null lookup breaks out of this block with id set to the ID that was not found.
    missingId: {
      id = R.id.about_item;
      WBActionItemView aboutItem = ViewBindings.findChildViewById(rootView, id);
      if (aboutItem == null) {
        break missingId;
      }

      id = R.id.bg_item;
      WBActionItemView bgItem = ViewBindings.findChildViewById(rootView, id);
      if (bgItem == null) {
        break missingId;
      }

      id = R.id.thres_item;
      WBActionItemView thresItem = ViewBindings.findChildViewById(rootView, id);
      if (thresItem == null) {
        break missingId;
      }

      // Casting requires the layout root to be a LinearLayout; any other type throws
      // ClassCastException.
      return new PopupSettingsBinding((LinearLayout) rootView, aboutItem, bgItem, thresItem);
    }
    // For example, if thres_item is absent, the message ends with "id/thres_item".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
