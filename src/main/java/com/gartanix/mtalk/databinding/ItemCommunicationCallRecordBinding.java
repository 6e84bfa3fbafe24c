/*
 * Binds the views of the item_communication_call_record layout into final fields: a RelativeLayout
 * root, one ImageView and six TextViews. Either inflate overload creates the tree and passes its
 * root to bind. bind looks each child up by id in a fixed order and builds the holder when all of
 * them are found. Otherwise it throws NullPointerException naming the first missing id. The holder
 * keeps only these references and changes nothing in the views.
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

public final class ItemCommunicationCallRecordBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Declared as a TextView despite its iv prefix, and bind looks it up as one. The element with
   * this id in the layout must therefore be a TextView, or the cast fails.
   */
  @NonNull
  public final TextView ivCallRecordType;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final TextView tvCallRecordCount;

  @NonNull
  public final TextView tvCallRecordDate;

  @NonNull
  public final TextView tvCallRecordDuration;

  @NonNull
  public final TextView tvCallRecordName;

  @NonNull
  public final TextView tvCallRecordNumber;

  private ItemCommunicationCallRecordBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView ivCallRecordType, @NonNull ImageView ivLogo,
      @NonNull TextView tvCallRecordCount, @NonNull TextView tvCallRecordDate,
      @NonNull TextView tvCallRecordDuration, @NonNull TextView tvCallRecordName,
      @NonNull TextView tvCallRecordNumber) {
    this.rootView = rootView;
    this.ivCallRecordType = ivCallRecordType;
    this.ivLogo = ivLogo;
    this.tvCallRecordCount = tvCallRecordCount;
    this.tvCallRecordDate = tvCallRecordDate;
    this.tvCallRecordDuration = tvCallRecordDuration;
    this.tvCallRecordName = tvCallRecordName;
    this.tvCallRecordNumber = tvCallRecordNumber;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCommunicationCallRecordBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attachment, so the caller receives a detached root and adds it to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCommunicationCallRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only to build LayoutParams. The view is added below instead, because
    // inflating with attachToRoot true would return parent rather than the layout root that bind
    // needs.
    View root = inflater.inflate(R.layout.item_communication_call_record, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCommunicationCallRecordBinding bind(@NonNull View rootView) {
    // Tracks the current lookup, so the exception after the block names the view that was not
    // found.
    int id;
    missingId: {
      // Lookups run in declaration order. For example, if only tv_call_record_date is missing, the
      // first three succeed and the fourth breaks out with id equal to R.id.tv_call_record_date.
      id = R.id.iv_call_record_type;
      TextView ivCallRecordType = ViewBindings.findChildViewById(rootView, id);
      if (ivCallRecordType == null) {
        break missingId;
      }

      id = R.id.iv_logo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.tv_call_record_count;
      TextView tvCallRecordCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCallRecordCount == null) {
        break missingId;
      }

      id = R.id.tv_call_record_date;
      TextView tvCallRecordDate = ViewBindings.findChildViewById(rootView, id);
      if (tvCallRecordDate == null) {
        break missingId;
      }

      id = R.id.tv_call_record_duration;
      TextView tvCallRecordDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvCallRecordDuration == null) {
        break missingId;
      }

      id = R.id.tv_call_record_name;
      TextView tvCallRecordName = ViewBindings.findChildViewById(rootView, id);
      if (tvCallRecordName == null) {
        break missingId;
      }

      id = R.id.tv_call_record_number;
      TextView tvCallRecordNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvCallRecordNumber == null) {
        break missingId;
      }

      // The cast requires the bound root to be a RelativeLayout, which is what getRoot promises to
      // return.
      return new ItemCommunicationCallRecordBinding((RelativeLayout) rootView, ivCallRecordType,
          ivLogo, tvCallRecordCount, tvCallRecordDate, tvCallRecordDuration, tvCallRecordName,
          tvCallRecordNumber);
    }
    // Reached only through a break. The resource name tells the reader which view the layout is
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
