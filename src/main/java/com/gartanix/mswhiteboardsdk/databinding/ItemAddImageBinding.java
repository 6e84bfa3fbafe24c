/*
 * Binds a list-item layout made of a `LinearLayout` root and one image view. `inflate` builds the
 * tree from `R.layout.item_add_image` and hands the root to `bind`. `bind` finds the image by id
 * and returns a binding, or throws with the id's resource name when the image is absent.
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

public final class ItemAddImageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView addImageView;

  private ItemAddImageBinding(@NonNull LinearLayout rootView, @NonNull ImageView addImageView) {
    this.rootView = rootView;
    this.addImageView = addImageView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAddImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAddImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to `addView`, so a given parent still supplies the root's layout params.
    // `attachToParent` true with a null parent throws `NullPointerException`.
    View root = inflater.inflate(R.layout.item_add_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAddImageBinding bind(@NonNull View rootView) {
    // The id is stored first, so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.add_image_view;
      ImageView addImageView = ViewBindings.findChildViewById(rootView, id);
      if (addImageView == null) {
        break missingId;
      }

      // The unchecked cast means a root that is not a `LinearLayout` throws `ClassCastException`
      // here, after the image lookup succeeded.
      return new ItemAddImageBinding((LinearLayout) rootView, addImageView);
    }
    // Reached only when `add_image_view` is absent, so the message always ends in
    // `id/add_image_view`.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
