/*
 * Holds direct references to the four child views of the item_mz_user row, whose root is a
 * RelativeLayout, without any data binding. inflate builds the tree and passes it to bind. bind
 * looks up each child by id and fails with a NullPointerException naming the first id it cannot
 * find.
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

public final class ItemMzUserBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final LinearLayout llLetterTab;

  @NonNull
  public final TextView tvCallRecordName;

  @NonNull
  public final TextView tvCallRecordNumber;

  /**
   * Private, so instances come only from bind, after every lookup has succeeded.
   */
  private ItemMzUserBinding(@NonNull RelativeLayout rootView, @NonNull ImageView icon,
      @NonNull LinearLayout llLetterTab, @NonNull TextView tvCallRecordName,
      @NonNull TextView tvCallRecordNumber) {
    this.rootView = rootView;
    this.icon = icon;
    this.llLetterTab = llLetterTab;
    this.tvCallRecordName = tvCallRecordName;
    this.tvCallRecordNumber = tvCallRecordNumber;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMzUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMzUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so that parent only supplies layout params, then adds the
    // view if asked; attachToParent true with a null parent throws NullPointerException at
    // addView.
    View root = inflater.inflate(R.layout.item_mz_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMzUserBinding bind(@NonNull View rootView) {
    // id keeps the last lookup attempted so the error path can name the view that was missing.
    int id;
    // Each break leaves this labeled block with id still set to the failed lookup; falling through
    // to the end is the success path.
    missingId: {
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.ll_letter_tab;
      LinearLayout llLetterTab = ViewBindings.findChildViewById(rootView, id);
      if (llLetterTab == null) {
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

      // The cast throws ClassCastException if rootView is not a RelativeLayout.
      return new ItemMzUserBinding((RelativeLayout) rootView, icon, llLetterTab, tvCallRecordName,
          tvCallRecordNumber);
    }
    // getResourceName turns the numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
