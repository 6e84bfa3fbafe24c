/*
 * Gives typed access to the views of the popup_moreaction layout. inflate builds the view tree and
 * passes its root to bind, which finds six ImageView children by ID and hands them, with the root
 * LinearLayout, to the private constructor. Callers then reach the children through the public
 * final fields and the container through getRoot. An instance is created only after every lookup
 * has succeeded, so none of its fields can be null.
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

public final class PopupMoreactionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView backgroundImg;

  @NonNull
  public final ImageView emailImg;

  @NonNull
  public final ImageView openfileImg;

  @NonNull
  public final ImageView saveImg;

  @NonNull
  public final ImageView shareImg;

  @NonNull
  public final ImageView splitImg;

  /**
   * Private, so every instance comes from bind, which has already checked that each view exists
   * and is non-null.
   */
  private PopupMoreactionBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView backgroundImg, @NonNull ImageView emailImg,
      @NonNull ImageView openfileImg, @NonNull ImageView saveImg, @NonNull ImageView shareImg,
      @NonNull ImageView splitImg) {
    this.rootView = rootView;
    this.backgroundImg = backgroundImg;
    this.emailImg = emailImg;
    this.openfileImg = openfileImg;
    this.saveImg = saveImg;
    this.shareImg = shareImg;
    this.splitImg = splitImg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupMoreactionBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root view gets no LayoutParams from its layout attributes, so the caller
    // must supply params when it adds the view somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupMoreactionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, even when attaching, so that inflate returns the layout's
    // own root and not the parent. With true, bind would receive the parent and its lookups and
    // cast would be wrong. The parent is still passed so the root's LayoutParams get built for it.
    View root = inflater.inflate(R.layout.popup_moreaction, parent, false);
    if (attachToParent) {
      // A caller that passes true for attachToParent must also pass a non-null parent, or this
      // line throws a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupMoreactionBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // The labelled block lets any failed lookup jump straight to the shared error code below, with
    // id still holding the ID that was not found.
    missingId: {
      id = R.id.background_img;
      ImageView backgroundImg = ViewBindings.findChildViewById(rootView, id);
      if (backgroundImg == null) {
        break missingId;
      }

      id = R.id.email_img;
      ImageView emailImg = ViewBindings.findChildViewById(rootView, id);
      if (emailImg == null) {
        break missingId;
      }

      id = R.id.openfile_img;
      ImageView openfileImg = ViewBindings.findChildViewById(rootView, id);
      if (openfileImg == null) {
        break missingId;
      }

      id = R.id.save_img;
      ImageView saveImg = ViewBindings.findChildViewById(rootView, id);
      if (saveImg == null) {
        break missingId;
      }

      id = R.id.share_img;
      ImageView shareImg = ViewBindings.findChildViewById(rootView, id);
      if (shareImg == null) {
        break missingId;
      }

      id = R.id.split_img;
      ImageView splitImg = ViewBindings.findChildViewById(rootView, id);
      if (splitImg == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root type throws
      // ClassCastException here instead of producing a binding.
      return new PopupMoreactionBinding((LinearLayout) rootView, backgroundImg, emailImg,
          openfileImg, saveImg, shareImg, splitImg);
    }
    // Turns the numeric ID into its full resource name for the message. For example, a missing
    // email_img gives a name ending in "id/email_img".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
