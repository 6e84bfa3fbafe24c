/*
 * Binds the popup_erasepanel layout under a LinearLayout root: two LinearLayout rows, a
 * SlideToConfirmClearView, and two SwitchCompat toggles, one for coarse erase and one for palm
 * eraser. Callers go through inflate, which inflates and then delegates to bind, or call bind on a
 * root they already have. bind resolves the five children in a fixed order and throws on the first
 * one it cannot find. A returned instance therefore holds every view, and its fields are final, so
 * they keep pointing at the views of that single inflation.
 */
package com.gartanix.mswhiteboardsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartanix.mswhiteboardsdk.R;
import com.gartanix.mswhiteboardsdk.view.SlideToConfirmClearView;

public final class PopupErasepanelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutCoarseErase;

  @NonNull
  public final LinearLayout layoutPalmEraser;

  @NonNull
  public final SlideToConfirmClearView slideClearView;

  @NonNull
  public final SwitchCompat switchCoarseErase;

  @NonNull
  public final SwitchCompat switchPalmEraser;

  private PopupErasepanelBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutCoarseErase, @NonNull LinearLayout layoutPalmEraser,
      @NonNull SlideToConfirmClearView slideClearView, @NonNull SwitchCompat switchCoarseErase,
      @NonNull SwitchCompat switchPalmEraser) {
    this.rootView = rootView;
    this.layoutCoarseErase = layoutCoarseErase;
    this.layoutPalmEraser = layoutPalmEraser;
    this.slideClearView = slideClearView;
    this.switchCoarseErase = switchCoarseErase;
    this.switchPalmEraser = switchPalmEraser;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupErasepanelBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the root's layout_ attributes are not turned into layout
    // parameters for it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupErasepanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is kept apart from inflation: the inflater never attaches, and addView below does
    // it only when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.popup_erasepanel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupErasepanelBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // The search order is layout_coarse_erase, layout_palm_eraser, slide_clear_view,
    // switch_coarse_erase, then switch_palm_eraser. For example, if both switches are absent, the
    // message names switch_coarse_erase, because it is checked first.
    missingId: {
      id = R.id.layout_coarse_erase;
      LinearLayout layoutCoarseErase = ViewBindings.findChildViewById(rootView, id);
      if (layoutCoarseErase == null) {
        break missingId;
      }

      id = R.id.layout_palm_eraser;
      LinearLayout layoutPalmEraser = ViewBindings.findChildViewById(rootView, id);
      if (layoutPalmEraser == null) {
        break missingId;
      }

      id = R.id.slide_clear_view;
      // The custom view is matched by id alone, so a different view class at slide_clear_view
      // causes ClassCastException on this assignment.
      SlideToConfirmClearView slideClearView = ViewBindings.findChildViewById(rootView, id);
      if (slideClearView == null) {
        break missingId;
      }

      id = R.id.switch_coarse_erase;
      SwitchCompat switchCoarseErase = ViewBindings.findChildViewById(rootView, id);
      if (switchCoarseErase == null) {
        break missingId;
      }

      id = R.id.switch_palm_eraser;
      SwitchCompat switchPalmEraser = ViewBindings.findChildViewById(rootView, id);
      if (switchPalmEraser == null) {
        break missingId;
      }

      // All five children are resolved before the root is cast, so a non-LinearLayout root fails
      // only after every lookup succeeds.
      return new PopupErasepanelBinding((LinearLayout) rootView, layoutCoarseErase, layoutPalmEraser,
          slideClearView, switchCoarseErase, switchPalmEraser);
    }
    // id still holds the lookup that failed, and getResourceName renders it as package:type/entry
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
