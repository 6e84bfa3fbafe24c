/*
 * Wraps popuwindow_invitation, whose LinearLayout root holds a Button, two ImageViews, an EditText
 * and three MyListView1 lists. inflate builds the tree detached and passes it to bind. bind
 * resolves the seven children in a fixed order. It either returns a binding with every field set,
 * or throws a NullPointerException naming the first ID that was not found.
 */
package com.gartanix.mtalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartanix.mtalk.R;
import com.gartanix.mtalk.weight.MyListView1;

public final class PopuwindowInvitationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button addUser;

  @NonNull
  public final ImageView back;

  @NonNull
  public final MyListView1 chatNumberList;

  @NonNull
  public final MyListView1 contactList;

  @NonNull
  public final EditText numberInputBox;

  @NonNull
  public final MyListView1 selectedList;

  @NonNull
  public final ImageView videoInvitation;

  private PopuwindowInvitationBinding(@NonNull LinearLayout rootView, @NonNull Button addUser,
      @NonNull ImageView back, @NonNull MyListView1 chatNumberList,
      @NonNull MyListView1 contactList, @NonNull EditText numberInputBox,
      @NonNull MyListView1 selectedList, @NonNull ImageView videoInvitation) {
    this.rootView = rootView;
    this.addUser = addUser;
    this.back = back;
    this.chatNumberList = chatNumberList;
    this.contactList = contactList;
    this.numberInputBox = numberInputBox;
    this.selectedList = selectedList;
    this.videoInvitation = videoInvitation;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopuwindowInvitationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopuwindowInvitationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false and then adds the view manually, so the binding
    // covers the same tree either way. When attachToParent is true, a null parent makes addView
    // throw NullPointerException.
    View root = inflater.inflate(R.layout.popuwindow_invitation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopuwindowInvitationBinding bind(@NonNull View rootView) {
    // Lookups run in this order: add_user, back, chat_number_list, contact_list, number_input_box,
    // selected_list, video_invitation. id tracks the current one, so if both back and contact_list
    // are missing, the error reports only back.
    int id;
    missingId: {
      id = R.id.add_user;
      Button addUser = ViewBindings.findChildViewById(rootView, id);
      if (addUser == null) {
        break missingId;
      }

      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.chat_number_list;
      // The variable's declared type fixes the generic return of findChildViewById. A view with
      // this ID that is not a MyListView1 therefore fails with ClassCastException rather than the
      // missing-view error.
      MyListView1 chatNumberList = ViewBindings.findChildViewById(rootView, id);
      if (chatNumberList == null) {
        break missingId;
      }

      id = R.id.contact_list;
      MyListView1 contactList = ViewBindings.findChildViewById(rootView, id);
      if (contactList == null) {
        break missingId;
      }

      id = R.id.number_input_box;
      EditText numberInputBox = ViewBindings.findChildViewById(rootView, id);
      if (numberInputBox == null) {
        break missingId;
      }

      id = R.id.selected_list;
      MyListView1 selectedList = ViewBindings.findChildViewById(rootView, id);
      if (selectedList == null) {
        break missingId;
      }

      id = R.id.video_invitation;
      ImageView videoInvitation = ViewBindings.findChildViewById(rootView, id);
      if (videoInvitation == null) {
        break missingId;
      }

      // Requires rootView itself to be a LinearLayout, or the cast throws ClassCastException.
      return new PopuwindowInvitationBinding((LinearLayout) rootView, addUser, back, chatNumberList,
          contactList, numberInputBox, selectedList, videoInvitation);
    }
    // getResourceName turns the numeric ID into its full resource name, so the message is readable
    // rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
