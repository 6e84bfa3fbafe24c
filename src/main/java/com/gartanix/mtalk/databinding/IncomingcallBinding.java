/*
 * Holds typed references to the views of the incoming-call layout, so callers reach them through
 * fields instead of repeated lookups. Callers get an instance from inflate, which inflates the
 * layout, can attach it to a parent, and hands the root to bind; bind can also be called on a root
 * inflated elsewhere. bind looks up each required view by id in a fixed order. It either builds
 * the binding with all of them or throws, naming the first id it could not find. Every field is
 * set once in the private constructor, and an instance holds no other state.
 */
package com.gartanix.mtalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartanix.mtalk.R;
import com.gartanix.mtalk.weight.ComingCallView;
import com.gartanix.mtalk.weight.MRoundTextView;
import com.gartanix.mtalk.weight.MTextView;

public final class IncomingcallBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot; rlParent holds the same object.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MTextView IncomingName;

  @NonNull
  public final MTextView IncomingNum;

  @NonNull
  public final ImageButton ReceiveCall;

  @NonNull
  public final ImageButton SwitchToVoice;

  @NonNull
  public final MRoundTextView contactView;

  @NonNull
  public final TextView fiveNumber;

  @NonNull
  public final ImageView ivLoading;

  @NonNull
  public final LinearLayout llIcon;

  @NonNull
  public final LinearLayout llInfo;

  @NonNull
  public final LinearLayout llLoadding;

  @NonNull
  public final ImageView progressView;

  @NonNull
  public final ImageButton refuseBn;

  @NonNull
  public final RelativeLayout rlIncommingCall;

  /**
   * Not found by id: bind assigns the root view itself here, so this field and getRoot() are one
   * object.
   */
  @NonNull
  public final RelativeLayout rlParent;

  @NonNull
  public final RelativeLayout rlShareScreenWaiting;

  @NonNull
  public final TextView tvCallTip;

  @NonNull
  public final TextView tvShareName;

  @NonNull
  public final ComingCallView vComingCall;

  /**
   * Private so that only bind creates instances, and bind calls it only after every lookup has
   * succeeded, which is why each field can be marked non-null.
   */
  private IncomingcallBinding(@NonNull RelativeLayout rootView, @NonNull MTextView IncomingName,
      @NonNull MTextView IncomingNum, @NonNull ImageButton ReceiveCall,
      @NonNull ImageButton SwitchToVoice, @NonNull MRoundTextView contactView,
      @NonNull TextView fiveNumber, @NonNull ImageView ivLoading, @NonNull LinearLayout llIcon,
      @NonNull LinearLayout llInfo, @NonNull LinearLayout llLoadding, @NonNull ImageView progressView,
      @NonNull ImageButton refuseBn, @NonNull RelativeLayout rlIncommingCall,
      @NonNull RelativeLayout rlParent, @NonNull RelativeLayout rlShareScreenWaiting,
      @NonNull TextView tvCallTip, @NonNull TextView tvShareName,
      @NonNull ComingCallView vComingCall) {
    this.rootView = rootView;
    this.IncomingName = IncomingName;
    this.IncomingNum = IncomingNum;
    this.ReceiveCall = ReceiveCall;
    this.SwitchToVoice = SwitchToVoice;
    this.contactView = contactView;
    this.fiveNumber = fiveNumber;
    this.ivLoading = ivLoading;
    this.llIcon = llIcon;
    this.llInfo = llInfo;
    this.llLoadding = llLoadding;
    this.progressView = progressView;
    this.refuseBn = refuseBn;
    this.rlIncommingCall = rlIncommingCall;
    this.rlParent = rlParent;
    this.rlShareScreenWaiting = rlShareScreenWaiting;
    this.tvCallTip = tvCallTip;
    this.tvShareName = tvShareName;
    this.vComingCall = vComingCall;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncomingcallBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching; with a null parent the inflater has nothing
    // to build layout params from, so the root's layout_ attributes are not turned into layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncomingcallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is passed as false even when attachToParent is true. Here parent only supplies layout
    // params, and the addView below does the attaching, so root is always the inflated layout and
    // never the parent that inflating with attach would return.
    View root = inflater.inflate(R.layout.incomingcall, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncomingcallBinding bind(@NonNull View rootView) {
    // Leaving the block means the view with the current id is missing.
    int id;
    // Each lookup stores its id in id before searching, so when a break leaves the block, id still
    // names the missing view. For example, if ReceiveCall is absent, the two earlier lookups
    // succeed, id is R.id.ReceiveCall, and the later ids are never tried.
    missingId: {
      id = R.id.IncomingName;
      MTextView IncomingName = ViewBindings.findChildViewById(rootView, id);
      if (IncomingName == null) {
        break missingId;
      }

      id = R.id.IncomingNum;
      MTextView IncomingNum = ViewBindings.findChildViewById(rootView, id);
      if (IncomingNum == null) {
        break missingId;
      }

      id = R.id.ReceiveCall;
      ImageButton ReceiveCall = ViewBindings.findChildViewById(rootView, id);
      if (ReceiveCall == null) {
        break missingId;
      }

      id = R.id.SwitchToVoice;
      ImageButton SwitchToVoice = ViewBindings.findChildViewById(rootView, id);
      if (SwitchToVoice == null) {
        break missingId;
      }

      id = R.id.contactView;
      MRoundTextView contactView = ViewBindings.findChildViewById(rootView, id);
      if (contactView == null) {
        break missingId;
      }

      id = R.id.five_number;
      TextView fiveNumber = ViewBindings.findChildViewById(rootView, id);
      if (fiveNumber == null) {
        break missingId;
      }

      id = R.id.iv_loading;
      ImageView ivLoading = ViewBindings.findChildViewById(rootView, id);
      if (ivLoading == null) {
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

      id = R.id.ll_loadding;
      LinearLayout llLoadding = ViewBindings.findChildViewById(rootView, id);
      if (llLoadding == null) {
        break missingId;
      }

      id = R.id.progressView;
      ImageView progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      id = R.id.refuseBn;
      ImageButton refuseBn = ViewBindings.findChildViewById(rootView, id);
      if (refuseBn == null) {
        break missingId;
      }

      id = R.id.rl_incomming_call;
      RelativeLayout rlIncommingCall = ViewBindings.findChildViewById(rootView, id);
      if (rlIncommingCall == null) {
        break missingId;
      }

      // The root itself serves as rlParent, with no lookup and no null check; the cast fails with
      // ClassCastException if the root is not a RelativeLayout.
      RelativeLayout rlParent = (RelativeLayout) rootView;

      id = R.id.rl_share_screen_waiting;
      RelativeLayout rlShareScreenWaiting = ViewBindings.findChildViewById(rootView, id);
      if (rlShareScreenWaiting == null) {
        break missingId;
      }

      id = R.id.tv_call_tip;
      TextView tvCallTip = ViewBindings.findChildViewById(rootView, id);
      if (tvCallTip == null) {
        break missingId;
      }

      id = R.id.tv_share_name;
      TextView tvShareName = ViewBindings.findChildViewById(rootView, id);
      if (tvShareName == null) {
        break missingId;
      }

      id = R.id.v_coming_call;
      ComingCallView vComingCall = ViewBindings.findChildViewById(rootView, id);
      if (vComingCall == null) {
        break missingId;
      }

      // Reached only when every lookup returned a non-null view; the root is cast again for the
      // rootView field.
      return new IncomingcallBinding((RelativeLayout) rootView, IncomingName, IncomingNum,
          ReceiveCall, SwitchToVoice, contactView, fiveNumber, ivLoading, llIcon, llInfo,
          llLoadding, progressView, refuseBn, rlIncommingCall, rlParent, rlShareScreenWaiting,
          tvCallTip, tvShareName, vComingCall);
    }
    // getResourceName turns the numeric id into its package:type/entry name so the exception
    // message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means a caller never receives a binding with a null view field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
