/*
 * Wraps the dialog_room_debug_info layout: the inflate methods create it, and bind finds eleven
 * child views and keeps them in final fields next to the ConstraintLayout root. The eleven are a
 * close button, two buttons, an image view, three RecyclerViews, a ScrollView and three text
 * views. bind returns only when every one is found; otherwise it throws a NullPointerException
 * that names the first missing id in lookup order. Adapters, listeners and contents are not set
 * here and are left to the code that uses the binding.
 */
package com.gartanix.mtalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartanix.mtalk.R;

public final class DialogRoomDebugInfoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final Button btnSelectTime;

  @NonNull
  public final Button btnStart;

  @NonNull
  public final ImageView ivAddAudioRow;

  @NonNull
  public final RecyclerView rvAppInfo;

  @NonNull
  public final RecyclerView rvAudioInfo;

  @NonNull
  public final RecyclerView rvVideoInfo;

  @NonNull
  public final ScrollView svParent;

  @NonNull
  public final TextView textView44;

  @NonNull
  public final TextView textView54;

  @NonNull
  public final TextView tvCpuInfo;

  private DialogRoomDebugInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnClose, @NonNull Button btnSelectTime, @NonNull Button btnStart,
      @NonNull ImageView ivAddAudioRow, @NonNull RecyclerView rvAppInfo,
      @NonNull RecyclerView rvAudioInfo, @NonNull RecyclerView rvVideoInfo,
      @NonNull ScrollView svParent, @NonNull TextView textView44, @NonNull TextView textView54,
      @NonNull TextView tvCpuInfo) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnSelectTime = btnSelectTime;
    this.btnStart = btnStart;
    this.ivAddAudioRow = ivAddAudioRow;
    this.rvAppInfo = rvAppInfo;
    this.rvAudioInfo = rvAudioInfo;
    this.rvVideoInfo = rvVideoInfo;
    this.svParent = svParent;
    this.textView44 = textView44;
    this.textView54 = textView54;
    this.tvCpuInfo = tvCpuInfo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the ConstraintLayout passed through bind, which is the view to place in the dialog.
    return rootView;
  }

  @NonNull
  public static DialogRoomDebugInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller decides where getRoot() goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRoomDebugInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent for its layout params but not attached by the inflater, so the
    // returned view is the dialog's own root rather than parent.
    View root = inflater.inflate(R.layout.dialog_room_debug_info, parent, false);
    if (attachToParent) {
      // Attaching by hand here requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRoomDebugInfoBinding bind(@NonNull View rootView) {
    int id;
    // Each of the eleven lookups sets id before searching. A break therefore leaves id at the
    // first view that was not found, and later views are not searched.
    missingId: {
      id = R.id.btn_close;
      // ViewBindings.findChildViewById searches the views below rootView, not rootView itself.
      ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_select_time;
      Button btnSelectTime = ViewBindings.findChildViewById(rootView, id);
      if (btnSelectTime == null) {
        break missingId;
      }

      id = R.id.btn_start;
      Button btnStart = ViewBindings.findChildViewById(rootView, id);
      if (btnStart == null) {
        break missingId;
      }

      id = R.id.iv_add_audio_row;
      ImageView ivAddAudioRow = ViewBindings.findChildViewById(rootView, id);
      if (ivAddAudioRow == null) {
        break missingId;
      }

      id = R.id.rv_app_info;
      // The three RecyclerViews are looked up like the other views. Their layout managers and
      // adapters are not set in this class.
      RecyclerView rvAppInfo = ViewBindings.findChildViewById(rootView, id);
      if (rvAppInfo == null) {
        break missingId;
      }

      id = R.id.rv_audio_info;
      RecyclerView rvAudioInfo = ViewBindings.findChildViewById(rootView, id);
      if (rvAudioInfo == null) {
        break missingId;
      }

      id = R.id.rv_video_info;
      RecyclerView rvVideoInfo = ViewBindings.findChildViewById(rootView, id);
      if (rvVideoInfo == null) {
        break missingId;
      }

      id = R.id.sv_parent;
      // svParent must exist as a descendant of the root like every other view, or bind fails at
      // this step.
      ScrollView svParent = ViewBindings.findChildViewById(rootView, id);
      if (svParent == null) {
        break missingId;
      }

      id = R.id.textView44;
      TextView textView44 = ViewBindings.findChildViewById(rootView, id);
      if (textView44 == null) {
        break missingId;
      }

      id = R.id.textView54;
      TextView textView54 = ViewBindings.findChildViewById(rootView, id);
      if (textView54 == null) {
        break missingId;
      }

      id = R.id.tv_cpu_info;
      TextView tvCpuInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvCpuInfo == null) {
        break missingId;
      }

      // All eleven views are known to be non-null here. The cast needs the layout's top-level view
      // to be a ConstraintLayout.
      return new DialogRoomDebugInfoBinding((ConstraintLayout) rootView, btnClose, btnSelectTime,
          btnStart, ivAddAudioRow, rvAppInfo, rvAudioInfo, rvVideoInfo, svParent, textView44,
          textView54, tvCpuInfo);
    }
    // Resolves the failing id to its resource name for the message. The thrown type is
    // NullPointerException, not a resource exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
