/*
 * Binds the network_dialog layout: a ConstraintLayout root with four buttons and two text views.
 * inflate builds the tree and bind resolves each child by ID in declaration order, stopping at the
 * first missing one and throwing NullPointerException with its resource name. clTest is not looked
 * up but is the root itself, so it and getRoot return the same object. Once bind returns, every
 * field is a non-null reference into the inflated tree.
 */
package com.gartanix.mtalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartanix.mtalk.R;

public final class NetworkDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnReconnect;

  @NonNull
  public final Button btnSettingNetwork;

  @NonNull
  public final Button btnSettingServer;

  /**
   * Same instance as rootView.
   */
  @NonNull
  public final ConstraintLayout clTest;

  @NonNull
  public final TextView failInfo;

  @NonNull
  public final TextView tvErrorTip;

  private NetworkDialogBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnCancel,
      @NonNull Button btnReconnect, @NonNull Button btnSettingNetwork,
      @NonNull Button btnSettingServer, @NonNull ConstraintLayout clTest,
      @NonNull TextView failInfo, @NonNull TextView tvErrorTip) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnReconnect = btnReconnect;
    this.btnSettingNetwork = btnSettingNetwork;
    this.btnSettingServer = btnSettingServer;
    this.clTest = clTest;
    this.failInfo = failInfo;
    this.tvErrorTip = tvErrorTip;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NetworkDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NetworkDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; with attachToParent true the view is added by addView, which requires
    // parent to be non-null.
    View root = inflater.inflate(R.layout.network_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NetworkDialogBinding bind(@NonNull View rootView) {
    // Tracks the ID currently being searched so the error after the block can name it.
    int id;
    // A break from any failed lookup skips the constructor call and falls through to the error
    // path below.
    missingId: {
      id = R.id.btn_cancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_reconnect;
      Button btnReconnect = ViewBindings.findChildViewById(rootView, id);
      if (btnReconnect == null) {
        break missingId;
      }

      id = R.id.btn_setting_network;
      Button btnSettingNetwork = ViewBindings.findChildViewById(rootView, id);
      if (btnSettingNetwork == null) {
        break missingId;
      }

      id = R.id.btn_setting_server;
      Button btnSettingServer = ViewBindings.findChildViewById(rootView, id);
      if (btnSettingServer == null) {
        break missingId;
      }

      // The root is cast rather than searched, and this happens before failInfo and tvErrorTip are
      // looked up, so a root that is not a ConstraintLayout throws ClassCastException even if a
      // later view is missing.
      ConstraintLayout clTest = (ConstraintLayout) rootView;

      id = R.id.failInfo;
      TextView failInfo = ViewBindings.findChildViewById(rootView, id);
      if (failInfo == null) {
        break missingId;
      }

      id = R.id.tv_error_tip;
      TextView tvErrorTip = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorTip == null) {
        break missingId;
      }

      return new NetworkDialogBinding((ConstraintLayout) rootView, btnCancel, btnReconnect,
          btnSettingNetwork, btnSettingServer, clTest, failInfo, tvErrorTip);
    }
    // getResourceName turns the int ID into its full package:type/entry name, and throws
    // Resources.NotFoundException if the ID is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
