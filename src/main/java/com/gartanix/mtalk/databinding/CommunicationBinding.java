/*
 * Binds the communication layout. Its LinearLayout root holds twelve key TextViews (zero to nine,
 * asterisk, hashtag), plus a backSpace TextView, a phoneNum EditText, a MyListView1 list with a
 * recordText label, four RelativeLayouts, four ImageViews and a plain View, vLine1. inflate builds
 * the tree and delegates to bind. bind resolves twenty-five children by id, in order of their id
 * names, and returns the holder only when every one is found; otherwise it throws with the first
 * missing id. The root is exposed twice, as rootView and as the communication field.
 */
package com.gartanix.mtalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartanix.mtalk.R;
import com.gartanix.mtalk.weight.MyListView1;

public final class CommunicationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView asterisk;

  @NonNull
  public final TextView backSpace;

  /**
   * Not a separate child: bind assigns the root itself here, so this field and getRoot() return
   * the same LinearLayout.
   */
  @NonNull
  public final LinearLayout communication;

  @NonNull
  public final TextView eight;

  @NonNull
  public final TextView five;

  @NonNull
  public final TextView four;

  @NonNull
  public final TextView hashtag;

  @NonNull
  public final ImageView ivJoinRoom;

  @NonNull
  public final ImageView ivTest;

  @NonNull
  public final ImageView ivVideoCall;

  @NonNull
  public final ImageView ivVideoCallRooms;

  @NonNull
  public final TextView nine;

  @NonNull
  public final TextView one;

  /**
   * The only EditText in the holder, so it is the one field whose text callers can edit through
   * the widget.
   */
  @NonNull
  public final EditText phoneNum;

  /**
   * Typed as MyListView1, so the view under recordList1 in the layout must be of that class, or
   * the assignment in bind fails.
   */
  @NonNull
  public final MyListView1 recordList1;

  @NonNull
  public final TextView recordText;

  @NonNull
  public final RelativeLayout rlCallRecordRooms;

  @NonNull
  public final RelativeLayout rlCreateRoom;

  @NonNull
  public final RelativeLayout rlJoinRoom;

  @NonNull
  public final RelativeLayout rlVideoCall;

  @NonNull
  public final TextView seven;

  @NonNull
  public final TextView six;

  @NonNull
  public final TextView three;

  @NonNull
  public final TextView two;

  /**
   * Typed only as View, so callers get no widget-specific methods on it.
   */
  @NonNull
  public final View vLine1;

  @NonNull
  public final TextView zero;

  /**
   * Private, so every holder comes from bind; that is what makes all twenty-six child fields
   * non-null.
   */
  private CommunicationBinding(@NonNull LinearLayout rootView, @NonNull TextView asterisk,
      @NonNull TextView backSpace, @NonNull LinearLayout communication, @NonNull TextView eight,
      @NonNull TextView five, @NonNull TextView four, @NonNull TextView hashtag,
      @NonNull ImageView ivJoinRoom, @NonNull ImageView ivTest, @NonNull ImageView ivVideoCall,
      @NonNull ImageView ivVideoCallRooms, @NonNull TextView nine, @NonNull TextView one,
      @NonNull EditText phoneNum, @NonNull MyListView1 recordList1, @NonNull TextView recordText,
      @NonNull RelativeLayout rlCallRecordRooms, @NonNull RelativeLayout rlCreateRoom,
      @NonNull RelativeLayout rlJoinRoom, @NonNull RelativeLayout rlVideoCall,
      @NonNull TextView seven, @NonNull TextView six, @NonNull TextView three, @NonNull TextView two,
      @NonNull View vLine1, @NonNull TextView zero) {
    this.rootView = rootView;
    this.asterisk = asterisk;
    this.backSpace = backSpace;
    this.communication = communication;
    this.eight = eight;
    this.five = five;
    this.four = four;
    this.hashtag = hashtag;
    this.ivJoinRoom = ivJoinRoom;
    this.ivTest = ivTest;
    this.ivVideoCall = ivVideoCall;
    this.ivVideoCallRooms = ivVideoCallRooms;
    this.nine = nine;
    this.one = one;
    this.phoneNum = phoneNum;
    this.recordList1 = recordList1;
    this.recordText = recordText;
    this.rlCallRecordRooms = rlCallRecordRooms;
    this.rlCreateRoom = rlCreateRoom;
    this.rlJoinRoom = rlJoinRoom;
    this.rlVideoCall = rlVideoCall;
    this.seven = seven;
    this.six = six;
    this.three = three;
    this.two = two;
    this.vLine1 = vLine1;
    this.zero = zero;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommunicationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommunicationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so that parent, when given, still supplies LayoutParams. The manual
    // addView that follows requires parent to be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.communication, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommunicationBinding bind(@NonNull View rootView) {
    // If iv_test is missing, the lookups from asterisk through iv_join_room succeed, id is
    // R.id.iv_test at the break, and the exception names it. Views later in the order are never
    // looked up.
    int id;
    missingId: {
      id = R.id.asterisk;
      TextView asterisk = ViewBindings.findChildViewById(rootView, id);
      if (asterisk == null) {
        break missingId;
      }

      id = R.id.backSpace;
      TextView backSpace = ViewBindings.findChildViewById(rootView, id);
      if (backSpace == null) {
        break missingId;
      }

      // The communication view is the root itself. findChildViewById searches only beneath the
      // root, so the root is taken by a cast rather than a lookup, and this step has no missing-id
      // check.
      LinearLayout communication = (LinearLayout) rootView;

      id = R.id.eight;
      TextView eight = ViewBindings.findChildViewById(rootView, id);
      if (eight == null) {
        break missingId;
      }

      id = R.id.five;
      TextView five = ViewBindings.findChildViewById(rootView, id);
      if (five == null) {
        break missingId;
      }

      id = R.id.four;
      TextView four = ViewBindings.findChildViewById(rootView, id);
      if (four == null) {
        break missingId;
      }

      id = R.id.hashtag;
      TextView hashtag = ViewBindings.findChildViewById(rootView, id);
      if (hashtag == null) {
        break missingId;
      }

      id = R.id.iv_join_room;
      ImageView ivJoinRoom = ViewBindings.findChildViewById(rootView, id);
      if (ivJoinRoom == null) {
        break missingId;
      }

      id = R.id.iv_test;
      ImageView ivTest = ViewBindings.findChildViewById(rootView, id);
      if (ivTest == null) {
        break missingId;
      }

      id = R.id.iv_video_call;
      ImageView ivVideoCall = ViewBindings.findChildViewById(rootView, id);
      if (ivVideoCall == null) {
        break missingId;
      }

      id = R.id.iv_video_call_rooms;
      ImageView ivVideoCallRooms = ViewBindings.findChildViewById(rootView, id);
      if (ivVideoCallRooms == null) {
        break missingId;
      }

      id = R.id.nine;
      TextView nine = ViewBindings.findChildViewById(rootView, id);
      if (nine == null) {
        break missingId;
      }

      id = R.id.one;
      TextView one = ViewBindings.findChildViewById(rootView, id);
      if (one == null) {
        break missingId;
      }

      id = R.id.phoneNum;
      // Each generic lookup is cast to the type of the receiving variable. A view of another class
      // under this id therefore throws ClassCastException here instead of the missing-view
      // exception.
      EditText phoneNum = ViewBindings.findChildViewById(rootView, id);
      if (phoneNum == null) {
        break missingId;
      }

      id = R.id.recordList1;
      MyListView1 recordList1 = ViewBindings.findChildViewById(rootView, id);
      if (recordList1 == null) {
        break missingId;
      }

      id = R.id.recordText;
      TextView recordText = ViewBindings.findChildViewById(rootView, id);
      if (recordText == null) {
        break missingId;
      }

      id = R.id.rl_call_record_rooms;
      RelativeLayout rlCallRecordRooms = ViewBindings.findChildViewById(rootView, id);
      if (rlCallRecordRooms == null) {
        break missingId;
      }

      id = R.id.rl_create_room;
      RelativeLayout rlCreateRoom = ViewBindings.findChildViewById(rootView, id);
      if (rlCreateRoom == null) {
        break missingId;
      }

      id = R.id.rl_join_room;
      RelativeLayout rlJoinRoom = ViewBindings.findChildViewById(rootView, id);
      if (rlJoinRoom == null) {
        break missingId;
      }

      id = R.id.rl_video_call;
      RelativeLayout rlVideoCall = ViewBindings.findChildViewById(rootView, id);
      if (rlVideoCall == null) {
        break missingId;
      }

      id = R.id.seven;
      TextView seven = ViewBindings.findChildViewById(rootView, id);
      if (seven == null) {
        break missingId;
      }

      id = R.id.six;
      TextView six = ViewBindings.findChildViewById(rootView, id);
      if (six == null) {
        break missingId;
      }

      id = R.id.three;
      TextView three = ViewBindings.findChildViewById(rootView, id);
      if (three == null) {
        break missingId;
      }

      id = R.id.two;
      TextView two = ViewBindings.findChildViewById(rootView, id);
      if (two == null) {
        break missingId;
      }

      id = R.id.v_line1;
      View vLine1 = ViewBindings.findChildViewById(rootView, id);
      if (vLine1 == null) {
        break missingId;
      }

      id = R.id.zero;
      TextView zero = ViewBindings.findChildViewById(rootView, id);
      if (zero == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order exactly. Many neighbours share the
      // TextView type, so a swap would still compile and would bind the wrong key to a field.
      return new CommunicationBinding((LinearLayout) rootView, asterisk, backSpace, communication,
          eight, five, four, hashtag, ivJoinRoom, ivTest, ivVideoCall, ivVideoCallRooms, nine, one,
          phoneNum, recordList1, recordText, rlCallRecordRooms, rlCreateRoom, rlJoinRoom,
          rlVideoCall, seven, six, three, two, vLine1, zero);
    }
    // Only reached through a break, when id names a view that was not found; a successful bind
    // always returns before this point.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
