/*
 * Binds the item_vp_contact_list layout: a RelativeLayout root holding a header view, two
 * LinearLayouts and two text views for a contact's name and number. inflate creates the tree from
 * the layout resource and passes it to bind, which looks up each required child by ID in a fixed
 * order and stops at the first one that is absent. The root itself doubles as rlItemParent, so
 * that field and getRoot refer to the same object.
 */
package com.gartanix.mtalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartanix.mtalk.R;
import com.gartanix.mtalk.weight.MRoundTextView;

public final class ItemVpContactListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MRoundTextView ivItemContactHeader;

  @NonNull
  public final LinearLayout llAddContact;

  @NonNull
  public final LinearLayout llItemContact;

  /**
   * Same object as the root returned by getRoot; it is never looked up by ID.
   */
  @NonNull
  public final RelativeLayout rlItemParent;

  @NonNull
  public final AppCompatTextView tvItemContactName;

  @NonNull
  public final AppCompatTextView tvItemContactNumber;

  private ItemVpContactListBinding(@NonNull RelativeLayout rootView,
      @NonNull MRoundTextView ivItemContactHeader, @NonNull LinearLayout llAddContact,
      @NonNull LinearLayout llItemContact, @NonNull RelativeLayout rlItemParent,
      @NonNull AppCompatTextView tvItemContactName,
      @NonNull AppCompatTextView tvItemContactNumber) {
    this.rootView = rootView;
    this.ivItemContactHeader = ivItemContactHeader;
    this.llAddContact = llAddContact;
    this.llItemContact = llItemContact;
    this.rlItemParent = rlItemParent;
    this.tvItemContactName = tvItemContactName;
    this.tvItemContactNumber = tvItemContactNumber;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVpContactListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVpContactListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the inflater can build layout params from it; the view is attached
    // afterwards only when attachToParent is true, and a null parent with attachToParent true
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.item_vp_contact_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVpContactListBinding bind(@NonNull View rootView) {
    // id holds the ID of the lookup in progress, so when a break leaves the labeled block it names
    // exactly the view that was missing.
    int id;
    // Each failed lookup breaks out of this block and falls through to the error path; full
    // success returns from inside it.
    missingId: {
      id = R.id.iv_item_contact_header;
      MRoundTextView ivItemContactHeader = ViewBindings.findChildViewById(rootView, id);
      if (ivItemContactHeader == null) {
        break missingId;
      }

      id = R.id.ll_add_contact;
      LinearLayout llAddContact = ViewBindings.findChildViewById(rootView, id);
      if (llAddContact == null) {
        break missingId;
      }

      id = R.id.ll_item_contact;
      LinearLayout llItemContact = ViewBindings.findChildViewById(rootView, id);
      if (llItemContact == null) {
        break missingId;
      }

      // No lookup here: the root view is rlItemParent, and the cast throws ClassCastException if
      // the root is not a RelativeLayout.
      RelativeLayout rlItemParent = (RelativeLayout) rootView;

      id = R.id.tv_item_contact_name;
      AppCompatTextView tvItemContactName = ViewBindings.findChildViewById(rootView, id);
      if (tvItemContactName == null) {
        break missingId;
      }

      id = R.id.tv_item_contact_number;
      AppCompatTextView tvItemContactNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvItemContactNumber == null) {
        break missingId;
      }

      return new ItemVpContactListBinding((RelativeLayout) rootView, ivItemContactHeader,
          llAddContact, llItemContact, rlItemParent, tvItemContactName, tvItemContactNumber);
    }
    // Turns the numeric ID into its resource name so the exception message says which view the
    // layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
