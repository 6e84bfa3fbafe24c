/*
 * Binds the local-whiteboard fragment layout to typed fields. `inflate` builds the tree from
 * `R.layout.fragment_whiteboardlocal` and passes the root to `bind`. `bind` resolves thirteen
 * child views by id in a fixed order and reuses the root as `flParent`. Among the required views
 * are an instrument overlay from the framework package, two shadow containers, two loading
 * indicators, a mask and a timer. The private constructor is reached only after every lookup
 * succeeded, so a returned instance has no null fields.
 */
package com.gartanix.mswhiteboardsdk.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartanix.mswbframework.instrument.draw.MSInstrumentOverlayView;
import com.gartanix.mswhiteboardsdk.R;
import com.gartanix.mswhiteboardsdk.view.AiLoadingView;
import com.gartanix.mswhiteboardsdk.view.ColorSelectView;
import com.gartanix.mswhiteboardsdk.view.LoadingHUD;
import com.gartanix.mswhiteboardsdk.view.SelectedGraphicsToolBar;
import com.gartanix.mswhiteboardsdk.view.ShadowContainer;
import com.gartanix.mswhiteboardsdk.view.ToolbarColorWheel;
import com.gartanix.mswhiteboardsdk.view.WhiteboardMaskView;
import com.gartanix.mswhiteboardsdk.view.WhiteboardTimerView;
import com.gartanix.mswhiteboardsdk.view.actionview.WBActionMenuView;

public final class FragmentWhiteboardlocalBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final WBActionMenuView actionViewLocal;

  @NonNull
  public final ShadowContainer actionViewShadow;

  /**
   * Looked up by its own id, separate from `actionViewShadow`. A layout that has only one of the
   * two shadow containers fails in `bind`.
   */
  @NonNull
  public final ShadowContainer actionViewShadow02;

  /**
   * Filled with the root view itself rather than found by id, so it and `getRoot` return the same
   * `FrameLayout`.
   */
  @NonNull
  public final FrameLayout flParent;

  @NonNull
  public final MSInstrumentOverlayView instrumentOverlayLocal;

  @NonNull
  public final LinearLayout joinMeetingBtn;

  @NonNull
  public final AiLoadingView loadingAigcHud;

  @NonNull
  public final LoadingHUD loadingHudLocal;

  @NonNull
  public final SurfaceView surfaceViewLocal;

  @NonNull
  public final ColorSelectView toolbarColorSelect;

  @NonNull
  public final ToolbarColorWheel toolbarColorWheel;

  @NonNull
  public final SelectedGraphicsToolBar toolbarSelected;

  @NonNull
  public final WhiteboardMaskView whiteboardMask;

  @NonNull
  public final WhiteboardTimerView whiteboardTimer;

  /**
   * Takes the root twice, as `rootView` and `flParent`, since `bind` passes the same object for
   * both parameters.
   */
  private FragmentWhiteboardlocalBinding(@NonNull FrameLayout rootView,
      @NonNull WBActionMenuView actionViewLocal, @NonNull ShadowContainer actionViewShadow,
      @NonNull ShadowContainer actionViewShadow02, @NonNull FrameLayout flParent,
      @NonNull MSInstrumentOverlayView instrumentOverlayLocal, @NonNull LinearLayout joinMeetingBtn,
      @NonNull AiLoadingView loadingAigcHud, @NonNull LoadingHUD loadingHudLocal,
      @NonNull SurfaceView surfaceViewLocal, @NonNull ColorSelectView toolbarColorSelect,
      @NonNull ToolbarColorWheel toolbarColorWheel,
      @NonNull SelectedGraphicsToolBar toolbarSelected, @NonNull WhiteboardMaskView whiteboardMask,
      @NonNull WhiteboardTimerView whiteboardTimer) {
    this.rootView = rootView;
    this.actionViewLocal = actionViewLocal;
    this.actionViewShadow = actionViewShadow;
    this.actionViewShadow02 = actionViewShadow02;
    this.flParent = flParent;
    this.instrumentOverlayLocal = instrumentOverlayLocal;
    this.joinMeetingBtn = joinMeetingBtn;
    this.loadingAigcHud = loadingAigcHud;
    this.loadingHudLocal = loadingHudLocal;
    this.surfaceViewLocal = surfaceViewLocal;
    this.toolbarColorSelect = toolbarColorSelect;
    this.toolbarColorWheel = toolbarColorWheel;
    this.toolbarSelected = toolbarSelected;
    this.whiteboardMask = whiteboardMask;
    this.whiteboardTimer = whiteboardTimer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWhiteboardlocalBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the returned root carries no layout params from its XML
    // `layout_` attributes until it is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWhiteboardlocalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always deferred to `addView` below. A given parent is still used for the root's
    // layout params, and a null parent with `attachToParent` true throws `NullPointerException`
    // there.
    View root = inflater.inflate(R.layout.fragment_whiteboardlocal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWhiteboardlocalBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so the first missing view can be reported by name.
    int id;
    missingId: {
      // Lookups stop at the first view that is absent, so a layout missing several ids reports
      // only the earliest in this order.
      id = R.id.actionView_local;
      WBActionMenuView actionViewLocal = ViewBindings.findChildViewById(rootView, id);
      if (actionViewLocal == null) {
        break missingId;
      }

      id = R.id.actionView_shadow;
      ShadowContainer actionViewShadow = ViewBindings.findChildViewById(rootView, id);
      if (actionViewShadow == null) {
        break missingId;
      }

      id = R.id.actionView_shadow_02;
      ShadowContainer actionViewShadow02 = ViewBindings.findChildViewById(rootView, id);
      if (actionViewShadow02 == null) {
        break missingId;
      }

      // Cast without a check and with no id assigned. A root of another type throws
      // `ClassCastException` here, but only after the first three lookups passed; the remaining
      // lookups do not run.
      FrameLayout flParent = (FrameLayout) rootView;

      id = R.id.instrument_overlay_local;
      MSInstrumentOverlayView instrumentOverlayLocal = ViewBindings.findChildViewById(rootView, id);
      if (instrumentOverlayLocal == null) {
        break missingId;
      }

      id = R.id.join_meeting_btn;
      LinearLayout joinMeetingBtn = ViewBindings.findChildViewById(rootView, id);
      if (joinMeetingBtn == null) {
        break missingId;
      }

      id = R.id.loading_aigc_hud;
      AiLoadingView loadingAigcHud = ViewBindings.findChildViewById(rootView, id);
      if (loadingAigcHud == null) {
        break missingId;
      }

      // Both `loading_aigc_hud` and `loading_hud_local` are required; absence of either stops
      // binding before `surface_view_local` is searched.
      id = R.id.loading_hud_local;
      LoadingHUD loadingHudLocal = ViewBindings.findChildViewById(rootView, id);
      if (loadingHudLocal == null) {
        break missingId;
      }

      id = R.id.surface_view_local;
      SurfaceView surfaceViewLocal = ViewBindings.findChildViewById(rootView, id);
      if (surfaceViewLocal == null) {
        break missingId;
      }

      id = R.id.toolbar_color_select;
      ColorSelectView toolbarColorSelect = ViewBindings.findChildViewById(rootView, id);
      if (toolbarColorSelect == null) {
        break missingId;
      }

      id = R.id.toolbar_color_wheel;
      ToolbarColorWheel toolbarColorWheel = ViewBindings.findChildViewById(rootView, id);
      if (toolbarColorWheel == null) {
        break missingId;
      }

      id = R.id.toolbar_selected;
      SelectedGraphicsToolBar toolbarSelected = ViewBindings.findChildViewById(rootView, id);
      if (toolbarSelected == null) {
        break missingId;
      }

      id = R.id.whiteboard_mask;
      WhiteboardMaskView whiteboardMask = ViewBindings.findChildViewById(rootView, id);
      if (whiteboardMask == null) {
        break missingId;
      }

      id = R.id.whiteboard_timer;
      WhiteboardTimerView whiteboardTimer = ViewBindings.findChildViewById(rootView, id);
      if (whiteboardTimer == null) {
        break missingId;
      }

      // The root is cast again and passed for both `rootView` and `flParent`.
      return new FragmentWhiteboardlocalBinding((FrameLayout) rootView, actionViewLocal,
          actionViewShadow, actionViewShadow02, flParent, instrumentOverlayLocal, joinMeetingBtn,
          loadingAigcHud, loadingHudLocal, surfaceViewLocal, toolbarColorSelect, toolbarColorWheel,
          toolbarSelected, whiteboardMask, whiteboardTimer);
    }
    // If all views through `whiteboard_mask` exist but `whiteboard_timer` is absent, `id` is
    // `R.id.whiteboard_timer` and the message ends in `id/whiteboard_timer`. When an earlier
    // lookup fails, later ids are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
