/*
 * Wraps the list_item_snapshot layout with typed references to three children under a
 * ConstraintLayout root: two ImageViews, imageViewDelete and imageViewSnapshot, and a TextView,
 * textViewIndex. inflate builds the view tree and hands it to bind, which looks up each child and
 * either returns a complete binding or throws. So a binding never exists with a missing field.
 */
package com.gartanix.mswhiteboardsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartanix.mswhiteboardsdk.R;

public final class ListItemSnapshotBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageViewDelete;

  @NonNull
  public final ImageView imageViewSnapshot;

  @NonNull
  public final TextView textViewIndex;

  private ListItemSnapshotBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageViewDelete, @NonNull ImageView imageViewSnapshot,
      @NonNull TextView textViewIndex) {
    this.rootView = rootView;
    this.imageViewDelete = imageViewDelete;
    this.imageViewSnapshot = imageViewSnapshot;
    this.textViewIndex = textViewIndex;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemSnapshotBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemSnapshotBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_item_snapshot, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemSnapshotBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first one missing is reported by its ID.
    int id;
    // The label and the later String can both be named missingId because labels live in their own
    // namespace. Breaking out skips the return and lands on the error path with id still holding
    // the ID that failed.
    missingId: {
      id = R.id.imageViewDelete;
      ImageView imageViewDelete = ViewBindings.findChildViewById(rootView, id);
      if (imageViewDelete == null) {
        break missingId;
      }

      id = R.id.imageViewSnapshot;
      ImageView imageViewSnapshot = ViewBindings.findChildViewById(rootView, id);
      if (imageViewSnapshot == null) {
        break missingId;
      }

      // Lookups run in alphabetical field order. So if both imageViewSnapshot and textViewIndex
      // are absent, id still holds the snapshot ID when the break fires, and the message names
      // imageViewSnapshot.
      id = R.id.textViewIndex;
      TextView textViewIndex = ViewBindings.findChildViewById(rootView, id);
      if (textViewIndex == null) {
        break missingId;
      }

      return new ListItemSnapshotBinding((ConstraintLayout) rootView, imageViewDelete,
          imageViewSnapshot, textViewIndex);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
