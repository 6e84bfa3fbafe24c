/*
 * Wraps the calling layout, whose RelativeLayout root holds nine required children: two
 * MTextViews, three TextViews, an ImageView, an MRoundTextView and two LinearLayouts. inflate
 * creates the tree from R.layout.calling and passes it to bind. bind looks up each child by id in
 * a fixed order and either returns a fully populated holder or throws naming the first absent id.
 * Instances keep no state beyond these final references.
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
import com.gartanix.mtalk.weight.MRoundTextView;
import com.gartanix.mtalk.weight.MTextView;

public final class CallingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MTextView CallingName;

  @NonNull
  public final MTextView CallingNum;

  @NonNull
  public final TextView HangupCalling;

  @NonNull
  public final TextView SwitchToVoiceCalling;

  @NonNull
  public final ImageView callingProgressView;

  @NonNull
  public final MRoundTextView contactViewCalling;

  @NonNull
  public final LinearLayout llIcon;

  @NonNull
  public final LinearLayout llInfo;

  @NonNull
  public final TextView tvCallTip;

  /**
   * Private, so a holder exists only after bind has found every one of the nine children, and each
   * public field is therefore non-null.
   */
  private CallingBinding(@NonNull RelativeLayout rootView, @NonNull MTextView CallingName,
      @NonNull MTextView CallingNum, @NonNull TextView HangupCalling,
      @NonNull TextView SwitchToVoiceCalling, @NonNull ImageView callingProgressView,
      @NonNull MRoundTextView contactViewCalling, @NonNull LinearLayout llIcon,
      @NonNull LinearLayout llInfo, @NonNull TextView tvCallTip) {
    this.rootView = rootView;
    this.CallingName = CallingName;
    this.CallingNum = CallingNum;
    this.HangupCalling = HangupCalling;
    this.SwitchToVoiceCalling = SwitchToVoiceCalling;
    this.callingProgressView = callingProgressView;
    this.contactViewCalling = contactViewCalling;
    this.llIcon = llIcon;
    this.llInfo = llInfo;
    this.tvCallTip = tvCallTip;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CallingBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's own layout_ attributes are not turned into LayoutParams until the
    // view is added to some container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CallingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached. Attachment, if requested, happens through addView on the next
    // line, which needs a non-null parent.
    View root = inflater.inflate(R.layout.calling, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CallingBinding bind(@NonNull View rootView) {
    // If ll_info is absent, the first seven lookups succeed and id is R.id.ll_info at the break.
    // The exception message then ends with that resource name, and tv_call_tip is never looked up.
    int id;
    missingId: {
      id = R.id.CallingName;
      MTextView CallingName = ViewBindings.findChildViewById(rootView, id);
      if (CallingName == null) {
        break missingId;
      }

      id = R.id.CallingNum;
      MTextView CallingNum = ViewBindings.findChildViewById(rootView, id);
      if (CallingNum == null) {
        break missingId;
      }

      id = R.id.HangupCalling;
      TextView HangupCalling = ViewBindings.findChildViewById(rootView, id);
      if (HangupCalling == null) {
        break missingId;
      }

      // The field is SwitchToVoiceCalling but the id looked up is SwitchToVoice_Calling, so the
      // layout must keep the underscore form for this lookup to succeed.
      id = R.id.SwitchToVoice_Calling;
      TextView SwitchToVoiceCalling = ViewBindings.findChildViewById(rootView, id);
      if (SwitchToVoiceCalling == null) {
        break missingId;
      }

      id = R.id.callingProgressView;
      ImageView callingProgressView = ViewBindings.findChildViewById(rootView, id);
      if (callingProgressView == null) {
        break missingId;
      }

      // Same mismatch between names: the id here is contactView_calling, while the field is
      // contactViewCalling.
      id = R.id.contactView_calling;
      MRoundTextView contactViewCalling = ViewBindings.findChildViewById(rootView, id);
      if (contactViewCalling == null) {
        break missingId;
      }

      id = R.id.ll_icon;
      LinearLayout llIcon = ViewBindings.findChildViewById(rootView, id);
      if (llIcon == null) {
        break missingId;
      }

      id = R.id.ll_info;
      LinearLayout llInfo = ViewBindings.findChildViewById(rootView, id);
      if (llInfo == null) {
        break missingId;
      }

      id = R.id.tv_call_tip;
      TextView tvCallTip = ViewBindings.findChildViewById(rootView, id);
      if (tvCallTip == null) {
        break missingId;
      }

      // The cast requires the layout root to be a RelativeLayout; a different root type fails here
      // with ClassCastException after all lookups have passed.
      return new CallingBinding((RelativeLayout) rootView, CallingName, CallingNum, HangupCalling,
          SwitchToVoiceCalling, callingProgressView, contactViewCalling, llIcon, llInfo, tvCallTip);
    }
    // getResourceName turns the numeric id into its readable package:type/entry form for the
    // message. A missing view is reported as NullPointerException, not as a resource error.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
