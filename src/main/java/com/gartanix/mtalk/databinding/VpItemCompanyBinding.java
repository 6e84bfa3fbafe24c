/*
 * Binds the vp_item_company layout: a RelativeLayout root with nine required children found by id
 * below the root, plus rlItemParent, which is the root itself. inflate builds the tree and passes
 * it to bind, which checks the children in a fixed order and throws a NullPointerException naming
 * the first missing resource. Because rlItemParent is not looked up, it can never cause the
 * missing-view error; it shares its object with rootView.
 */
package com.gartanix.mtalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartanix.mtalk.R;

public final class VpItemCompanyBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView itemIvArrow;

  @NonNull
  public final TextView itemTvName;

  @NonNull
  public final TextView itemTvNumb;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final LinearLayout llV2;

  /**
   * Holds the same RelativeLayout as rootView, so rlItemParent and getRoot() are interchangeable.
   */
  @NonNull
  public final RelativeLayout rlItemParent;

  @NonNull
  public final TextView tvCompanyNumber;

  @NonNull
  public final TextView tvItemSelector;

  @NonNull
  public final TextView tvVendorName;

  /**
   * Typed as TextView to match the layout; a view of another type under this id would throw
   * ClassCastException in bind.
   */
  @NonNull
  public final TextView vFocusBg;

  /**
   * Positional arguments with many TextViews in a row; swapping any two in bind would compile and
   * bind the wrong views.
   */
  private VpItemCompanyBinding(@NonNull RelativeLayout rootView, @NonNull ImageView itemIvArrow,
      @NonNull TextView itemTvName, @NonNull TextView itemTvNumb, @NonNull ImageView ivAvatar,
      @NonNull LinearLayout llV2, @NonNull RelativeLayout rlItemParent,
      @NonNull TextView tvCompanyNumber, @NonNull TextView tvItemSelector,
      @NonNull TextView tvVendorName, @NonNull TextView vFocusBg) {
    this.rootView = rootView;
    this.itemIvArrow = itemIvArrow;
    this.itemTvName = itemTvName;
    this.itemTvNumb = itemTvNumb;
    this.ivAvatar = ivAvatar;
    this.llV2 = llV2;
    this.rlItemParent = rlItemParent;
    this.tvCompanyNumber = tvCompanyNumber;
    this.tvItemSelector = tvItemSelector;
    this.tvVendorName = tvVendorName;
    this.vFocusBg = vFocusBg;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VpItemCompanyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VpItemCompanyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only gives layout params here; with attachToParent true it must be non-null
    // because addView is called on it below.
    View root = inflater.inflate(R.layout.vp_item_company, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VpItemCompanyBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required child that is missing.
    int id;
    missingId: {
      // Lookups start with the arrow image and go in the order of the fields; the first null ends
      // the block, so later views are never looked up.
      id = R.id.item_iv_arrow;
      ImageView itemIvArrow = ViewBindings.findChildViewById(rootView, id);
      if (itemIvArrow == null) {
        break missingId;
      }

      id = R.id.item_tv_name;
      TextView itemTvName = ViewBindings.findChildViewById(rootView, id);
      if (itemTvName == null) {
        break missingId;
      }

      id = R.id.item_tv_numb;
      TextView itemTvNumb = ViewBindings.findChildViewById(rootView, id);
      if (itemTvNumb == null) {
        break missingId;
      }

      id = R.id.iv_avatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.ll_v2;
      LinearLayout llV2 = ViewBindings.findChildViewById(rootView, id);
      if (llV2 == null) {
        break missingId;
      }

      // The root is cast rather than searched for, because the lookups only cover views below the
      // root and would not find it; a non-RelativeLayout root throws ClassCastException here.
      RelativeLayout rlItemParent = (RelativeLayout) rootView;

      // Lookups resume after the root cast, so for a layout missing both ll_v2 and
      // tv_company_number the message names ll_v2.
      id = R.id.tv_company_number;
      TextView tvCompanyNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvCompanyNumber == null) {
        break missingId;
      }

      id = R.id.tv_item_selector;
      TextView tvItemSelector = ViewBindings.findChildViewById(rootView, id);
      if (tvItemSelector == null) {
        break missingId;
      }

      id = R.id.tv_vendor_name;
      TextView tvVendorName = ViewBindings.findChildViewById(rootView, id);
      if (tvVendorName == null) {
        break missingId;
      }

      id = R.id.v_focus_bg;
      TextView vFocusBg = ViewBindings.findChildViewById(rootView, id);
      if (vFocusBg == null) {
        break missingId;
      }

      // rootView and rlItemParent are passed as the same object; the constructor keeps both
      // references.
      return new VpItemCompanyBinding((RelativeLayout) rootView, itemIvArrow, itemTvName,
          itemTvNumb, ivAvatar, llV2, rlItemParent, tvCompanyNumber, tvItemSelector, tvVendorName,
          vFocusBg);
    }
    // id is the last id assigned, never rlItemParent's, since that view has no lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
