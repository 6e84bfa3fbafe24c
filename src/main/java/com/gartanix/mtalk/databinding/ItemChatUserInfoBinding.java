/*
 * Binds the twenty required child views of the item_chat_user_info layout, covering both audio and
 * video controls, to typed fields. The inflate overloads create the tree from that layout and pass
 * its root to bind, which may also be called on a tree inflated elsewhere. bind checks the views
 * one by one in declaration order and stops at the first absent id with an exception naming it.
 * Only a full set reaches the private constructor, so no field of an instance is null. The root
 * must be a ConstraintLayout.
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

public final class ItemChatUserInfoBinding implements ViewBinding {
  /** The root. */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnFocus;

  /**
   * groupAudio and groupVideo are ConstraintLayout Groups, so setting either one's visibility
   * applies to all the views it references.
   */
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
   * Typed as a plain View, so only View methods are available on it without a cast.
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

  /**
   * Unlike the field of the same name in ItemChatAudioUserInfoBinding, which is a TextView, this
   * one is an MRoundTextView.
   */
  @NonNull
  public final MRoundTextView tvUserAudioIdentity;

  @NonNull
  public final TextView tvUserIdentity;

  @NonNull
  public final TextView tvVideoBg;

  @NonNull
  public final View viewSpeaker;

  /**
   * Private. bind is the only caller, and it supplies every argument only after a non-null check.
   */
  private ItemChatUserInfoBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnFocus,
      @NonNull Group groupAudio, @NonNull Group groupVideo, @NonNull ImageView ivNotVideo,
      @NonNull ImageView ivVideoDisconnection, @NonNull MRoundTextView mrtAvatar,
      @NonNull MVolumeView5 mvvAudioMicState, @NonNull MVolumeView5 mvvMicState,
      @NonNull View textView, @NonNull TextView textView36, @NonNull TextView tvAudioBg,
      @NonNull TextView tvAudioNickname, @NonNull TextView tvFrame,
      @NonNull TextView tvNetworkError, @NonNull TextView tvNickname,
      @NonNull TextView tvOnlyScreen, @NonNull MRoundTextView tvUserAudioIdentity,
      @NonNull TextView tvUserIdentity, @NonNull TextView tvVideoBg, @NonNull View viewSpeaker) {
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
  public static ItemChatUserInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_ attributes produce no layout parameters and
    // the view is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChatUserInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false. The parent serves only to build suitable layout parameters,
    // and attaching is done by hand.
    View root = inflater.inflate(R.layout.item_chat_user_info, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    // Any missing view in the inflated tree makes bind throw, so no partial binding is returned.
    return bind(root);
  }

  @NonNull
  public static ItemChatUserInfoBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // id always holds the id of the lookup in progress, so a break leaves it naming the missing
    // view. For example, if tv_network_error is absent, the first thirteen lookups (btn_focus
    // through tv_frame) succeed, id is R.id.tv_network_error, and that name appears in the
    // message.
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

      // Looked up as a plain View, so a view of any type carrying this id satisfies the check.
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
      MRoundTextView tvUserAudioIdentity = ViewBindings.findChildViewById(rootView, id);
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

      // All twenty views were found by this point, but the cast still throws ClassCastException if
      // the root is not a ConstraintLayout.
      return new ItemChatUserInfoBinding((ConstraintLayout) rootView, btnFocus, groupAudio,
          groupVideo, ivNotVideo, ivVideoDisconnection, mrtAvatar, mvvAudioMicState, mvvMicState,
          textView, textView36, tvAudioBg, tvAudioNickname, tvFrame, tvNetworkError, tvNickname,
          tvOnlyScreen, tvUserAudioIdentity, tvUserIdentity, tvVideoBg, viewSpeaker);
    }
    // Reached only after a break. getResourceName converts the stored numeric id into its
    // package:type/entry name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
