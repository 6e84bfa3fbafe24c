/*
 * Holds typed references to the views of the item_chat_audio_user_info layout, so callers reach
 * them without repeated id lookups. Either inflate overload builds the view tree from that layout
 * and hands its root to bind. bind can also be called directly on a tree inflated elsewhere. It
 * looks up all twelve required child views in a fixed order and passes them to the private
 * constructor. Because bind throws rather than return when any view is missing, every field of a
 * constructed instance is non-null.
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

public final class ItemChatAudioUserInfoBinding implements ViewBinding {
  /** The root. */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnFocus;

  /**
   * As a ConstraintLayout Group, a visibility change on it is applied to every view it references
   * in the layout.
   */
  @NonNull
  public final Group groupAudio;

  @NonNull
  public final ImageView ivNotVideo;

  @NonNull
  public final MRoundTextView mrtAvatar;

  @NonNull
  public final MVolumeView5 mvvAudioMicState;

  @NonNull
  public final TextView textView36;

  @NonNull
  public final TextView tvAudioBg;

  @NonNull
  public final TextView tvAudioNickname;

  @NonNull
  public final TextView tvFrame;

  @NonNull
  public final TextView tvOnlyScreen;

  @NonNull
  public final TextView tvUserAudioIdentity;

  @NonNull
  public final View viewSpeaker;

  /**
   * Private, so instances come only from bind, and only after each argument has been found
   * non-null.
   */
  private ItemChatAudioUserInfoBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnFocus,
      @NonNull Group groupAudio, @NonNull ImageView ivNotVideo, @NonNull MRoundTextView mrtAvatar,
      @NonNull MVolumeView5 mvvAudioMicState, @NonNull TextView textView36,
      @NonNull TextView tvAudioBg, @NonNull TextView tvAudioNickname, @NonNull TextView tvFrame,
      @NonNull TextView tvOnlyScreen, @NonNull TextView tvUserAudioIdentity,
      @NonNull View viewSpeaker) {
    this.rootView = rootView;
    this.btnFocus = btnFocus;
    this.groupAudio = groupAudio;
    this.ivNotVideo = ivNotVideo;
    this.mrtAvatar = mrtAvatar;
    this.mvvAudioMicState = mvvAudioMicState;
    this.textView36 = textView36;
    this.tvAudioBg = tvAudioBg;
    this.tvAudioNickname = tvAudioNickname;
    this.tvFrame = tvFrame;
    this.tvOnlyScreen = tvOnlyScreen;
    this.tvUserAudioIdentity = tvUserAudioIdentity;
    this.viewSpeaker = viewSpeaker;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChatAudioUserInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not turned into layout parameters, and the
    // returned root is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChatAudioUserInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. The parent is passed only so the root gets layout
    // parameters that suit it, and attaching is done by hand below.
    View root = inflater.inflate(R.layout.item_chat_audio_user_info, parent, false);
    // When attachToParent is true, parent must be non-null, otherwise addView is called on null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChatAudioUserInfoBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Each step sets id before its lookup, so when a break leaves the block, id still names the
    // view that was not found. For example, if tv_frame is absent, the first eight lookups
    // succeed, id is R.id.tv_frame, and the exception below names it.
    missingId: {
      id = R.id.btn_focus;
      Button btnFocus = ViewBindings.findChildViewById(rootView, id);
      if (btnFocus == null) {
        break missingId;
      }

      id = R.id.group_audio;
      Group groupAudio = ViewBindings.findChildViewById(rootView, id);
      if (groupAudio == null) {
        break missingId;
      }

      id = R.id.iv_not_video;
      ImageView ivNotVideo = ViewBindings.findChildViewById(rootView, id);
      if (ivNotVideo == null) {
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

      id = R.id.view_speaker;
      View viewSpeaker = ViewBindings.findChildViewById(rootView, id);
      if (viewSpeaker == null) {
        break missingId;
      }

      // The cast needs the root itself to be a ConstraintLayout. Any other root type fails here
      // with a ClassCastException, even after all child lookups passed.
      return new ItemChatAudioUserInfoBinding((ConstraintLayout) rootView, btnFocus, groupAudio,
          ivNotVideo, mrtAvatar, mvvAudioMicState, textView36, tvAudioBg, tvAudioNickname, tvFrame,
          tvOnlyScreen, tvUserAudioIdentity, viewSpeaker);
    }
    // Reached only through a break. getResourceName turns the numeric id into its readable
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
