/*
 * Binds an item layout whose RelativeLayout root is itself exposed as flItemChinese, alongside a
 * checkbox image, a "more" image and a name text view. inflate inflates the layout and passes the
 * root to bind. bind takes the root directly and looks up the other three views by id, throwing
 * with the name of the first one it cannot find.
 */
package com.gartanix.mtalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartanix.mtalk.R;

public final class ItemCameraMicBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Same object as the root returned by getRoot, since bind assigns the root view here.
   */
  @NonNull
  public final RelativeLayout flItemChinese;

  @NonNull
  public final ImageView ivCheckbox;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final TextView tvName;

  private ItemCameraMicBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout flItemChinese, @NonNull ImageView ivCheckbox,
      @NonNull ImageView ivMore, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.flItemChinese = flItemChinese;
    this.ivCheckbox = ivCheckbox;
    this.ivMore = ivMore;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCameraMicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCameraMicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so bind gets the inflated root; the optional addView below then requires
    // a non-null parent.
    View root = inflater.inflate(R.layout.item_camera_mic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCameraMicBinding bind(@NonNull View rootView) {
    // Leaving the block means the view with the current id is missing.
    int id;
    missingId: {
      // The root is used as flItemChinese without a lookup, so it needs no null check, but the
      // cast fails if the root is not a RelativeLayout.
      RelativeLayout flItemChinese = (RelativeLayout) rootView;

      id = R.id.iv_checkbox;
      ImageView ivCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (ivCheckbox == null) {
        break missingId;
      }

      id = R.id.iv_more;
      ImageView ivMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      return new ItemCameraMicBinding((RelativeLayout) rootView, flItemChinese, ivCheckbox, ivMore,
          tvName);
    }
    // Every break follows an assignment to id, so id is set here and names the first missing view
    // among the three that are looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
