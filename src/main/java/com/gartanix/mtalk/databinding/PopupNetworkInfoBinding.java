/*
 * Binds the popup_network_info layout: a LinearLayout root with four text views for audio and
 * video, upload and download. inflate builds the tree, and bind casts the root before finding the
 * four text views by ID, throwing NullPointerException with the resource name of the first one
 * absent. The recyclerView field is the root LinearLayout itself, not a separate child.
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

public final class PopupNetworkInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the same LinearLayout as rootView; it is not looked up by ID.
   */
  @NonNull
  public final LinearLayout recyclerView;

  @NonNull
  public final TextView tvAudioDownload;

  @NonNull
  public final TextView tvAudioUpload;

  @NonNull
  public final TextView tvVideoDownload;

  @NonNull
  public final TextView tvVideoUpload;

  private PopupNetworkInfoBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout recyclerView, @NonNull TextView tvAudioDownload,
      @NonNull TextView tvAudioUpload, @NonNull TextView tvVideoDownload,
      @NonNull TextView tvVideoUpload) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.tvAudioDownload = tvAudioDownload;
    this.tvAudioUpload = tvAudioUpload;
    this.tvVideoDownload = tvVideoDownload;
    this.tvVideoUpload = tvVideoUpload;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupNetworkInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupNetworkInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; addView below attaches only when attachToParent is true and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.popup_network_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupNetworkInfoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast comes first, so a root that is not a LinearLayout throws ClassCastException
      // before any child lookup.
      LinearLayout recyclerView = (LinearLayout) rootView;

      // Lookups follow this order and the error reports the first missing ID; for example, with
      // only tv_video_upload absent, the first three succeed and the message names
      // tv_video_upload.
      id = R.id.tv_audio_download;
      TextView tvAudioDownload = ViewBindings.findChildViewById(rootView, id);
      if (tvAudioDownload == null) {
        break missingId;
      }

      id = R.id.tv_audio_upload;
      TextView tvAudioUpload = ViewBindings.findChildViewById(rootView, id);
      if (tvAudioUpload == null) {
        break missingId;
      }

      id = R.id.tv_video_download;
      TextView tvVideoDownload = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoDownload == null) {
        break missingId;
      }

      id = R.id.tv_video_upload;
      TextView tvVideoUpload = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoUpload == null) {
        break missingId;
      }

      return new PopupNetworkInfoBinding((LinearLayout) rootView, recyclerView, tvAudioDownload,
          tvAudioUpload, tvVideoDownload, tvVideoUpload);
    }
    // Converts the failed ID to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
