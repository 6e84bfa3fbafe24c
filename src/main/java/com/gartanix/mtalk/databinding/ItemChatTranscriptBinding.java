/*
 * Gives typed access to the seven required child views of the item_chat_transcript layout. inflate
 * builds the tree from that layout, optionally attaching it to a parent, and then delegates to
 * bind. bind finds each view by id in a fixed order and throws on the first one missing. The
 * constructor is therefore reached only when all seven exist, and it keeps them together with the
 * ConstraintLayout root.
 */
package com.gartanix.mtalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartanix.mtalk.R;
import com.gartanix.mtalk.weight.MRoundTextView;

public final class ItemChatTranscriptBinding implements ViewBinding {
  /** The root. */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final LinearLayout linearLayout3;

  @NonNull
  public final MRoundTextView tvAvatar;

  @NonNull
  public final TextView tvNickname;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTranscript;

  @NonNull
  public final TextView tvTranslate;

  /**
   * Only bind calls this, after confirming that each view exists, which is what makes the NonNull
   * fields hold.
   */
  private ItemChatTranscriptBinding(@NonNull ConstraintLayout rootView, @NonNull View divider,
      @NonNull LinearLayout linearLayout3, @NonNull MRoundTextView tvAvatar,
      @NonNull TextView tvNickname, @NonNull TextView tvTime, @NonNull TextView tvTranscript,
      @NonNull TextView tvTranslate) {
    this.rootView = rootView;
    this.divider = divider;
    this.linearLayout3 = linearLayout3;
    this.tvAvatar = tvAvatar;
    this.tvNickname = tvNickname;
    this.tvTime = tvTime;
    this.tvTranscript = tvTranscript;
    this.tvTranslate = tvTranslate;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChatTranscriptBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the root's layout_ attributes yield no layout parameters, and the view is
    // returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChatTranscriptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so that fitting layout parameters are created. Attachment is never
    // left to the inflater and happens below instead.
    View root = inflater.inflate(R.layout.item_chat_transcript, parent, false);
    // A true attachToParent requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChatTranscriptBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // id is updated before every lookup, so a break carries the failing id out of the block. For
    // example, if tv_time is missing, divider, linearLayout3, tv_avatar and tv_nickname are found,
    // id is R.id.tv_time, and the exception reports it.
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.linearLayout3;
      LinearLayout linearLayout3 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout3 == null) {
        break missingId;
      }

      id = R.id.tv_avatar;
      MRoundTextView tvAvatar = ViewBindings.findChildViewById(rootView, id);
      if (tvAvatar == null) {
        break missingId;
      }

      id = R.id.tv_nickname;
      TextView tvNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvNickname == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tv_transcript;
      TextView tvTranscript = ViewBindings.findChildViewById(rootView, id);
      if (tvTranscript == null) {
        break missingId;
      }

      id = R.id.tv_translate;
      TextView tvTranslate = ViewBindings.findChildViewById(rootView, id);
      if (tvTranslate == null) {
        break missingId;
      }

      // Fails with a ClassCastException if the root is not a ConstraintLayout, even when every
      // child was found.
      return new ItemChatTranscriptBinding((ConstraintLayout) rootView, divider, linearLayout3,
          tvAvatar, tvNickname, tvTime, tvTranscript, tvTranslate);
    }
    // Runs only after a break. The numeric id becomes its package:type/entry resource name for the
    // error text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
