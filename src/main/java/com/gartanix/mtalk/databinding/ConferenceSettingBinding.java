/*
 * Binds the conference_setting layout, a RelativeLayout root with a Switch, two MImageTextViews,
 * two RelativeLayout rows and one nested item, rl_host_conference. bind looks up the direct views
 * by id in a fixed order, then finds the nested item as a plain View and wraps it with
 * HostConferenceBinding.bind. A holder is returned only when all six are found; otherwise bind
 * throws naming the first missing id. inflate builds the tree and calls bind.
 */
package com.gartanix.mtalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartanix.mtalk.R;
import com.gartanix.mtalk.weight.MImageTextView;

public final class ConferenceSettingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as the platform Switch, so its checked state is read and changed through the
   * CompoundButton methods.
   */
  @NonNull
  public final Switch cbHideWindow;

  @NonNull
  public final MImageTextView itvGeneralSetting;

  @NonNull
  public final MImageTextView itvHost;

  @NonNull
  public final RelativeLayout rlGeneralSetting;

  @NonNull
  public final RelativeLayout rlHideWindows;

  /**
   * A nested holder for the rl_host_conference item rather than a View; bind produces it with
   * HostConferenceBinding.bind.
   */
  @NonNull
  public final HostConferenceBinding rlHostConference;

  private ConferenceSettingBinding(@NonNull RelativeLayout rootView,
      @NonNull Switch cbHideWindow, @NonNull MImageTextView itvGeneralSetting,
      @NonNull MImageTextView itvHost, @NonNull RelativeLayout rlGeneralSetting,
      @NonNull RelativeLayout rlHideWindows, @NonNull HostConferenceBinding rlHostConference) {
    this.rootView = rootView;
    this.cbHideWindow = cbHideWindow;
    this.itvGeneralSetting = itvGeneralSetting;
    this.itvHost = itvHost;
    this.rlGeneralSetting = rlGeneralSetting;
    this.rlHideWindows = rlHideWindows;
    this.rlHostConference = rlHostConference;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConferenceSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConferenceSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so parent can still supply LayoutParams. The manual addView that follows
    // requires a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.conference_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConferenceSettingBinding bind(@NonNull View rootView) {
    // If itv_host is missing, the Switch and itv_general_setting are found, id is R.id.itv_host at
    // the break, and the remaining three lookups are skipped.
    int id;
    missingId: {
      id = R.id.cb_hide_window;
      Switch cbHideWindow = ViewBindings.findChildViewById(rootView, id);
      if (cbHideWindow == null) {
        break missingId;
      }

      id = R.id.itv_general_setting;
      MImageTextView itvGeneralSetting = ViewBindings.findChildViewById(rootView, id);
      if (itvGeneralSetting == null) {
        break missingId;
      }

      id = R.id.itv_host;
      MImageTextView itvHost = ViewBindings.findChildViewById(rootView, id);
      if (itvHost == null) {
        break missingId;
      }

      id = R.id.rl_general_setting;
      RelativeLayout rlGeneralSetting = ViewBindings.findChildViewById(rootView, id);
      if (rlGeneralSetting == null) {
        break missingId;
      }

      id = R.id.rl_hide_windows;
      RelativeLayout rlHideWindows = ViewBindings.findChildViewById(rootView, id);
      if (rlHideWindows == null) {
        break missingId;
      }

      id = R.id.rl_host_conference;
      // Found as a plain View and checked for null before wrapping, so HostConferenceBinding.bind
      // is only handed a present view. This is also the last lookup, so wrapping happens only
      // after every direct view was found.
      View rlHostConference = ViewBindings.findChildViewById(rootView, id);
      if (rlHostConference == null) {
        break missingId;
      }
      HostConferenceBinding binding_rlHostConference = HostConferenceBinding.bind(rlHostConference);

      // The root must be a RelativeLayout, or the cast throws ClassCastException; the wrapped
      // holder, not the raw view, goes into rlHostConference.
      return new ConferenceSettingBinding((RelativeLayout) rootView, cbHideWindow, itvGeneralSetting,
          itvHost, rlGeneralSetting, rlHideWindows, binding_rlHostConference);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
