/*
 * Binds the add-call layout: inflate creates it from the layout resource, and bind collects its
 * five required child views into final fields. bind throws with the resource name of the first
 * view it cannot find. The root must be a RelativeLayout, since bind casts it for getRoot.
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

public final class InflaterAddCallViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivCallHeader;

  @NonNull
  public final LinearLayout llCloudCall;

  @NonNull
  public final LinearLayout llP2pCall;

  @NonNull
  public final TextView tvCallName;

  @NonNull
  public final TextView tvCallNumber;

  /**
   * Called only from bind, after all five lookups have returned non-null views.
   */
  private InflaterAddCallViewBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivCallHeader, @NonNull LinearLayout llCloudCall,
      @NonNull LinearLayout llP2pCall, @NonNull TextView tvCallName,
      @NonNull TextView tvCallNumber) {
    this.rootView = rootView;
    this.ivCallHeader = ivCallHeader;
    this.llCloudCall = llCloudCall;
    this.llP2pCall = llP2pCall;
    this.tvCallName = tvCallName;
    this.tvCallNumber = tvCallNumber;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InflaterAddCallViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating without a parent; the result is not attached anywhere, and its root
    // layout_ attributes have no parent to resolve against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InflaterAddCallViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so root stays the layout's own root; the addView below attaches
    // it when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.inflater_add_call_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InflaterAddCallViewBinding bind(@NonNull View rootView) {
    // Leaving the block means the view with the current id is missing.
    int id;
    // Lookups run in field order; the first null result breaks out with id still set to the
    // missing view, and later ids are not checked.
    missingId: {
      id = R.id.iv_call_header;
      ImageView ivCallHeader = ViewBindings.findChildViewById(rootView, id);
      if (ivCallHeader == null) {
        break missingId;
      }

      id = R.id.ll_cloud_call;
      LinearLayout llCloudCall = ViewBindings.findChildViewById(rootView, id);
      if (llCloudCall == null) {
        break missingId;
      }

      id = R.id.ll_p2p_call;
      LinearLayout llP2pCall = ViewBindings.findChildViewById(rootView, id);
      if (llP2pCall == null) {
        break missingId;
      }

      id = R.id.tv_call_name;
      TextView tvCallName = ViewBindings.findChildViewById(rootView, id);
      if (tvCallName == null) {
        break missingId;
      }

      id = R.id.tv_call_number;
      TextView tvCallNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvCallNumber == null) {
        break missingId;
      }

      return new InflaterAddCallViewBinding((RelativeLayout) rootView, ivCallHeader, llCloudCall,
          llP2pCall, tvCallName, tvCallNumber);
    }
    // Turns the id left by the failed lookup into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
