/*
 * Binds the popup_exit_room layout: a ConstraintLayout root holding two MzButton views, a
 * ShadowContainer and a TextView. inflate creates the tree, and bind looks up the four children by
 * ID in turn and constructs the binding only if all of them exist. The first absent child ends the
 * search and is reported by resource name in a NullPointerException.
 */
package com.gartanix.mtalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartanix.mtalk.R;
import com.gartanix.mtalk.weight.MzButton;
import com.gartanix.mtalk.weight.ShadowContainer;

public final class PopupExitRoomBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MzButton btnCloseRoom;

  @NonNull
  public final MzButton btnLeaveRoom;

  @NonNull
  public final ShadowContainer scBookingReservation;

  @NonNull
  public final TextView textView43;

  private PopupExitRoomBinding(@NonNull ConstraintLayout rootView, @NonNull MzButton btnCloseRoom,
      @NonNull MzButton btnLeaveRoom, @NonNull ShadowContainer scBookingReservation,
      @NonNull TextView textView43) {
    this.rootView = rootView;
    this.btnCloseRoom = btnCloseRoom;
    this.btnLeaveRoom = btnLeaveRoom;
    this.scBookingReservation = scBookingReservation;
    this.textView43 = textView43;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupExitRoomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupExitRoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent without attaching lets the inflater apply the parent's layout params; the
    // explicit addView then attaches only on request.
    View root = inflater.inflate(R.layout.popup_exit_room, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupExitRoomBinding bind(@NonNull View rootView) {
    // Records the ID of the lookup in progress so the message after the labeled block names the
    // right view.
    int id;
    missingId: {
      id = R.id.btn_close_room;
      // findChildViewById returns the view typed to this variable, so a view with this ID but of
      // another class fails with ClassCastException instead of taking the missing-view path.
      MzButton btnCloseRoom = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseRoom == null) {
        break missingId;
      }

      id = R.id.btn_leave_room;
      MzButton btnLeaveRoom = ViewBindings.findChildViewById(rootView, id);
      if (btnLeaveRoom == null) {
        break missingId;
      }

      id = R.id.sc_booking_reservation;
      ShadowContainer scBookingReservation = ViewBindings.findChildViewById(rootView, id);
      if (scBookingReservation == null) {
        break missingId;
      }

      id = R.id.textView43;
      TextView textView43 = ViewBindings.findChildViewById(rootView, id);
      if (textView43 == null) {
        break missingId;
      }

      // The root is not cast until here; a root of any other type throws ClassCastException.
      return new PopupExitRoomBinding((ConstraintLayout) rootView, btnCloseRoom, btnLeaveRoom,
          scBookingReservation, textView43);
    }
    // Only reached after a break, when id holds the missing view's ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
