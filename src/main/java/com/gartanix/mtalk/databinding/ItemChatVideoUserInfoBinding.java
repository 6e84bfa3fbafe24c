/*
 * Wraps one inflated item_chat_video_user_info layout in a holder of typed, final view references.
 * Callers reach its twenty child views and its ConstraintLayout root through fields instead of
 * looking each one up again. Both inflate overloads build the view tree and hand its root to bind.
 * bind resolves every child by resource id and passes them all to the private constructor. After
 * that the object holds no other state and never touches the views, so the fields and the layout's
 * ids must stay in step or bind throws.
 */
package com.gartanix.mtalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartanix.mtalk.R;
import com.gartanix.mtalk.weight.MRoundTextView;
import com.gartanix.mtalk.weight.MVolumeView5;

/**
 * Implements ViewBinding, so code that handles bindings in general can reach the root through
 * getRoot without knowing this layout.
 */
public final class ItemChatVideoUserInfoBinding implements ViewBinding {
  /**
   * Exposed only through getRoot. bind casts the view it is given to ConstraintLayout, so the
   * layout's top-level element must be one.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnFocus;

  @NonNull
  public final Group groupAudio;

  @NonNull
  public final Group groupVideo;

  @NonNull
  public final ImageView ivNotVideo;

  @NonNull
  public final ImageView ivVideoDisconnection;

  @NonNull
  public final MRoundTextView mrtAvatar;

  @NonNull
  public final MVolumeView5 mvvAudioMicState;

  @NonNull
  public final MVolumeView5 mvvMicState;

  /**
   * Typed as plain View even though it is named like a text view, because bind looks it up as a
   * View. Callers must cast it to use TextView methods.
   */
  @NonNull
  public final View textView;

  @NonNull
  public final TextView textView36;

  @NonNull
  public final TextView tvAudioBg;

  @NonNull
  public final TextView tvAudioNickname;

  @NonNull
  public final TextView tvFrame;

  @NonNull
  public final TextView tvNetworkError;

  @NonNull
  public final TextView tvNickname;

  @NonNull
  public final TextView tvOnlyScreen;

  @NonNull
  public final TextView tvUserAudioIdentity;

  @NonNull
  public final TextView tvUserIdentity;

  @NonNull
  public final TextView tvVideoBg;

  @NonNull
  public final View viewSpeaker;

  /**
   * Only reachable through bind, which has already checked every argument for null.
   */
  private ItemChatVideoUserInfoBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnFocus,
      @NonNull Group groupAudio, @NonNull Group groupVideo, @NonNull ImageView ivNotVideo,
      @NonNull ImageView ivVideoDisconnection, @NonNull MRoundTextView mrtAvatar,
      @NonNull MVolumeView5 mvvAudioMicState, @NonNull MVolumeView5 mvvMicState,
      @NonNull View textView, @NonNull TextView textView36, @NonNull TextView tvAudioBg,
      @NonNull TextView tvAudioNickname, @NonNull TextView tvFrame, @NonNull TextView tvNetworkError,
      @NonNull TextView tvNickname, @NonNull TextView tvOnlyScreen,
      @NonNull TextView tvUserAudioIdentity, @NonNull TextView tvUserIdentity,
      @NonNull TextView tvVideoBg, @NonNull View viewSpeaker) {
    this.rootView = rootView;
    this.btnFocus = btnFocus;
    this.groupAudio = groupAudio;
    this.groupVideo = groupVideo;
    this.ivNotVideo = ivNotVideo;
    this.ivVideoDisconnection = ivVideoDisconnection;
    this.mrtAvatar = mrtAvatar;
    this.mvvAudioMicState = mvvAudioMicState;
    this.mvvMicState = mvvMicState;
    this.textView = textView;
    this.textView36 = textView36;
    this.tvAudioBg = tvAudioBg;
    this.tvAudioNickname = tvAudioNickname;
    this.tvFrame = tvFrame;
    this.tvNetworkError = tvNetworkError;
    this.tvNickname = tvNickname;
    this.tvOnlyScreen = tvOnlyScreen;
    this.tvUserAudioIdentity = tvUserAudioIdentity;
    this.tvUserIdentity = tvUserIdentity;
    this.tvVideoBg = tvVideoBg;
    this.viewSpeaker = viewSpeaker;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChatVideoUserInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_ attributes have no container to build
    // LayoutParams from, and the returned root is not attached to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChatVideoUserInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false and adds the view by hand, so bind gets the layout
    // root rather than the parent. Passing parent still lets the inflater build LayoutParams that
    // fit it. When attachToParent is true, parent must be non-null because addView is called on
    // it.
    View root = inflater.inflate(R.layout.item_chat_video_user_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChatVideoUserInfoBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress. When a lookup fails, control leaves the labelled
    // block with id still set, and that id names the view in the exception.
    int id;
    // Each break exits at the first missing view, and the checks run in field order. For example,
    // if btn_focus is present and group_audio is absent, the message names group_audio and the
    // later ids are never looked up.
    missingId: {
      id = R.id.btn_focus;
      // ViewBindings.findChildViewById searches below rootView, not rootView itself, and returns
      // null when nothing matches. A match of the wrong class fails the implicit cast on
      // assignment instead.
      Button btnFocus = ViewBindings.findChildViewById(rootView, id);
      if (btnFocus == null) {
        break missingId;
      }

      id = R.id.group_audio;
      Group groupAudio = ViewBindings.findChildViewById(rootView, id);
      if (groupAudio == null) {
        break missingId;
      }

      id = R.id.group_video;
      Group groupVideo = ViewBindings.findChildViewById(rootView, id);
      if (groupVideo == null) {
        break missingId;
      }

      id = R.id.iv_not_video;
      ImageView ivNotVideo = ViewBindings.findChildViewById(rootView, id);
      if (ivNotVideo == null) {
        break missingId;
      }

      id = R.id.iv_video_disconnection;
      ImageView ivVideoDisconnection = ViewBindings.findChildViewById(rootView, id);
      if (ivVideoDisconnection == null) {
        break missingId;
      }

      id = R.id.mrt_avatar;
      MRoundTextView mrtAvatar = ViewBindings.findChildViewById(rootView, id);
      if (mrtAvatar == null) {
        break missingId;
      }

      id = R.id.mvv_audio_mic_state;
      MVolumeView5 mvvAudioMicState = ViewBindings.findChildViewById(rootView, id);
      if (mvvAudioMicState == null) {
        break missingId;
      }

      id = R.id.mvv_mic_state;
      MVolumeView5 mvvMicState = ViewBindings.findChildViewById(rootView, id);
      if (mvvMicState == null) {
        break missingId;
      }

      id = R.id.textView;
      View textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.textView36;
      TextView textView36 = ViewBindings.findChildViewById(rootView, id);
      if (textView36 == null) {
        break missingId;
      }

      id = R.id.tv_audio_bg;
      TextView tvAudioBg = ViewBindings.findChildViewById(rootView, id);
      if (tvAudioBg == null) {
        break missingId;
      }

      id = R.id.tv_audio_nickname;
      TextView tvAudioNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvAudioNickname == null) {
        break missingId;
      }

      id = R.id.tv_frame;
      TextView tvFrame = ViewBindings.findChildViewById(rootView, id);
      if (tvFrame == null) {
        break missingId;
      }

      id = R.id.tv_network_error;
      TextView tvNetworkError = ViewBindings.findChildViewById(rootView, id);
      if (tvNetworkError == null) {
        break missingId;
      }

      id = R.id.tv_nickname;
      TextView tvNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvNickname == null) {
        break missingId;
      }

      id = R.id.tv_only_screen;
      TextView tvOnlyScreen = ViewBindings.findChildViewById(rootView, id);
      if (tvOnlyScreen == null) {
        break missingId;
      }

      id = R.id.tv_user_audio_identity;
      TextView tvUserAudioIdentity = ViewBindings.findChildViewById(rootView, id);
      if (tvUserAudioIdentity == null) {
        break missingId;
      }

      id = R.id.tv_user_identity;
      TextView tvUserIdentity = ViewBindings.findChildViewById(rootView, id);
      if (tvUserIdentity == null) {
        break missingId;
      }

      id = R.id.tv_video_bg;
      TextView tvVideoBg = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoBg == null) {
        break missingId;
      }

      id = R.id.view_speaker;
      View viewSpeaker = ViewBindings.findChildViewById(rootView, id);
      if (viewSpeaker == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The cast means binding a view whose root is not
      // a ConstraintLayout throws ClassCastException here.
      return new ItemChatVideoUserInfoBinding((ConstraintLayout) rootView, btnFocus, groupAudio,
          groupVideo, ivNotVideo, ivVideoDisconnection, mrtAvatar, mvvAudioMicState, mvvMicState,
          textView, textView36, tvAudioBg, tvAudioNickname, tvFrame, tvNetworkError, tvNickname,
          tvOnlyScreen, tvUserAudioIdentity, tvUserIdentity, tvVideoBg, viewSpeaker);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, so the message
    // is readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Signals the broken non-null contract of the fields as a NullPointerException, which means
    // the layout and this class no longer match.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
