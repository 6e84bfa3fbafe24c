/*
 * Binds the two TextViews of the item_history_join layout under a RelativeLayout root. inflate
 * creates the tree and calls bind. bind finds both views by id and throws NullPointerException
 * naming the first id it cannot find. The resulting holder keeps only the references.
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

public final class ItemHistoryJoinBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView tvMeetingName;

  @NonNull
  public final TextView tvMeetingNumber;

  private ItemHistoryJoinBinding(@NonNull RelativeLayout rootView, @NonNull TextView tvMeetingName,
      @NonNull TextView tvMeetingNumber) {
    this.rootView = rootView;
    this.tvMeetingName = tvMeetingName;
    this.tvMeetingNumber = tvMeetingNumber;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHistoryJoinBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHistoryJoinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, with parent used only to build LayoutParams. It is added afterwards, so
    // bind receives the layout root rather than the parent.
    View root = inflater.inflate(R.layout.item_history_join, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHistoryJoinBinding bind(@NonNull View rootView) {
    int id;
    // tv_meeting_name is checked first, so if both views are missing the message names only that
    // one.
    missingId: {
      id = R.id.tv_meeting_name;
      TextView tvMeetingName = ViewBindings.findChildViewById(rootView, id);
      if (tvMeetingName == null) {
        break missingId;
      }

      id = R.id.tv_meeting_number;
      TextView tvMeetingNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvMeetingNumber == null) {
        break missingId;
      }

      // The cast requires the bound view to be a RelativeLayout, matching the type getRoot
      // returns.
      return new ItemHistoryJoinBinding((RelativeLayout) rootView, tvMeetingName, tvMeetingNumber);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
