/*
 * Binds the upgrde_force_upgrde layout: a LinearLayout root holding four required TextViews.
 * inflate builds the tree and passes it to bind, which looks the children up one by one below the
 * root and stops at the first that is absent. Only when all four are found is the binding built;
 * otherwise a NullPointerException names the missing resource.
 */
package com.gartanix.mtalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartanix.mtalk.R;

public final class UpgrdeForceUpgrdeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cancelUpdate;

  @NonNull
  public final TextView downloadSubTitle;

  @NonNull
  public final TextView downloadTitle;

  @NonNull
  public final TextView tvUpgradeTip;

  /**
   * Parameter order must match the call in bind; all four children are TextViews, so swapping two
   * arguments would compile and silently bind the wrong views.
   */
  private UpgrdeForceUpgrdeBinding(@NonNull LinearLayout rootView, @NonNull TextView cancelUpdate,
      @NonNull TextView downloadSubTitle, @NonNull TextView downloadTitle,
      @NonNull TextView tvUpgradeTip) {
    this.rootView = rootView;
    this.cancelUpdate = cancelUpdate;
    this.downloadSubTitle = downloadSubTitle;
    this.downloadTitle = downloadTitle;
    this.tvUpgradeTip = tvUpgradeTip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UpgrdeForceUpgrdeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UpgrdeForceUpgrdeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true the view is added by addView below, so a null parent throws there.
    View root = inflater.inflate(R.layout.upgrde_force_upgrde, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UpgrdeForceUpgrdeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required child that is missing.
    int id;
    missingId: {
      // Lookups run in a fixed order: cancel_update, downloadSubTitle, downloadTitle,
      // tv_upgrade_tip. If downloadTitle and tv_upgrade_tip are both missing, only downloadTitle
      // is reported, since the block is left at the first failure.
      id = R.id.cancel_update;
      TextView cancelUpdate = ViewBindings.findChildViewById(rootView, id);
      if (cancelUpdate == null) {
        break missingId;
      }

      id = R.id.downloadSubTitle;
      TextView downloadSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (downloadSubTitle == null) {
        break missingId;
      }

      id = R.id.downloadTitle;
      TextView downloadTitle = ViewBindings.findChildViewById(rootView, id);
      if (downloadTitle == null) {
        break missingId;
      }

      id = R.id.tv_upgrade_tip;
      TextView tvUpgradeTip = ViewBindings.findChildViewById(rootView, id);
      if (tvUpgradeTip == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws ClassCastException.
      return new UpgrdeForceUpgrdeBinding((LinearLayout) rootView, cancelUpdate, downloadSubTitle,
          downloadTitle, tvUpgradeTip);
    }
    // id still holds the last id assigned, which is the one whose lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
