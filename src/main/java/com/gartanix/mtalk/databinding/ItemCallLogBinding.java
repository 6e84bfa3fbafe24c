/*
 * Binds the call-log item layout, a RelativeLayout root with two required text views. inflate
 * inflates the layout and hands its root to bind. bind looks up the type view and then the date
 * view, and builds the binding only when both exist; a missing one ends in an exception naming its
 * id.
 */
package com.gartanix.mtalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartanix.mtalk.R;

public final class ItemCallLogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView imCallItemType;

  @NonNull
  public final TextView tvCallItemDate;

  /**
   * Reached only from bind, with both views already confirmed non-null.
   */
  private ItemCallLogBinding(@NonNull RelativeLayout rootView, @NonNull TextView imCallItemType,
      @NonNull TextView tvCallItemDate) {
    this.rootView = rootView;
    this.imCallItemType = imCallItemType;
    this.tvCallItemDate = tvCallItemDate;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCallLogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCallLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps root as the item's own view; addView attaches it
    // afterwards when requested, and then parent must not be null.
    View root = inflater.inflate(R.layout.item_call_log, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCallLogBinding bind(@NonNull View rootView) {
    // Leaving the block means the view with the current id is missing.
    int id;
    missingId: {
      id = R.id.im_call_item_type;
      TextView imCallItemType = ViewBindings.findChildViewById(rootView, id);
      if (imCallItemType == null) {
        break missingId;
      }

      id = R.id.tv_call_item_date;
      TextView tvCallItemDate = ViewBindings.findChildViewById(rootView, id);
      if (tvCallItemDate == null) {
        break missingId;
      }

      return new ItemCallLogBinding((RelativeLayout) rootView, imCallItemType, tvCallItemDate);
    }
    // id is R.id.im_call_item_type if the first lookup failed, otherwise R.id.tv_call_item_date.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
