/*
 * Binds the main whiteboard fragment layout to typed fields. `inflate` builds the tree from
 * `R.layout.fragment_whiteboard` and passes the root to `bind`. `bind` resolves fifteen child
 * views by id in a fixed order and uses the root itself as `flParent`. The layout must therefore
 * hold both a `SurfaceView` and a `TextureView`, four black edge views, the toolbars, the loading
 * HUD and the join-meeting controls, or binding fails. An instance only exists when every lookup
 * succeeded, so callers can use all sixteen public fields without null checks.
 */
package com.gartanix.mswhiteboardsdk.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartanix.mswhiteboardsdk.R;
import com.gartanix.mswhiteboardsdk.view.ColorSelectView;
import com.gartanix.mswhiteboardsdk.view.LoadingHUD;
import com.gartanix.mswhiteboardsdk.view.SelectedGraphicsToolBar;
import com.gartanix.mswhiteboardsdk.view.ShadowContainer;
import com.gartanix.mswhiteboardsdk.view.ToolbarColorWheel;
import com.gartanix.mswhiteboardsdk.view.actionview.WBActionMenuView;

public final class FragmentWhiteboardBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final WBActionMenuView actionView;

  @NonNull
  public final ShadowContainer actionViewShadow;

  /**
   * Not looked up by id: `bind` fills it with the root itself, so it is the same object that
   * `getRoot` returns.
   */
  @NonNull
  public final FrameLayout flParent;

  @NonNull
  public final LinearLayout joinMeetingBtn;

  @NonNull
  public final ShadowContainer joinMeetingContainer;

  @NonNull
  public final LoadingHUD loadingHud;

  @NonNull
  public final ImageView mouseLaser;

  /**
   * Both this and `surfaceViewTexture` are required by `bind`, so the layout has to declare each
   * of them even if only one is used at a time.
   */
  @NonNull
  public final SurfaceView surfaceViewSurface;

  @NonNull
  public final TextureView surfaceViewTexture;

  @NonNull
  public final ColorSelectView toolbarColorSelect;

  @NonNull
  public final ToolbarColorWheel toolbarColorWheel;

  @NonNull
  public final SelectedGraphicsToolBar toolbarSelected;

  // Letterbox bars around the canvas when its aspect ratio differs from the screen's.
  @NonNull
  public final View blackTop;

  @NonNull
  public final View blackBottom;

  @NonNull
  public final View blackLeft;

  @NonNull
  public final View blackRight;

  /**
   * Receives the root twice, once as `rootView` and once as `flParent`, because `bind` passes the
   * same `FrameLayout` for both.
   */
  private FragmentWhiteboardBinding(@NonNull FrameLayout rootView,
      @NonNull WBActionMenuView actionView, @NonNull ShadowContainer actionViewShadow,
      @NonNull FrameLayout flParent, @NonNull LinearLayout joinMeetingBtn,
      @NonNull ShadowContainer joinMeetingContainer, @NonNull LoadingHUD loadingHud,
      @NonNull ImageView mouseLaser, @NonNull SurfaceView surfaceViewSurface,
      @NonNull TextureView surfaceViewTexture, @NonNull ColorSelectView toolbarColorSelect,
      @NonNull ToolbarColorWheel toolbarColorWheel,
      @NonNull SelectedGraphicsToolBar toolbarSelected, @NonNull View blackTop,
      @NonNull View blackBottom, @NonNull View blackLeft, @NonNull View blackRight) {
    this.rootView = rootView;
    this.actionView = actionView;
    this.actionViewShadow = actionViewShadow;
    this.flParent = flParent;
    this.joinMeetingBtn = joinMeetingBtn;
    this.joinMeetingContainer = joinMeetingContainer;
    this.loadingHud = loadingHud;
    this.mouseLaser = mouseLaser;
    this.surfaceViewSurface = surfaceViewSurface;
    this.surfaceViewTexture = surfaceViewTexture;
    this.toolbarColorSelect = toolbarColorSelect;
    this.toolbarColorWheel = toolbarColorWheel;
    this.toolbarSelected = toolbarSelected;
    this.blackTop = blackTop;
    this.blackBottom = blackBottom;
    this.blackLeft = blackLeft;
    this.blackRight = blackRight;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWhiteboardBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached binding with no parent. The XML root's `layout_` attributes are not
    // applied until a container assigns params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWhiteboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation. With a parent given, the parent still builds the root's
    // layout params, and attaching is done by `addView`. `attachToParent` true with a null parent
    // therefore throws `NullPointerException`.
    View root = inflater.inflate(R.layout.fragment_whiteboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWhiteboardBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so the first missing view can be reported by name.
    int id;
    missingId: {
      // Lookups run in this fixed order and stop at the first absent view, so only one missing id
      // is ever reported per call.
      id = R.id.actionView;
      WBActionMenuView actionView = ViewBindings.findChildViewById(rootView, id);
      if (actionView == null) {
        break missingId;
      }

      id = R.id.actionView_shadow;
      ShadowContainer actionViewShadow = ViewBindings.findChildViewById(rootView, id);
      if (actionViewShadow == null) {
        break missingId;
      }

      // The root doubles as `flParent` and is cast without a check. A root that is not a
      // `FrameLayout` throws `ClassCastException` here, but only after `actionView` and
      // `actionView_shadow` were both found; otherwise the missing-view error comes first. No id
      // is assigned for this step.
      FrameLayout flParent = (FrameLayout) rootView;

      id = R.id.join_meeting_btn;
      LinearLayout joinMeetingBtn = ViewBindings.findChildViewById(rootView, id);
      if (joinMeetingBtn == null) {
        break missingId;
      }

      id = R.id.join_meeting_container;
      ShadowContainer joinMeetingContainer = ViewBindings.findChildViewById(rootView, id);
      if (joinMeetingContainer == null) {
        break missingId;
      }

      id = R.id.loading_hud;
      LoadingHUD loadingHud = ViewBindings.findChildViewById(rootView, id);
      if (loadingHud == null) {
        break missingId;
      }

      id = R.id.mouse_laser;
      ImageView mouseLaser = ViewBindings.findChildViewById(rootView, id);
      if (mouseLaser == null) {
        break missingId;
      }

      // The surface and texture views are searched one after the other, and a miss on either one
      // stops binding before the toolbars are looked at.
      id = R.id.surface_view_surface;
      SurfaceView surfaceViewSurface = ViewBindings.findChildViewById(rootView, id);
      if (surfaceViewSurface == null) {
        break missingId;
      }

      id = R.id.surface_view_texture;
      TextureView surfaceViewTexture = ViewBindings.findChildViewById(rootView, id);
      if (surfaceViewTexture == null) {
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

      id = R.id.black_top;
      View blackTop = ViewBindings.findChildViewById(rootView, id);
      if (blackTop == null) {
        break missingId;
      }

      id = R.id.black_bottom;
      View blackBottom = ViewBindings.findChildViewById(rootView, id);
      if (blackBottom == null) {
        break missingId;
      }

      id = R.id.black_left;
      View blackLeft = ViewBindings.findChildViewById(rootView, id);
      if (blackLeft == null) {
        break missingId;
      }

      id = R.id.black_right;
      View blackRight = ViewBindings.findChildViewById(rootView, id);
      if (blackRight == null) {
        break missingId;
      }

      // The root is cast again and passed both as `rootView` and `flParent`, so both fields hold
      // the same object.
      return new FragmentWhiteboardBinding((FrameLayout) rootView, actionView, actionViewShadow,
          flParent, joinMeetingBtn, joinMeetingContainer, loadingHud, mouseLaser, surfaceViewSurface,
          surfaceViewTexture, toolbarColorSelect, toolbarColorWheel, toolbarSelected, blackTop,
          blackBottom, blackLeft, blackRight);
    }
    // If every view up to `toolbar_selected` exists but `black_top` does not, `id` is
    // `R.id.black_top`. `black_bottom`, `black_left` and `black_right` are never searched, and the
    // message ends in `id/black_top`.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
