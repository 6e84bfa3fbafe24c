/*
 * Binds the soft_download_apk layout to five views, four TextViews and one ProgressBar, under a
 * LinearLayout root. inflate creates the tree and hands its root to bind, which checks each id in
 * order and throws a NullPointerException naming the first one it cannot find.
 */
package com.gartanix.mtalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartanix.mtalk.R;

/**
 * Fields are final and set once in the constructor, so the same view references stay valid for the
 * life of the binding.
 */
public final class SoftDownloadApkBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView downloadSubTitle;

  @NonNull
  public final TextView downloadTitle;

  @NonNull
  public final TextView percentNum;

  @NonNull
  public final TextView tvUpgradeTip;

  @NonNull
  public final ProgressBar updateProgress;

  private SoftDownloadApkBinding(@NonNull LinearLayout rootView,
      @NonNull TextView downloadSubTitle, @NonNull TextView downloadTitle,
      @NonNull TextView percentNum, @NonNull TextView tvUpgradeTip,
      @NonNull ProgressBar updateProgress) {
    this.rootView = rootView;
    this.downloadSubTitle = downloadSubTitle;
    this.downloadTitle = downloadTitle;
    this.percentNum = percentNum;
    this.tvUpgradeTip = tvUpgradeTip;
    this.updateProgress = updateProgress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SoftDownloadApkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null when attachToParent is true; inflating with attachToRoot false makes
   * the call return the new root, so bind searches it rather than parent.
   */
  @NonNull
  public static SoftDownloadApkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.soft_download_apk, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Example: with downloadTitle absent, the break leaves id at R.id.downloadTitle, so percentNum,
   * tv_upgrade_tip and update_progress are never looked up.
   */
  @NonNull
  public static SoftDownloadApkBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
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

      id = R.id.percentNum;
      TextView percentNum = ViewBindings.findChildViewById(rootView, id);
      if (percentNum == null) {
        break missingId;
      }

      id = R.id.tv_upgrade_tip;
      TextView tvUpgradeTip = ViewBindings.findChildViewById(rootView, id);
      if (tvUpgradeTip == null) {
        break missingId;
      }

      id = R.id.update_progress;
      ProgressBar updateProgress = ViewBindings.findChildViewById(rootView, id);
      if (updateProgress == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; any other root type throws ClassCastException here
      // even though all five children were found.
      return new SoftDownloadApkBinding((LinearLayout) rootView, downloadSubTitle, downloadTitle,
          percentNum, tvUpgradeTip, updateProgress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
