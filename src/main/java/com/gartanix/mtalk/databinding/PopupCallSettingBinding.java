/*
 * Binds the popup_call_setting layout, a ConstraintLayout root with four LinearLayout rows.
 * inflate inflates the resource and delegates to bind, which finds each row by ID and throws
 * NullPointerException naming the first one missing. No field here aliases the root.
 */
package com.gartanix.mtalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartanix.mtalk.R;

public final class PopupCallSettingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout llAiTranslate;

  @NonNull
  public final LinearLayout llDeviceSelect;

  @NonNull
  public final LinearLayout llParticipants;

  @NonNull
  public final LinearLayout llPtz;

  private PopupCallSettingBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout llAiTranslate, @NonNull LinearLayout llDeviceSelect,
      @NonNull LinearLayout llParticipants, @NonNull LinearLayout llPtz) {
    this.rootView = rootView;
    this.llAiTranslate = llAiTranslate;
    this.llDeviceSelect = llDeviceSelect;
    this.llParticipants = llParticipants;
    this.llPtz = llPtz;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupCallSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupCallSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; attachment happens below when attachToParent is true,
    // which requires a non-null parent.
    View root = inflater.inflate(R.layout.popup_call_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupCallSettingBinding bind(@NonNull View rootView) {
    // Holds the ID of the current lookup; after a break it still names the view that failed.
    int id;
    missingId: {
      // Lookups run in this order, so if both ll_ai_translate and ll_ptz are missing, the error
      // names ll_ai_translate.
      id = R.id.ll_ai_translate;
      LinearLayout llAiTranslate = ViewBindings.findChildViewById(rootView, id);
      if (llAiTranslate == null) {
        break missingId;
      }

      id = R.id.ll_device_select;
      LinearLayout llDeviceSelect = ViewBindings.findChildViewById(rootView, id);
      if (llDeviceSelect == null) {
        break missingId;
      }

      id = R.id.ll_participants;
      LinearLayout llParticipants = ViewBindings.findChildViewById(rootView, id);
      if (llParticipants == null) {
        break missingId;
      }

      id = R.id.ll_ptz;
      LinearLayout llPtz = ViewBindings.findChildViewById(rootView, id);
      if (llPtz == null) {
        break missingId;
      }

      // The root is cast only after all four lookups succeed; a root that is not a
      // ConstraintLayout throws ClassCastException here.
      return new PopupCallSettingBinding((ConstraintLayout) rootView, llAiTranslate, llDeviceSelect,
          llParticipants, llPtz);
    }
    // Reached only through a break; builds the message from the resource name of the missing ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
