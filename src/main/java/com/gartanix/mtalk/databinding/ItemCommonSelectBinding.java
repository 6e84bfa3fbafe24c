/*
 * Gives typed access to three views of the item_common_select layout. Its contents are inflated
 * straight into a parent the caller supplies, and that parent becomes the binding's root. inflate
 * adds the views and calls bind on the parent. bind finds each child by id and throws when one is
 * absent.
 */
package com.gartanix.mtalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartanix.mtalk.R;
import com.gartanix.mtalk.weight.MTriangleView;

public final class ItemCommonSelectBinding implements ViewBinding {
  /**
   * Any View rather than a specific layout class, because the root is whatever container the
   * caller passed to inflate or bind.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final MTriangleView iv1;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvTitle;

  private ItemCommonSelectBinding(@NonNull View rootView, @NonNull MTriangleView iv1,
      @NonNull TextView tvContent, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.iv1 = iv1;
    this.tvContent = tvContent;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCommonSelectBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The parent is required: the layout's views have nowhere else to go, and it becomes the root
    // that getRoot returns.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated content to parent, which is why bind then
    // runs on parent itself and not on an inflated root.
    inflater.inflate(R.layout.item_common_select, parent);
    return bind(parent);
  }

  @NonNull
  public static ItemCommonSelectBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_1;
      MTriangleView iv1 = ViewBindings.findChildViewById(rootView, id);
      if (iv1 == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // rootView is stored without a cast, so any container type works. For example, if tv_content
      // is missing, the block exits before this line and the message names tv_content.
      return new ItemCommonSelectBinding(rootView, iv1, tvContent, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
