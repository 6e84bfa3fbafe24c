/*
 * Binds the popup_erase_clear_app layout: three clear entries as TextViews plus a palm-eraser
 * SwitchCompat, all under a LinearLayout root. The inflate overloads inflate the layout and hand
 * its root to bind. bind resolves the four children in a fixed order and either builds the binding
 * or throws, naming the first id it could not find. The clear ids are the same resource ids the
 * clear-all popup binding looks up, so each layout must define its own views with those ids.
 */
package com.gartanix.mswhiteboardsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartanix.mswhiteboardsdk.R;

public final class PopupEraseClearAppBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView clearAll;

  @NonNull
  public final TextView clearMine;

  @NonNull
  public final TextView clearOthers;

  /**
   * findChildViewById returns whatever type the assignment asks for, so a view at
   * switch_palm_eraser that is not a SwitchCompat raises ClassCastException inside bind rather
   * than a missing-view error.
   */
  @NonNull
  public final SwitchCompat switchPalmEraser;

  private PopupEraseClearAppBinding(@NonNull LinearLayout rootView, @NonNull TextView clearAll,
      @NonNull TextView clearMine, @NonNull TextView clearOthers,
      @NonNull SwitchCompat switchPalmEraser) {
    this.rootView = rootView;
    this.clearAll = clearAll;
    this.clearMine = clearMine;
    this.clearOthers = clearOthers;
    this.switchPalmEraser = switchPalmEraser;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupEraseClearAppBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupEraseClearAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.popup_erase_clear_app, parent, false);
    // The view is added only after inflating without attaching, so a true flag needs a non-null
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupEraseClearAppBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // The four ids are checked in order: clear_all, clear_mine, clear_others, switch_palm_eraser.
    // If only the switch is missing, the three TextViews are found first, and the exception then
    // names switch_palm_eraser.
    missingId: {
      id = R.id.clear_all;
      TextView clearAll = ViewBindings.findChildViewById(rootView, id);
      if (clearAll == null) {
        break missingId;
      }

      id = R.id.clear_mine;
      TextView clearMine = ViewBindings.findChildViewById(rootView, id);
      if (clearMine == null) {
        break missingId;
      }

      id = R.id.clear_others;
      TextView clearOthers = ViewBindings.findChildViewById(rootView, id);
      if (clearOthers == null) {
        break missingId;
      }

      id = R.id.switch_palm_eraser;
      SwitchCompat switchPalmEraser = ViewBindings.findChildViewById(rootView, id);
      if (switchPalmEraser == null) {
        break missingId;
      }

      // The root is cast only after every child is found, so a root that is not a LinearLayout
      // throws ClassCastException here instead of the missing-view exception.
      return new PopupEraseClearAppBinding((LinearLayout) rootView, clearAll, clearMine, clearOthers,
          switchPalmEraser);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
