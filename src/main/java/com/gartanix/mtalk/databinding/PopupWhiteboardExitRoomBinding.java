/*
 * Binds the popup_whiteboard_exit_room layout: a ConstraintLayout root with two TextView children
 * and a plain View. inflate builds the tree, and bind looks up the three children by ID in turn.
 * It returns the binding only when all three are found and otherwise throws NullPointerException
 * with the missing view's resource name.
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

public final class PopupWhiteboardExitRoomBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnCloseRoom;

  @NonNull
  public final TextView btnLeaveRoom;

  /**
   * Typed as View, so a view of any class carrying this ID satisfies the lookup.
   */
  @NonNull
  public final View view15;

  private PopupWhiteboardExitRoomBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnCloseRoom, @NonNull TextView btnLeaveRoom, @NonNull View view15) {
    this.rootView = rootView;
    this.btnCloseRoom = btnCloseRoom;
    this.btnLeaveRoom = btnLeaveRoom;
    this.view15 = view15;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupWhiteboardExitRoomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupWhiteboardExitRoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given only for layout params; attachment happens through addView when requested.
    View root = inflater.inflate(R.layout.popup_whiteboard_exit_room, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupWhiteboardExitRoomBinding bind(@NonNull View rootView) {
    // id is reassigned before each lookup so the error path reports the ID that failed.
    int id;
    missingId: {
      // The views with these IDs are read as TextView here; a view of another class under this ID
      // throws ClassCastException.
      id = R.id.btn_close_room;
      TextView btnCloseRoom = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseRoom == null) {
        break missingId;
      }

      id = R.id.btn_leave_room;
      TextView btnLeaveRoom = ViewBindings.findChildViewById(rootView, id);
      if (btnLeaveRoom == null) {
        break missingId;
      }

      id = R.id.view15;
      View view15 = ViewBindings.findChildViewById(rootView, id);
      if (view15 == null) {
        break missingId;
      }

      return new PopupWhiteboardExitRoomBinding((ConstraintLayout) rootView, btnCloseRoom,
          btnLeaveRoom, view15);
    }
    // Reached only by a break from the block above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
