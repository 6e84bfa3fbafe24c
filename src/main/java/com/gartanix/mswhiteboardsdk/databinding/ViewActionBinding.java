/*
 * Gives typed access to the view_action layout through 12 final fields: 11 ImageViews and the
 * pageTv TextView. Both inflate overloads inflate the layout and hand its root to bind, and
 * callers with an already inflated root call bind directly. bind looks up each child by id and
 * calls the private constructor only after all 12 are found, so every field of a returned instance
 * is non-null. An absent child ends binding with a NullPointerException that names its id.
 */
package com.gartanix.mswhiteboardsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartanix.mswhiteboardsdk.R;

public final class ViewActionBinding implements ViewBinding {
  /**
   * Root of the bound tree, returned by getRoot with the narrower LinearLayout type that bind's
   * cast guarantees.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView addImg;

  @NonNull
  public final ImageView chooseImg;

  @NonNull
  public final ImageView delImg;

  @NonNull
  public final ImageView eraseImg;

  @NonNull
  public final ImageView menuImg;

  @NonNull
  public final ImageView nextImg;

  @NonNull
  public final TextView pageTv;

  @NonNull
  public final ImageView penImg;

  @NonNull
  public final ImageView preImg;

  @NonNull
  public final ImageView redoImg;

  @NonNull
  public final ImageView shapeImg;

  @NonNull
  public final ImageView undoImg;

  /**
   * Private so that an instance can only come from bind, which has already null-checked every
   * argument.
   */
  private ViewActionBinding(@NonNull LinearLayout rootView, @NonNull ImageView addImg,
      @NonNull ImageView chooseImg, @NonNull ImageView delImg, @NonNull ImageView eraseImg,
      @NonNull ImageView menuImg, @NonNull ImageView nextImg, @NonNull TextView pageTv,
      @NonNull ImageView penImg, @NonNull ImageView preImg, @NonNull ImageView redoImg,
      @NonNull ImageView shapeImg, @NonNull ImageView undoImg) {
    this.rootView = rootView;
    this.addImg = addImg;
    this.chooseImg = chooseImg;
    this.delImg = delImg;
    this.eraseImg = eraseImg;
    this.menuImg = menuImg;
    this.nextImg = nextImg;
    this.pageTv = pageTv;
    this.penImg = penImg;
    this.preImg = preImg;
    this.redoImg = redoImg;
    this.shapeImg = shapeImg;
    this.undoImg = undoImg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and does not attach the view, so the caller has to add the returned
   * root to a container itself.
   */
  @NonNull
  public static ViewActionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Giving the inflater the parent while passing false for attaching lets the root's layout
   * attributes become LayoutParams of that parent's type, and the explicit addView then does the
   * attaching. When attachToParent is true, parent must not be null, because addView is called on
   * it.
   */
  @NonNull
  public static ViewActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewActionBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores the id before its lookup, so a null result breaks out with id naming the
    // absent view. The first absent id in this order is the one reported.
    missingId: {
      id = R.id.addImg;
      ImageView addImg = ViewBindings.findChildViewById(rootView, id);
      if (addImg == null) {
        break missingId;
      }

      id = R.id.chooseImg;
      ImageView chooseImg = ViewBindings.findChildViewById(rootView, id);
      if (chooseImg == null) {
        break missingId;
      }

      id = R.id.delImg;
      ImageView delImg = ViewBindings.findChildViewById(rootView, id);
      if (delImg == null) {
        break missingId;
      }

      id = R.id.eraseImg;
      ImageView eraseImg = ViewBindings.findChildViewById(rootView, id);
      if (eraseImg == null) {
        break missingId;
      }

      id = R.id.menuImg;
      ImageView menuImg = ViewBindings.findChildViewById(rootView, id);
      if (menuImg == null) {
        break missingId;
      }

      id = R.id.nextImg;
      ImageView nextImg = ViewBindings.findChildViewById(rootView, id);
      if (nextImg == null) {
        break missingId;
      }

      id = R.id.pageTv;
      TextView pageTv = ViewBindings.findChildViewById(rootView, id);
      if (pageTv == null) {
        break missingId;
      }

      id = R.id.penImg;
      ImageView penImg = ViewBindings.findChildViewById(rootView, id);
      if (penImg == null) {
        break missingId;
      }

      id = R.id.preImg;
      ImageView preImg = ViewBindings.findChildViewById(rootView, id);
      if (preImg == null) {
        break missingId;
      }

      id = R.id.redoImg;
      ImageView redoImg = ViewBindings.findChildViewById(rootView, id);
      if (redoImg == null) {
        break missingId;
      }

      id = R.id.shapeImg;
      ImageView shapeImg = ViewBindings.findChildViewById(rootView, id);
      if (shapeImg == null) {
        break missingId;
      }

      id = R.id.undoImg;
      ImageView undoImg = ViewBindings.findChildViewById(rootView, id);
      if (undoImg == null) {
        break missingId;
      }

      // The cast throws ClassCastException, not the missing-view error, if the root passed to bind
      // is not a LinearLayout.
      return new ViewActionBinding((LinearLayout) rootView, addImg, chooseImg, delImg, eraseImg,
          menuImg, nextImg, pageTv, penImg, preImg, redoImg, shapeImg, undoImg);
    }
    // Example: a tree that lacks delImg passes the addImg and chooseImg checks, breaks at delImg,
    // and the message carries its full resource name ending in ":id/delImg".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
